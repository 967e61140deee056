/*
 * Shows banner images in a RecyclerView, reading each from a file under external storage and
 * downloading it first through DownloadManager when the file is missing. When a bitmap is shown,
 * it is decoded, its ImageView is resized to the screen width less a margin while keeping the
 * image's aspect ratio, and the item's optional color is applied as the background. A shared
 * loadedCount is reported with the banner total through LoadProgressListener each time an image is
 * displayed. Bound holders are remembered by position so releaseImages can later clear their
 * images.
 */
package pic.blur.childcollage.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import org.fenlavo.lib.GoogleDownloadServer.DownloadListener;
import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.bitmap.ImageUtils;

import photoeditor.collagemaker.blur.R;

import pic.blur.childcollage.activity.StickerForNew;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Banner list; its size sets both the item count and the length of holders.
	 */
	private List<BannerItem> banners;
	private Context context;
	/**
	 * Display width in pixels, read once in the constructor; loadScaledBitmap bases each view
	 * width on it.
	 */
	private final int screenWidth;
	/**
	 * One slot per banner position, filled in onBindViewHolder and walked by releaseImages; stays
	 * null when the list is null or empty.
	 */
	private BannerViewHolder[] holders;
	/**
	 * Incremented on the existing-file path and again in the download callback before the activity
	 * check, then sent to the progress listener with the list size.
	 */
	private int loadedCount;

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setProgressListener(LoadProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	private LoadProgressListener progressListener;
	public BannerAdapter(Context context,List<BannerItem> items) {
		this.banners = items;
		this.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The holder array is only allocated for a non-empty list, so releaseImages has to check
		// it for null.
		if(this.banners != null && this.banners.size() > 0) {
			holders = new BannerViewHolder[this.banners.size()];
		}
	}


	public interface LoadProgressListener {
		void onProgress(int total, int loaded);
	}
	@NonNull
	public BannerViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.pcb_shopbannerrec_item, parent, false);
		return new BannerViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		final BannerViewHolder bannerHolder = (BannerViewHolder) holder;
		final BannerItem item = banners.get(position);
		// The saved path is appended straight to the storage root with no separator added, so
		// item.getSave() has to begin with one for the file to resolve.
		String externalPath = Environment.getExternalStorageDirectory().getPath();
		String savePath = item.getSave();
		final File saveFile = new File(externalPath + savePath);
		if (saveFile.exists()) {
			loadedCount++;
			Bitmap bitmap = loadScaledBitmap(bannerHolder.image,position,item.getSave());
			bannerHolder.image.setImageBitmap(bitmap);
			if(!TextUtils.isEmpty(item.getColor())) {
				bannerHolder.image.setBackgroundColor(Color.parseColor(item.getColor()));
			}
			progressListener.onProgress(banners.size(),loadedCount);
		} else {
			// When the file is absent, a listener is set on the DownloadManager instance and the
			// download is started; the image is shown only once onDownloaded fires.
			DownloadManager.getInstance(context).setListener(new DownloadListener() {
				@Override
				public void onDownloaded() {
					loadedCount++;
					// The context is cast to Activity, and the bitmap is only decoded and shown
					// while that activity is neither destroyed nor finishing.
					if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
						Bitmap bitmap = loadScaledBitmap(bannerHolder.image,position, item.getSave());
						bannerHolder.image.setImageBitmap(bitmap);
						if(!TextUtils.isEmpty(item.getColor())) {
							bannerHolder.image.setBackgroundColor(Color.parseColor(item.getColor()));
						}
						progressListener.onProgress(banners.size(),loadedCount);
					}
				}

				// The error, progress and failure callbacks have no body, so a failed download
				// leaves the image empty and sends no progress report.
				@Override
				public void onDownloadError() {

				}

				@Override
				public void onDownloadProgress(int total, int downloaded) {

				}

				@Override
				public void onDownloadFailure() {

				}
			}).downloadBannerIfEnabled(item.getOnline(), item.getLink(), saveFile);
		}
		// Stored by position so releaseImages can reach this holder later.
		holders[position] = bannerHolder;
	}

	/**
	 * Decodes the saved file as RGB_565 and returns null if decoding fails; on success it also
	 * sizes iv to match the bitmap's aspect ratio.
	 */
	private Bitmap loadScaledBitmap(ImageView iv,int index,String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		// A sample size of 2 halves both sides, so 1080x540 decodes as 540x270; it is skipped only
		// for index 0 when StickerForNew.pageCount is at least 128.
		if (index != 0 || StickerForNew.pageCount < 128) {
			op.inSampleSize = 2;
			op.inPurgeable = true;
			op.inInputShareable = true;
		}
		Bitmap filterBackground = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + path, op);
		if (filterBackground == null) {
			return null;
		}else{
			int w = filterBackground.getWidth();
			int h = filterBackground.getHeight();
			ViewGroup.LayoutParams params = iv.getLayoutParams();
			// Fit the view to the screen width less the margin, keeping the image's aspect ratio
			int size = (int) context.getResources().getDimension(org.filterlib.R.dimen.size40);
			int w2 = screenWidth - size;
			// xiaoliang is height divided by width: for a 540x270 bitmap it is 0.5, so if w2 is
			// 960 the view becomes 960 by 480.
			double xiaoliang = 1d*h/w;
			iv.getLayoutParams().width = w2;
			iv.getLayoutParams().height = (int) (w2*xiaoliang);
			// Setting the params back makes the view request a layout with the new size.
			if(params!=null)iv.setLayoutParams(params);
		}
		return filterBackground;
	}

	@Override
	public int getItemCount() {
		return banners.size();
	}

	class BannerViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		public BannerViewHolder(@NonNull View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.iv);
		}
	}

	/**
	 * Clears the image of every remembered holder; it does nothing when no holder array was
	 * allocated.
	 */
	public void releaseImages() {
		if(holders != null) {
			for(BannerViewHolder h : holders) {
				if(h!=null) {
					ImageUtils.clearImageView(h.image);
				}
			}
		}
	}
}

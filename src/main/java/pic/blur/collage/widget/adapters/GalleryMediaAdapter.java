/*
 * Backs a gallery grid with a cursor of media rows and draws one square thumbnail cell per row,
 * each a quarter of the screen width. newView inflates a cell, tags it with a holder and records
 * that holder. bindView reads the row's Uri through one of two cursor readers chosen by mediaType,
 * loads it with Glide and shows a selection badge from GalleryActivity.countUri. URIs whose
 * thumbnail fails to load go into the static loadedUris list, which every instance shares. holders
 * grows with each newView call and is emptied only by release(), which also clears each recorded
 * thumbnail.
 */
package pic.blur.collage.widget.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.GalleryActivity;
import pic.blur.collage.utils.BitmapCache;
import pic.blur.collage.widget.MyPickerImageView;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.widget.PickerImageView;

public class GalleryMediaAdapter extends CursorAdapter implements AbsListView.RecyclerListener
{

	/**
	 * 1 selects the first cursor reader and the options.f() check; 2 selects options.g(); any
	 * other value reads with the second reader and skips the check.
	 */
	private int mediaType;
	/**
	 * Starts as an empty list, but the constructor swaps in the caller's list when one is given,
	 * so addItem then writes into the caller's list.
	 */
	private List<MediaItem> mediaItems = new ArrayList<MediaItem>();
	private RelativeLayout.LayoutParams cellParams;
	private int itemSize = 0;
	private MediaOptions options;
	/**
	 * Every holder made by newView, kept so release() can clear their thumbnails.
	 */
	private List<ItemHolder> holders;
	private int limit = 0;
	private BitmapCache mediaHelper;

	private class ItemHolder
	{
		MyPickerImageView thumbnail;
		FrameLayout selectedLayout;
		TextView numSelected;
		RelativeLayout container;
	}


	/**
	 * Static, so it outlives any one adapter and is shared across instances; it only receives URIs
	 * from the load-failure callbacks in bindView.
	 */
	public static ArrayList<Uri> loadedUris = new ArrayList<>();


	public GalleryMediaAdapter(Context context, Cursor c, int flags, int mediaType, MediaOptions options)
	{
		this(context, c, flags, null, mediaType, options);
	}

	public GalleryMediaAdapter(Context context, Cursor c, int flags, List<MediaItem> mediaItems, int mediaType,
			MediaOptions options)
	{
		super(context, c, flags);

		if (mediaItems != null)
		{
			this.mediaItems = mediaItems;
		}
		this.mediaType = mediaType;
		this.options = options;

		// four cells per screen width
		 int width = (DensityUtil.getScreenWidth(context) / 4);
		 cellParams = new RelativeLayout.LayoutParams(width, width);
		// Field initializers run before the constructor body, so the -1 declared below is applied
		// first and this value stays.
		itemWidth = width;
		viewParams = new AbsListView.LayoutParams(width, width);

		mediaHelper = BitmapCache.getInstance();

		holders = new ArrayList<>();
	}
	/**
	 * While this is -1, bindView skips the image load and only updates the badge.
	 */
	public int itemWidth = -1;

	@Override
	public void bindView(View layout, Context context, Cursor cursor)
	{
		// The holder was attached by newView through setTag.
		ItemHolder holder = (ItemHolder) layout.getTag();
		Uri uri;
		if (mediaType == 1)
		{
			uri = vn.tungdx.mediapicker.b.a_2.a(cursor);
		}
		else
		{
			uri = vn.tungdx.mediapicker.b.a_2.b(cursor);
		}
		if (itemWidth != -1) {
			// The main-thread request is fixed to an itemWidth square and records a failed URI
			// only once; the other request loads without a size override.
			if (Util.isOnMainThread()) {
				final Uri finalUri = uri;
				Glide.with(context)
						.load(uri)
						.placeholder(R.drawable.pcb_shape_gallery_default)
						.error(R.mipmap.img_pic_fail)
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								// Returning false lets Glide go on to set the image on the target.
								return false;
							}

							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								// contains() is a linear scan, so the list keeps one entry per URI
								// here.
								if (!loadedUris.contains(finalUri))
									loadedUris.add(finalUri);
								return false;
							}
						})
						.centerCrop()
						.override(itemWidth, itemWidth)
						.into(holder.thumbnail)
				;
			} else {
				final Uri finalUri = uri;
				Glide.with(context)
						.load(uri)
						.placeholder(R.drawable.pcb_shape_gallery_default)
						.error(R.mipmap.img_pic_fail)
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								// Appends on each failure without checking, so the same URI can
								// appear more than once.
								loadedUris.add(finalUri);
								return false;
							}
						})
						.centerCrop()
						.into(holder.thumbnail);
			}
		}



		// While isLaunched() is true the badge is always hidden, whatever the selection count.
		if (GalleryActivity.isLaunched())
		{
			holder.selectedLayout.setVisibility(View.GONE);
		}
		else
		{
			// For example, a count of 2 shows the badge with "2". Zero hides it and blanks the
			// text, since a recycled cell may still carry an old number.
			int index = GalleryActivity.countUri(uri);
			if (index == 0)
			{
				holder.selectedLayout.setVisibility(View.GONE);
				holder.numSelected.setText("");
			}
			else
			{
				holder.selectedLayout.setVisibility(View.VISIBLE);
				holder.numSelected.setText(String.valueOf(index));
			}
		}

	}

	/**
	 * One shared quarter-width square instance, applied to every inflated cell.
	 */
	private AbsListView.LayoutParams viewParams;

	@Override
	public View newView(Context context,
	                    Cursor cursor,
	                    ViewGroup viewGroup)
	{
		ItemHolder viewHolder = new ItemHolder();
		// Inflated without a parent, so the cell's layout params are set explicitly below.
		View infalatedView = View.inflate(context, R.layout.pcb_item_gallery_media, null);
		// Raw pixels, not dp.
		infalatedView.setPadding(4, 4, 4, 4);
		viewHolder.thumbnail = (MyPickerImageView)infalatedView.findViewById(R.id.thumbnail);
		viewHolder.selectedLayout = (FrameLayout) infalatedView.findViewById(R.id.layout_selected);
		viewHolder.numSelected = (TextView) infalatedView.findViewById(R.id.num_selected);
		viewHolder.container = (RelativeLayout)infalatedView.findViewById(org.filterlib.R.id.container);


		// One params object makes the thumbnail and the selection overlay both fill the cell.
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		viewHolder.thumbnail.setLayoutParams(relativeLayoutParams);
		viewHolder.selectedLayout.setLayoutParams(relativeLayoutParams);


		infalatedView.setLayoutParams(viewParams);
		infalatedView.setTag(viewHolder);
		holders.add(viewHolder);
		return infalatedView;
	}

	public void addItem(MediaItem mediaItem)
	{
		// If the options check fails, the list is emptied first, so afterwards it holds only the
		// new item.
		clearUnavailableItems();

		// Uses MediaItem.equals, so an equal item is not added twice.
		if (!mediaItems.contains(mediaItem))
		{
			mediaItems.add(mediaItem);
		}
	}

	public void setItems(List<MediaItem> mediaItems)
	{
		this.mediaItems = mediaItems;
	}

	/**
	 * Returns true only when the list was cleared.
	 */
	private boolean clearUnavailableItems()
	{
		boolean valid = true;
		switch (mediaType)
		{
		case 1:
			valid = options.f();
			break;
		case 2:
			valid = options.g();
			break;

		default:
			break;
		}

		if (!valid)
		{
			mediaItems.clear();
			return true;
		}
		return false;
	}

	public void setMediaType(int mediaType)
	{
		this.mediaType = mediaType;
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	public int getLimit()
	{
		return limit;
	}

	/**
	 * Skips the rebind when the size is unchanged.
	 */
	public void setItemSize(int cellSize)
	{
		if (cellSize != itemSize)
		{
			itemSize = cellSize;
			cellParams.height = cellSize;
			cellParams.width = cellSize;

			notifyDataSetChanged();
		}
	}

	@Override
	public void onMovedToScrapHeap(View view)
	{
		// Drops the scrapped cell's thumbnail from pickerViews.
		View imageView = (PickerImageView) view.findViewById(R.id.thumbnail);
		pickerViews.remove(imageView);
	}

	private List<PickerImageView> pickerViews = new ArrayList<>();

	private Handler handler = new Handler();

	/**
	 * After this, holders is empty; cells created later are recorded again.
	 */
	public void release()
	{
		pickerViews.clear();
		for (ItemHolder holder : holders)
		{
			ImageUtils.clearImageView(holder.thumbnail);
		}
		holders.clear();
	}
}

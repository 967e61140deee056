/*
 * Drives a horizontal list of the user's photos offered as background choices, with an "add image"
 * row at position 0. The constructor and setImages insert a null Uri at the front of the given
 * list, assign one cache file name per position and start loadTask on a new thread. loadTask
 * writes lightened square thumbnails through BitmapStore, then posts to the Handler to mark the
 * cache ready, and only then does getItemCount stop reporting zero. onBindViewHolder shows the
 * cached thumbnail, or the photo Uri as a fallback, and selectedPosition marks one highlighted
 * row. loadBlurredItem overwrites one row's cache file with a blurred version and refreshes that
 * row.
 */
package pic.blur.collage.widget.newbgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.bitmap.BitmapUtils;
import org.fenlavo.lib.storage.BitmapStore;
import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.newpkg.filter.lib.filter.blur.util.BlurUtil;
import org.fenlavo.newpkg.helper.TouchEffects;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.CollageConfig;
import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.utils.BitmapLoader;
import pic.blur.collage.view.CollageOperationView;

public class CollageBlurListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BgListHolder> holders;
    private Context context;
    private List<Uri> imageUris;
    private SelectedClickListener clickListener;
    /**
     * One cache file name per list position, the same length as imageUris; the constructor
     * replaces this initial 20-slot array. Entry 0 belongs to the add row and loadTask never
     * writes it.
     */
    private String[] cachePaths = new String[20];
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private ImageSelectListener imageListener;
    private CollageOperationView.OperationListener operationListener;
    /**
     * While false, getItemCount returns 0, so the list stays empty until loadTask finishes. It is
     * set to true only inside the Runnable posted to handler.
     */
    private boolean cacheReady = false;
    /**
     * Created while the adapter is constructed, so it posts to the Looper of the thread that
     * builds the adapter.
     */
    private Handler handler = new Handler();

    public void setClickListener(SelectedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface SelectedClickListener {
        void onSelectedClick();
    }

    /**
     * Inflating with a null parent drops the root layout params from the XML, so a fixed width
     * from size68 and full height are set here instead. Every created holder is also added to
     * holders.
     */
    public BgListHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(
                R.layout.pcb_view_bg_image_item, null);

        int itemWidth = context.getResources().getDimensionPixelOffset(
                org.filterlib.R.dimen.size68);
        RecyclerView.LayoutParams itemLayoutParams = new RecyclerView.LayoutParams(
                itemWidth, RecyclerView.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(itemLayoutParams);
        BgListHolder holder = new BgListHolder(root);
        holders.add(holder);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class BgListHolder extends RecyclerView.ViewHolder {
        private ImageView iconImage;
        private ImageView maskImage;
        private TextView nameText;
        private View addImage;
        private View itemLayout;

        public BgListHolder(View root) {
            super(root);
            iconImage = (ImageView) root.findViewById(R.id.bg_icon_image);
            maskImage = (ImageView) root.findViewById(R.id.bg_icon_image_mask);
            nameText = (TextView) root.findViewById(R.id.bg_itme_name);
            nameText.setTypeface(PicCollageApplication.typeface);
            itemLayout = root.findViewById(R.id.bg_item_layout);
            addImage = root.findViewById(R.id.bg_item_add_image);
            // Removes the mask's background, so the overlay shows only the image loaded for the
            // selected row.
            maskImage.setBackgroundResource(0);
        }
    }

    /**
     * Modifies the caller's list in place, so the caller also sees the extra null at index 0.
     */
    public CollageBlurListAdapter(Context context, List<Uri> imageUris,
                                  CollageOperationView.OperationListener operationListener) {
        this.context = context;
        this.holders = new ArrayList<BgListHolder>();
        this.imageUris = imageUris;
        // position 0 is the "add image" entry
        this.imageUris.add(0, null);
        // Sized after the null is inserted, so name i matches list position i. For example, three
        // photos give four names, bg_image_blur_cache0.jpg to bg_image_blur_cache3.jpg.
        cachePaths = new String[this.imageUris.size()];
        for (int i = 0; i < this.imageUris.size(); i++) {
            cachePaths[i] = "bg_image_blur_cache" + i + ".jpg";
        }
        setOperationListener(operationListener);
        // The listener is set before the thread starts, so loadTask can report onLoadStart.
        new Thread(loadTask).start();
    }

    private Uri placeholderUri = null;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, final int position) {
        BgListHolder holder = (BgListHolder) baseHolder;
        // The icon size is 60 dp converted to pixels, computed on the first bind.
        if (iconSize == -1) {
            iconSize = DensityUtil.dipToPx(context, 60);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The add row reports a null Uri at position 0 and does not change the selection.
                if (position == 0) {
                    imageListener.onImageSelected(null, position);
                } else {
                    // A photo row reports its Uri first. A click on the row that is already
                    // selected also fires onSelectedClick, and the selectItem call that follows
                    // then does nothing because the position has not changed.
                    if (imageListener != null && imageUris != null) {
                        Uri uri = imageUris.get(position);
                        if (uri != null) {
                            imageListener.onImageSelected(uri, position);
                        }
                    }

                    if (position == selectedPosition && clickListener != null) {
                        clickListener.onSelectedClick();
                    }

                    selectItem(position);
                }
            }
        });

        if (position == 0) {
            TouchEffects.addBounceTouchEffect(holder.itemView, context);
            holder.itemLayout.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.addImage.setVisibility(View.GONE);

            // When the cached thumbnail loads, it is re-encoded as PNG bytes so Glide can load and
            // resize it. If the cache gives null, Glide loads the original photo Uri instead,
            // without the white wash.
            Bitmap bitmap = BitmapStore.loadBitmap(cachePaths[position]);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Glide.with(context)
                        .load(stream.toByteArray())
                        .override(iconSize, iconSize)
                        .into(holder.iconImage);
            } else {
                Glide.with(context)
                        .load(imageUris.get(position))
                        .override(iconSize, iconSize)
                        .into(holder.iconImage);
            }
            // Rows are labelled with their position, so the first photo shows "1".
            holder.nameText.setText("" + position);
            // The selected row shows the overlay image and opaque white text. Other rows hide the
            // overlay and use white text at alpha 0x4d (about 30%).
            if (position == selectedPosition) {
                holder.maskImage.setVisibility(View.VISIBLE);
                Glide
                        .with(context)
                        .load(Integer.valueOf(R.mipmap.img_adjust_filter))
                        .override(iconSize, iconSize)
                        .into(holder.maskImage);
                holder.nameText.setTextColor(0xFFFFFFFF);
            } else {
                holder.maskImage.setVisibility(View.GONE);
                holder.nameText.setTextColor(Color.parseColor("#4dffffff"));
            }
        }


    }

    /**
     * Refreshes both the new and the previous row, so the old one loses its overlay. Selecting the
     * current position again does nothing.
     */
    private void selectItem(int position) {
        if (selectedPosition != position) {
            int oldSelectedPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
            notifyItemChanged(oldSelectedPosition);
        }
    }

    int iconSize = -1;

    @Override
    public int getItemCount() {
        // Includes the add row, so three photos give 4 once the cache is ready.
        int size = 0;
        if (cacheReady && imageUris != null) {
            size = imageUris.size();
        }
        return size;
    }

    public void setImageListener(ImageSelectListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setOperationListener(CollageOperationView.OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface ImageSelectListener {
        void onImageSelected(Uri uri, int position);
        void onLoadingChanged(boolean loading);
    }

    /**
     * Like the constructor, this inserts the add-image null into the caller's list and rebuilds
     * the cache names. It then starts a fresh background load. cacheReady is reset, so no row
     * is counted during the reload.
     */
    public void setImages(List<Uri> uris) {
        cacheReady = false;
        notifyDataSetChanged();
        this.imageUris = uris;
        this.imageUris.add(0, null);
        cachePaths = new String[this.imageUris.size()];
        for (int i = 0; i < this.imageUris.size(); i++) {
            cachePaths[i] = "bg_image_blur_cache" + i + ".jpg";
        }
        new Thread(loadTask).start();
    }

    // Builds lightened square thumbnails for all images in the background, then shows the list.
    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            if (imageUris != null) {
                if (operationListener != null) {
                    operationListener.onLoadStart();
                }
                Bitmap bitmap;
                // Thumbnails are 160 px square, or 100 px on small screens.
                int maxSize = 160;
                if (CollageConfig.isSmallScreen()) {
                    maxSize = 100;
                }
                // Starts at 1 to skip the null add entry. Each photo is loaded, cropped square,
                // washed with white at alpha 100 of 255 and saved under its row's cache name. An
                // exception for one photo is printed, and the loop moves on to the next.
                for (int i = 1; i < imageUris.size(); i++) {
                    try {
                        bitmap = BitmapLoader.loadBitmap(context, imageUris.get(i), maxSize);
                        bitmap = BitmapUtils.cropToRatio(bitmap, maxSize, maxSize);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(Color.argb(100, 255, 255, 255));
                        }
                        BitmapStore.saveBitmapJpeg(cachePaths[i], bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The ready flag and the refresh are posted only after every photo has been tried.
                // Rows are therefore counted only once their thumbnails have been attempted, and
                // the flag and refresh run on the Handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cacheReady = true;
                        if (operationListener != null) {
                            operationListener.onLoadComplete();
                        }
                        try {
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * Takes a zero-based photo index and adds 1 to skip the add row, so index 0 reads imageUris[1]
     * and overwrites bg_image_blur_cache1.jpg. It runs on the calling thread, between
     * onLoadingChanged(true) and onLoadingChanged(false).
     */
    public void loadBlurredItem(int index) {
        imageListener.onLoadingChanged(true);
        Bitmap toBlurBmp = null;
        Bitmap result = null;
        int maxSize = 160;
        if (CollageConfig.isSmallScreen()) {
            maxSize = 100;
        }
        toBlurBmp = BitmapLoader.loadBitmap(context, imageUris.get(index + 1), maxSize);
        toBlurBmp = BitmapUtils.cropToRatio(toBlurBmp, maxSize, maxSize);
        if (toBlurBmp != null && !toBlurBmp.isRecycled())
            ;
        try {
            // A blur exception is printed and leaves result null.
            result = BlurUtil.blur(toBlurBmp, 11, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null && !result.isRecycled()) {
            Canvas canvas = new Canvas(result);
            // A lighter wash (alpha 51) than loadTask's thumbnails. notifyItemChanged then rebinds
            // the row, which reads the new file.
            canvas.drawColor(Color.argb(51, 255, 255, 255));
        }
        BitmapStore.saveBitmapJpeg(cachePaths[index + 1], result);
        notifyItemChanged(index + 1);
        imageListener.onLoadingChanged(false);
    }

    /**
     * Resets to no selection and refreshes only the previously selected row.
     */
    public void clearSelection() {
        int oldSelectedPosition = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(oldSelectedPosition);
    }
}

/*
 * Fills a home-screen list with banner cards built from BannerItem entries. Each bind first resets
 * the cell. A "remove_ad" item becomes a fixed card that calls the RemoveAdListener. Any other
 * item becomes a sticker or brush card: its pack enum is resolved from the icon name, with a
 * default pack as fallback, and its downloaded state is shown from whether the pack's zip exists.
 * The banner image is loaded from external storage when present. Otherwise DownloadManager may
 * fetch it and load it when done, or the card falls back to a failure state. bindBannerClick sets
 * the click behaviour from the load outcome. release() clears the recorded holders and Glide's
 * memory cache and drops the item list and listener.
 */
package pic.blur.collage.widget.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.List;

import org.fenlavo.lib.GoogleDownloadServer.DownloadListener;
import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.newpkg.helper.TouchEffects;
import org.fenlavo.newpkg.purchase.PurchaseManager;
import org.fenlavo.newpkg.sticker.category.BrushSticker;
import org.fenlavo.newpkg.sticker.category.StickerPack;

import photoeditor.collagemaker.blur.R;

import pic.blur.childcollage.activity.BannerActivity;
import pic.blur.childcollage.activity.adapter.BannerItem;
import pic.blur.collage.application.PicCollageApplication;

public class HomerecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Scales the 320×128 banner size: a scale of 2.0 gives 640×256 px.
     */
    float scale = pic.blur.collage.application.PicCollageApplication.size1;
    private List<BannerItem> items;
    /**
     * Sized once from the initial list and indexed by position, so a position at or past that size
     * throws ArrayIndexOutOfBoundsException; it stays null when the list is null.
     */
    private ViewHoler[] holders;
    private Context context;
    /**
     * Built lazily on the first bind, with a corner radius read from the size4 dimension.
     */
    private RequestOptions requestOptions;
    private RemoveAdListener adListener;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HomerecAdapter(Context context, List<BannerItem> bannerItems){
        this.items = bannerItems;
        this.context = context;
        if (items != null)
            holders = new ViewHoler[items.size()];
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position.
        return i;
    }

    public void setAdListener(RemoveAdListener adListener) {
        this.adListener = adListener;
    }

    @NonNull
    public ViewHoler createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply.
        ViewHoler holder = new ViewHoler(LayoutInflater.from(context)
                .inflate(R.layout.pcb_homerec_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHoler viewHolder = (ViewHoler) holder;

        if (viewHolder != null) {
            // Resets the image and the text panel that an earlier item may have changed on this
            // recycled holder.
            viewHolder.showImage.setImageDrawable(null);
            viewHolder.textLayout.setVisibility(View.VISIBLE);
            final BannerItem item = items.get(position);
            String icon = item.getIcon();
            if (requestOptions == null) {
                requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) context.getResources().getDimension(org.filterlib.R.dimen.size4)));
            }

            // The remove-ad card returns early, so it never sets its holders slot or the item
            // name.
            if ("remove_ad".equals(icon)) {
                viewHolder.bannerIcon.setVisibility(View.GONE);
                viewHolder.showImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // adListener must be set before this card is tapped, or the call throws a
                        // NullPointerException.
                        adListener.onRemoveAd();
                    }
                });

                viewHolder.iconImage.setVisibility(View.GONE);
                Glide.with(context)
                        .load(Integer.valueOf(R.drawable.remove_ad))
                        .apply(requestOptions)
                        .override((int) (320f * scale), (int) (128f * scale))
                        .disallowHardwareConfig()
                        .dontAnimate()
                        .into(viewHolder.showImage);

                // Shows lastKnownVersion when set, otherwise a fixed fallback price string.
                viewHolder.priceText.setText(PicCollageApplication.lastKnownVersion == null ? "$ 2.49" : PicCollageApplication.lastKnownVersion);
                viewHolder.nameText.setText(context.getResources().getString(R.string.share_close_ad));

                return;
            }else{
                viewHolder.bannerIcon.setVisibility(View.VISIBLE);
            }
            // Stays empty only if neither enum branch runs.
            String buyKey = "";
            try {
                // Only the group "sticker" maps to StickerPack; every other group is treated as a
                // BrushSticker.
                if (item.getGroup().equals("sticker")) {
                    // Upper-cases the icon name, so "giddy" resolves to GIDDY; an unknown name
                    // throws IllegalArgumentException, caught below.
                    StickerPack valueOf = StickerPack
                            .valueOf(item.getIcon().toUpperCase());
                    buyKey = valueOf.getBuykey();
                    valueOf.name();
                    valueOf.getPrice();
                    viewHolder.bannerIcon.setImageResource(R.drawable.pcb_home_sticker);
                }else{
                    BrushSticker valueOf = BrushSticker
                            .valueOf(item.getIcon().toUpperCase());
                    buyKey = valueOf.getBuykey();
                    valueOf.name();
                    valueOf.getPrice();
                    viewHolder.bannerIcon.setImageResource(R.drawable.pcb_home_brushsticker);
                }
            } catch (Exception e1) {
                // Falls back to a default pack so the card still gets a buy key and a category
                // icon.
                e1.printStackTrace();
                if (item.getGroup().equals("sticker")) {
                    StickerPack valueOf = StickerPack.GIDDY;
                    buyKey = valueOf.getBuykey();
                    valueOf.name();
                    valueOf.getPrice();
                    viewHolder.bannerIcon.setImageResource(R.drawable.pcb_home_sticker);
                }else{
                    BrushSticker valueOf = BrushSticker.TATOO;
                    buyKey = valueOf.getBuykey();
                    valueOf.name();
                    valueOf.getPrice();
                    viewHolder.bannerIcon.setImageResource(R.drawable.pcb_home_brushsticker);
                }
            }
            if (item.isBuy()){
                PurchaseManager.isLocked(context, buyKey);
            }

            // An existing zip shows the complete icon and the downloaded text; otherwise the down
            // icon and a prompt text.
            String stickerPath = DownloadManager.getStickerZipPath(item.getIcon());
            File file = new File(stickerPath);
            if (file.exists()) {
                viewHolder.iconImage.setVisibility(View.VISIBLE);
                viewHolder.iconImage.setImageResource(R.drawable.complete);


                viewHolder.priceText.setText(context.getResources().getString(R.string.downloaded));
            } else {
                viewHolder.iconImage.setVisibility(View.VISIBLE);
                viewHolder.iconImage.setImageResource(R.drawable.down);
                viewHolder.priceText.setText(R.string.ad_messenge_top);
            }
            // The path is plain concatenation, so getSave() must begin with a separator.
            String path = Environment.getExternalStorageDirectory().getPath();
            String save = item.getSave();
            File f = new File(path + save);
            if (f.exists()) {
                Glide.with(context)
                        .load(Environment.getExternalStorageDirectory().getPath() + item.getSave())
                        .apply(requestOptions)
                        .override((int) (320f * scale), (int) (128f * scale))
                        .placeholder(R.drawable.pcb_banner_logo)
                        .error(R.drawable.pcb_banner_logo)
                        .disallowHardwareConfig()
                        .dontAnimate()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure the text panel is hidden and a tap only shows the
                                // network toast.
                                viewHolder.textLayout.setVisibility(View.GONE);
                                bindBannerClick(0, viewHolder.showImage, item, position);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                bindBannerClick(1, viewHolder.showImage, item, position);
                                return false;
                            }
                        })
                        .into(viewHolder.showImage);
                // Removes the background so it does not show around the rounded image.
                viewHolder.showImage.setBackground(null);
            } else {
                // Shows the logo while no banner file exists.
                viewHolder.showImage.setImageResource(R.drawable.pcb_banner_logo);
                // Either flag allows the banner download; with both off, the card goes straight to
                // the failure state.
                if (DownloadManager.fontEnabled||DownloadManager.downloadEnabled) {
                    // The callbacks capture this holder, item and position, so they update the
                    // cell as bound at this moment.
                    DownloadManager.getInstance(context).setListener(new DownloadListener() {
                        @Override
                        public void onDownloadProgress(int curPosition, int allLength) {
                        }

                        @Override
                        public void onDownloaded() {

                            // Glide.with throws on a destroyed Activity, so the load runs only
                            // while the Activity is alive; the context must be an Activity for
                            // this cast.
                            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing())
                                Glide.with(context)
                                        .load(Environment.getExternalStorageDirectory().getPath() + item.getSave())
                                        .apply(requestOptions)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .override((int) (320f * scale), (int) (128f * scale))
                                        .placeholder(R.drawable.pcb_banner_logo)
                                        .error(R.drawable.pcb_banner_logo)
                                        .dontAnimate()
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                viewHolder.textLayout.setVisibility(View.GONE);
                                                bindBannerClick(0, viewHolder.showImage, item, position);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                bindBannerClick(1, viewHolder.showImage, item, position);
                                                return false;
                                            }
                                        })
                                        .into(viewHolder.showImage);
                        }

                        @Override
                        public void onDownloadError() {
                            // A download error gets the same failure state as a failed image load.
                            viewHolder.textLayout.setVisibility(View.GONE);
                            bindBannerClick(0, viewHolder.showImage, item, position);
                        }

                        @Override
                        public void onDownloadFailure() {
                        }
                    }).downloadBannerIfEnabled(item.getOnline(), item.getLink(), f);
                } else {
                    viewHolder.textLayout.setVisibility(View.GONE);
                    bindBannerClick(0, viewHolder.showImage, item, position);
                }
            }

            viewHolder.nameText.setText(item.getName());
            // Recorded so release() can clear this cell's images.
            holders[position] = viewHolder;
        }
    }

    /**
     * Type 0 makes a tap show a network toast and type 1 opens BannerActivity; any other type
     * attaches nothing. Both handled types add the bounce effect.
     */
    private void bindBannerClick(int type, View view, final BannerItem item, final int position) {
        switch (type) {
            case 0:
                TouchEffects.addBounceTouchEffect(view, context);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
                break;
            case 1:
                TouchEffects.addBounceTouchEffect(view, context);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BannerActivity.class);
                        // The whole item and its position go to BannerActivity, and the result
                        // returns to the host Activity under request code 1003.
                        intent.putExtra("list", item).putExtra("position", position);
                        ((Activity) context).startActivityForResult(intent, 1003);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 after release() nulls the list, so no further binds run.
        return items == null ? 0 : items.size();
    }

    public class ViewHoler extends RecyclerView.ViewHolder
    {
         ImageView showImage;
         ImageView iconImage;
         LinearLayout iconLayout;
         TextView priceText;
         TextView nameText;
         RelativeLayout textLayout;
         RelativeLayout adLayout;
         ImageView bannerIcon;

        public ViewHoler(@NonNull View view) {
            super(view);
            showImage = (ImageView) view.findViewById(R.id.showimg);
            iconImage = (ImageView) view.findViewById(org.filterlib.R.id.icon);
            iconLayout = (LinearLayout) view.findViewById(R.id.rl_icon);
            priceText = (TextView) view.findViewById(R.id.price);
            nameText = (TextView) view.findViewById(R.id.name);
            textLayout = (RelativeLayout) view.findViewById(R.id.rl_text);
            adLayout = (RelativeLayout) view.findViewById(R.id.rl_ad);
            bannerIcon = (ImageView) view.findViewById(R.id.banner_icon);
            // Uses the typeface stored statically on the application class.
            nameText.setTypeface(PicCollageApplication.gothamTypeface);
        }
    }

    /**
     * Clears the images of each recorded holder, skipping slots never bound. Afterwards the
     * adapter reports no items.
     */
    public void release() {
        if (holders != null) {
            for (ViewHoler holder : holders){
                if (holder != null){
                    ImageUtils.clearImageView(holder.iconImage);
                    ImageUtils.clearImageView(holder.showImage);
                }
            }
        }
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory();
        items = null;
        adListener = null;
    }

    /**
     * Implemented by the host to handle a tap on the remove-ad card.
     */
    public interface RemoveAdListener {
        public void onRemoveAd();
    }
}

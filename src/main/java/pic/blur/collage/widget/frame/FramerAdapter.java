/*
 * Shows one list of frame thumbnails and reports taps through an OnClickpos listener. The
 * constructor takes its list from FrameManager's manager according to type. Each bound row loads
 * its logo from app assets, marks the selected row, and draws a tinted lock badge when the frame
 * is ad-locked or not yet purchased. Tapping a local frame selects it at once and reports Clickpos
 * then Update. Tapping an online frame or a lock badge starts a download, and the frame is
 * selected only when that download finishes. The static selectType, together with each adapter's
 * selectpos, limits the highlight to adapters whose type was chosen last.
 */
package pic.blur.collage.widget.frame;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.newpkg.helper.TouchEffects;
import org.fenlavo.newpkg.purchase.PurchaseManager;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.brush.MyRoundView;

/**
 * Thumbnail list of frames: type 0 the local frames, type 1 the themed (online) frames.
 */
public class FramerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Highlighted position in this list, or -1 for none. The highlight also needs type to equal
     * selectType.
     */
    private int selectpos;
    /**
     * Static, so every adapter shares it; holds the list type of the last selection and defaults
     * to 0.
     */
    public static int selectType;
    public Context mContext;

    private List<FrameManager> frameManagerList;
    private int type;
    private OnClickpos clickpos;
    /**
     * A download failure sets this so that a later onDownloaded for that attempt does not select
     * the frame; it is reset when a new download starts.
     */
    private boolean clickClose = false;
    /**
     * Asset folder that logo names are appended to, for both row logos and dialog images.
     */
    String ass = "file:///android_asset/framer/logo/";
    public FramerAdapter(Context context, int selectpos, int type) {
        mContext = context;
        this.type = type;
        this.selectpos = selectpos;
        // Type 0 takes the logo list; any other value takes the themed list.
        if(type == 0)
            frameManagerList = FrameManager.getManager().getlistlogo();
        else
            frameManagerList = FrameManager.getManager().getlistGala();

    }

    /**
     * Must be set before rows are bound, because rows bound earlier get no tap handler.
     */
    public void setClickpos(OnClickpos clickpos){
        this.clickpos = clickpos;
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the row's width (the size68 dimension) and full height are
        // set in code.
        View itemView = layoutInflater.inflate(R.layout.pcb_view_frame_image_item, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mContext.getResources().getDimensionPixelOffset(org.filterlib.R.dimen.size68), RecyclerView.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(params);
        return new Holder(itemView);
    }

    int size = -1;
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final Holder holder = (Holder)viewHolder;
        if(size == -1) {
            // 70dp is converted to pixels once and reused as the Glide target size for every logo.
            size = DensityUtil.dp2px(mContext, 70f);
        }

        Glide.with(mContext).load(ass+frameManagerList.get(position).getStringlogo())
                .override(size,size).into(holder.icon);

        holder.name.setText(String.valueOf(position+1));
        if(position == selectpos && type == selectType){
            holder.name.setTextColor(Color.WHITE);
            holder.mask.setVisibility(View.VISIBLE);
        }else {
            holder.mask.setVisibility(View.GONE);
            holder.name.setTextColor(Color.parseColor("#ffffff"));
        }

        TouchEffects.addQuickBounceTouchEffect(holder.itemView,mContext);
        if(clickpos != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Online frames must be downloaded first, so the tap is routed to the download
                    // button instead of selecting the frame.
                    if( frameManagerList.get(position).isOnline()){
                        holder.bgFrameDown.performClick();
                    }else {
                        clickpos.Clickpos(position,type);
                        clickpos.Update(frameManagerList.get(position));
                        setSelectpos(position);
                        selectType =type;
                    }
                }
            });
        }

        holder.bg_tv.setBackgroundColor(Color.parseColor("#141414"));

        // The ad lock is checked before the purchase lock, and both tint the badge with the
        // frame's color. For example, a frame with isShowAd true whose preference was never
        // written shows the badge whatever its isBuy flag is.
        if (frameManagerList.get(position).isShowAd() && getadshow(frameManagerList.get(position))) {
            holder.bgFrameAd.setVisibility(View.VISIBLE);
            holder.bg_tv.setBackgroundColor(Color.parseColor( frameManagerList.get(position).getColor()));
            holder.bg_round.setColor(Color.parseColor( frameManagerList.get(position).getColor()));
            holder.bg_round.setVisibility(View.VISIBLE);
        } else if (frameManagerList.get(position).isBuy() && !getBuy(frameManagerList.get(position))) {
            holder.bgFrameAd.setVisibility(View.VISIBLE);
            holder.bg_tv.setBackgroundColor(Color.parseColor(frameManagerList.get(position).getColor()));
            holder.bg_round.setColor(Color.parseColor(frameManagerList.get(position).getColor()));
            holder.bg_round.setVisibility(View.VISIBLE);
        } else {
            holder.bg_round.setColor(Color.TRANSPARENT);
            holder.bgFrameDown.setVisibility(View.GONE);
            holder.bgFrameAd.setVisibility(View.GONE);
            // Clearing both flags on the FrameManager makes later Update calls treat this frame as
            // free, so FrameViewNew hides its unlock button for it.
            frameManagerList.get(position).setShowAd(false);
            frameManagerList.get(position).setBuy(false);
        }
        // The lock badge does not open an ad itself; it starts the same download path as the
        // download button.
        holder.bgFrameAd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                holder.bgFrameDown.performClick();
            }
        });
        holder.bgFrameDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With neither download flag enabled, the manager is reset and a network message
                // is shown instead.
                if (DownloadManager.fontEnabled || DownloadManager.downloadEnabled) {

                    clickClose = false;
                    // The listener is installed on the shared DownloadManager instance before the
                    // frame's download is requested by its logo name.
                    DownloadManager.getInstance(mContext).setListener(new org.fenlavo.lib.GoogleDownloadServer.DownloadListener()  {
                        public void onDownloadProgress(int i, int i1) {
                        }

                        public void onDownloaded() {
                            // Unless this attempt failed, marks the frame as downloaded and
                            // selects it the same way a local tap does.
                            if(!clickClose) {
                                frameManagerList.get(position).setDown(false);
                                clickpos.Clickpos(position, type);
                                clickpos.Update(frameManagerList.get(position));
                                setSelectpos(position);
                                selectType = type;
                            }
                        }

                        public void onDownloadFailure() {
                            clickClose = true;
                        }

                        public void onDownloadError() {
                            Toast.makeText(mContext, mContext.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
                        }
                    }).downloadFrameIfEnabled(frameManagerList.get(position).getStringlogo());
                } else {
                    DownloadManager.reset();
                    Toast.makeText(mContext, mContext.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });
    }

    /**
     * The purchase lock is shown only while PurchaseManager reports no valid purchase for the
     * frame's buy key.
     */
    private boolean getBuy(FrameManager frameManager) {

        return PurchaseManager.isPurchaseValid(mContext,frameManager.getBuyKey());
    }

    /**
     * Same lookup as FrameViewNew.getadshow: a missing key counts as true, which keeps the ad lock
     * on.
     */
    public boolean getadshow(FrameManager frameManager) {
       return mContext.getSharedPreferences(FrameManager.Framerspkey,
                Context.MODE_PRIVATE).getBoolean(frameManager.getADKey(), true);
    }


    /**
     * Builds an ad prompt from a custom layout. It shows three asset images sized at 60 times
     * PicCollageApplication.size1 pixels, hides the fourth and fifth image views, and replaces
     * every '5' in the layout's text with '3'. Tapping the reward area dismisses the dialog and
     * asks the listener to show the ad for this manager.
     */
    private void dialogShowWifi(FrameManager manager) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            final View mDialogConfirm = LayoutInflater.from(mContext).inflate(R.layout.pcb_framer_show_ad, null);
            builder.setCancelable(true);

        TextView textView = (TextView) mDialogConfirm.findViewById(R.id.textView);
        int size = (int) (60* PicCollageApplication.size1);
        Glide.with(mContext).load(ass + "pcb_61.png")
                .override(size,size).into((ImageView) mDialogConfirm.findViewById(R.id.imageView1));
        Glide.with(mContext).load(ass + "pcb_62.png")
                .override(size,size).into((ImageView) mDialogConfirm.findViewById(R.id.imageView2));
        Glide.with(mContext).load(ass + "pcb_63.png")
                .override(size,size).into((ImageView) mDialogConfirm.findViewById(R.id.imageView3));
        mDialogConfirm.findViewById(R.id.imageView4).setVisibility(View.GONE);
        mDialogConfirm.findViewById(R.id.imageView5).setVisibility(View.GONE);

        if (textView != null) {
            String s2 = textView.getText().toString();
            textView.setText(s2.replace("5","3"));
        }

        RelativeLayout que = (RelativeLayout) mDialogConfirm.findViewById(R.id.rewarde_img);
        TouchEffects.addQuickBounceTouchEffect(que, mContext);
        final AlertDialog create = builder.create();
        create.show();
        // The content is swapped after show(), so the custom view replaces the layout the dialog
        // installs when it is shown.
        create.getWindow().setContentView(mDialogConfirm);

        que.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                create.dismiss();
                clickpos.showAD(manager);
            }
        });
    }


    /**
     * Both the new and the previous row are refreshed so the mask moves. Passing -1 stores "no
     * selection" without any refresh, so the old highlight stays drawn until that row is next
     * bound.
     */
    public void setSelectpos(int pos){
        int lastPos = selectpos;
        this.selectpos = pos;
        if(pos != -1) {
            notifyItemChanged(pos);
            notifyItemChanged(lastPos);
        }
    }

    @Override
    public int getItemCount() {
        // A missing list counts as empty.
        return frameManagerList == null ? 0 : frameManagerList.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private RelativeLayout bgFrameDown;
        private RelativeLayout bgFrameAd;
        private MyRoundView bg_round;
        private RelativeLayout bg_tv;

        private View mask;
        public Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            // Dark backdrop behind the logo until Glide fills the image.
            icon.setBackgroundColor(Color.parseColor("#1e1e1e"));
            mask = itemView.findViewById(R.id.bg_icon_image_mask);
            name = (TextView) itemView.findViewById(R.id.bg_itme_name);
            bgFrameDown = (RelativeLayout) itemView.findViewById(R.id.bg_frame_down);
            bgFrameAd = (RelativeLayout) itemView.findViewById(R.id.bg_frame_ad);
            bg_round =  (MyRoundView) itemView.findViewById(R.id.bg_round);
            bg_tv =  (RelativeLayout) itemView.findViewById(R.id.bg_tv);
            name.setTypeface(PicCollageApplication.gothamTypeface);
        }
    }

    /**
     * Events a frame list sends out: Clickpos with position and list type, Update with the chosen
     * frame's FrameManager, showAD to request an ad for a frame, setBuyID with a buy key, and
     * close.
     */
    public interface OnClickpos{
        void Clickpos(int position,int type);
        void Update(FrameManager isBuy);
        void close();
        void showAD(FrameManager manager);
        void setBuyID(String buyid);
    }
}

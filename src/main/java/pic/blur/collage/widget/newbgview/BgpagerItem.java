/*
 * Shows one page of the background picker, and its kind decides what the page lists. The home kind
 * lists collage images through CollageBlurListAdapter, and every other kind lists background
 * images through BgListAdapter. For a kind that is locked by a purchase or an ad, or whose files
 * are not all on disk, a detail panel with logo, picture count, size and download or ad controls
 * covers the list until the files arrive. setType must run before setupList. setLayoutList may run
 * before or after it, and selectItem and refreshList only work on the home page.
 */
package pic.blur.collage.widget.newbgview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.GoogleDownloadServer.DownloadListener;
import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.newpkg.helper.TouchEffects;
import org.fenlavo.newpkg.purchase.PurchaseManager;
import org.fenlavo.newpkg.view.ButtonProgressBar;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.brush.RecItemDecoration;
import pic.blur.collage.resource.BgImageRes;

public class BgpagerItem extends RelativeLayout {

    /**
     * 当前页背景列表
     */
    private RecyclerView secondList;
    private View downLayout;

    /**
     * 底部特殊背景的显示区域
     */
    private View downView;
    private View iconView;
    private View shopView;

    private View bottomLeftImage;
    private TextView freeDownloadText;
    private TextView rewardedTextView;
    private ImageView iconImage;
    private TextView numberText;
    private TextView sizeText;

    private View rewardImage;
    private TextView rewardedLabel;

    private ButtonProgressBar progressBar;

    /**
     * Uris set for the home page before setupList; setupList copies them into allUris.
     */
    private List<Uri> layoutList;

    private Context context;

    /**
     * 所有下载背景处的广告区域
     */
    private View adContainer;

    /**
     * 下载按钮
     */
    private View downloadButton;
    /**
     * The list the home adapter is built on. Uris in layoutList are appended to it each time
     * setupList runs.
     */
    private List<Uri> allUris;
    private CollageBlurListAdapter blurAdapter;
    private BgViewNew.BgViewListener listener;
    private BgListAdapter listAdapter;//显示背景列表
    /**
     * Prefix that makes a logo path inside assets loadable by Glide.
     */
    String assetUrlPrefix = "file:///android_asset/";
    /**
     * Same value as the request code used when the icon opens BgBannerActivity.
     */
    public static int BANNER_REQUEST_CODE = 1002;
    private BgViewNew.ClickBuyListener buyListener;
    private BgResource type;

    public BgpagerItem(Context context) {
        super(context);
        initViews();
    }

    public BgpagerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public BgpagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setFirsturi(Uri firsturi) {
    }

    /**
     * Only looks up views and sets text. Nothing depends on the kind, so setType can follow.
     */
    private void initViews() {
        context = getContext();
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_bg_pageritem, this, true);
        secondList = (RecyclerView) findViewById(R.id.list_second);
        iconView = findViewById(R.id.iv_icon);

        rewardedTextView = (TextView) findViewById(R.id.rewarde_tv);
        freeDownloadText = (TextView) findViewById(R.id.freedownload_tv);
        freeDownloadText.setText(R.string.ad_messenge_top);
        rewardedTextView.setText(R.string.ad_messenge_top);
        rewardedTextView.setTypeface(PicCollageApplication.gothamTypeface);
        freeDownloadText.setTypeface(PicCollageApplication.gothamTypeface);

        TextView backgroundTV = (TextView) findViewById(R.id.bg_tv);
        backgroundTV.setText(R.string.background_tab);

        downView = findViewById(R.id.downview);
        downLayout = findViewById(R.id.ll_down);
        rewardImage = findViewById(R.id.rewarde_img);
        TouchEffects.addAlphaTouchEffect(rewardImage);
        progressBar = (ButtonProgressBar) findViewById(R.id.button_progressbar);
        shopView = findViewById(R.id.iv_shop);
        adContainer = findViewById(R.id.bg_ad);
        downloadButton = findViewById(R.id.bg_down);
        bottomLeftImage = findViewById(R.id.bottom_left_img);
        rewardedLabel = (TextView) findViewById(R.id.rewarde_tv);
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        numberText = (TextView) findViewById(R.id.tv_number);
        sizeText = (TextView) findViewById(R.id.tv_size);
    }

    /**
     * Sets the field first because setadvisable and the helpers it calls read type, not the
     * argument.
     */
    public void setType(BgResource type) {
        this.type = type;
        setadvisable(type);
    }

    public void setBgClick(BgViewNew.BgViewListener listener) {
        this.listener = listener;
    }


    /**
     * Must follow setType: the branch and BgListAdapter both depend on type.
     */
    public void setupList() {
        if (type == BgResource.home) {
            if (allUris == null) {
                allUris = new ArrayList<>();
            }
            if (layoutList != null)
                allUris.addAll(layoutList);

            blurAdapter = new CollageBlurListAdapter(context, allUris, null);
            blurAdapter.setImageListener(new CollageBlurListAdapter.ImageSelectListener() {
                @Override
                public void onImageSelected(Uri uri, int position) {
                    // Position 0 of the collage list is the pick action; any other position is a
                    // layout, sent with the position as the tag and no thumbnail path.
                    if (position == 0) {
                        listener.onPickRequested();
                    } else {
                        listener.onLayoutSelected(uri, position, null);
                    }
                }

                @Override
                public void onLoadingChanged(boolean state) {
                    // The list stays hidden while the adapter reports that it is loading.
                    if (state) {
                        secondList.setVisibility(View.GONE);
                    } else {
                        secondList.setVisibility(View.VISIBLE);
                    }
                }
            });
            blurAdapter.setClickListener(new CollageBlurListAdapter.SelectedClickListener() {
                @Override
                public void onSelectedClick() {
                    listener.onMoreRequested();
                }
            });
            secondList.setAdapter(blurAdapter);

        } else {
            listAdapter = new BgListAdapter(context, type);
            listAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A failed lookup or cast is printed and skipped, so the listener gets nothing
                    // for that tap.
                    try {
                        BgImageRes bgRes = (BgImageRes) BgResourceManager
                                .getInstance(context).getItem(i, listAdapter.getBgType());
                        listener.onBgImageSelected(bgRes);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            secondList.setAdapter(listAdapter);
        }
        secondList.setLayoutManager(new WrapContentLinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        secondList.addItemDecoration(new RecItemDecoration());

    }

    /**
     * 判断是否显示广告
     */
    public boolean isAdShown(BgResource type) {
        // Reads a flag keyed by the kind's name from the "bgadshow" preferences; a kind with no
        // stored flag counts as showing its ad.
        return context.getSharedPreferences("bgadshow", Context.MODE_PRIVATE).getBoolean(type.getName(), true);
    }

    /**
     * 是否还有未下载的图片
     */
    private boolean needsDownload(BgResource bg){
       // Files are expected at name/1.jpg through name/number.jpg. The check returns true at the
       // first missing file. If getting the path throws, the file counts as missing.
       if(bg.isOnline()){
           // For getNumber() 3 with 1.jpg and 2.jpg present and 3.jpg absent, i reaches 3 and the
           // method returns true; with getNumber() 0 the loop is skipped and it returns false.
           int i = 1;
           while (i <= bg.getNumber()){
               try {
                   if(new File(DownloadManager.
                           getBackgroundPath(bg.getName()+"/" + i + ".jpg")).exists()) {
                       i++;
                       continue;
                   }
                   return true;
               } catch (Exception e) {
                   e.printStackTrace();
                   return true;
               }
           }
           return false;
       }

       return  false;
   }

    /**
     * description：显示可用的背景显示方式。
     */
    public void setadvisable(final BgResource bgRes) {
        // Wires the download button, the icon and the ad panel, then picks one of three states:
        // locked or ad, files missing, or ready.
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a download is allowed, the button is shown but disabled and absorbs
                // touches until a failure or error callback restores it; otherwise the manager is
                // reset and a network message shown.
                if (DownloadManager.fontEnabled ||
                        DownloadManager.downloadEnabled) {
                    adContainer.setVisibility(View.GONE);
                    downLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setClickable(false);

                    TouchEffects.addConsumeTouchListener(downloadButton);
                    downloadBg(bgRes.getName(), false);
                } else {
                    DownloadManager.reset();
                    Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
                }
            }
        });
        boolean isBuy = getBuy();
        boolean isShowAd = getShowAD();
        // Opens BgBannerActivity for this kind, passing its enum name in lower case and isBg true.
        // DownloadManager.dialogContext must be an Activity here or the cast fails.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("Test","name:"+ bgRes.getName());
                Intent vipIntent = new Intent(context, BgBannerActivity.class);
                vipIntent.putExtra("typeEnum", bgRes.name().toLowerCase());
                vipIntent.putExtra("isBg", true);
                ((Activity)DownloadManager.dialogContext)
                        .startActivityForResult(vipIntent, 1002);
                ((Activity)DownloadManager.dialogContext)
                        .overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // A locked kind or a kind still showing its ad covers the list with the detail panel and
        // ad area, and the download button stays hidden.
        if (isBuy || isShowAd) {
            //展示广告界面/购买界面
            adContainer.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            showDetail();
            adContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A paid page that is not purchased opens its buy screen, as the icon does.
                    if (getBuy()) {
                        // getBuy is read again at tap time, so a purchase made after setup lets
                        // the tap reach the listener.
                        iconView.performClick();
                    } else if (listener != null) {
                        listener.onCollageSelected(bgRes);
                        // On an ad page the download starts on every tap of the panel, together
                        // with the listener callback.
                        downloadBg(bgRes.getName(), true);
                    }

                }
            });
        } else {//已购买或非收费背景
            // Free, bought or ad-free kind: the download button appears only while some file is
            // missing, and otherwise the list is shown as is.
            if (needsDownload(bgRes)) {
                //展示下载按钮
                adContainer.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                showDetail();
            } else {
                hideDownView();
            }
        }
    }

    /**
     * 显示该背景集的详情
     */
    private void showDetail() {
        // Swaps the list for the detail panel, with the logo loaded from assets and the picture
        // count and size taken from the kind.
        secondList.setVisibility(View.GONE);
        downView.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(assetUrlPrefix + type.getLogoPath())
                .into(iconImage);
        numberText.setText(String.valueOf(type.getNumber()));
        sizeText.setText(type.getSize());
    }

    /**
     * True only for an ad kind whose preference flag is still set.
     */
    private boolean getShowAD() {
        boolean isShowAd = false;
        if (type.isIsad()) {// 广告
            isShowAd = isAdShown(type);
        }
        return isShowAd;
    }

    /**
     * True only for a paid kind whose purchase key is not valid.
     */
    private boolean getBuy() {
        boolean isBuy = false;
        if (type.isBuy()) {
            isBuy = !PurchaseManager.isPurchaseValid(getContext(), type.getBuyKey());
        }
        return isBuy;
    }

    /**
     * Resets the bar to max 1, progress 0, then starts the download for the name; the callbacks
     * below restore the button or reveal the list.
     */
    private void downloadBg(final String name , final boolean isAd){
        progressBar.setMAX(1);
        progressBar.setMIX(1);
        progressBar.setProgress(0);
        DownloadManager dl =
                DownloadManager.getInstance(context);
        dl.setListener(new DownloadListener() {
            @Override
            public void onDownloadFailure() {
                // Restores the button that the click handler disabled, so the user can try again.
                downloadButton.setOnTouchListener(null);
                downloadButton.setClickable(true);
                Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadProgress(int i, int i1) {
                // Both values are offset by 100000: 50 of 200 gives max 100200 and progress
                // 100050.
                progressBar.setMAX(1000 * 100 + i1);
                progressBar.setProgress(1000 * 100 + i);
            }

            @Override
            public void onDownloadError() {
                downloadButton.setOnTouchListener(null);
                downloadButton.setClickable(true);
                Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloaded() {
                // listAdapter exists only on non-home pages.
                listAdapter.notifyDataSetChanged();
                if (!isAd) {
                    secondList.setVisibility(View.VISIBLE);
                    downView.setVisibility(View.GONE);
                } else {
                    // After an ad-triggered download, the list appears only if the kind is no
                    // longer showing its ad; otherwise the panel stays.
                    if (!type.isIsad() || !isAdShown(type)) {
                        secondList.setVisibility(View.VISIBLE);
                        downView.setVisibility(View.GONE);
                    }
                }
            }
        }).downloadBackgroundIfEnabled(name);
    }

    /**
     * Home page only; blurAdapter is null on other kinds.
     */
    public void selectItem(int index) {
        blurAdapter.loadBlurredItem(index);
    }

    public void refreshList() {
        blurAdapter.clearSelection();
    }

    /**
     * Starts a download at once when files are missing; otherwise it hides the panel and shows the
     * list.
     */
    public void updateState() {
        DebugLog.log("Test","tyoe:"+ type);
        if (needsDownload(type)) {
            adContainer.setVisibility(View.GONE);
            downLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            // Left clickable, unlike the click path, so a tap can start another download while
            // this one runs.
            downloadButton.setClickable(true);
            downloadBg(type.getName(), false);
        } else {
            downView.setVisibility(View.GONE);
            secondList.setVisibility(View.VISIBLE);
        }
    }

    public void hideDownView() {
        downView.setVisibility(View.GONE);
    }

    /**
     * Keeps the list for a later setupList and passes it to the adapter if one is built.
     */
    public void setLayoutList(List<Uri> layoutList) {
        this.layoutList = layoutList;
        if (blurAdapter != null)
            blurAdapter.setImages(this.layoutList);
    }

    public void setClickBuy(BgViewNew.ClickBuyListener buyListener) {
        this.buyListener = buyListener;
    }



    /**
     * Runs the same download-state check as updateState; it is the target of refreshPage.
     */
    public void refreshAfterBuy() {
        DebugLog.log("Test", "回调成功！");
        updateState();
    }




}

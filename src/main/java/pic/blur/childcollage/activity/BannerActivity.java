/*
 * Reads the BannerItem and position from the intent. It resolves the item's icon to a StickerPack
 * constant when the group is "sticker" and to a BrushSticker constant otherwise, then keeps that
 * pack's name and buy key. showState picks one of three button states from two checks: whether the
 * pack's zip is on disk and whether the purchase is locked. The buy and download actions both
 * return to showState when they finish. A finished download sets the result to RESULT_OK with the
 * position, and the downloaded state lists the pack's stickers in a four-column grid.
 */
package pic.blur.childcollage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import billing.BillingStandIn;

import org.fenlavo.lib.GoogleDownloadServer.DownloadListener;
import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.resource.ResourceProvider;
import org.fenlavo.newpkg.purchase.PurchaseManager;
import org.fenlavo.newpkg.resourcelist.CategoryResourceList;
import org.fenlavo.newpkg.resourcelist.StickerResourceList;
import org.fenlavo.newpkg.sticker.category.BrushSticker;
import org.fenlavo.newpkg.sticker.category.StickerPack;
import org.fenlavo.newpkg.sticker.loader.StickerResource;

import photoeditor.collagemaker.blur.R;
import pic.blur.childcollage.activity.adapter.BannerAdapter;
import pic.blur.childcollage.activity.adapter.BannerItem;

/**
 * One pack's banner screen, opened from the home banner list with the item (extra "list") and its
 * position: the banner, the pack's size, and its download or buy action. A locked paid pack asks
 * the store first; once downloaded, the pack's stickers show and the result is RESULT_OK with the
 * position.
 */
public class BannerActivity extends FragmentActivityTemplate {

    /**
     * Exactly one of stickerPack and brushPack is set, chosen by the item's group; the rest of the
     * code tests stickerPack for null to tell them apart.
     */
    private BannerItem item;
    private int position;
    private StickerPack stickerPack;
    private BrushSticker brushPack;
    private String packName;
    private String buyKey;
    private BannerAdapter bannerAdapter;
    private TextView actionButton;
    private RecyclerView stickerGrid;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_banner);
        item = (BannerItem) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("position", 0);
        // The pack is named by the item's icon in upper case, as on the home list.
        String[] info;
        // Any group other than "sticker" is treated as a brush pack. valueOf throws if the
        // upper-cased icon names no constant, and Locale.ROOT keeps the case mapping independent
        // of the device language.
        if ("sticker".equals(item.getGroup())) {
            stickerPack = StickerPack.valueOf(item.getIcon().toUpperCase(Locale.ROOT));
            packName = stickerPack.getName();
            buyKey = stickerPack.getBuykey();
            info = stickerPack.getInfo();
        } else {
            brushPack = BrushSticker.valueOf(item.getIcon().toUpperCase(Locale.ROOT));
            packName = brushPack.getName();
            buyKey = brushPack.getBuykey();
            info = brushPack.getInfo();
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.banner_title)).setText(item.getName());
        // Elements 1 and 2 of the pack info fill the info text; arrays with fewer than three
        // elements leave it unset.
        if (info != null && info.length > 2) {
            ((TextView) findViewById(R.id.banner_info)).setText(getString(R.string.banner_info, info[1], info[2]));
        }
        progress = findViewById(R.id.banner_progress);

        RecyclerView bannerList = (RecyclerView) findViewById(R.id.banner_rec);
        bannerList.setLayoutManager(new LinearLayoutManager(this));
        bannerAdapter = new BannerAdapter(this, Collections.singletonList(item));
        bannerAdapter.setProgressListener(new BannerAdapter.LoadProgressListener() {
            @Override
            public void onProgress(int total, int loaded) {
                // The loading indicator hides once the adapter reports every image loaded.
                if (loaded >= total) {
                    progress.setVisibility(View.GONE);
                }
            }
        });
        bannerList.setAdapter(bannerAdapter);

        stickerGrid = (RecyclerView) findViewById(R.id.banner_grid);
        stickerGrid.setLayoutManager(new GridLayoutManager(this, 4));
        actionButton = (TextView) findViewById(R.id.btn_action);
        showState();
    }

    private boolean isDownloaded() {
        // The pack's zip is kept beside its stickers once downloaded, as the home list checks.
        return new File(DownloadManager.getStickerZipPath(packName)).exists();
    }

    /**
     * Only items marked as paid can be locked; the lock itself is read from PurchaseManager using
     * the buy key.
     */
    private boolean isLocked() {
        return item.isBuy() && PurchaseManager.isLocked(this, buyKey);
    }

    private void showState() {
        // The downloaded check comes first, so a pack on disk never shows a price, even if its
        // purchase is not recorded.
        if (isDownloaded()) {
            actionButton.setText(R.string.downloaded);
            // Once downloaded, the button only shows its label and does nothing on tap.
            actionButton.setOnClickListener(null);
            showStickers();
        } else if (isLocked()) {
            actionButton.setText(stickerPack != null ? stickerPack.getPrice() : brushPack.getPrice());
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buy();
                }
            });
        } else {
            actionButton.setText(R.string.sticker_download);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download();
                }
            });
        }
    }

    private void buy() {
        // A successful purchase is stored and the state recomputed, which now shows the download
        // button, so the download needs a second tap. A false result shows a toast and keeps the
        // price.
        if (BillingStandIn.purchase(buyKey)) {
            PurchaseManager.setPurchased(true, this, buyKey);
            showState();
        } else {
            Toast.makeText(this, R.string.banner_not_bought, Toast.LENGTH_SHORT).show();
        }
    }

    private void download() {
        // Tap handling is removed during the download so it cannot start twice; showState puts a
        // listener back on success or error.
        actionButton.setOnClickListener(null);
        DownloadManager.getInstance(this).setListener(new DownloadListener() {
            @Override
            public void onDownloaded() {
                // Marks whichever pack this screen shows as no longer online.
                if (stickerPack != null) {
                    stickerPack.setOnline(false);
                } else {
                    brushPack.setOnline(false);
                }
                // Callbacks can arrive after the screen closes, in which case neither the result
                // nor the views are touched.
                if (!isDestroyed() && !isFinishing()) {
                    // The caller gets the banner position back so it can update that row.
                    setResult(RESULT_OK, new Intent().putExtra("position", position));
                    showState();
                }
            }

            @Override
            public void onDownloadProgress(int finished, int max) {
                // The percentage uses long arithmetic to avoid overflow; for example, finished 1
                // of max 4 shows "25%".
                if (max > 0 && !isFinishing()) {
                    actionButton.setText((int) (100L * finished / max) + "%");
                }
            }

            @Override
            public void onDownloadFailure() {
                onDownloadError();
            }

            @Override
            public void onDownloadError() {
                if (!isDestroyed() && !isFinishing()) {
                    Toast.makeText(BannerActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
                    // Recomputing the state restores the download or price button so the user can
                    // retry.
                    showState();
                }
            }
        }).downloadStickerIfEnabled(packName);
    }

    private void showStickers() {
        // The provider matches the pack type, and both are read through the same ResourceProvider
        // calls.
        final ResourceProvider stickers = stickerPack != null ? new CategoryResourceList(this, stickerPack)
                : new StickerResourceList(this, brushPack);
        stickerGrid.setVisibility(View.VISIBLE);
        stickerGrid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // A plain holder over the four-column item layout; binding looks up the icon view
                // each time.
                return new RecyclerView.ViewHolder(LayoutInflater.from(BannerActivity.this)
                        .inflate(R.layout.pcb_layout_grid_item_four, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
                ((ImageView) holder.itemView.findViewById(R.id.item_icon))
                        .setImageBitmap(((StickerResource) stickers.getItem(i)).getSampledIconBitmap());
            }

            @Override
            public int getItemCount() {
                return stickers.getCount();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the banner's images before the base class tears down the activity.
        bannerAdapter.releaseImages();
        super.onDestroy();
    }
}

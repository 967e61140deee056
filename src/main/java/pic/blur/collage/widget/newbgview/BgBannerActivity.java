/*
 * Shows one background pack and a single action button whose label and click follow the same
 * three-way choice. A paid pack without a valid purchase offers buying, a pack with any numbered
 * image missing offers downloading, and otherwise the button returns to the caller. Buying records
 * the purchase and then re-runs showAction, so the user taps again to download or use. Downloading
 * registers a listener on the shared DownloadManager singleton, and its success callback finishes
 * the screen with the refresh result.
 */
package pic.blur.collage.widget.newbgview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

import billing.BillingStandIn;

import org.fenlavo.lib.GoogleDownloadServer.DownloadListener;
import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.newpkg.purchase.PurchaseManager;

import photoeditor.collagemaker.blur.R;

/**
 * The background pack screen, started by the background panel with request
 * BgpagerItem.BANNER_REQUEST_CODE and the extras "typeEnum" (the pack, a BgResource name in lower
 * case) and "isBg". It shows the pack and its action: buy while the pack is paid for and not
 * unlocked, else download while files are missing. It returns resultCode with "refresh" true once
 * the pack is ready to show.
 */
public class BgBannerActivity extends FragmentActivityTemplate {

    /**
     * Static, so every instance shares it; returnRefresh passes it as the result code.
     */
    public static int resultCode = Activity.RESULT_OK;

    private BgResource type;
    private TextView actionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_bg_banner);
        // The extra is upper-cased with Locale.ROOT to match the enum constant, so "emoji" becomes
        // EMOJI. A missing extra throws NullPointerException and an unknown name throws
        // IllegalArgumentException, and the screen fails to open.
        type = BgResource.valueOf(getIntent().getStringExtra("typeEnum").toUpperCase(Locale.ROOT));

        Glide.with(this).load("file:///android_asset/" + type.getLogoPath())
                .into((ImageView) findViewById(R.id.banner_logo));
        ((TextView) findViewById(R.id.banner_name)).setText(type.getName());
        ((TextView) findViewById(R.id.tv_number)).setText(String.valueOf(type.getNumber()));
        ((TextView) findViewById(R.id.tv_size)).setText(type.getSize());
        actionText = (TextView) findViewById(R.id.banner_action);
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked again on every tap instead of trusting the label, in the
                // same order as showAction, so the label and the action agree.
                if (isLocked()) {
                    buy();
                } else if (needsDownload()) {
                    download();
                } else {
                    returnRefresh();
                }
            }
        });
        showAction();
    }

    private boolean isLocked() {
        // A pack is locked only when it is marked as paid and no valid purchase is stored under
        // its buy key; free packs are never locked.
        return type.isBuy() && !PurchaseManager.isPurchaseValid(this, type.getBuyKey());
    }

    private boolean needsDownload() {
        // Checks the images 1.jpg to N.jpg in the pack's download folder and stops at the first
        // missing one; with a count of 16 it checks emoji/1.jpg through emoji/16.jpg. A count of 0
        // never enters the loop and reports nothing missing.
        for (int i = 1; i <= type.getNumber(); i++) {
            if (!new File(DownloadManager.getBackgroundPath(type.getName() + "/" + i + ".jpg")).exists()) {
                return true;
            }
        }
        return false;
    }

    private void showAction() {
        if (isLocked()) {
            actionText.setText(getString(R.string.banner_buy, type.getPrice()));
        } else if (needsDownload()) {
            actionText.setText(R.string.banner_download);
        } else {
            actionText.setText(R.string.banner_use);
        }
    }

    private void buy() {
        if (BillingStandIn.purchase(type.getBuyKey())) {
            // Storing the purchase makes isLocked false, so the showAction call below switches the
            // label to download or use.
            PurchaseManager.setPurchased(true, this, type.getBuyKey());
        } else {
            Toast.makeText(this, R.string.banner_not_paid, Toast.LENGTH_SHORT).show();
        }
        showAction();
    }

    private void download() {
        // dialogContext is a static field shared by every caller, so it is pointed at this screen
        // before the download starts.
        DownloadManager.dialogContext = this;
        DownloadManager.getInstance(this).setListener(new DownloadListener() {
            @Override
            public void onDownloaded() {
                // Success returns to the caller at once, without updating the label first.
                returnRefresh();
            }

            @Override
            public void onDownloadProgress(int finished, int max) {
            }

            @Override
            public void onDownloadFailure() {
                // Failure and error both only show a toast. The files stay missing, so the label
                // still offers the download and a further tap tries again.
                Toast.makeText(BgBannerActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadError() {
                Toast.makeText(BgBannerActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
            }
        }).downloadBackgroundIfEnabled(type.getName());
    }

    private void returnRefresh() {
        // The "refresh" extra tells the caller that the pack's images are now available to list.
        setResult(resultCode, new Intent().putExtra("refresh", true));
        finish();
    }
}

/*
 * Crops EditTemplateCollageActivity.tempBitmap, writes the result to
 * EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME and returns RESULT_OK after a short progress
 * dialog. Two CropRec panels, one built with false and one with true, are stacked in the recparent
 * container. The scale and shape buttons call updateMode, which dims the inactive button and shows
 * only the matching panel. Each panel reports a picked CropItem through its CropSelectListener,
 * which maps it to a crop mode. The screen opens on the panel built with false.
 */
package pic.blur.collage.crop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.CropImageView;

import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.storage.BitmapStore;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.EditTemplateCollageActivity;
import pic.blur.collage.b.CropSelectListener;

public class CropForOnepicActivity extends FragmentActivityTemplate {

    private CropImageView cropImageView;
    private ImageView shapeButton;
    private RelativeLayout cropContainer;
    private ImageView scaleButton;

    private CropRec rectCropView;
    private CropRec circleCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_cropforonepic);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setTouchPaddingInDp(10);
        cropImageView.setInitialFrameScale(1.0f);
        // Free mode stays in effect until a panel reports an item.
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setImageBitmap(EditTemplateCollageActivity.tempBitmap);
        findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropForOnepicActivity.this.finish();
            }
        });

        findViewById(R.id.btn_crop_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropForOnepicActivity.this.showProcessDialog();
                // Writes straight to the shared static path, which EditTemplateCollageActivity must
                // already have set.
                BitmapStore.saveBitmapRaw(EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME, cropImageView.getCroppedBitmap());
                // The 500 ms delay keeps the dialog visible before it is dismissed, the empty
                // RESULT_OK intent is set and the activity finishes.
                cropImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CropForOnepicActivity.this.dismissProcessDialog();
                        setResult(RESULT_OK, new Intent());
                        CropForOnepicActivity.this.finish();
                    }
                }, 500);
            }
        });

        cropContainer = (RelativeLayout) findViewById(R.id.recparent);
        shapeButton = (ImageView) findViewById(R.id.shapeiv);
        scaleButton = (ImageView) findViewById(R.id.scaleiv);
        // The shape button selects the panel built with true, and the scale button selects the
        // panel built with false.
        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateMode(true);
            }
        });
        scaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateMode(false);
            }
        });

        rectCropView = new CropRec(this, false);
        circleCropView = new CropRec(this, true);

        // A zero ratio on either side gives free cropping. Type -1 gives a fixed custom ratio and
        // type 1 a circle. Any other type sets the item's path and calls a with DIY and the item's
        // ratio, where CropActivity uses setCropMode instead.
        rectCropView.setSettingItem(new CropSelectListener() {
            @Override
            public void onCropSelected(CropItem item) {
                if (item.getRatioWidth() != 0 && item.getRatioHeight() != 0) {
                    if (item.getCropType() == -1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
                        cropImageView.setCustomRatio(item.getRatioWidth(), item.getRatioHeight());
                    } else if (item.getCropType() == 1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    } else {
                        cropImageView.setpathname(item.getPath());
                        cropImageView.a(CropImageView.CropMode.DIY, item.getRatioWidth(), item.getRatioHeight());
                    }
                } else {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                }
            }
        });

        // Same mapping as the other panel, so both panels drive the crop view the same way; a
        // change to one listener has to be repeated here.
        circleCropView.setSettingItem(new CropSelectListener() {
            @Override
            public void onCropSelected(CropItem item) {
                if (item.getRatioWidth() != 0 && item.getRatioHeight() != 0) {
                    if (item.getCropType() == -1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
                        cropImageView.setCustomRatio(item.getRatioWidth(), item.getRatioHeight());
                    } else if (item.getCropType() == 1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    } else {
                        cropImageView.setpathname(item.getPath());
                        cropImageView.a(CropImageView.CropMode.DIY, item.getRatioWidth(), item.getRatioHeight());
                    }
                } else {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                }
            }
        });

        // The circle panel is hidden before both panels are added, and updateMode(false) then sets
        // the button alphas and visibility explicitly.
        circleCropView.setVisibility(View.GONE);
        cropContainer.addView(rectCropView);
        cropContainer.addView(circleCropView);
        updateMode(false);
    }

    /**
     * Both buttons always load their selected drawables, so the active button is shown only by
     * alpha: 1.0 for the active one and 0.3 for the other.
     */
    private void updateMode(boolean shape) {
        Glide.with(CropForOnepicActivity.this)
                .load(R.drawable.pcb_btn_crop_selected)
                .into(scaleButton);
        Glide.with(CropForOnepicActivity.this)
                .load(R.drawable.pcb_btn_shape_selected)
                .into(shapeButton);

        if (shape) {
            scaleButton.setAlpha(0.3f);
            shapeButton.setAlpha(1.0f);
        } else {
            scaleButton.setAlpha(1.0f);
            shapeButton.setAlpha(0.3f);
        }
        switchCropView(shape);
    }

    /**
     * Exactly one of the two panels is visible after each call.
     */
    private void switchCropView(boolean shape) {
        if (shape) {
            rectCropView.setVisibility(View.GONE);
            circleCropView.setVisibility(View.VISIBLE);
        } else {
            circleCropView.setVisibility(View.GONE);
            rectCropView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtils.clearImageView(cropImageView);
        // The field is dropped after clearing so the destroyed activity no longer refers to the
        // view.
        cropImageView = null;
    }
}

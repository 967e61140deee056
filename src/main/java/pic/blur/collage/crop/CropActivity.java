/*
 * Lets the user crop the bitmap held in EditTemplateCollageActivity.tempBitmap, writes the crop to
 * the file named by EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME and returns RESULT_OK. A
 * horizontal list of CropItem entries from CropItemAdapter switches the crop view between free,
 * fixed-ratio, circle and path-shaped modes. The back button finishes without calling setResult,
 * so the caller sees RESULT_CANCELED.
 */
package pic.blur.collage.crop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;

import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.storage.BitmapStore;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.EditTemplateCollageActivity;
import pic.blur.collage.application.PicCollageApplication;

public class CropActivity extends FragmentActivityTemplate {

    TextView appLogoText;
    private CropImageView cropImageView;
    private String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_crop);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // The crop view starts in free mode with the frame covering the whole image, and guides
        // appear only while the frame is touched.
        cropImageView.setTouchPaddingInDp(10);
        cropImageView.setInitialFrameScale(1.0f);
        cropImageView.setBackgroundColor(0xFF000000);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        // The output path and the source bitmap are static fields set by EditTemplateCollageActivity,
        // so they must be set before this activity starts.
        outputPath = EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME;
        cropImageView.setImageBitmap(EditTemplateCollageActivity.tempBitmap);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.crop_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        CropItemAdapter adapter = new CropItemAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CropItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is read from the clicked view's tag, so the adapter must store the
                // CropItem there; any other tag type fails the cast.
                CropItem item = (CropItem) view.getTag();
                // A zero ratio on either side means free cropping. Otherwise the crop type picks
                // the mode: -1 gives a fixed ratio (for example 4 and 3 give a 4:3 frame), 1 gives
                // a circle, and any other value gives a shape taken from the item's path in DIY
                // mode.
                if (item.getRatioWidth() != 0 && item.getRatioHeight() != 0) {
                    if (item.getCropType() == -1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
                        cropImageView.setCustomRatio(item.getRatioWidth(), item.getRatioHeight());
                    } else if (item.getCropType() == 1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    } else {
                        cropImageView.setpathname(item.getPath());
                        cropImageView.setCropMode(CropImageView.CropMode.DIY);
                    }
                } else {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                }
            }
        });

        findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropActivity.this.finish();
            }
        });

        findViewById(R.id.btn_crop_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropActivity.this.showProcessDialog();
                // The crop is handed to BitmapStore on the click thread, before the delayed finish
                // is scheduled.
                BitmapStore.saveBitmapRaw(outputPath, cropImageView.getCroppedBitmap());
                // The 500 ms delay keeps the progress dialog up briefly before it is dismissed and
                // the activity returns.
                cropImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CropActivity.this.dismissProcessDialog();
                        // The Intent carries no extras; the caller reads the cropped image from
                        // the shared output path.
                        setResult(RESULT_OK, new Intent());
                        CropActivity.this.finish();
                    }
                }, 500);
            }
        });

        appLogoText = (TextView) findViewById(R.id.app_logo_txt);
        appLogoText.setTypeface(PicCollageApplication.gothamTypeface);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the title is applied again each time the activity becomes visible.
        appLogoText.setText(R.string.singlebar_12crop);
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

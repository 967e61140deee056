/*
 * Cuts a region out of one image, either by freehand drawing (DIY mode) or with a preset shape,
 * and returns the saved PNG's path to the caller. The image URI comes from an ACTION_SEND stream
 * or a "uri" extra and is loaded into NewCutoutLayout behind a progress dialog. diyMode holds the
 * current mode, and switchToDiy and switchToShape each act only when leaving the other mode.
 * Confirming saves the cutout on a worker thread, which posts message 1 to the main-thread
 * handler; that handler sets result code 4132 with the path and finishes.
 */
package pic.blur.collage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import midatix.github.com.diy_sticker.adapter.CutoutShapeAdapter;
import midatix.github.com.diy_sticker.res.DiyShapeItem;
import midatix.github.com.diy_sticker.view.CutoutShapeLayout;
import midatix.github.com.diy_sticker.view.CutoutView;
import midatix.github.com.diy_sticker.view.NewCutoutLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.app.AppVariant;
import org.fenlavo.lib.bitmap.BitmapLoader;
import org.fenlavo.lib.bitmap.OnBitmapCropListener;
import org.fenlavo.lib.util.PreferenceStore;
import org.fenlavo.lib.resource.ImageResource;
import org.fenlavo.lib.storage.BitmapStore;

import photoeditor.collagemaker.blur.R;

public class NewCutoutActivity extends FragmentActivityTemplate {

    private TranslateAnimation slideAnimation;
    private LinearLayout tempTypeLayout;
    private NewCutoutLayout cutoutLayout;
    private CutoutShapeLayout shapeLayout;
    /**
     * Starts true, so the first real switch has to go through switchToShape; see the delayed setup
     * at the end of initViews.
     */
    private Boolean diyMode = true;
    private ImageView cutImage;
    private ImageView templateImage;

    /**
     * Holds the latest result from the layout; it is replaced on each save and recycled on
     * destroy.
     */
    private Bitmap cutoutBitmap;
    /**
     * Full-size file path, written by the save thread and read on the main thread when message 1
     * arrives.
     */
    private String resultPath;
    private Uri sourceUri;
    private FrameLayout drawButton;
    private FrameLayout shapeButton;
    private FrameLayout clearButton;
    private FrameLayout contentLayout;
    private List<String> pathList = new ArrayList<>();

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("data", resultPath);
        setResult(4132, intent);
        finish();
    }

    /**
     * Built on the main thread, so messages sent from the save thread run here: 0 only dismisses
     * the dialog, while 1 also returns the result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissProcessDialog();
                    break;
                case 1:
                    dismissProcessDialog();
                    finishWithResult();
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_ds_activity_cutout);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A share intent is used only for image types; other shared types leave sourceUri null, so
        // nothing is loaded.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                sourceUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // A share without a stream shows a warning and closes the screen.
                if (sourceUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            if (intent != null) {
                // Direct launches pass the image as a URI string in the "uri" extra.
                String uri = intent.getStringExtra("uri");
                if (uri != null) {
                    sourceUri = Uri.parse(uri);
                }
            }
        }
        initViews();
        if (sourceUri != null) {
            showProcessDialog();
            BitmapLoader.load(this, sourceUri, 1200, new OnBitmapCropListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    NewCutoutActivity.this.dismissProcessDialog();
                    if (cutoutLayout != null) {
                        cutoutLayout.setEditBitmap(bitmap);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the template's hideSystemUi on every resume, not only on the first start.
        hideSystemUi();
    }

    private void initViews() {

        contentLayout = (FrameLayout) findViewById(R.id.cutout_content);
        tempTypeLayout = (LinearLayout) findViewById(R.id.temptype_ll);
        // isFirstTime also records the visit, so the guide appears only on the first opening.
        if (isFirstTime()) {
            showGuide();
        }

        cutoutLayout = (NewCutoutLayout) findViewById(R.id.layout_cutout_new);
        FrameLayout returnBtn = (FrameLayout) findViewById(R.id.btn_cutoutback);
        FrameLayout cutoutBtn = (FrameLayout) findViewById(R.id.btn_cutout);
        clearButton = (FrameLayout) findViewById(R.id.btn_cutclear);
        drawButton = (FrameLayout) findViewById(R.id.btn_draw);
        shapeButton = (FrameLayout) findViewById(R.id.btn_shape);
        cutImage = (ImageView) findViewById(R.id.img_cut);
        templateImage = (ImageView) findViewById(R.id.img_template);
        // Ripple backgrounds are applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            returnBtn.setBackgroundResource(R.drawable.pcb_ripple_bg);
            cutoutBtn.setBackgroundResource(R.drawable.pcb_ripple_bg);
        }

        // The shape picker is created once and fills tempTypeLayout.
        if (shapeLayout == null) {
            shapeLayout = new CutoutShapeLayout(getApplicationContext());
            tempTypeLayout.addView(shapeLayout, new LinearLayout.LayoutParams(-1, -1));
        }

        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToDiy();
            }
        });

        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToShape();
            }
        });

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cutoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (shapeLayout != null) {
                    // Slides the shape picker down by its own height over 200 ms.
                    Animation animation = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
                    animation.setDuration(200);
                    shapeLayout.startAnimation(animation);
                }

                // Only DIY mode needs a finished outline; shape mode always goes on to save.
                if (diyMode && !cutoutLayout.isCutoutReady()) {
                    Toast.makeText(NewCutoutActivity.this, getText(R.string.diysticker_isnull), Toast.LENGTH_SHORT).show();
                } else {

                    // Save the cutout in full and small size off the UI thread, then return the path
                    showProcessDialog();
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits 300 ms on the worker thread before reading the result.
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // The previous result is recycled before being replaced, so repeated
                            // saves keep only one cutout bitmap alive.
                            if (cutoutBitmap != null && !cutoutBitmap.isRecycled()) {
                                cutoutBitmap.recycle();
                                cutoutBitmap = null;
                            }
                            cutoutBitmap = cutoutLayout.getResultBitmap();

                            String packageName = AppVariant.getAppName(getApplicationContext().getPackageName());
                            // The folders sit under external storage, in a directory named from
                            // AppVariant.getAppName plus NewDiystickerActivity's folder constants;
                            // mkdirs also creates missing parents.
                            String savePath = Environment.getExternalStorageDirectory().getPath() + "/" + packageName + NewDiystickerActivity.diyFolder;
                            File fileFolder = new File(savePath);
                            if (!fileFolder.exists()) {
                                fileFolder.mkdirs();
                            }

                            String smallPath = Environment.getExternalStorageDirectory().getPath() + "/" + packageName + NewDiystickerActivity.diySmallFolder;
                            File smallFile = new File(smallPath);
                            if (!smallFile.exists()) {
                                smallFile.mkdirs();
                            }
                            // The same timestamped name, diy_<millis>.png, is used in both folders
                            // so the small copy pairs with the full one.
                            String fileName = "diy_" + System.currentTimeMillis() + ".png";

                            resultPath = savePath + "/" + fileName;

                            // Writes the small and the full copy; only the full path is returned
                            // to the caller.
                            BitmapStore.saveScaledBitmaps(smallPath + "/" + fileName, resultPath, cutoutBitmap);

                            // Hands control back to the main thread, which dismisses the dialog
                            // and finishes with the path.
                            handler.sendEmptyMessage(1);
                        }
                    });
                    thread.start();
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the current drawing.
                cutoutLayout.reset();
            }
        });

        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
            @Override
            public void onPointerMove() {
            }
        });

        // After 350 ms this sets the layout's location parameters, then calls switchToShape
        // followed by switchToDiy. Because diyMode starts true, calling switchToDiy alone would
        // return at once. The shape step flips the flag, so the DIY setup (drawing on, clear
        // button shown, icons set) actually runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cutoutLayout.setLocationParam(NewCutoutActivity.this);
                switchToShape();
                switchToDiy();
            }
        }, 350);
    }

    /**
     * Does nothing when already in DIY mode; otherwise it swaps the icons to the cut-selected
     * state, turns drawing on and shows the clear button.
     */
    public void switchToDiy() {
        if (!diyMode) {
            diyMode = true;
            Glide.with(getBaseContext()).load(Integer.valueOf(R.drawable.pcb_diy_cut_selected_0)).into(cutImage);
            Glide.with(getBaseContext()).load(Integer.valueOf(R.drawable.pcb_diy_template)).into(templateImage);
            cutoutLayout.setIsDiy(true);
            cutoutLayout.setDraw(true);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when already in shape mode; otherwise it selects shape 1 with false, turns
     * drawing off, hides the clear button, slides the shape picker up and registers its item
     * listener.
     */
    public void switchToShape() {
        if (diyMode) {
            diyMode = false;
            Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.pcb_diy_cut_0)).into(cutImage);
            Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.pcb_diy_template_selected)).into(templateImage);
            cutoutLayout.setIsDiy(false);
            cutoutLayout.selectShape(1, Boolean.valueOf(false));
            cutoutLayout.setDraw(false);
            clearButton.setVisibility(View.INVISIBLE);

            cutoutLayout.selectShape(1, Boolean.valueOf(false));
            cutoutLayout.setDraw(false);
            clearButton.setVisibility(View.INVISIBLE);
            // Posted with zero delay, so the animation starts on a later pass of the main loop
            // rather than inside this call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The animation is created once, using the height at first use, and reused
                    // afterwards.
                    if (slideAnimation == null) {
                        slideAnimation = new TranslateAnimation(0, 0, shapeLayout.getHeight(), 0);
                    }
                    slideAnimation.setDuration(200);
                    tempTypeLayout.startAnimation(slideAnimation);
                    tempTypeLayout.setVisibility(View.VISIBLE);

                }
            }, 0);

            shapeLayout.OnItemClickListner(new CutoutShapeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final View obj, int pos) {
                    // Position 0 of the picker goes back to DIY mode; any other position selects
                    // that shape with true as the second argument.
                    if (pos == 0) {
                        switchToDiy();
                    } else {
                        ImageResource imageResource = (ImageResource) obj.getTag();

                        cutoutLayout.selectShape(pos, Boolean.valueOf(true));
                        switchToShape();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last saved cutout if the save thread produced one.
        if (cutoutBitmap != null && !cutoutBitmap.isRecycled()) {
            cutoutBitmap.recycle();
            cutoutBitmap = null;
        }
    }

    private void showGuide() {
        // Shows a dark translucent overlay with the guide image centred at 600 x 600; a tap hides
        // it.
        contentLayout.setVisibility(View.VISIBLE);
        ImageView imageView = new ImageView(this);
        RequestBuilder<Drawable> builder = Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.guide));
        builder.override(600, 600).into(imageView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        contentLayout.addView(imageView, params);
        contentLayout.setBackgroundColor(Color.parseColor("#99000000"));
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    private boolean isFirstTime() {
        // The guide counts as seen once "diy"/"first" holds "1"; any other stored value counts as
        // a first visit.
        if ("1".equals(PreferenceStore.getString2(getApplicationContext(), "diy", "first"))) {
            return false;
        } else {
            markFirstLaunchDone();
            return true;
        }
    }

    private void markFirstLaunchDone() {
        PreferenceStore.saveString(getApplicationContext(), "diy", "first", "1");
    }

    private Map<String, DiyShapeItem> resourceCache = new HashMap<>();
}

/*
 * Runs the collage editing screen: it turns the launch intent into a list of image URIs, chooses
 * one of three modes (DIY, single picture or template collage), sizes the canvas through
 * ScreenAdapter and hands images and layouts to a CollageOperationView. Taps on bottom-bar labels
 * go through openTool, which builds each tool panel once and slides it in; panels slide out
 * through closeActiveMenu and the hide methods, whose view removals run 300 ms later on uiHandler.
 * Edits made in other activities come back through onActivityResult, with bitmaps passed in static
 * fields and in files under BitmapStore. In collage mode the chosen template index is saved per
 * image count and restored on the next launch. The lifecycle sets the order: onCreate fixes the
 * mode and canvas, the first onStart parses templates and crops thumbnails, and the first onResume
 * applies the template.
 */
package pic.blur.collage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.isseiaoki.simplecropview.CropImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import midatix.github.com.config.gallery.GalleryCache;
import org.fenlavo.lib.GoogleDownloadServer.AnalyticsKeys;
import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.newpkg.filter.lib.filter.blur.util.BlurUtil;
import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.bitmap.BitmapLoader;
import org.fenlavo.lib.bitmap.OnBitmapCropListener;
import org.fenlavo.lib.bitmap.UriBitmapTask;
import org.fenlavo.lib.multicrop.MultiBitmapLoader;
import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.lib.instatextview.text.TextLayout;
import org.fenlavo.lib.instatextview.text.sticker.core.TextSticker;
import org.fenlavo.lib.instatextview.textview.SoftKeyboardResizer;
import org.fenlavo.lib.instatextview.textview.InstaTextView;
import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.lib.bitmap2.BitmapHolder;
import org.fenlavo.lib.storage.BitmapStore;
import org.fenlavo.lib.dialog.ExitDialog;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.sticker.model.StickerItem;
import org.fenlavo.lib.sticker.config.StickerConfig;
import org.fenlavo.newpkg.collagelib.CollageView;
import org.fenlavo.newpkg.collagelib.LayoutOptions2;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;
import org.fenlavo.newpkg.collagelib.CollageRules;
import org.fenlavo.newpkg.collagelib.layout.CollageJsonParser;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutBuilder;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;
import org.fenlavo.newpkg.collagelib.layout.LayoutParser;
import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.newpkg.filter.FilterApplier;
import org.fenlavo.newpkg.filter.lib.filter.callback.FilterCallback;
import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;

import photoeditor.collagemaker.blur.R;
import pic.blur.childcollage.activity.StickerForNew;
import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.brush.RecItemDecoration;
import pic.blur.collage.brush.Tem_BrushActivity;
import pic.blur.collage.resource.BgImageRes;
import pic.blur.collage.resource.JsonResource;
import pic.blur.collage.resource.TemplateManager;
import pic.blur.collage.share.ShareActivity;
import pic.blur.collage.view.AdjustFilterView.AdjustFilterView;
import pic.blur.collage.view.BorderSticker;
import pic.blur.collage.view.CollageOperationView;
import pic.blur.collage.view.TextEditListener;
import pic.blur.collage.widget.AdjustBarView;
import pic.blur.collage.widget.AdjustFilterLayout;
import pic.blur.collage.widget.BottomBarViewNew;
import pic.blur.collage.widget.FilterBarView;
import pic.blur.collage.widget.SingEditPicBarView;
import pic.blur.collage.widget.SinglePicBarView_Diy;
import pic.blur.collage.widget.adapters.FramerColoraAdapter;
import pic.blur.collage.widget.adapters.IconListAdapter;
import pic.blur.collage.widget.frame.FrameManager;
import pic.blur.collage.widget.frame.FramerAdapter;
import pic.blur.collage.widget.scale.RatioItem;
import pic.blur.collage.widget.scale.ScaleEditAdapter;
import pic.blur.collage.crop.CropActivity;
import pic.blur.collage.crop.CropForOnepicActivity;
import org.fenlavo.newpkg.filter.FilterResource;
import java.io.File;
import pic.blur.collage.widget.frame.FrameViewNew;
import pic.blur.collage.widget.newbgview.BgBannerActivity;
import pic.blur.collage.widget.newbgview.BgResource;
import pic.blur.collage.widget.newbgview.BgResourceManager;
import pic.blur.collage.widget.newbgview.BgViewNew;
import pic.blur.collage.widget.newbgview.BgpagerItem;
import pic.blur.collage.widget.newbgview.OnBgItemClickListener;
import pic.blur.collage.widget.scale.ScaleLayout;
import pic.blur.collage.utils.CollageTemplateSlot;
import pic.blur.collage.utils.MultiBitmapCropper;
import pic.blur.collage.utils.ViewAnimationHelper;
import org.fenlavo.newpkg.sticker.loader.StickerListLoader;
import org.fenlavo.newpkg.sticker.loader.StickerResource;
import org.fenlavo.newpkg.helper.StickerHistory;
import org.fenlavo.newpkg.helper.StickerRegistry;
import org.fenlavo.newpkg.helper.TouchEffects;
import org.fenlavo.newpkg.helper.TypefaceHelper;

/**
 * Serves as the text-edit callback of the collage view, the click listener of the template
 * thumbnails and the click listener of the bottom bar items, so all three kinds of input change
 * the same view state held in the fields below.
 */
public class EditTemplateCollageActivity extends FragmentActivityTemplate implements TextEditListener, IconListAdapter.OnItemClickListener, OnBgItemClickListener {
    /**
     * Click debounce flag; canClick clears it and sets it back after 500 ms, while onBgItemClick
     * only reads it and never clears it.
     */
    private boolean clickEnabled = true;
    /**
     * Tallest canvas allowed, in pixels; onCreate starts it at the screen width, and
     * setCanvasRatio replaces it for portrait ratios with the screen height less the bars and the
     * ad height.
     */
    private int canvasMaxHeight = 0;
    /**
     * Written only by the 0:0 branch of setCanvasRatio, which copies ScreenAdapter's current
     * maximum size into these two fields.
     */
    private float canvasWidth;
    private float canvasHeight;
    /**
     * Frame picker, built on the first open of the frame tool and removed from framerParent when
     * that panel closes, so openTool adds it again when it has no parent.
     */
    FrameViewNew frameView;
    /**
     * Once set to true these two flags are not set back to false in this class;
     * createSingleEditBar shows them on the bar and cacheFlippedBitmap uses them to pick the
     * transform.
     */
    boolean mirrored = false;
    boolean flipped = false;
    /**
     * Set once in onCreate: 2 for DIY, 1 for a single picture and 0 for a template collage; the
     * share and crop paths test it together with singlePic.
     */
    int editMode = 0;
    BgImageRes backgroundRes;
    /**
     * Request codes for the system image picker: PICK_IMAGE_REQUEST sets the canvas background and
     * ADD_IMAGE_REQUEST appends a new image to uriList.
     */
    public static int PICK_IMAGE_REQUEST = 6;
    public static int ADD_IMAGE_REQUEST = 7;
    /**
     * BitmapStore file name through which the edited image is exchanged with the adjust, crop and
     * add-sticker screens and with the filter bar.
     */
    public static String ADJUST_IMAGE_FILE_NAME = "fotocollagepic_adjust.jpg";
    /**
     * Shared preferences file that holds the saved template index, keyed by the image count
     * written as a string.
     */
    private String picNumPrefsKey = "usepicnum";
    /**
     * Request code for the brush screen; its result bitmap comes back through the static
     * Tem_BrushActivity.resultBitmap, not through the intent.
     */
    private final int BRUSH_REQUEST = 1111;

    /**
     * Static bitmap handed to the filter, crop and add-sticker screens before they start;
     * onActivityResult and onDestroy set it back to null.
     */
    public static Bitmap tempBitmap = null;
    /**
     * Static bitmap of the whole rendered collage handed to the brush screen; cleared at the same
     * points as tempBitmap.
     */
    public static Bitmap tempBitmap2 = null;

    /**
     * Set just before ShareActivity starts; true only when singlePic is on and editMode is 0.
     */
    public static boolean shareAsOnePic = false;
    // Texts of the background panel: the line over rewarded backgrounds and the tab title.
    public static String adMessageTop = "Watch a short video to unlock";
    public static String backgroundTabText = "Background";

    /**
     * Central view that draws the collage and its stickers; nearly every tool reads or changes it,
     * and onDestroy releases it and sets it to null.
     */
    private CollageOperationView collageView;
    private BottomBarViewNew bottomBar;
    private RecyclerView iconListView;
    private SingEditPicBarView singleEditBar;
    private SinglePicBarView_Diy diyEditBar;
    private AdjustBarView adjustBarView;
    private FilterBarView filterBar;
    private BgViewNew bgView;
    private RelativeLayout bottomParent;
    private RelativeLayout bottomMenu;
    private AdjustFilterView adjustFilterView;
    private AdjustFilterLayout adjustFilterLayout;

    private RelativeLayout adjustFilterMenu;

    private RelativeLayout secondaryMenu;
    private RelativeLayout scaleMenu;
    private View squareTopBar;
    private FrameLayout rootLayout;
    private LinearLayout menuParent;
    private LinearLayout singleParent;
    private LinearLayout adjustParent;
    private View bottomButton, adjustBottomButton, scaleBottomButton, filterBottomButton;
    private LinearLayout scaleParent;
    private TextView layoutTextView, ratioTextView, borderTextView, filterBottomTextView;
    private View bottomShowView1, bottomShowView2, bottomShowView3;
    private RecyclerView colorRecycler;
    private RelativeLayout framerColorLayout;
    private View framerColorButton;

    private InstaTextView textView;

    /**
     * Set to false at the end of initViews.
     */
    private boolean ready;
    private LinearLayout bottomLayout;

    private FramerColoraAdapter framerColorAdapter;

    private RelativeLayout framerParent;
    private LinearLayout filterParent;

    private FrameLayout collageAdLayout;
    private FrameLayout admobAdLayout;

    BgResourceManager bgResourceManager;
    FrameManager frameManager;
    ScaleLayout scaleLayout;

    /**
     * True until the first onResume applies the template; onStart and onResume both use it so
     * setup runs once even though both callbacks fire on every return to the screen.
     */
    private boolean firstStart = true;
    /**
     * Read from the launch intent; when set, returnToEditActivity only finishes instead of
     * reopening EditActivity.
     */
    private boolean fromSquareCamera = false;
    /**
     * Single-picture mode; the picture comes as the intent data and is edited as a DIY sticker
     * rather than placed in a template.
     */
    private boolean singlePic = false;
    // Message 1 opens the DIY sticker screen
    private Handler uiHandler = new Handler() {
        // Besides running the delayed tasks posted by the show and hide methods, this handler
        // reacts to message 1, which openTool sends for the clip item.
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                // The shadow overlay is shown before the DIY sticker screen opens; onResume hides
                // it again when this screen comes back.
                shadowLayout.setVisibility(View.VISIBLE);
                // Request code 0 is read in onActivityResult as a list of sticker names in the
                // "data" extra, which addStickersFromNames places on the canvas.
                startActivityForResult(new Intent(getApplicationContext(), NewDiystickerActivity.class), 0);
                overridePendingTransition(R.anim.up_show_anim_quick, R.anim.up_show_anim_quick);
            }
        }
    };
    top.defaults.colorpicker.d colorPickerDialog;
    /**
     * One parsed layout per template for the current image count, in the same order as the
     * thumbnail list, so selectedTemplate indexes both.
     */
    private ArrayList<CollageLayoutData> iconBitmaps;

    /**
     * DIY mode, read from the intent; with singlePic it turns off the template list, the saved
     * template and the border tool.
     */
    private boolean diyMode = false;
    private RelativeLayout filterMenu;

    /**
     * Index of the chosen template within the template list for uriList.size();
     * saveSelectedTemplate stores it and getSavedTemplate reads it back.
     */
    private int selectedTemplate;
    private View hideBottomView;
    private View hideTopView;
    private View placeholderView1, placeholderView2;
    /**
     * Set to an image label when a picked photo becomes the background; backgroundFromImage also
     * changes which branch applyCurrentTemplate takes on first start.
     */
    private String backgroundType = "color";
    private boolean backgroundFromImage = false;
    /**
     * True after selectBottomTab opens a tab panel and false after closeActiveMenu; the back key
     * and showEditBar use it to close the panel first.
     */
    private boolean menuOpen = false;
    /**
     * Working image list; onCreate fills it, ADD_IMAGE_REQUEST appends to it, replaceImage
     * overwrites entries and applyCurrentTemplate can swap two of them.
     */
    private ArrayList<Uri> uriList;
    private ArrayList<String> uriStringList;
    private int screenWidth = 0;
    /**
     * Holds the maximum texture size from CollageConfig; calcItemSize divides it to size the
     * thumbnail crops.
     */
    private int layoutMode;
    /**
     * Set when the sticker picker starts without a result code; the next onStart sees it and
     * places the stickers left in StickerRegistry.
     */
    private Boolean pendingImages = false;
    private boolean usedFirstUri = false;
    private Uri firstUri;
    private boolean exitPending = false;
    private ExitDialog exitDialog;
    private View pendingView;
    /**
     * Request codes for the rewarded-ad results of background and frame items; onActivityResult
     * sends them to onBgAdClosed and onFramerAdClosed.
     */
    private int bgAdRequest = 222;
    private int framerAdRequest = 333;
    /**
     * Shadow toggle for single-image collages; the shadow item flips it and applyCurrentTemplate
     * applies it to templates below index 17.
     */
    private boolean shadowOn = true;
    private LinearLayout shadowLayout;
    private String analyticsTag = "tongji";
    private String clickLabel = "Click Options";
    private boolean bottomMenuShown = false;
    /**
     * Index used by getCurrentImageLayout when no layout is selected; this class never changes it
     * from 0.
     */
    private int selectedLayoutIndex = 0;
    /**
     * Last filter chosen in the filter bar; applyEditedImage applies it again to images that come
     * back from the add-sticker screen.
     */
    private FilterType filterType = FilterType.NOFILTER;
    /**
     * Background category whose ad flag onBgAdClosed clears; its name is the key in the "bgadshow"
     * preferences.
     */
    private BgResource bgCategory = BgResource.DESSERT;

    /**
     * Reads the launch intent into uriList and the mode flags, fixes editMode and the first canvas
     * ratio, restores the template index and then builds the views. uriList has to be set before
     * initViews and getSavedTemplate, since both call uriList.size().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_edittemplate_collage);
        Intent intent = getIntent();
        // Creates the sticker history with this context early, before processPendingImages and
        // placeSticker call it again with the same context.
        StickerHistory.getInstance(this);
        String action = intent.getAction();
        String type = intent.getType();
        fromSquareCamera = intent.getBooleanExtra("isInSquaeCamera", false);
        diyMode = intent.getBooleanExtra(PicCollageApplication.diyKey, false);
        singlePic = intent.getBooleanExtra(PicCollageApplication.onePicKey, false);
        // A share intent that carries an image becomes a one-entry list; a shared image with no
        // stream URI shows a warning and closes the screen.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                } else {
                    uriStringList = new ArrayList<String>();
                    uriStringList.clear();
                    uriStringList.add(imageUri.toString());
                    uriList = new ArrayList<Uri>();
                    // The loop clears the list on every pass, so it ends holding only the last
                    // parsed URI; with the single shared string that is exactly one entry.
                    for (int i = 0; i < uriStringList.size(); i++) {
                        uriList.clear();
                        uriList.add(Uri.parse(uriStringList.get(i)));
                    }

                }
            }
        } else {
            Log.d("", "onCreate: " + singlePic);
            // In single-picture mode the picture arrives as the intent's data URI, not as an
            // extra.
            if (singlePic) {
                uriList = new ArrayList<Uri>();
                Uri uri = intent.getData();
                uriList.clear();
                uriList.add(uri);
            } else {
                // The picker's static selection is cloned so later edits do not change it.
                uriStringList = intent.getStringArrayListExtra("uris");
                uriList = (ArrayList<Uri>) GalleryActivity.selectedUris.clone();
            }
            // With no images there is nothing to edit, so the warning is shown and control goes
            // back to the picker screen.
            if (uriList == null || uriList.size() == 0) {
                Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                returnToEditActivity(false);
            }
        }
        DebugLog.log("EditTemplate onCeat", "uriList:" + uriList.size());
        // The maximum texture size is taken once and reused by loadIcons to size the thumbnail
        // crops.
        layoutMode = CollageConfig.getMaxTextureSize();
        screenWidth = DensityUtil.getScreenWidth(this);
        // Square default; setCanvasRatio recomputes it only for portrait ratios.
        canvasMaxHeight = screenWidth;
        // DIY starts on a 3:4 canvas and the other two modes on 1:1; the click and analytics
        // labels get a suffix per mode.
        if (diyMode) {
            editMode = 2;
            setCanvasRatio(3, 4);
            clickLabel += "diy";
            analyticsTag += "diy";
        } else if (singlePic) {
            editMode = 1;
            setCanvasRatio(1, 1);
            clickLabel += "picone";
            analyticsTag += "picone";
        } else {
            editMode = 0;
            setCanvasRatio(1, 1);
            analyticsTag += "collage";
        }
        // Only template collages use a saved template. getSavedTemplate returns -1 when none is
        // stored for this image count, and getDefaultTemplate then supplies the starting index,
        // for example 9 for three or four images.
        if (!diyMode && !singlePic) {
            selectedTemplate = getSavedTemplate();
            if (selectedTemplate == -1) {
                selectedTemplate = getDefaultTemplate();
            }
        }
        // Views are bound after the mode flags are known, because initViews builds the bottom bar
        // from diyMode and singlePic.
        initViews();
        // Lets the window resize when the soft keyboard opens for text editing.
        SoftKeyboardResizer.attach(this);
    }


    /**
     * On the first start in collage mode, parses every template for the current image count into
     * iconBitmaps and starts the thumbnail crops; in DIY or single mode it only creates the
     * ScreenAdapter instance. processPendingImages runs on each start so stickers picked in the
     * sticker screen are placed on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.log("onStart urilist数组", "" + uriList);
        // Runs only before the first onResume, which clears firstStart after applying the
        // template.
        if (firstStart) {
            if (diyMode || singlePic) {
                ScreenAdapter.createInstance(getApplicationContext());
            } else {
                if (uriList == null || uriList.size() == 0) {
                    returnToEditActivity(false);
                    return;
                }
                // The list length gives the number of thumbnails, and applyCurrentTemplate later
                // fetches the same list and indexes it with selectedTemplate.
                List<JsonResource> meta = TemplateManager.getInstance(getApplication()).getTemplates(uriList.size());
                iconBitmaps = new ArrayList<CollageLayoutData>();
                CollageJsonParser jp = new CollageJsonParser();
                for (JsonResource one : meta) {
                    // Each template is parsed with a fresh LayoutParser sized to the 60dp
                    // dimension, so each entry in iconBitmaps is a separate thumbnail layout.
                    LayoutParser lp = new LayoutParser(getApplication(), getResources().getDimensionPixelOffset(org.filterlib.R.dimen.size60));
                    jp.parse(one.getJson(), lp);
                    iconBitmaps.add(lp.getPuzzle());
                }
                // The list view is bound lazily; loadIcons checks again because its callback can
                // also arrive first.
                if (iconListView == null) {
                    initIconList();
                }
                loadIcons(false);
                // Twelve images tells the bottom bar that no more can be added.
                if (uriList.size() == 12) {
                    bottomBar.setisfull(true);
                }
            }
        }
        // Stickers chosen in StickerForNew are only left in StickerRegistry, so they are placed
        // here when this screen starts again.
        processPendingImages();
        super.onStart();
    }


    /**
     * Resets the two cover views on every resume. On the first resume it applies the chosen
     * template and then registers the hide-menu callback, which opens the single edit bar while a
     * selected layout is visible and closes it otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Download dialogs need a live activity, so the static dialog context is pointed back here
        // on each resume.
        DownloadManager.dialogContext = this;
        hideBottomView.setVisibility(View.GONE);
        hideTopView.setVisibility(View.GONE);
        if (firstStart) {
            if (uriList == null) {
                return;
            }
            // The template is applied here rather than in onCreate, after onStart has parsed the
            // templates and created the views.
            applyCurrentTemplate();
            firstStart = false;

            collageView.sethidesingle(new CollageView.HideMenuListener() {
                @Override
                public void onHideMenu() {
                    if (collageView.getSelectedLayout() != null && collageView.getSelectedLayout().getVisibility() == View.VISIBLE) {
                        showEditBar(false);
                    } else if (singleEditBar != null) {
                        hideSingleEditBar();
                    }
                }
            });

        }
        // Hides the shadow overlay that the clip item showed before launching the DIY sticker
        // screen.
        collageAdLayout.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);
    }

    /**
     * Crops every image at a size from calcItemSize and feeds the bitmaps to the template
     * thumbnail adapter. With updateExisting the templates are parsed again and the current
     * adapter gets the new data; otherwise a new adapter is built, bound to the list and given the
     * saved selection.
     */
    private void loadIcons(final boolean updateExisting) {
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        // Example: with a maximum texture size of 4096 and 4 images each crop is 4096/4/3 = 341
        // pixels; the crop job gets its own shallow copy of uriList.
        MultiBitmapCropper.startCrop(this, (List) uriList.clone(), calcItemSize(layoutMode, uriList.size()), new MultiBitmapLoader.LoadListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onLoadSuccess(List<Bitmap> result) {
                // The template list is fetched again by uriList.size(), so a changed image count
                // gives a matching set of thumbnails.
                if (updateExisting) {
                    List<JsonResource> meta = TemplateManager.getInstance(getApplication()).getTemplates(uriList.size());
                    if (iconBitmaps != null) {
                        iconBitmaps.clear();
                    }
                    iconBitmaps = new ArrayList<CollageLayoutData>();
                    CollageJsonParser jp = new CollageJsonParser();
                    for (JsonResource one : meta) {
                        LayoutParser lp = new LayoutParser(getApplication(), getResources().getDimensionPixelOffset(org.filterlib.R.dimen.size60));
                        jp.parse(one.getJson(), lp);
                        iconBitmaps.add(lp.getPuzzle());
                    }
                    if (iconAdapter != null) {
                        iconAdapter.updateData(result, uriList.size(), iconBitmaps);
                        iconAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The old adapter is cleared and dropped before a new one is made, so only one
                    // adapter holds the thumbnail bitmaps.
                    if (iconAdapter != null) {
                        iconAdapter.clear();
                        iconAdapter = null;
                    }
                    // The selection is set again after loadBitmaps so the highlight shows once the
                    // thumbnails are in place.
                    iconAdapter = new IconListAdapter(getApplicationContext(), iconBitmaps, uriList.size());
                    iconAdapter.setOnItemClickListener(EditTemplateCollageActivity.this);
                    iconAdapter.setSelectedIndex(selectedTemplate);
                    if (iconListView == null) {
                        initIconList();
                    }
                    iconListView.setAdapter(iconAdapter);
                    iconAdapter.loadBitmaps(result);
                    iconAdapter.setSelectedIndex(selectedTemplate);
                }
            }
        });
    }

    /**
     * Leaves this screen for the picker. From the square camera it only finishes; otherwise it can
     * save the template, reopens EditActivity with the mode flags and a pick limit, and finishes.
     */
    private void returnToEditActivity(boolean saveTemplate) {
        if (fromSquareCamera) {
            new Intent().setAction("insquare_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
        } else {
            // Saving here keeps the template choice for the image count when the user goes back to
            // change images.
            if (saveTemplate) {
                saveSelectedTemplate();
            }
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("start_activity_key", 102);
            intent.putExtra(PicCollageApplication.diyKey, diyMode);
            intent.putExtra(PicCollageApplication.onePicKey, singlePic);
            // DIY may pick up to PicCollageApplication.defaultFontSize - 1 images, the same count
            // at which onActivityResult marks the bar full; both other modes pass a limit of 1.
            if (diyMode) {
                intent.putExtra("max_select_pic_key", PicCollageApplication.defaultFontSize - 1);
            } else if (!singlePic) {
                intent.putExtra("max_select_pic_key", 1);
            } else {
                intent.putExtra("max_select_pic_key", 1);
            }
            startActivity(intent);
            finish();
        }
    }


    /**
     * Binds every view, wires the three tab labels and the four close buttons, builds the bottom
     * bar for the current mode and then hides the bars so the screen opens showing only the main
     * bottom bar.
     */
    private void initViews() {
        rootLayout = (FrameLayout) findViewById(org.filterlib.R.id.root_layout);
        collageAdLayout = (FrameLayout) findViewById(R.id.collage_ad);
        bgResourceManager = BgResourceManager.getInstance(getBaseContext());
        shadowLayout = (LinearLayout) findViewById(R.id.shadow_lin);
        squareTopBar = findViewById(R.id.square_top_bar);
        bottomParent = (RelativeLayout) findViewById(R.id.bottomparents);
        scaleMenu = (RelativeLayout) findViewById(R.id.scalemenu);
        filterMenu = (RelativeLayout) findViewById(R.id.filtermenu);
        adjustFilterMenu = (RelativeLayout) findViewById(R.id.adjustfiltermenu);
        menuParent = (LinearLayout) findViewById(R.id.menuparent);
        layoutTextView = (TextView) findViewById(R.id.layouttv);
        ratioTextView = (TextView) findViewById(R.id.ratiotv);
        borderTextView = (TextView) findViewById(R.id.bordertv);
        filterBottomTextView = (TextView) findViewById(R.id.filterbottomtv);
        colorRecycler = (RecyclerView) findViewById(R.id.colorrec);
        framerColorLayout = (RelativeLayout) findViewById(R.id.framercolorrl);
        framerColorButton = findViewById(R.id.framercolorbt);
        TouchEffects.addNoopClickListener(framerColorLayout);
        framerColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFramerColor();
            }
        });
        TextView scaleBottomTextView = (TextView) findViewById(R.id.scalebottomtv);
        // The same sticker typeface is applied to each bottom label through styleTextView.
        styleTextView(filterBottomTextView);
        styleTextView(layoutTextView);
        styleTextView(ratioTextView);
        styleTextView(borderTextView);
        styleTextView(scaleBottomTextView);
        bottomShowView1 = findViewById(R.id.bottomshow1);
        bottomShowView2 = findViewById(R.id.bottomshow2);
        bottomShowView3 = findViewById(R.id.bottomshow3);

        // The layout tab calls selectBottomTab with ignoreAnim true, so menuParent does not slide
        // again; it shows the template list and moves the tab marker to the first slot.
        layoutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("Test", "1");
                selectBottomTab(R.string.bottom_1temple, true);
                iconListView.setVisibility(View.VISIBLE);
                bottomShowView1.setVisibility(View.VISIBLE);
                bottomShowView2.setVisibility(View.INVISIBLE);
                bottomShowView3.setVisibility(View.INVISIBLE);
            }
        });

        // The ratio and border tabs go through openTool so they share the code path with the
        // bottom bar items, then hide the template list and move the tab marker.
        ratioTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("Test", "2");
                openTool(getString(R.string.bottom_12scale));
                iconListView.setVisibility(View.GONE);
                bottomShowView2.setVisibility(View.VISIBLE);
                bottomShowView1.setVisibility(View.INVISIBLE);
                bottomShowView3.setVisibility(View.INVISIBLE);
            }
        });
        borderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("Test", "3");
                openTool(getString(R.string.bottom_2border));
                iconListView.setVisibility(View.GONE);
                bottomShowView3.setVisibility(View.VISIBLE);
                bottomShowView2.setVisibility(View.INVISIBLE);
                bottomShowView1.setVisibility(View.INVISIBLE);

            }
        });

        // The activity is the text-sticker callback, so tapping a text sticker comes back through
        // onTextEdited.
        collageView = (CollageOperationView) findViewById(R.id.collage_operation);
        collageView.setTextStickerInterface(this);
        collageView.setCollageLoadingListener(new CollageOperationView.CollageLoadingListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }
        });

        filterToolLayout = (RelativeLayout) findViewById(R.id.filter_tool_layout);
        bottomMenu = (RelativeLayout) findViewById(R.id.bottommenu);
        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);

        // The bottom bar gets the activity as its item listener, so its taps reach onBgItemClick.
        bottomBar = new BottomBarViewNew(this, this, diyMode, singlePic);
        // In DIY the bar starts as full when the list already holds defaultFontSize - 1 images.
        if (uriList != null && diyMode && uriList.size() == PicCollageApplication.defaultFontSize - 1) {
            bottomBar.setisfull(true);
        }
        // The shadow option appears only for one-image collages whose saved template index is
        // below 17. With nothing saved getSavedTemplate gives -1, which also passes, so a first
        // single-image collage starts with the shadow on.
        if (getSavedTemplate() < 17 && uriList.size() == 1) {
            if (diyMode || singlePic) {

            } else {
                collageView.setShadow(shadowOn);
                bottomBar.setShadowImage(shadowOn);
                bottomBar.setShadowShow(true);
            }
        } else {
            if (diyMode || singlePic) {

            } else {
                collageView.setShadow(false);
                bottomBar.setShadowShow(false);
            }
        }
        // The bar is added to bottomMenu, which showEditBar makes invisible while a single edit
        // bar is open.
        bottomMenu.addView(bottomBar);

        // Back and share buttons; share renders the collage and also saves the template choice.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCollage();
            }
        });
        TouchEffects.addBounceTouchEffect(findViewById(R.id.btn_share), this);

        bottomLayout = (LinearLayout) findViewById(R.id.bottomlayout);
        TouchEffects.addNoopClickListener(bottomLayout);
        TouchEffects.addNoopClickListener(findViewById(R.id.adjustbottomtv));
        TouchEffects.addNoopClickListener(findViewById(R.id.scalebottomtv));
        TouchEffects.addNoopClickListener(findViewById(R.id.filterbottomtv));
        bottomButton = findViewById(R.id.bottombt);
        adjustBottomButton = findViewById(R.id.adjustbottombt);
        scaleBottomButton = findViewById(R.id.scalebottombt);
        filterBottomButton = findViewById(R.id.filterbottombt);
        placeholderView1 = findViewById(R.id.zhanwei1);
        placeholderView2 = findViewById(R.id.zhanwei2);
        admobAdLayout = (FrameLayout) findViewById(R.id.admob_ad);
        hideTopView = findViewById(R.id.hide_top);
        hideBottomView = findViewById(R.id.hide_bottom);
        singleParent = (LinearLayout) findViewById(R.id.singleparent);
        adjustParent = (LinearLayout) findViewById(R.id.adjustparent);
        scaleParent = (LinearLayout) findViewById(R.id.scaleparent);
        framerParent = (RelativeLayout) findViewById(R.id.framerparent);
        filterParent = (LinearLayout) findViewById(R.id.filterparent);

        // All four close buttons pass through canClick, so a second tap within 500 ms does not
        // close a panel twice.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) {
                    closeActiveMenu();
                }
            }
        });

        adjustBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) {
                    closeActiveMenu();
                }
            }
        });

        scaleBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) {
                    closeActiveMenu();
                }
            }
        });

        filterBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) {
                    closeActiveMenu();
                }
            }
        });
        ready = false;
        // Starting with the bars hidden leaves the state that the open and close methods expect:
        // no panel visible and menuOpen false.
        hideBottomBar();
        hideSingleEditBar();
        if (adjustFilterLayout != null) {
            hideAdjustFilter();
        }
    }

    private IconListAdapter iconAdapter;

    /**
     * Horizontal list with a shared item decoration; called from onStart or from loadIcons,
     * whichever needs it first.
     */
    private void initIconList() {
        iconListView = (RecyclerView) findViewById(R.id.icon_list_view);
        iconListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        iconListView.addItemDecoration(new RecItemDecoration());
    }

    private RelativeLayout filterToolLayout;

    /**
     * Slides the filter tool panel down and, 300 ms later, hides and removes the adjust layout.
     * The field becomes null only inside that delayed task, so until it runs adjustFilterLayout
     * still reads as non-null; a removal error is caught and logged.
     */
    private void hideAdjustFilter() {
        if (adjustFilterLayout != null) {
            ViewAnimationHelper.slideDownHide(filterToolLayout, uiHandler);
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (adjustFilterLayout != null) {
                            adjustFilterLayout.setVisibility(View.GONE);
                        }

                        filterToolLayout.removeView(adjustFilterLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    adjustFilterLayout = null;
                }
            }, 300);
        }
    }

    /**
     * Closes the single or DIY edit bar: bottomMenu comes back 300 ms later if showEditBar hid it,
     * and the bar is removed after the slide. In collage mode the collage view's own menu is
     * dismissed at once.
     */
    private void hideSingleEditBar() {
        if (bottomMenu.getVisibility() != View.VISIBLE) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMenu.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
        // When both bars exist, the delayed task removes only singleEditBar from the container but
        // sets both fields to null.
        if (singleEditBar != null || diyEditBar != null) {
            ViewAnimationHelper.slideDownHide(singleParent, uiHandler);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (singleEditBar != null) {
                        singleParent.removeView(singleEditBar);
                    } else {
                        singleParent.removeView(diyEditBar);
                    }
                    squareTopBar.setVisibility(View.VISIBLE);
                    singleEditBar = null;
                    diyEditBar = null;
                }
            }, 300);
        }
        // DIY mode keeps its sticker menu; only template and single-picture modes dismiss the view
        // menu here.
        if (!diyMode && collageView != null) {
            collageView.dismissMenu();
        }
    }

    /**
     * Closes the background panel and restores the top bar; the slide runs only when bgView
     * exists, since bottomParent has no content until the background tool is opened.
     */
    private void hideBottomBar() {
        if (bottomParent.getVisibility() != View.GONE) {
            squareTopBar.setVisibility(View.VISIBLE);
            placeholderView1.setVisibility(View.GONE);
            if (adjustFilterLayout != null) {
                adjustFilterLayout.setVisibility(View.GONE);
            }
            if (bgView != null) {
                ViewAnimationHelper.slideDownHide(bottomParent, uiHandler);
            }
        }
    }

    /**
     * Turns off touch on the collage view, then closes the first visible panel in a fixed order:
     * border adjust, scale, frame, filter, adjust filter, and finally the main menu. The top bar
     * and placeholders are restored and menuOpen is cleared at the end whatever branch ran.
     */
    private void closeActiveMenu() {
        try {
            if (collageView != null) {
                collageView.setTouchEnabled(false);
            }
            if (adjustParent.getVisibility() == View.VISIBLE) {
                new StringBuilder().append("Adjust - seekRound ").append(AdjustBarView.roundSeekProgress).append(",seekBar ")
                        .append(AdjustBarView.innerSeekProgress);
                ViewAnimationHelper.slideDownHide(secondaryMenu, uiHandler);
            } else if (scaleParent.getVisibility() == View.VISIBLE) {
                if (diyMode || singlePic) {
                    ViewAnimationHelper.slideDownHide(scaleParent, uiHandler);
                } else {
                    ViewAnimationHelper.slideDownHide(secondaryMenu, uiHandler);
                }
            } else if (framerParent.getVisibility() == View.VISIBLE) {
                ViewAnimationHelper.slideDownHide(framerParent, uiHandler);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        framerParent.removeView(frameView);
                    }
                }, 300);
            } else if (filterParent.getVisibility() == View.VISIBLE) {
                ViewAnimationHelper.slideDownHide(filterParent, uiHandler);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterMenu.removeView(filterBar);
                        filterBar = null;
                    }
                }, 300);
            } else if (adjustFilterMenu.getVisibility() == View.VISIBLE) {
                hideAdjustMenu();
            } else {
                ViewAnimationHelper.slideDownHide(menuParent, uiHandler);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (secondaryMenu.getChildCount() > 0) {
                            for (int i = 0; i < secondaryMenu.getChildCount(); i++) {
                                secondaryMenu.getChildAt(i).setVisibility(View.GONE);
                            }
                        }
                    }
                }, 300);
            }
            // Glide's memory cache is cleared after every close to release the bitmaps the panels
            // loaded.
            com.bumptech.glide.Glide.get(getApplicationContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            squareTopBar.setVisibility(View.VISIBLE);
            placeholderView1.setVisibility(View.GONE);
            placeholderView2.setVisibility(View.GONE);
            menuOpen = false;
        }
        // This reset also runs after an exception caught above, so the top bar is always restored
        // when this method returns.
        squareTopBar.setVisibility(View.VISIBLE);
        placeholderView1.setVisibility(View.GONE);
        placeholderView2.setVisibility(View.GONE);
        menuOpen = false;
    }

    /**
     * Opens the exit dialog; OK finishes this screen without saving the template, and Cancel only
     * dismisses the dialog.
     */
    protected void confirmExit() {
        exitPending = true;
        if (exitPending) {
            exitDialog = new ExitDialog(this);
            exitDialog.show();
            exitDialog.setTitleText(R.string.dialog_message, PicCollageApplication.typeface);
            exitDialog.setOkAction(R.string.dialog_ok, PicCollageApplication.typeface, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            exitDialog.setCancelAction(R.string.dialog_cancel, PicCollageApplication.typeface, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        } else {
            returnToEditActivity(true);
        }
    }

    /**
     * Debounce: the first call returns true and blocks further calls for 500 ms. Taps at 0 ms and
     * 300 ms give true then false; a tap at 600 ms gives true again.
     */
    private boolean canClick() {
        if (clickEnabled) {
            clickEnabled = false;
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    clickEnabled = true;
                }
            }, 500);
            return true;
        }
        return false;
    }

    /**
     * Reads the index saved for the current image count, for example the key "4" for four images,
     * and returns -1 when none is stored; uriList must not be null.
     */
    private int getSavedTemplate() {
        return getSharedPreferences(picNumPrefsKey, 0).getInt(String.valueOf(uriList.size()), -1);
    }

    public void styleTextView(TextView view) {
        org.fenlavo.newpkg.helper.TypefaceHelper.applyStickerTypeface(view);
    }

    /**
     * Renders the whole collage into the static BitmapHolder.bitmap, opens the share screen and
     * saves the template; canClick keeps a double tap from rendering twice.
     */
    private void shareCollage() {
        if (canClick()) {
            Intent intent = new Intent(this, ShareActivity.class);
            // The holder's previous bitmap reference is dropped before the new render is stored.
            if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
                BitmapHolder.bitmap = null;
            }
            BitmapHolder.bitmap = collageView.getResultBitmap();
            if (singlePic && editMode == 0) {
                shareAsOnePic = true;
            } else {
                shareAsOnePic = false;
            }
            startActivity(intent);
            saveSelectedTemplate();
        }
    }

    /**
     * Opens the edit bar for the selected picture. Only when the requested bar is missing or its
     * container is hidden does it remove both bars, close any open tab and the framer color panel,
     * and hide bottomMenu; hideSingleEditBar brings bottomMenu back. With diy true no bar is
     * added, only the container slides up.
     */
    private void showEditBar(boolean diy) {
        DebugLog.log("kai", "编辑方法3");
        if (diy ? diyEditBar == null || singleParent.getVisibility() != View.VISIBLE
                : singleEditBar == null || singleParent.getVisibility() != View.VISIBLE) {
            if (singleEditBar != null) {
                singleParent.removeView(singleEditBar);
                singleEditBar = null;
            }
            if (diyEditBar != null) {
                singleParent.removeView(diyEditBar);
                diyEditBar = null;
            }
            // A tab panel and the edit bar share the bottom area, so an open tab is closed first.
            if (menuOpen) {
                closeActiveMenu();
                hideAdjustMenu();
            }
            if (framerColorLayout.getVisibility() == View.VISIBLE) {
                toggleFramerColor();
            }
            singleParent.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.INVISIBLE);
            // The single edit bar is built fresh each time so it shows the current flip and mirror
            // flags.
            if (!diy) {
                createSingleEditBar();
                singleParent.addView(singleEditBar);
            }
            ViewAnimationHelper.slideUpShow(singleParent, uiHandler);
        }
    }

    /**
     * Builds the edit bar for the selected picture and maps each action onto the collage view.
     * Flip and mirror set their flags for good; filter and crop hand the selected image over in
     * tempBitmap with request codes 113 and 114; replace opens the gallery for one image with
     * request code 3.
     */
    private void createSingleEditBar() {
        DebugLog.log("kai", "编辑方法2");
        singleEditBar = new SingEditPicBarView(this);
        singleEditBar.setFlipSelected(flipped);
        singleEditBar.setMirrorSelected(mirrored);
        singleEditBar.setSinglePicListener(new SingEditPicBarView.EditBarListener() {
            @Override
            public void onAction(SingEditPicBarView.EditBarAction action) {
                switch (action) {
                    // The view flips the image each time; the flag only records that a flip has
                    // happened, and cacheFlippedBitmap later reads it.
                    case FLIP:
                        collageView.flipSelected();

                        if (!flipped) {
                            flipped = true;
                        }
                        if (singleEditBar != null) {
                            singleEditBar.setFlipSelected(flipped);
                        }
                        break;
                    case MIRROR:
                        if (!mirrored) {
                            mirrored = true;
                        }
                        collageView.mirrorSelected();
                        singleEditBar.setMirrorSelected(mirrored);
                        break;
                    case ROTATE:
                        collageView.rotateSelected();
                        break;
                    case CIRCULAR:
                        collageView.circularSelected();
                        break;
                    case ZOOM_IN:
                        collageView.zoomInSelected();
                        break;
                    case ZOOM_OUT:
                        collageView.zoomOutSelected();
                        break;
                    case TOP:
                        collageView.setImageMove(CollageView.Direction.TOP);
                        break;
                    case BOTTOM:
                        collageView.setImageMove(CollageView.Direction.BOTTOM);
                        break;
                    case LEFT:
                        collageView.setImageMove(CollageView.Direction.LEFT);
                        break;
                    case RIGHT:
                        collageView.setImageMove(CollageView.Direction.RIGHT);
                        break;
                    case BREAK:
                        hideSingleEditBar();
                        break;
                    case REPLACE:
                        startActivityForResult(new Intent(EditTemplateCollageActivity.this, GalleryActivity.class).putExtra("max_select_pic_key", 1), 3);
                        break;
                    // The selected layout's bitmap goes to AdjustActivity; the result returns
                    // through the adjust file and applyEditedImage(false).
                    case FILTER:
                        tempBitmap = getCurrentImageLayout().getmBitmap();
                        startActivityForResult(new Intent(EditTemplateCollageActivity.this, AdjustActivity.class), 113);
                        break;
                    case CROP:
                        tempBitmap = getCurrentImageLayout().getmBitmap();
                        startActivityForResult(new Intent(EditTemplateCollageActivity.this, CropActivity.class), 114);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Stores selectedTemplate under the current image count; DIY and single mode have no
     * templates, so nothing is saved for them.
     */
    private void saveSelectedTemplate() {
        if (diyMode || singlePic) {
            return;
        }
        SharedPreferences s = getSharedPreferences(picNumPrefsKey, 0);
        SharedPreferences.Editor e = s.edit();
        e.putInt(String.valueOf(uriList.size()), selectedTemplate);
        // commit writes at once, before the share or picker screen starts.
        e.commit();
    }

    /**
     * 选中底部tab列表后，设置选中后样式的变化
     */
    private void selectBottomTab(int selectedTabResId, boolean ignoreAnim) {
        // The top bar stays hidden while any tab panel is up; closeActiveMenu and the back key
        // restore it.
        squareTopBar.setVisibility(View.GONE);
        if (framerColorLayout.getVisibility() == View.VISIBLE) {
            framerColorLayout.setVisibility(View.GONE);
        }
        // The selected tab text turns white and the other two gray; ignoreAnim skips only the
        // slide, never the color change.
        if (selectedTabResId == R.string.bottom_2border) {
            borderTextView.setTextColor(Color.WHITE);
            layoutTextView.setTextColor(Color.parseColor("#808080"));
            ratioTextView.setTextColor(Color.parseColor("#808080"));
            if (!ignoreAnim) {
                ViewAnimationHelper.slideUpShow(menuParent, uiHandler);
            }
            placeholderView1.setVisibility(View.VISIBLE);
        } else if (selectedTabResId == R.string.bottom_12scale) {
            ratioTextView.setTextColor(Color.WHITE);
            layoutTextView.setTextColor(Color.parseColor("#808080"));
            borderTextView.setTextColor(Color.parseColor("#808080"));
            if (!ignoreAnim) {
                if (diyMode || singlePic) {
                    ViewAnimationHelper.slideUpShow(scaleParent, uiHandler);
                } else {
                    ViewAnimationHelper.slideUpShow(menuParent, uiHandler);
                }
            }
            placeholderView1.setVisibility(View.VISIBLE);
        } else if (selectedTabResId == R.string.bottom_3frame) {
            // Frame and filter panels always slide up, as they have no separate tab that shows
            // them without animation.
            ViewAnimationHelper.slideUpShow(framerParent, uiHandler);
            placeholderView1.setVisibility(View.VISIBLE);
        } else if (selectedTabResId == R.string.bottom_8filter) {
            ViewAnimationHelper.slideUpShow(filterParent, uiHandler);
            placeholderView1.setVisibility(View.VISIBLE);
        } else if (selectedTabResId == R.string.bottom_1temple) {
            layoutTextView.setTextColor(Color.WHITE);
            ratioTextView.setTextColor(Color.parseColor("#808080"));
            borderTextView.setTextColor(Color.parseColor("#808080"));
            if (!ignoreAnim) {
                ViewAnimationHelper.slideUpShow(menuParent, uiHandler);
            }
            placeholderView1.setVisibility(View.VISIBLE);
        } else {
            ViewAnimationHelper.slideUpShow(menuParent, uiHandler);
            placeholderView1.setVisibility(View.VISIBLE);
        }
        // The back key and showEditBar read this flag to close the panel before anything else.
        menuOpen = true;
    }

    /**
     * Closes the adjust-filter menu together with any edit bar; its views are removed and the
     * adjust view's resources released after 300 ms, when the slide has started.
     */
    private void hideAdjustMenu() {
        if (adjustFilterMenu.getVisibility() != View.GONE) {
            hideSingleEditBar();
            ViewAnimationHelper.slideDownHide(adjustFilterMenu, uiHandler);
            squareTopBar.setVisibility(View.VISIBLE);
            placeholderView1.setVisibility(View.GONE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustFilterMenu.removeAllViews();
                    if (adjustFilterView != null) {
                        adjustFilterView.releaseResources();
                    }
                    adjustFilterView = null;
                }
            }, 300);
        }
    }

    /**
     * Places every sticker picked in StickerForNew and records it in the history, then sets both
     * shared registry fields to null so the same picks are not placed again on the next start.
     */
    private void processPendingImages() {
        if (pendingImages) {
            // The key list can be null, for example when the picker closed without a choice, and
            // then nothing is placed.
            List<String> idList = StickerRegistry.recentStickerKeys;
            if (idList != null && idList.size() > 0) {
                for (String id : idList) {
                    placeSticker(StickerRegistry.stickerMap.get(id));
                    StickerHistory.getInstance(this).addToHistory(StickerRegistry.stickerMap.get(id));
                }
            }
            StickerRegistry.recentStickerKeys = null;
            StickerRegistry.stickerMap = null;
            pendingImages = false;
        }
    }

    /**
     * Drops the sticker at a random point near the top of the canvas. x falls in [80dp, screen
     * width - 200dp + 80dp), so on a 1080-pixel screen at density 3 it lies between 240 and 719; y
     * falls in [minY, minY + maxY). A list loader places all its stickers around that point with
     * fixed offsets.
     */
    private void placeSticker(StickerResource sr) {
        if (sr.getLocalImageBitmap() == null || sr.getLocalImageBitmap().isRecycled()) {
            return;
        }
        // nextInt needs a positive bound, so the screen must be wider than 200dp and maxY must be
        // above zero.
        Random rand = new Random();
        float maxX = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 200f);
        float minY = 0;
        float maxY = 0;
        // Small screens and wide screens (over 590dp) get their own vertical bands, since the
        // canvas sits at a different height.
        if (CollageConfig.isSmallScreen()) {
            minY = DensityUtil.dip2px(this, 86f);
            maxY = DensityUtil.dip2px(this, 150f);
        } else {
            if (DensityUtil.getScreenWidth(this) > DensityUtil.dip2px(this, 590f)) {
                minY = DensityUtil.dip2px(this, 135f);
                maxY = DensityUtil.dip2px(this, 200f);
            } else {
                minY = DensityUtil.dip2px(this, 95f);
                maxY = DensityUtil.dip2px(this, 200f);
            }
        }
        float x = rand.nextInt((int) maxX) + DensityUtil.dip2px(this, 80f);
        float y = rand.nextInt((int) maxY) + minY;
        // A list loader expands into its asset stickers, placed at the same base point plus the
        // offsets from getStickerOffsetX and getStickerOffsetY.
        if (sr instanceof StickerListLoader) {
            List<StickerResource> list = ((StickerListLoader) sr).listAssetStickers();
            for (int i = 0; i < list.size(); i++) {
                addStickerAt(list.get(i), x + getStickerOffsetX(i, list.size()), y + getStickerOffsetY(i, list.size()));
            }
        } else {
            addStickerAt(sr, x, y);
        }
    }

    /**
     * Adds one sticker to the canvas: names containing "diy" are added as kind 3 and all others as
     * kind 1 after an analytics event. The analytics step is in a try block, because substring
     * throws when a name lacks the "_" or "." it expects, and the sticker is still added then.
     */
    private void addStickerAt(StickerResource sr, float x, float y) {


        if (sr.getName().contains("diy")) {
            collageView.addSticker(sr.getLocalImageBitmap(), x, y, false, 3);
        } else {
            // 数据统计
            try {
                // Emoji event: the part between the first "/" and the last ".", so
                // "emoji/smile.png" is logged as "smile".
                if ((sr.getName().contains("emoji")) || (sr.getName().contains("emoji2"))) {
                    String emojiName = sr.getName().substring(sr.getName().indexOf("/") + 1, sr.getName().lastIndexOf("."));
                    FirebaseAnalytics mFirebaseAnalytics = AnalyticsKeys.getAnalytics();
                    Bundle bundle = new Bundle();
                    bundle.putString("select_emoji", emojiName);
                    mFirebaseAnalytics.logEvent(AnalyticsKeys.stickerEmojiEvent, bundle);

                }

                String stickerName;

                // The sticker name is cut at the first "_": "stickers/heart_3.png" gives "heart"
                // and "heart_3.png" gives "heart". The event key names the mode in use.
                if (sr.getName().contains("stickers/")) {
                    stickerName = sr.getName().substring(sr.getName().indexOf("/") + 1, sr.getName().indexOf("_"));
                } else {
                    stickerName = sr.getName().substring(0, sr.getName().indexOf("_"));
                }

                FirebaseAnalytics mFirebaseAnalytics = AnalyticsKeys.getAnalytics();
                Bundle bundle = new Bundle();
                if (diyMode) {
                    bundle.putString("diy", stickerName);
                } else if (singlePic) {
                    bundle.putString("onepic", stickerName);
                } else {
                    bundle.putString("collage", stickerName);
                }
                mFirebaseAnalytics.logEvent(AnalyticsKeys.stickerEvent, bundle);


            } catch (Exception e) {
                e.printStackTrace();
            }
            new StringBuilder().append("sticker - selected ").append(sr.getName());
            // Two fixed sticker names take their bitmaps from StickerForNew instead of the
            // resource's own image.
            if (sr.getName().equals("stickers/foto_1.png")) {
                collageView.addSticker(StickerForNew.dayIconBitmap, x, y, false, 1);
            } else if (sr.getName().equals("stickers/foto_2.png")) {
                collageView.addSticker(sr.loadBitmapWithSize(StickerForNew.weekStickerPath, 1), x, y, false, 1);
            } else {
                collageView.addSticker(sr.getLocalImageBitmap(), x, y, false, 1);
            }
        }
    }

    /**
     * Horizontal offset per sticker index. On a 1080-pixel screen: index 1 moves right by 270 and
     * index 3 by 270; index 2 moves right by 135 only when there are at most three stickers; index
     * 0 and indexes above 3 get 0.
     */
    private int getStickerOffsetX(int i, int numStickers) {
        int result = 0;
        switch (i) {
            case 0:
                result = 0;
                break;
            case 1:
                result += DensityUtil.getScreenWidth(this) / 4;
                break;
            case 2: // if there are 3 stickers, add them in an arch
                if (numStickers <= 3) {
                    result += DensityUtil.getScreenWidth(this) / 8;
                }
                break;
            case 3:
                result += DensityUtil.getScreenWidth(this) / 4;
                break;
        }

        return result;
    }

    /**
     * Vertical offset per sticker index: 0 for the first two and a sixth of the screen width for
     * indexes 2 and 3. With the x offsets, three stickers on a 1080-pixel screen land at (0,0),
     * (270,0) and (135,180), and four land on a 2x2 grid.
     */
    private int getStickerOffsetY(int i, int numStickers) {
        int result = 0;
        switch (i) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 0;
                break;
            case 2:
                result += DensityUtil.getScreenWidth(this) / 6;
                break;
            case 3:
                result += DensityUtil.getScreenWidth(this) / 6;
                break;
        }

        return result;
    }

    /**
     * Handles a bottom bar tap. It reads clickEnabled but does not clear it, cancels any sticker
     * selection in DIY and single mode, takes the text of the first TextView child as the label
     * and passes it to openTool.
     */
    @Override
    public void onBgItemClick(View view, int position) {
        if (clickEnabled) {
            if (collageView != null && (diyMode || singlePic)) {
                collageView.cancelSelection();
            }
            if (view == null) {
                return;
            }
            // The item view has to be a ViewGroup; an item with no TextView child gives no label
            // and the tap is ignored.
            ViewGroup viewGroup = ((ViewGroup) view);
            String label = null;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof TextView) {
                    label = ((TextView) viewGroup.getChildAt(i)).getText().toString();
                    break;
                }
            }
            if (label != null) {
                openTool(label);
            }
        }
    }

    /** One dispatch on the tapped bar item's label. */
    private void openTool(String label) {
        // Labels are compared with localized strings, so each branch matches the text the bar
        // shows in the current language.
        if (label.equals(getString(R.string.bottom_1temple))) {
            selectBottomTab(R.string.bottom_1temple, false);
            iconListView.setVisibility(View.VISIBLE);
        } else if (label.equals(getString(R.string.bottom_12scale))) {
            // The scale panel is built once; picking a ratio resizes the canvas through
            // setCanvasRatio and then asks the view to lay out again.
            if (scaleLayout == null) {
                scaleLayout = new ScaleLayout(this, 0, diyMode || singlePic);
                scaleLayout.setClick(new ScaleEditAdapter.OnItemClickListener() {
                    @Override
                    public boolean onItemClick(RatioItem item, int position) {
                        setCanvasRatio(item.getRatioW(), item.getRatioH());
                        collageView.requestLayout();
                        return true;
                    }
                });
                (diyMode || singlePic ? scaleMenu : secondaryMenu).addView(scaleLayout);
            }
            showSecondary(scaleLayout);
            selectBottomTab(R.string.bottom_12scale, false);
        } else if (label.equals(getString(R.string.bottom_2border)) && !diyMode && !singlePic) {
            if (adjustBarView == null) {
                adjustBarView = new AdjustBarView(this);
                adjustBarView.setAdjustBarProgressListener(new AdjustBarView.AdjustListener() {
                    @Override
                    public void onInnerProgress(int progress) {
                        collageView.getCollageView().applyPadding(progress);
                        collageView.getCollageView().invalidate();
                    }

                    @Override
                    public void onRoundProgress(int progress) {
                        collageView.getCollageView().setLayoutRound(progress);
                    }

                    @Override
                    public void onPaddingModelChanged(boolean isPaddingModel) {
                        // Turning the padding mode off sets padding to 0; turning it on restores
                        // the last inner seek value, read from the bar's static field.
                        collageView.getCollageView().applyPadding(isPaddingModel ? AdjustBarView.innerSeekProgress : 0);
                    }
                });
                secondaryMenu.addView(adjustBarView);
            }
            showSecondary(adjustBarView);
            selectBottomTab(R.string.bottom_2border, false);
        } else if (label.equals(getString(R.string.bottom_2border))) {
            toggleFramerColor();
        } else if (label.equals(getString(R.string.bottom_3frame))) {
            // The frame picker is built once; its Update callback copies the frame manager's data
            // into the canvas surface and redraws it, and close runs closeActiveMenu.
            if (frameView == null) {
                frameView = new FrameViewNew(this);
                frameView.setClickByAd(new FramerAdapter.OnClickpos() {
                    @Override
                    public void Clickpos(int position, int type) {
                    }

                    @Override
                    public void Update(FrameManager manager) {
                        collageView.getSurfaceView().setList(manager.getStringinfo());
                        collageView.getSurfaceView().invalidate();
                    }

                    @Override
                    public void close() {
                        closeActiveMenu();
                    }

                    @Override
                    public void showAD(FrameManager manager) {
                    }

                    @Override
                    public void setBuyID(String buyid) {
                    }
                });
            }
            // closeActiveMenu removes the frame view from its parent, so it is added again here
            // before the panel slides up.
            if (frameView.getParent() == null) {
                framerParent.addView(frameView);
            }
            selectBottomTab(R.string.bottom_3frame, false);
        } else if (label.equals(getString(R.string.bottom_4background))) {
            // The background panel is built once; picking one of the photos blurs a 320-pixel load
            // of it (radius 11) as the background.
            if (bgView == null) {
                bgView = new BgViewNew(this, null);
                bgView.setBgClick(new BgViewNew.BgViewListener() {
                    @Override
                    public void onLayoutSelected(Uri uri, int tag, String thumbPath) {
                        Bitmap bm = pic.blur.collage.utils.BitmapLoader.loadBitmap(EditTemplateCollageActivity.this, uri, 320);
                        collageView.setBackground(BlurUtil.blur(bm, 11, true));
                    }

                    @Override
                    public void onFinish() {
                        hideBottomBar();
                    }

                    @Override
                    public void onPagerChanged() {
                    }

                    @Override
                    public void onPickRequested() {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, PICK_IMAGE_REQUEST);
                    }

                    @Override
                    public void onMoreRequested() {
                    }

                    @Override
                    public void onCollageSelected(BgResource res) {
                    }

                    @Override
                    public void onBgImageSelected(BgImageRes res) {
                        // A color item keeps its color string in the image file name; names of one
                        // character or less are skipped before parsing. Online items load from the
                        // download path and built-in items go to setBackgroundRes.
                        if (res.getBgType() == BgResource.COLOR) {
                            if (res.getImageFileName().length() > 1) {
                                collageView.setFramerColor(Color.parseColor(res.getImageFileName()));
                            }
                        } else if (res.isOnline()) {
                            collageView.setBackground(res.getLocalImageBitmapFile(
                                    new File(DownloadManager.getBackgroundPath(res.getImageFileName()))));
                        } else {
                            collageView.setBackgroundRes(res);
                        }
                    }
                });
                // The panel lists the current images as blur sources; ADD_IMAGE_REQUEST updates
                // this list when an image is added.
                bgView.setLayoutList(uriList);
                bottomParent.addView(bgView);
            }
            // The dialog context is set again because background items can start downloads.
            DownloadManager.dialogContext = this;
            bottomParent.setVisibility(View.VISIBLE);
            ViewAnimationHelper.slideUpShow(bottomParent, uiHandler);
        } else if (label.equals(getString(R.string.bottom_6font))) {
            // An empty text layout opens the text editor; onTextEdited's finish callback deletes
            // the sticker if its text stays empty.
            onTextEdited(new TextLayout(this, ""));
        } else if (label.equals(getString(R.string.bottom_7clip))) {
            // The clip screen starts through the handler, which also shows the shadow overlay
            // first.
            uiHandler.sendEmptyMessage(1);
        } else if (label.equals(getString(R.string.bottom_9brush))) {
            // The brush screen draws on a render of the whole collage; its result comes back as a
            // sticker in onActivityResult.
            tempBitmap2 = collageView.getResultBitmap();
            startActivityForResult(new Intent(this, Tem_BrushActivity.class), BRUSH_REQUEST);
        } else if (label.equals(getString(R.string.bottom_10shadow))) {
            // Flips the shadow and keeps the bar icon in step with it.
            shadowOn = !shadowOn;
            collageView.setShadow(shadowOn);
            bottomBar.setShadowImage(shadowOn);
        } else if (label.equals(getString(R.string.bottom_11addimg))) {
            // The picked image is appended to uriList in onActivityResult under ADD_IMAGE_REQUEST.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, ADD_IMAGE_REQUEST);
        } else if (label.equals(getString(R.string.bottom_13makeup))) {
            // A DIY sticker must be selected here, since its bitmap is read straight away.
            tempBitmap = collageView.getSelectdiysticker().getBitmap();
            startActivityForResult(new Intent(this, AddStickerActivity.class), AddStickerActivity.requestCode);
        } else if (label.equals(getString(R.string.bottom_5sticker))) {
            // The sticker screen starts without a result code, so pendingImages makes the next
            // onStart place whatever was picked.
            pendingImages = true;
            startActivity(new Intent(this, StickerForNew.class));
        } else if (label.equals(getString(R.string.bottom_8filter))) {
            // The bar is built once per opening from the selected sticker. Its original bitmap is
            // saved to the adjust file, and each filter choice reloads that file, so filters do
            // not stack: choosing A and then B gives B over the original.
            if (filterBar == null) {
                final BorderSticker photo = collageView.getSelectdiysticker();
                BitmapStore.saveBitmapRaw(ADJUST_IMAGE_FILE_NAME, photo.getBitmap());
                filterBar = new FilterBarView(this, photo.getBitmap());
                filterBar.setmListener(new FilterBarView.FilterSelectListener() {
                    @Override
                    public void onFilterSelected(ResourceItem filter, String caifileName, int filterCount, int position) {
                        filterType = ((FilterResource) filter).getFilterType();
                        FilterApplier.apply(EditTemplateCollageActivity.this, BitmapStore.loadBitmapRaw(ADJUST_IMAGE_FILE_NAME), filterType, new FilterCallback() {
                            @Override
                            public void onFiltered(Bitmap bitmap) {
                                photo.setBitmap(bitmap);
                                collageView.refreshSurface();
                            }
                        });
                    }
                });
                // The bar starts on the last filter used, so it shows the current choice when
                // opened again.
                filterBar.applyFilter(filterType);
                filterMenu.addView(filterBar);
            }
            selectBottomTab(R.string.bottom_8filter, false);
        } else if (label.equals(getString(R.string.singlebar_3mirror))) {
            mirrored = true;
            collageView.mirrorSelected();
        } else if (label.equals(getString(R.string.singlebar_2flip))) {
            flipped = true;
            collageView.flipSelected();
        } else if (label.equals(getString(R.string.singlebar_12crop))) {
            tempBitmap = collageView.getSelectdiysticker().getBitmap();
            startActivityForResult(new Intent(this, CropForOnepicActivity.class), 114);
        }
    }

    /** Shows one tool in the secondary menu and hides its siblings. */
    private void showSecondary(View tool) {
        // The template list shares the area with the tool panels, so it is hidden whenever a tool
        // is shown.
        if (iconListView != null) {
            iconListView.setVisibility(View.GONE);
        }
        // The tool must already have a parent; openTool adds it to its menu before calling here.
        ViewGroup parent = (ViewGroup) tool.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setVisibility(parent.getChildAt(i) == tool ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Default template index for each image count when none has been saved: for example 2 images
     * give 8, 6 or 8 images give 5, and counts not listed, such as 1, 5, 7 or 10, give 0.
     */
    private int getDefaultTemplate() {
        int result = 0;
        switch (uriList.size()) {
            case 2:
                result = 8;
                break;
            case 3:
            case 4:
                result = 9;
                break;
            case 6:
            case 8:
                result = 5;
                break;
            case 9:
                result = 1;
                break;
            case 11:
                result = 6;
                break;
            case 17:
                result = 7;
                break;
            case 18:
                result = 1;
                break;
            case 19:
                result = 4;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Both static handoff bitmaps are dropped first, since every launched screen has finished
        // using them by now.
        super.onActivityResult(requestCode, resultCode, data);
        tempBitmap = null;
        tempBitmap2 = null;
        // Ad results mark the watched item as unlocked; every other result passes to the branches
        // below.
        if (resultCode == RESULT_OK && requestCode == bgAdRequest) {
            onBgAdClosed();
        } else if (resultCode == RESULT_OK && requestCode == framerAdRequest) {
            onFramerAdClosed();
        } else {
            // Returning from the background banner screen with the refresh extra reloads the panel
            // while it is visible.
            if ((requestCode == BgpagerItem.BANNER_REQUEST_CODE)
                    && (resultCode == BgBannerActivity.resultCode)) {
                if ((bottomParent.getVisibility() == View.VISIBLE) && (data.getBooleanExtra("refresh", false))
                        && (bgView != null)) {
                    bgView.refresh();
                }
            }
            // All the result branches below need the returned intent, so a result without data
            // changes nothing.
            if (data != null) {
                // Request 3 comes from the edit bar's replace action; the picked URI arrives as a
                // string extra.
                if (requestCode == 3) {
                    Uri uri = Uri.parse(data.getStringExtra("select_single_result_key"));
                    replaceImage(uri);
                } else if (requestCode == PICK_IMAGE_REQUEST && data != null) {
                    final Uri uri = data.getData();
                    if (uri != null) {
                        showProcessDialog();
                        // The picked background loads at the maximum texture size; it is then also
                        // inserted into the media store so the background panel can list it as a
                        // photo.
                        BitmapLoader.load(this, uri, CollageConfig.getMaxTextureSize(), new OnBitmapCropListener() {
                            @Override
                            public void onBitmapReady(Bitmap bm) {
                                backgroundFromImage = true;
                                collageView.setBackground(bm);
                                dismissProcessDialog();
                                backgroundType = "img-postion-" + 0;
                                try {
                                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bm, null, null));
                                    if (uri != null && bgView != null) {
                                        bgView.addUri(uri);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(PicCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (requestCode == 0) {
                    // Names from the DIY sticker screen are placed one by one through
                    // addStickersFromNames.
                    ArrayList<String> names = data.getStringArrayListExtra("data");
                    addStickersFromNames(names);
                } else if (requestCode == BRUSH_REQUEST && resultCode == RESULT_OK) {
                    // The brush bitmap comes through a static field; a topx of -1 means no bounds
                    // were returned, and the sticker is then placed at (100, 100).
                    Bitmap bitmap = Tem_BrushActivity.resultBitmap;
                    if (bitmap != null) {
                        float topx = data.getFloatExtra("topx", -1);
                        float topy = data.getFloatExtra("topy", -1);
                        float allx = data.getFloatExtra("allx", -1);
                        float ally = data.getFloatExtra("ally", -1);
                        if (topx == -1) {
                            collageView.addSticker(bitmap, 100, 100, false, 1);
                        } else {
                            collageView.addStickerWithBounds(bitmap, topx, topy, allx, ally);
                        }
                        // The static field is cleared once the sticker has been added, so the
                        // bitmap is not held here any longer.
                        Tem_BrushActivity.resultBitmap = null;
                        System.gc();
                        System.runFinalization();
                    }
                } else if (requestCode == 113 && resultCode == RESULT_OK) {
                    // Adjust results replace the selected image in place, with no filter pass.
                    applyEditedImage(false);
                } else if (requestCode == 114 && resultCode == RESULT_OK) {
                    // A crop result is read from the adjust file.
                    Bitmap bm = BitmapStore.loadBitmapRaw(ADJUST_IMAGE_FILE_NAME);
                    if (diyMode || singlePic) {
                        // This branch resizes the canvas to the cropped picture's aspect ratio and
                        // passes the old and new sizes on when they differ.
                        if (singlePic && editMode == 0) {
                            float oldCanvasWidth = ScreenAdapter.maxWidth;
                            float oldCanvasHeight = ScreenAdapter.maxHeight;
                            setCanvasRatio(bm.getWidth(), bm.getHeight());
                            float newCanvasWidth = ScreenAdapter.maxWidth;
                            float newCanvasHeight = ScreenAdapter.maxHeight;
                            collageView.refreshCanvas();
                            collageView.setBackground(bm);
                            if (oldCanvasHeight != newCanvasHeight || oldCanvasWidth != newCanvasWidth) {
                                collageView.setCanvasSize(oldCanvasWidth, oldCanvasHeight, newCanvasWidth, newCanvasHeight);
                            }
                        } else {
                            // For a DIY sticker the cropped bitmap is centered in the old bounds:
                            // a 400x300 sticker given a 300x300 crop gets an offset of (50, 0);
                            // with a zero offset no refresh is needed.
                            BorderSticker sticker = collageView.getSelectdiysticker();
                            if (sticker == null) {
                                Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int x = (sticker.getWidth() - bm.getWidth()) / 2;
                            int y = (sticker.getHeight() - bm.getHeight()) / 2;
                            sticker.setBitmap(bm);
                            if (x != 0 || y != 0) {
                                sticker.setOffset(true, x, y);
                                collageView.refreshDiy();
                            }
                        }
                        collageView.getSurfaceView().invalidate();
                    } else {
                        // In collage mode the crop replaces the selected layout's bitmap, keeping
                        // its current display matrix.
                        ImageLayout selectedLayout = getCurrentImageLayout();
                        selectedLayout.displayBitmap(bm, selectedLayout.getDisplayMatrix(), 1, 4);
                        selectedLayout.getBitwithuri().setCropRect(new Rect(CropImageView.a));
                        CropImageView.a = null;
                    }
                } else if (requestCode == ADD_IMAGE_REQUEST) {
                    // The new image is appended; at defaultFontSize - 1 images the bar is marked
                    // full, and the collage view and background panel get the updated list.
                    Uri uri = data.getData();
                    if (uri != null) {
                        if (uriList == null) {
                            uriList = new ArrayList<Uri>();
                        }
                        uriList.add(uri);
                        if (uriList.size() == PicCollageApplication.defaultFontSize - 1) {
                            if (bottomBar != null) {
                                bottomBar.setisfull(true);
                            }
                        }
                        collageView.setUriList(uriList);
                        if (bgView != null) {
                            bgView.setLayoutList(uriList);
                        }
                    } else {
                        Toast.makeText(PicCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (requestCode == AddStickerActivity.requestCode && resultCode == RESULT_OK) {
                    // Add-sticker results go through the sticker path, which also reapplies flip,
                    // mirror and the current filter.
                    applyEditedImage(true);
                }
            }
        }
    }

    /**
     * Sets ScreenAdapter's maximum canvas size for a width:height ratio and centers StickerConfig
     * on it. 0:0 means take the ratio from the first DIY sticker's bitmap, which calls this method
     * again with that bitmap's size. Square uses the screen width on both sides, landscape keeps
     * the screen width and scales the height, and portrait is limited by canvasMaxHeight.
     */
    private void setCanvasRatio(float width, float height) {
        // Here the current background and the first DIY sticker are kept so the sticker can be set
        // again as the DIY bitmap after the resize.
        if (width == height && width == 0) {
            canvasWidth = ScreenAdapter.maxWidth;
            canvasHeight = ScreenAdapter.maxHeight;
            backgroundRes = collageView.getBackgroundRes();
            Bitmap sticker = null;
            try {
                List<StickerItem> list = collageView.getSurfaceView().getDiyStickers();
                if (list != null && list.size() > 0) {
                    StickerItem item = list.get(0);
                    if (item != null && item.getSticker() != null) {
                        sticker = item.getSticker().getBitmap();
                    }
                }
                if (sticker != null) {
                    setCanvasRatio(sticker.getWidth(), sticker.getHeight());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            collageView.setIsdiyeditor(false);
            if (sticker != null && !sticker.isRecycled()) {
                collageView.setDiyBitmap(sticker, false);
            }
        } else if (width == height) {
            // Square: both sides equal the screen width, for example 1080x1080.
            ScreenAdapter.setMaxShowSize(screenWidth, screenWidth);
            ScreenAdapter.createInstance(getApplication());
        } else if (width < height) {
            // The portrait limit is the screen height less 153dp of bars and the ad height. It is
            // used as the tallest canvas allowed before the width becomes the constraint.
            canvasMaxHeight = DensityUtil.getScreenHeight(this) - DensityUtil.dip2px(this, 153f) - ((int) getResources().getDimension(org.filterlib.R.dimen.ad_height));
            // If the height limit would make the canvas wider than the screen, width is the limit
            // instead. With a 1080-pixel screen and a limit of 1300, 3:4 gives 975x1300; with a
            // limit of 1500, 3:4 needs 1125 of width, so the size becomes 1080x1440.
            if (canvasMaxHeight * width / height > screenWidth) {
                ScreenAdapter.setMaxShowSize(screenWidth, (int) (screenWidth * height / width));
            } else {
                ScreenAdapter.setMaxShowSize((int) (canvasMaxHeight * width / height), canvasMaxHeight);
            }
            ScreenAdapter.createInstance(getApplication());
        } else {
            // Landscape keeps the full width: 4:3 on a 1080-pixel screen gives 1080x810.
            ScreenAdapter.setMaxShowSize(screenWidth, (int) (screenWidth * height / width));
            ScreenAdapter.createInstance(getApplication());
        }
        // New stickers are centered on the new canvas size.
        StickerConfig.centerX = ((int) (ScreenAdapter.maxWidth / 2));
        StickerConfig.centerY = ((int) (ScreenAdapter.maxHeight / 2));
        // The background image view is used only in single mode with editMode 0; the other cases
        // turn it off.
        if (collageView != null && collageView.getBgImageView() != null) {
            if (singlePic) {
                if (editMode == 0) {
                    collageView.getBgImageView().setIsuse(true);
                } else {
                    collageView.getBgImageView().setIsuse(false);
                }
            } else {
                collageView.getBgImageView().setIsuse(false);
            }
        }
    }

    /**
     * Stores false under the category name in the "bgadshow" preferences, then refreshes the
     * current background page.
     */
    public void onBgAdClosed() {
        SharedPreferences shared = null;
        shared = getSharedPreferences("bgadshow", 0);
        SharedPreferences.Editor e = shared.edit();
        e.putBoolean(bgCategory.getName(), false);
        e.commit();
        if (bgView != null) {
            bgView.checkCurrentPage();
        }
    }


    private ImageLayout getCurrentImageLayout() {
        // Uses the image of the selected layout when there is one, and otherwise the template's
        // image at selectedLayoutIndex.
        return collageView.getSelectedLayout() != null ? collageView.getSelectedLayout().getSelectedImageLayout() : (ImageLayout) collageView.getPuzzle().getImageLayouts().get(selectedLayoutIndex);
    }

    /**
     * Clears the frame's ad flag in the frame preferences and updates the frame view; any error
     * along the way is caught and logged.
     */
    public void onFramerAdClosed() {
        try {
            SharedPreferences shared = null;
            shared = getSharedPreferences(FrameManager.Framerspkey, 0);
            SharedPreferences.Editor e = shared.edit();
            e.putBoolean(frameManager.getADKey(), false);
            e.commit();
            frameManager.setShowAd(false);
            frameView.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies an edited image from the adjust file. For the sticker path it first saves a copy,
     * applies the current flip or mirror and passes the result through CropImageView; when a
     * filter is active the filtered bitmap is applied later in a callback. Otherwise the bitmap
     * goes straight to the selected sticker, or in collage mode to the selected layout.
     */
    private void applyEditedImage(boolean isSticker) {
        Bitmap bm = BitmapStore.loadBitmapRaw(ADJUST_IMAGE_FILE_NAME);
        if (isSticker) {
            BitmapStore.saveBitmapRaw("onpic_cacheone", bm);
            // With flip or mirror on, cacheFlippedBitmap writes a transformed copy; otherwise the
            // copy is stored unchanged under the same second name, so the next step always reads
            // one key.
            if (mirrored || flipped) {
                cacheFlippedBitmap();
                bm = BitmapStore.loadBitmapRaw("onpic_cacheone2");
                bm = CropImageView.a(bm, getApplicationContext());
            } else {
                BitmapStore.saveBitmapRaw("onpic_cacheone2", bm);
                bm = CropImageView.a(bm, getApplicationContext());
            }
            // The filter runs asynchronously, so the method returns at once and the progress
            // dialog stays up until the callback.
            if (filterType != FilterType.NOFILTER) {
                showProcessDialog();
                FilterApplier.apply(this, bm, filterType, new FilterCallback() {
                    @Override
                    public void onFiltered(Bitmap bitmap) {
                        if (diyMode || singlePic) {
                            if (singlePic && editMode == 0) {
                                collageView.setBackground(bitmap);
                            }
                            BorderSticker sticker = collageView.getSelectdiysticker();
                            if (sticker == null) {
                                return;
                            }
                            sticker.setBitmap(bitmap);
                            collageView.getSurfaceView().invalidate();
                            collageView.refreshSurface();
                            dismissProcessDialog();
                            return;
                        }
                        ImageLayout selectedLayout = getCurrentImageLayout();
                        selectedLayout.displayBitmap(bitmap, selectedLayout.getDisplayMatrix(), 1, 4);
                        dismissProcessDialog();
                    }
                });
                return;
            }
        }
        // In single mode with editMode 0 the image also becomes the background, and in DIY and
        // single mode it replaces the selected sticker's bitmap; with no sticker selected nothing
        // more happens.
        if (diyMode || singlePic) {
            if (singlePic && editMode == 0) {
                collageView.setBackground(bm);
            }
            BorderSticker sticker = collageView.getSelectdiysticker();
            if (sticker == null) {
                return;
            }
            sticker.setBitmap(bm);
            collageView.getSurfaceView().invalidate();
            collageView.refreshSurface();
            return;
        }
        // Collage mode replaces the selected layout's bitmap, keeping its display matrix.
        ImageLayout imageLayout = getCurrentImageLayout();
        imageLayout.displayBitmap(bm, imageLayout.getDisplayMatrix(), 1, 4);
    }

    private void addStickersFromNames(ArrayList<String> names) {
        // One resource object is reused for every name; each name is fully placed before the next
        // setName, so one instance is enough.
        StickerResource sr = new StickerResource();
        if (names != null && names.size() > 0) {
            for (String name : names) {
                sr.setContext(getApplicationContext());
                sr.setName(name);
                sr.setIconFileName(name);
                sr.setImageFileName(name);
                sr.setIconType(ResourceItem.LocationType.CACHE);
                sr.setImageType(ResourceItem.LocationType.CACHE);
                placeSticker(sr);
            }
        }
    }

    /**
     * Writes a flipped and mirrored copy of the cached sticker. Flip scales y by -1 and mirror
     * scales x by -1; with both on the image ends up turned by 180 degrees.
     */
    private void cacheFlippedBitmap() {
        Bitmap original = BitmapStore.loadBitmapRaw("onpic_cacheone");
        if (original != null) {

            int width = original.getWidth();
            int height = original.getHeight();

            Matrix matrix = new Matrix();
            if (flipped) {
                matrix.postScale(1f, -1f);
            }
            if (mirrored) {
                matrix.postScale(-1f, 1f);
            }
            // createBitmap applies the matrix over the full size with filtering, so the copy keeps
            // the original's dimensions.
            Bitmap resized = Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);

            BitmapStore.saveBitmapRaw("onpic_cacheone2", resized);
        }
    }

    /**
     * Replaces the selected layout's image with newUri. When the template has one slot per image,
     * the matching uriList entry is replaced and the thumbnails are reloaded; the new bitmap then
     * loads at the layout's image size and is set on the collage view.
     */
    public void replaceImage(final Uri newUri) {
        UriBitmapTask mpTask = new UriBitmapTask();
        // Without a selected layout there is no slot to replace, so the call does nothing.
        if (collageView != null && collageView.getSelectedLayout() != null && collageView.getSelectedLayout().getSelectedImageLayout() != null) {
            ImageLayout il = collageView.getSelectedLayout().getSelectedImageLayout();
            if (iconBitmaps.get(selectedTemplate).getImageLayouts().size() == uriList.size()) {
                // With a single image the only entry is replaced and the background panel selects
                // it.
                if (uriList.size() == 1) {
                    uriList.set(0, newUri);
                    if (bgView != null) {
                        bgView.selectLayout(0);
                    }
                } else {
                    for (int i = 0; i < uriList.size(); i++) {
                        if (uriList.get(i) == il.getOriImageUri()) {
                            uriList.set(i, newUri);
                            if (bgView != null) {
                                bgView.selectLayout(i);
                            }
                        }
                    }
                }
                // Thumbnails are rebuilt from the changed list so the template previews show the
                // new image.
                loadIcons(false);
            }
            if (newUri != null && il != null) {
                mpTask.setSource(this, newUri, il.getImageSize());
                mpTask.setOnBitmapCropListener(new OnBitmapCropListener() {
                    @Override
                    public void onBitmapReady(Bitmap crop) {
                        if (crop != null && !crop.isRecycled()) {
                            collageView.setImageBitmap(crop, newUri);
                        }

                    }
                });
                mpTask.startLoading();
            }
        }
    }

    /**
     * Releases every lazily built panel and the collage view, drops the static bitmaps and removes
     * all pending handler tasks, so no delayed 300 ms removal runs after the views are gone.
     */
    @Override
    protected void onDestroy() {
        if (admobAdLayout != null) {
            admobAdLayout.removeAllViews();
            admobAdLayout.destroyDrawingCache();
        }
        if (scaleLayout != null) {
            scaleLayout =null;
        }
        pendingView = null;
        if (collageView != null) {
            collageView.release();
            collageView.destroyDrawingCache();
        }
        collageView = null;
        if (iconAdapter != null) {
            iconAdapter.clear();
        }
        if (bottomBar != null) {
            bottomBar.release();
            bottomBar.destroyDrawingCache();
        }
        bottomBar = null;
        iconListView = null;
        adjustBarView = null;
        if (filterBar != null) {
            filterBar.release();
            filterBar.destroyDrawingCache();
            filterBar = null;
        }
        if (frameView != null) {
            frameView.dispose();
            frameView.destroyDrawingCache();
            frameView = null;
        }
        if (bgView != null) {
            bgView.release();
            bgView.destroyDrawingCache();
            bgView = null;
        }
        if (textView != null) {
            textView.release();
            textView.destroyDrawingCache();
            textView = null;
        }
        tempBitmap = null;
        tempBitmap2 = null;
        // The handler field is set to null after its tasks are removed; canClick and the hide
        // methods use it and are not called after this point.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        CropImageView.a = null;
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back closes the topmost element in a fixed order: color picker, frame panel, open tab, edit
     * bar, adjust menu, text editor, adjust filter, background panel, framer color panel, and only
     * then the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (colorPickerDialog != null && colorPickerDialog.b()) {
                    colorPickerDialog.a();
                } else if (bottomMenuShown) {
                    if (frameView != null) {
                        frameView.setUpdate();
                    }
                } else if (menuOpen) {
                    closeActiveMenu();
                } else if ((singleEditBar != null)) {
                    hideSingleEditBar();
                } else if (adjustFilterMenu.getVisibility() == View.VISIBLE) {
                    hideAdjustMenu();
                } else if (textView != null) {
                    if (textView.isEditing()) {
                        closeActiveMenu();
                        rootLayout.removeView(textView);
                        collageView.getSurfaceView().setVisibility(View.VISIBLE);
                        textView = null;
                    } else {
                        returnToEditActivity(true);
                    }
                } else if (adjustFilterLayout != null) {
                    hideAdjustFilter();
                } else if (bgView != null && bottomParent.getVisibility() == View.VISIBLE) {
                    hideBottomBar();
                } else if (framerColorLayout.getVisibility() == View.VISIBLE) {
                    toggleFramerColor();
                } else {
                    confirmExit();
                }
                ret = false;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Thumbnail crop size from the texture limit and the image count, using integer division: 4096
     * with 2 images gives 4096/2/5 = 409, and with 6 images 4096/6/3 = 227. Callers pass a count
     * of at least one.
     */
    public int calcItemSize(int maxTextureSize, int count) {
        return count >= 4 ? maxTextureSize / count / 3 : maxTextureSize / count / 5;
    }

    /**
     * Opens or closes the framer color strip; it swaps with the top bar. The adapter is built on
     * the first open, and each picked color goes to the collage view at once.
     */
    private void toggleFramerColor() {
        if (framerColorLayout.getVisibility() == View.VISIBLE) {
            framerColorLayout.setVisibility(View.GONE);
            placeholderView1.setVisibility(View.GONE);
            squareTopBar.setVisibility(View.VISIBLE);

        } else {
            if (framerColorAdapter == null) {
                framerColorAdapter = new FramerColoraAdapter(this);
                framerColorAdapter.setColorListener(new FramerColoraAdapter.ColorSelectListener() {
                    @Override
                    public void onColorSelected(int color) {
                        collageView.setFramerColor(color);
                    }
                });
                colorRecycler.setAdapter(framerColorAdapter);
                colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            }
            squareTopBar.setVisibility(View.GONE);
            framerColorLayout.setVisibility(View.VISIBLE);
            placeholderView1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the text editor over the canvas. It is posted to a new handler so it runs after the
     * current event ends, then adds an InstaTextView to the root, links it to the sticker surface
     * and hides that surface while editing.
     */
    @Override
    public void onTextEdited(final TextLayout textLayout) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                textView = new InstaTextView(getApplicationContext());
                textView.setFinishEditTextCall(new InstaTextView.FinishEditCallback() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFinish() {
                        rootLayout.removeView(textView);
                        squareTopBar.setVisibility(View.VISIBLE);
                        collageView.finishTextEdit();
                        textView = null;
                        TextSticker sticker = collageView.getselectsticker();
                        // A text sticker left empty when editing ends is deleted, so an empty new
                        // text does not remain on the canvas.
                        if (sticker != null && TextUtils.isEmpty(sticker.getTextDrawer().getText())) {
                            collageView.getSurfaceView().deleteSelectedSticker();
                        }
                    }
                });
                squareTopBar.setVisibility(View.GONE);
                rootLayout.addView(textView);
                textView.setTextLayout(textLayout);
                textView.getShowTextView().setStickerCanvasView(collageView.getSurfaceView());
                collageView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Switches to the tapped template. Tapping the current one does nothing; otherwise the shadow
     * option is set for one-image templates below 17, and the switch itself is debounced by
     * canClick.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (selectedTemplate != position) {
            if (editMode == 3 && CollageRules.isAllowed(uriList.size(), position + 1)) {
                Toast.makeText(this, getText(R.string.no_size), Toast.LENGTH_SHORT).show();
            } else {
                // Same rule as in initViews, here tested on the tapped position.
                if (position < 17 && uriList.size() == 1) {
                    if (!diyMode && !singlePic) {
                        bottomBar.setShadowShow(true);
                        collageView.setShadow(true);
                    }
                } else {
                    if (!diyMode && !singlePic) {
                        bottomBar.setShadowShow(false);
                        collageView.setShadow(false);
                    }
                }
                // The new index is shown in the list before applyCurrentTemplate parses and
                // applies it.
                if (canClick()) {
                    selectedTemplate = position;
                    iconAdapter.setSelectedIndex(position);
                    applyCurrentTemplate();
                }
            }
        }

    }

    /**
     * In DIY and single mode it resets the slots, passes the images as stickers and sets a
     * background, then resets and refreshes the canvas. In collage mode it parses the selected
     * template's JSON into a layout, puts the images in, sets the shadow and on first start picks
     * a background.
     */
    private void applyCurrentTemplate() {
        if (diyMode || singlePic) {
            CollageTemplateSlot.initTemplates();
            collageView.setIsonpic(singlePic);
            collageView.setdiyimgs(uriList);
            if (diyMode) {
                // DIY uses a fixed default item only when no background is set yet, so an earlier
                // choice survives this call; single mode clears the background resource.
                ResourceItem res = BgResourceManager.getInstance(PicCollageApplication.appContext).getItem(3, BgResource.SCRUB);
                if (collageView.getcurBackgroundRes() == null) {
                    collageView.setBackgroundRes((BgImageRes) res);
                }
            } else {
                collageView.setBackgroundRes((BgImageRes) null);
            }
            collageView.resetCanvas();
            collageView.refreshCanvas();
        } else {
            collageView.setIsdiyeditor(false);
            CollageJsonParser jp = new CollageJsonParser();
            // The same template list as in onStart, indexed by selectedTemplate, so the index must
            // be within it.
            JsonResource templates = TemplateManager.getInstance(getApplication()).getTemplates(uriList.size()).get(selectedTemplate);
            CollageLayoutBuilder builder = new CollageLayoutBuilder(getApplication());
            jp.parse(templates.getJson(), builder);
            CollageLayoutData puzzle = builder.getManager();
            collageView.setPuzzle(puzzle);
            puzzle.setImageName(templates.getName());
            LayoutOptions2 extras = puzzle.getExtras();
            BgImageRes res;
            BgResourceManager rm = BgResourceManager.getInstance(getApplicationContext());
            // A non-empty GalleryCache must hold at least two URIs; the entries equal to the two
            // cached URIs swap places and the cache is cleared so the swap happens once. Example:
            // [a, b, c] with cache [c, a] gives indexes 2 and 0 and the list becomes [c, b, a]; if
            // neither is found, both stay 0 and nothing moves.
            if (GalleryCache.uris.size() != 0) {
                int secondIndex = 0, firstIndex = 0;
                for (int i = 0; i < uriList.size(); i++) {
                    if (uriList.get(i) != null) {
                        if (GalleryCache.uris.get(0) != null) {
                            if (uriList.get(i).toString().equals(GalleryCache.uris.get(0).toString())) {
                                firstIndex = i;
                            }
                        }
                        if (GalleryCache.uris.get(1) != null) {
                            if (uriList.get(i).toString().equals(GalleryCache.uris.get(1).toString())) {
                                secondIndex = i;
                            }
                        }
                    }
                }

                Collections.swap(uriList, firstIndex, secondIndex);
                GalleryCache.uris.clear();
            }
            collageView.setImages(uriList);
            // The shadow stays on only for one-image templates below 17, and then follows
            // shadowOn.
            if (selectedTemplate < 17 && uriList.size() == 1) {
                if (!diyMode && !singlePic) {
                    collageView.setShadow(shadowOn);
                }
            } else {
                if (!diyMode && !singlePic) {
                    collageView.setShadow(false);
                }
            }
            // The background is chosen only on the first application, so a later template switch
            // keeps the one the user set.
            if (firstStart) {
                if (backgroundFromImage) {
                    if (collageView != null && bottomBar != null && collageView.getcurBackgroundRes() == null) {
                        if (extras != null) {
                            extras.isVisible();
                        }
                    }
                } else if (collageView != null && bottomBar != null && collageView.getcurBackgroundRes() == null) {
                    // A template that names a visible background index uses that item; otherwise
                    // item 0 is used and the first image URI is recorded.
                    if (extras != null && extras.isVisible()) {
                        res = (BgImageRes) rm.getItem(extras.getIndex());
                        collageView.setBackgroundRes(res);
                    } else {
                        res = (BgImageRes) rm.getItem(0);
                        collageView.setBackgroundRes(res);
                        firstUri = uriList.get(0);
                        usedFirstUri = true;
                    }
                } else if (collageView != null && bottomBar != null) {
                    // When a background is already set, it is applied to the new layout again.
                    collageView.setBackground(collageView.getcurBackgroundRes());
                }
            }
        }
    }
}

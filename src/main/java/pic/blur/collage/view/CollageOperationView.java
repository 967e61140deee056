package pic.blur.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.collagelib.core.ImageItem;
import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.bitmap.OnBitmapCropListener;
import org.fenlavo.lib.bitmap.UriBitmapTask;
import org.fenlavo.lib.instatextview.text.sticker.core.TextSticker;
import org.fenlavo.lib.sticker.control.StickerCallback;
import org.fenlavo.lib.sticker.model.Sticker;
import org.fenlavo.lib.sticker.model.StickerItem;
import org.fenlavo.newpkg.collagelib.CollageView;
import org.fenlavo.newpkg.collagelib.LayoutOptions;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;
import org.fenlavo.newpkg.collagelib.SelectedLayout;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;

import pic.blur.collage.activity.CollageConfig;
import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.resource.BgImageRes;
import pic.blur.collage.utils.CollageTemplateSlot;
import pic.blur.collage.widget.StickerState;

/**
 * The editor's canvas, sized to ScreenAdapter's show size: from back to front the background
 * (Drawborderimg), the shadow behind the cells, the puzzle (CollageView) and the sticker surface.
 * In freestyle and single-picture mode the photos are framed stickers on the surface instead of
 * puzzle cells. The editor reaches all of them through this view.
 */
public class CollageOperationView extends FrameLayout {

    /** Told when the photos of a puzzle start and finish loading. */
    public interface CollageLoadingListener {
        void onStart();

        void onEnd();
    }

    /** Told when a long job of a tool starts and ends. */
    public interface OperationListener {
        void onLoadStart();

        void onLoadComplete();
    }

    /** The size of the freestyle table's space that slot positions are given in. */
    private static final float SLOT_SPACE = 360f;

    private Drawborderimg bgImageView;
    private ShadowBackgroundView shadowView;
    private CollageView collageView;
    private MyStickerCanvasView_Framer surfaceView;

    private CollageLayoutData puzzle;
    private List<Uri> uriList;
    private BgImageRes backgroundRes;
    private TextEditListener textEditListener;
    private CollageLoadingListener loadingListener;
    private CollageView.HideMenuListener hideMenuListener;
    private boolean onePic = false;
    private boolean diyEditor = false;
    private int diyPlaced = 0;

    public CollageOperationView(Context context) {
        super(context);
        init();
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Children are added back to front, which is their draw order. The sticker surface, added
        // last, stays on top and is offered touches first.
        bgImageView = new Drawborderimg(getContext());
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The white shows wherever no background image covers the canvas.
        bgImageView.setBackgroundColor(Color.WHITE);
        addView(bgImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        shadowView = new ShadowBackgroundView(getContext());
        // The shadow is hidden until setShadow(true) is called.
        shadowView.setVisibility(View.GONE);
        addView(shadowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        collageView = new CollageView(getContext(), null);
        addView(collageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        surfaceView = new MyStickerCanvasView_Framer(getContext());
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.initCanvas();
        surfaceView.installDrawHook();
        surfaceView.setStickerCallBack(new SurfaceCallback());

        // A tap on a cell selects it (or drops the selection): the listener given to
        // sethidesingle hears it and opens or closes the photo's edit bar.
        collageView.setSelectedEditListener(new CollageView.SelectedEditListener() {
            @Override
            public void onEdit(boolean editVisible) {
                if (hideMenuListener != null) {
                    hideMenuListener.onHideMenu();
                }
            }
        });
    }

    /** The canvas takes ScreenAdapter's show size once it is set. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until ScreenAdapter has both sizes above 0, the parent's specs apply. After that they
        // are replaced by exact sizes, whatever the layout asked for.
        if (ScreenAdapter.maxWidth > 0 && ScreenAdapter.maxHeight > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ScreenAdapter.maxWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ScreenAdapter.maxHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ---- puzzle and photos ----

    public void setPuzzle(CollageLayoutData puzzle) {
        this.puzzle = puzzle;
        collageView.setVisibility(View.VISIBLE);
        collageView.setLayoutPuzzle(puzzle);
        shadowView.setPuzzle(puzzle);
    }

    public CollageLayoutData getPuzzle() {
        return puzzle;
    }

    /**
     * Loads the photos into the puzzle's cells at a size fitting their number. A cell whose
     * options name a photo (1-based) takes that one, the others take the photos in order; the
     * options' mirror flags flip the photo as the template asks.
     */
    public void setImages(List<Uri> uris) {
        this.uriList = uris;
        // uriList is kept even when nothing is loaded. In that case onStart is not called, so no
        // onEnd follows.
        if (puzzle == null || uris == null || uris.size() == 0) {
            return;
        }
        final List<ImageLayout> layouts = puzzle.getImageLayouts();
        if (loadingListener != null) {
            loadingListener.onStart();
        }
        // Fewer photos load larger, with integer division. For example, with largeSize 1200 and
        // thumbSize 300, three photos load at 400, while six would give 200 and are raised to 300.
        final int size = Math.max(CollageConfig.thumbSize, CollageConfig.largeSize / uris.size());
        // This counts down once per cell, and onEnd fires at zero. It is an array so the anonymous
        // listeners can change it.
        final int[] pending = new int[]{layouts.size()};
        int m = 0;
        for (final ImageLayout layout : layouts) {
            LayoutOptions options = layout.getImageExtras();
            // getLayoutType holds a 1-based photo number. A value of 0 or below, or no options,
            // means the next photo in order. For example, numbers 2, 0, 0 with photos A, B and C
            // give B, A, B.
            int index = options == null ? -1 : options.getLayoutType() - 1;
            if (index < 0) {
                index = m++;
            }
            // The modulo covers numbers past the list and more cells than photos. Five cells with
            // two photos use 0, 1, 0, 1, 0.
            final int photo = index % uris.size();
            final Uri uri = uris.get(photo);
            // isLocked and isChecked carry the template's horizontal and vertical flips here.
            final boolean mirror = options != null && options.isLocked();
            final boolean flip = options != null && options.isChecked();
            UriBitmapTask task = new UriBitmapTask();
            task.setSource(getContext(), uri, size);
            task.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // A puzzle replaced while loading keeps its own photos.
                    if (bitmap != null && puzzle != null && puzzle.getImageLayouts() == layouts) {
                        // The two flips commute, so their order does not change the result.
                        if (mirror) {
                            bitmap = ImageUtils.flipHorizontal(bitmap, false);
                        }
                        if (flip) {
                            bitmap = ImageUtils.flipVertical(bitmap, false);
                        }
                        layout.setOriImageUri(uri);
                        layout.setImageSize(size);
                        layout.setBitwithuri(new ImageItem(uri, bitmap, photo));
                        layout.setImageBitmap(bitmap);
                    }
                    // The count also drops for a null bitmap or a replaced puzzle, so onEnd still
                    // arrives.
                    pending[0]--;
                    if (pending[0] == 0 && loadingListener != null) {
                        loadingListener.onEnd();
                    }
                }
            });
            task.startLoading();
        }
    }

    /**
     * The photo list grew (a photo was added): in freestyle mode the new photos join the canvas.
     */
    public void setUriList(List<Uri> uris) {
        this.uriList = uris;
        // Only the photos from diyPlaced onwards are new. The earlier ones are already on the
        // canvas.
        if (diyEditor && uris != null) {
            placeDiyPhotos(uris, diyPlaced);
        }
    }

    /** Puts a replacement photo into the selected cell. */
    public void setImageBitmap(Bitmap bitmap, Uri uri) {
        SelectedLayout selected = collageView.getSelectedLayout();
        // With no selected cell, the replacement is ignored.
        if (selected == null || selected.getSelectedImageLayout() == null) {
            return;
        }
        ImageLayout layout = selected.getSelectedImageLayout();
        layout.setOriImageUri(uri);
        // A cell whose photo has not loaded yet has no ImageItem, and only the uri and bitmap are
        // set.
        if (layout.getBitwithuri() != null) {
            layout.getBitwithuri().setUri(uri);
        }
        layout.setImageBitmap(bitmap);
    }

    public SelectedLayout getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    // ---- the selected photo ----

    /** Turns the selected photo upside down (a freestyle photo when one is selected). */
    public void flipSelected() {
        // In single-picture mode this falls back to the one photo, so the flip applies even with
        // nothing selected.
        BorderSticker sticker = getSelectdiysticker();
        if (sticker != null) {
            sticker.setBitmap(ImageUtils.flipVertical(sticker.getBitmap(), false));
            surfaceView.invalidate();
        } else {
            collageView.resetSelected();
        }
    }

    /** Mirrors the selected photo left to right (a freestyle photo when one is selected). */
    public void mirrorSelected() {
        BorderSticker sticker = getSelectdiysticker();
        if (sticker != null) {
            sticker.setBitmap(ImageUtils.flipHorizontal(sticker.getBitmap(), false));
            surfaceView.invalidate();
        } else {
            collageView.mirrorSelected();
        }
    }

    public void rotateSelected() {
        collageView.rotateSelected();
    }

    /** Steps the selected cell's shape: mask, its own path or rounded, and back. */
    public void circularSelected() {
        collageView.cycleLayoutDraw();
    }

    public void zoomInSelected() {
        collageView.zoomInSelected();
    }

    public void zoomOutSelected() {
        collageView.zoomOutSelected();
    }

    public void setImageMove(CollageView.Direction direction) {
        collageView.moveSelected(direction);
    }

    /** Drops the cell selection and closes the selection frame. */
    public void dismissMenu() {
        SelectedLayout selected = collageView.getSelectedLayout();
        // The selection is dropped only while its frame is showing.
        if (selected != null && selected.getVisibility() == View.VISIBLE) {
            collageView.hideSelectedLayout();
            collageView.hideHintControl();
        }
    }

    /** Drops every selection, cells and stickers. */
    public void cancelSelection() {
        dismissMenu();
        // Passing null clears the sticker selection on the surface.
        surfaceView.getImageTransformPanel().setSelected(null);
        surfaceView.invalidate();
    }

    // ---- stickers ----

    /**
     * Adds a bitmap sticker with its top-left corner at (x, y). Type 3 marks the DIY cut-outs.
     */
    public void addSticker(Bitmap bitmap, float x, float y, boolean select, int type) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        StickerState sticker = new StickerState(type);
        sticker.setBitmap(bitmap);
        Matrix translate = new Matrix();
        translate.postTranslate(x, y);
        // The three matrices are rotation, translation and scale, the order addDiyPhoto uses. Here
        // only the translation is set.
        surfaceView.addSticker(sticker, new Matrix(), translate, new Matrix());
        if (select) {
            surfaceView.selectCurrentSticker();
        }
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.invalidate();
    }

    /**
     * Adds a sticker drawn on another screen: (topx, topy) is its corner and (allx, ally) the
     * size of that screen's canvas, so it lands at the same place scaled to this canvas.
     */
    public void addStickerWithBounds(Bitmap bitmap, float topx, float topy, float allx, float ally) {
        // A zero size for the other canvas would leave no ratio to scale by, so the sticker is not
        // added.
        if (bitmap == null || bitmap.isRecycled() || allx <= 0 || ally <= 0) {
            return;
        }
        StickerState sticker = new StickerState(1);
        sticker.setBitmap(bitmap);
        // The width ratio is used for both axes, which keeps the sticker's proportions. For
        // example, 1080 to 720 gives 0.667.
        float scale = getWidth() / allx;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix translate = new Matrix();
        // Scaling is about the centre, so the corner is placed for the scaled size.
        translate.postTranslate(topx * getWidth() / allx - bitmap.getWidth() * (1 - scale) / 2,
                topy * getHeight() / ally - bitmap.getHeight() * (1 - scale) / 2);
        surfaceView.addSticker(sticker, new Matrix(), translate, scaleMatrix);
        surfaceView.invalidate();
    }

    /** The selected freestyle photo (in single-picture mode the one photo), or null. */
    public BorderSticker getSelectdiysticker() {
        Sticker sticker = surfaceView.getCurRemoveSticker();
        // Single-picture mode falls back to the first freestyle photo when no framed photo is
        // selected.
        if (onePic && !(sticker instanceof BorderSticker) && !surfaceView.getDiyStickers().isEmpty()) {
            sticker = surfaceView.getDiyStickers().get(0).getSticker();
        }
        return sticker instanceof BorderSticker ? (BorderSticker) sticker : null;
    }

    /** The selected text sticker, or null. */
    public TextSticker getselectsticker() {
        Sticker sticker = surfaceView.getCurRemoveSticker();
        return sticker instanceof TextSticker ? (TextSticker) sticker : null;
    }

    public CollageView getCollageView() {
        return collageView;
    }

    public MyStickerCanvasView_Framer getSurfaceView() {
        return surfaceView;
    }

    public void setTextStickerInterface(TextEditListener listener) {
        this.textEditListener = listener;
    }

    /** Shows the sticker surface again after the text editor closes. */
    public void finishTextEdit() {
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.invalidate();
    }

    // ---- background ----

    public void setBackground(Bitmap bitmap) {
        bgImageView.setImageBitmap(bitmap);
    }

    public void setBackground(BgImageRes res) {
        if (res == null) {
            // Clearing the image lets the background colour show, whether white or one set by
            // setFramerColor.
            bgImageView.setImageBitmap(null);
            return;
        }
        bgImageView.setImageBitmap(res.getLocalImageBitmap());
    }

    public void setBackgroundRes(BgImageRes res) {
        // Only backgrounds set through here are remembered. setBackground alone leaves
        // backgroundRes as it was.
        backgroundRes = res;
        setBackground(res);
    }

    public BgImageRes getcurBackgroundRes() {
        return backgroundRes;
    }

    public BgImageRes getBackgroundRes() {
        return backgroundRes;
    }

    public Drawborderimg getBgImageView() {
        return bgImageView;
    }

    /** A plain colour behind the photos: the frame colour of freestyle mode. */
    public void setFramerColor(int color) {
        // The resource is forgotten too, so getBackgroundRes is null while a plain colour is used.
        backgroundRes = null;
        bgImageView.setImageBitmap(null);
        bgImageView.setBackgroundColor(color);
    }

    // ---- canvas ----

    public void setShadow(boolean on) {
        shadowView.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * The canvas changed from old to new size: stickers keep their place relative to it.
     */
    public void setCanvasSize(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        // A zero old size gives no ratio, so the stickers are left where they are.
        if (oldWidth <= 0 || oldHeight <= 0) {
            return;
        }
        // The stickers are copied into a new list, so adding the freestyle photos does not change
        // the surface's own list.
        List<StickerItem> items = new ArrayList<StickerItem>(surfaceView.getStickers());
        items.addAll(surfaceView.getDiyStickers());
        for (StickerItem item : items) {
            float[] values = new float[9];
            item.getTranslateMatrix().getValues(values);
            Matrix move = new Matrix();
            // Only the position is scaled, not the size. For example, a width change from 600 to
            // 900 moves a sticker at x 100 by 100 * 0.5 = 50, to 150, which is still 1/6 of the
            // width.
            move.postTranslate(values[Matrix.MTRANS_X] * (newWidth / oldWidth - 1),
                    values[Matrix.MTRANS_Y] * (newHeight / oldHeight - 1));
            item.applyTranslation(move);
        }
        refreshCanvas();
    }

    /** Freestyle mode: the photos become framed stickers laid out by the slot table. */
    public void setdiyimgs(List<Uri> uris) {
        diyEditor = true;
        collageView.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        this.uriList = uris;
        // Photos are placed only on the first call. Later photos arrive through setUriList.
        if (diyPlaced == 0 && uris != null) {
            placeDiyPhotos(uris, 0);
        }
    }

    private void placeDiyPhotos(final List<Uri> uris, int from) {
        final int count = uris.size();
        if (count == 0 || from >= count) {
            return;
        }
        // This is set before the loads finish, so a repeated call does not load the same photos
        // again. The photos appear in the order their loads finish.
        diyPlaced = count;
        for (int i = from; i < count; i++) {
            final int index = i;
            final Uri uri = uris.get(i);
            UriBitmapTask task = new UriBitmapTask();
            task.setSource(getContext(), uri, CollageConfig.thumbSize * 2);
            task.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (bitmap != null) {
                        // The slot comes from the photo's index and the count at the time of the
                        // call. A photo that fails to load is skipped.
                        addDiyPhoto(bitmap, uri, slotFor(index, count));
                    }
                }
            });
            task.startLoading();
        }
    }

    /** The slot of photo index among count, from the first layout of the table for that count. */
    private CollageTemplateSlot slotFor(int index, int count) {
        CollageTemplateSlot.initTemplates();
        CollageTemplateSlot[][][] table = CollageTemplateSlot.templates;
        // The row is count - 1, capped at the table's last row. Null rows fall back to the nearest
        // smaller one, so 12 photos in a 9-row table use row 8.
        int row = Math.min(count, table.length) - 1;
        while (row > 0 && table[row] == null) {
            row--;
        }
        CollageTemplateSlot[] slots = table[row][0];
        // The modulo wraps indexes past the slots of that row.
        return slots[index % slots.length];
    }

    private void addDiyPhoto(Bitmap bitmap, Uri uri, CollageTemplateSlot slot) {
        BorderSticker sticker = new BorderSticker(diyPlaced);
        sticker.tag = "fordiy";
        sticker.setBitmap(bitmap);
        sticker.setImageUri(uri);
        // Before layout the width is 0, so ScreenAdapter's width stands in for it.
        float width = getWidth() > 0 ? getWidth() : ScreenAdapter.maxWidth;
        float ratio = width / SLOT_SPACE;
        float longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The slot size is in dp of the 360 space: the photo's longer side takes it.
        float scale = slot.getSize() / PicCollageApplication.size1 * ratio / longer;
        Point centre = slot.getPosition();
        Matrix rotate = new Matrix();
        // The photo turns about its own centre, so the rotation does not shift it.
        rotate.postRotate(slot.getAngle(), bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix translate = new Matrix();
        // This puts the bitmap's centre on the slot centre scaled to the canvas. For example, slot
        // (180, 180) on a 720 px canvas (ratio 2) lands at (360, 360).
        translate.postTranslate(centre.x * ratio - bitmap.getWidth() / 2f, centre.y * ratio - bitmap.getHeight() / 2f);
        surfaceView.addSticker(sticker, rotate, translate, scaleMatrix);
        surfaceView.invalidate();
    }

    public void setIsonpic(boolean onePic) {
        this.onePic = onePic;
    }

    public void setIsdiyeditor(boolean diyEditor) {
        this.diyEditor = diyEditor;
        if (!diyEditor) {
            // The puzzle shows again, but the shadow keeps whatever visibility it had.
            collageView.setVisibility(View.VISIBLE);
        }
    }

    /** Single picture: the photo fills the canvas as its background (and, if asked, the frame). */
    public void setDiyBitmap(Bitmap bitmap, boolean asSticker) {
        setBackground(bitmap);
        if (asSticker) {
            addDiyPhoto(bitmap, null, slotFor(0, 1));
        }
    }

    /** The canvas takes ScreenAdapter's new size. */
    public void resetCanvas() {
        // onMeasure reads ScreenAdapter on every pass, so requesting a layout is enough to take
        // its new size.
        requestLayout();
    }

    public void refreshCanvas() {
        requestLayout();
        invalidate();
        surfaceView.invalidate();
    }

    /**
     * Freestyle photos whose bitmap changed take their new size, moved by their pending offset
     * so they stay centred where they were.
     */
    public void refreshDiy() {
        for (StickerItem item : surfaceView.getDiyStickers()) {
            if (item.getSticker() instanceof BorderSticker) {
                BorderSticker sticker = (BorderSticker) item.getSticker();
                // The item's size follows the sticker's current size, so a swapped bitmap is
                // measured anew.
                item.width = sticker.getWidth();
                item.height = sticker.getHeight();
                // The offset moves the photo so that its centre stays where it was.
                Point offset = sticker.takeOffset();
                if (offset != null) {
                    Matrix move = new Matrix();
                    move.postTranslate(offset.x, offset.y);
                    item.applyTranslation(move);
                }
            }
        }
        surfaceView.invalidate();
    }

    public void refreshSurface() {
        surfaceView.invalidate();
    }

    // ---- listeners ----

    public void setCollageLoadingListener(CollageLoadingListener listener) {
        this.loadingListener = listener;
    }

    /** The listener that opens and closes the photo's edit bar on taps and selections. */
    public void sethidesingle(CollageView.HideMenuListener listener) {
        this.hideMenuListener = listener;
        collageView.setHidesingmenu(listener);
    }

    /** Off: the sticker surface lets touches pass while a closing panel slides away (300 ms). */
    public void setTouchEnabled(boolean enabled) {
        // The restore after 300 ms always runs. A call with true in the meantime does not cancel
        // it.
        surfaceView.setTouchResult(enabled);
        if (!enabled) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setTouchResult(true);
                }
            }, 300);
        }
    }

    // ---- result ----

    /**
     * The collage at full size: its longer side CollageConfig.smallSize pixels, background,
     * shadows, photos and stickers drawn as on screen.
     */
    public Bitmap getResultBitmap() {
        int width = getWidth();
        int height = getHeight();
        // Before layout there is no size, so there is no result.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // For example, with smallSize 1500, a 750 x 1000 view gives a scale of 1.5 and an output
        // of 1125 x 1500.
        float scale = (float) CollageConfig.smallSize / Math.max(width, height);
        int outWidth = Math.round(width * scale);
        int outHeight = Math.round(height * scale);
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The background and shadow draw in view pixels, so they go under the scale. The puzzle
        // draws itself at output size, after restore.
        canvas.save();
        canvas.scale(scale, scale);
        bgImageView.draw(canvas);
        if (shadowView.getVisibility() == View.VISIBLE) {
            shadowView.draw(canvas);
        }
        canvas.restore();
        if (collageView.getVisibility() == View.VISIBLE) {
            collageView.drawCollage(canvas, outWidth, outHeight);
        }
        Bitmap stickers = surfaceView.getResultBitmap();
        if (stickers != null) {
            // The sticker layer is stretched to the whole output, whatever size it was rendered
            // at.
            canvas.drawBitmap(stickers, new Rect(0, 0, stickers.getWidth(), stickers.getHeight()),
                    new RectF(0, 0, outWidth, outHeight), null);
        }
        return result;
    }

    /** Lets go of the photos and stickers. */
    public void release() {
        collageView.setLayoutPuzzle(null);
        puzzle = null;
        uriList = null;
        backgroundRes = null;
        bgImageView.setImageBitmap(null);
        hideMenuListener = null;
        loadingListener = null;
        textEditListener = null;
    }

    /** Sticker taps: a double tap on a text sticker opens the text editor on it. */
    private class SurfaceCallback implements StickerCallback {
        @Override
        public void onStickerDown(Sticker sticker) {
        }

        @Override
        public void onStickerSelected(Sticker sticker) {
        }

        @Override
        public void onStickerEdit(Sticker sticker) {
            // An edit request opens the text editor, the same as a double tap.
            onStickerDoubleClick(sticker);
        }

        @Override
        public void onStickerMoved(Sticker sticker) {
        }

        @Override
        public void onStickerScaled(Sticker sticker) {
        }

        @Override
        public void onStickerDoubleClick(Sticker sticker) {
            if (sticker instanceof TextSticker && textEditListener != null) {
                textEditListener.onTextEdited(((TextSticker) sticker).getTextDrawer());
            }
        }

        @Override
        public void onStickerDelete(Sticker sticker) {
            // This removes the surface's current sticker, which is the one the delete control
            // belongs to.
            surfaceView.removeCurSticker();
        }

        @Override
        public void onStickerCleared() {
        }

        @Override
        public void onStickerFlip(Sticker sticker) {
            if (sticker != null && sticker.getBitmap() != null) {
                sticker.setBitmap(ImageUtils.flipHorizontal(sticker.getBitmap(), false));
            }
        }

        @Override
        public void onStickerCopy() {
        }
    }
}

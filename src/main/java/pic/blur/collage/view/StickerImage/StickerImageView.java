/*
 * Shows a background image under a sticker canvas, adds, copies, flips, deletes and selects bitmap
 * stickers, and reports selection and emptiness to a StickerChangeListener. initView, run by every
 * constructor, inflates the layout, wires the canvas's transform panel and installs a touch hook
 * that sends raw canvas touches to handleTouch. Touches not on the selected sticker pinch-zoom the
 * whole view through a ScaleDetector and pan it by translation, with the pan origin, last
 * translation and zoom kept as fields across events. setOnstickerchange must be called before
 * stickers are added, selected or removed, since those paths call the listener without a null
 * check.
 */
package pic.blur.collage.view.StickerImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.fenlavo.lib.sticker.control.ScaleDetector;
import org.fenlavo.lib.sticker.control.StickerCallback;
import org.fenlavo.lib.sticker.control.StickerController;
import org.fenlavo.lib.sticker.model.Sticker;
import org.fenlavo.lib.sticker.model.StickerItem;
import org.fenlavo.lib.sticker.model.StickerSprite;
import org.fenlavo.lib.sticker.view.MyStickerCanvasView;
import org.fenlavo.lib.sticker.view.StickerCanvasView;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.EditTemplateCollageActivity;
import pic.blur.collage.application.PicCollageApplication;

public class StickerImageView extends RelativeLayout implements StickerCallback {

	private ImageView backImageView;
	private ScaleDetector scaleDetector;
	/**
	 * Pan origin of the first pointer, mapped through this view's matrix; the pair 0,0 means no
	 * origin yet, so the next two-finger move records one instead of panning.
	 */
	float downX = 0;


	float downY = 0;
	private boolean brushMode = false;
	private StickerController transformPanel;
	private MyStickerCanvasView canvasView;

	boolean dragging = false;

	/**
	 * Last scale computed in onScale, after clamping.
	 */
	private float currentScale = 1;


	/**
	 * Scale last applied by setsize; onScale also uses it to raise the pinch ceiling above 2.
	 */
	float zoom = 1.0f;

	/**
	 * Translation saved at the end of a gesture or on a pointer lift; each pan delta is added to
	 * it, so a new drag continues from where the last one stopped.
	 */
	private float lastTranslationX;
	private float lastTranslationY;


	private StickerChangeListener stickerChangeListener;
	/**
	 * Button listener given to each StickerSprite when addBitmapSticker builds it, so it must be
	 * set before stickers are added.
	 */
	private StickerSprite.ButtonListener stickerCallback;
	public StickerImageView(Context context) {
		super(context);
		initView();
	}

	public StickerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public StickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@Override
	public void onStickerDown(Sticker sticker) {
	}

	@Override
	public void onStickerEdit(Sticker sticker) {

	}
	@Override
	public void onStickerMoved(Sticker sticker) {

	}
	@Override
	public void onStickerScaled(Sticker sticker) {

	}
	@Override
	public void onStickerDoubleClick(Sticker sticker) {

	}
	public void setOnstickerchange(StickerChangeListener l) {
		stickerChangeListener = l;
	}
	private void initView() {
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pcb_sticker_image_view, this, true);
		canvasView = (MyStickerCanvasView) findViewById(R.id.stickerview);
		backImageView = (ImageView) findViewById(R.id.myImageview);
		canvasView.initCanvas();
		canvasView.setVisibility(View.VISIBLE);
		canvasView.getImageTransformPanel().setFlipEnabled(true);
		canvasView.getImageTransformPanel().setShowCopy(true);
		canvasView.setStickerCallBack(this);


		canvasView.setTouchResult(false);
		canvasView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		transformPanel = canvasView.getImageTransformPanel();
		// Every touch the canvas forwards comes here; handleTouch decides whether it moves or
		// zooms this view.
		canvasView.setStickerTouch(new StickerCanvasView.StickerTouchListener() {
			@Override
			public void onStickerTouch(MotionEvent event) {
				handleTouch(event);
			}
		});
		scaleDetector = new ScaleDetector(getContext(), new ScaleListener());
	}
	/**
	 * Acts only on a real change: toggles the transform panel's edit mode and redraws.
	 */
	public void setisbrush(boolean set) {
		if(brushMode!=set) {
			brushMode = set;
			((MyStickerCanvasView) canvasView).getImageTransformPanel().setEditMode(set);
			canvasView.invalidate();
		}
	}
	public void setBtShow(StickerSprite.ButtonListener listener) {
		stickerCallback = listener;
	}
	/**
	 * Deselects by handing the transform panel a null item; the stickers stay on the canvas.
	 */
	public void clearSelection() {
		canvasView.getImageTransformPanel().setSticker((StickerItem) null);
		canvasView.invalidate();
	}


	public void addBitmapSticker(Bitmap bitmap) {
		try {
			clearSelection();
			StickerSprite stickerSprite = new StickerSprite(getWidth());
			// The sprite gets a new ARGB_8888 bitmap of the same size with the source drawn into
			// it, not the caller's bitmap.
			Bitmap scaledBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas scaleCanvas = new Canvas(scaledBitmap);
			scaleCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
			scaleCanvas.drawBitmap(bitmap, 0, 0, null);
			stickerSprite.setBitmap(scaledBitmap);
			stickerSprite.setSizeBounds(50, PicCollageApplication.size1);
			stickerSprite.setButtonListener(stickerCallback);
			// Bitmaps narrower than 300 px get a 1.4 scale in the matrix passed to addSticker, so
			// a 200 px wide bitmap is scaled to 280 px.
			float scale = 1;
			if(scaledBitmap.getWidth()<300){
				scale = 1.4f;
			}
			Matrix dst = new Matrix();
			Matrix t = new Matrix();
			Matrix m = new Matrix();
			m.postScale(scale, scale);
			// Centres the unscaled bitmap with integer division: a 1080x1080 view and a 200x100
			// bitmap give an offset of 440, 490.
			t.postTranslate(getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2 - bitmap.getHeight() / 2);
			// Recorded before adding so onStickerCopy copies this sticker even before a selection
			// callback arrives.
			selectedSticker = stickerSprite;
			canvasView.addSticker(stickerSprite, dst, t, m);
			if (canvasView.getVisibility() != View.VISIBLE) {

				canvasView.setVisibility(View.VISIBLE);
			}
			canvasView.selectCurrentSticker();
			// Posted to run after the current pass; it marks the canvas selected, enables its
			// touch result and notifies the listener, which must be set by then.
			post(new Runnable() {
				@Override
				public void run() {


					canvasView.invalidate();
					canvasView.findFocus();
					canvasView.setSelected(true);
					canvasView.setTouchResult(true);
					stickerChangeListener.onStickerSelected();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			transformPanel = canvasView.getImageTransformPanel();
			transformPanel.setShowCopy(true);
			transformPanel.setShowEdit(false);
		}
		// Runs after either catch block too, so the panel shows copy and hides edit whatever
		// happened above.
		transformPanel = canvasView.getImageTransformPanel();
		transformPanel.setShowCopy(true);
		transformPanel.setShowEdit(false);
	}

	/**
	 * Sizes the layout params to the bitmap's aspect ratio and shows it as background; the params
	 * must be RelativeLayout.LayoutParams. A 2000x1000 bitmap in 1080x1920 gives 1080x540; a
	 * 900x1000 bitmap in 700x1000 first gets 900x1000, which is too wide, so it becomes 700x777.
	 */
	public void fitLayoutToBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		float imageRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
		if (bitmap.getWidth() > bitmap.getHeight()) {
			layoutParams.width = maxWidth;
			layoutParams.height = (int) (((float) maxWidth) / imageRatio);
		} else {
			layoutParams.height = maxHeight;
			layoutParams.width = (int) (imageRatio * ((float) maxHeight));
			if (layoutParams.width > maxWidth) {
				layoutParams.width = maxWidth;
				layoutParams.height = (int) (((float) maxWidth) / imageRatio);
			}
		}
		setLayoutParams(layoutParams);
		requestLayout();
		backImageView.setImageBitmap(bitmap);
	}

	public void setbackImage(Bitmap bitmap) {
		backImageView.setImageBitmap(bitmap);
	}

	public StickerSprite getSeletedSticker() {
		return selectedSticker;
	}

	/**
	 * Checks the transform panel's current item, so it is true whenever nothing is selected, even
	 * if stickers remain on the canvas.
	 */
	public boolean hasNoSticker() {
		return canvasView.getImageTransformPanel().getSticker() == null;
	}

	public MyStickerCanvasView getSurfaceView() {
		return canvasView;
	}

	public interface StickerChangeListener {
		void onStickersEmpty();

		void onStickerSelected();
	}

	/**
	 * With a null argument the canvas's pending removal sticker is released instead; the current
	 * sticker is removed and the selection cleared either way, and the listener hears of emptiness
	 * when the list is null or has no items.
	 */
	@Override
	public void onStickerDelete(Sticker sticker) {
		if (sticker == null) {
			sticker = this.canvasView.getCurRemoveSticker();
		}
		if (sticker != null) {
			((StickerSprite) sticker).release();
		}
			this.canvasView.removeCurSticker();
			clearSelection();
			this.canvasView.invalidate();
			if ((this.canvasView.getStickers() == null) || (this.canvasView.getStickers().size() == 0)) {
				this.stickerChangeListener.onStickersEmpty();
			}
	}



	/**
	 * Clears the selection and reports an empty canvas to the listener.
	 */
	@Override
	public void onStickerCleared() {
		clearSelection();
		stickerChangeListener.onStickersEmpty();
	}

	private StickerSprite selectedSticker;


	/**
	 * Casts to StickerSprite, which holds for stickers added through addBitmapSticker.
	 */
	@Override
	public void onStickerSelected(Sticker sticker) {
		selectedSticker = (StickerSprite) sticker;
		stickerChangeListener.onStickerSelected();
	}
	/**
	 * Composites the sticker layer over EditTemplateCollageActivity.tempBitmap, which must be
	 * non-null; the layer is stretched to its size, so a 1080 px layer over a 2160 px image is
	 * drawn at 2x. Brush mode is switched off first.
	 */
	public Bitmap getreslutbitmap() {
		setisbrush(false);
		Bitmap bitmap = EditTemplateCollageActivity.tempBitmap;
		Bitmap base = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(base);
		canvas.drawBitmap(bitmap, 0f, 0f, null);
		Bitmap bm2 = canvasView.getResultBitmap();
		canvas.drawBitmap(bm2, new Rect(0, 0, bm2.getWidth(), bm2.getHeight()), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);

		return base;
	}
	@Override
	public void onStickerFlip(Sticker sticker) {
		// The sprite's own matrix is rebuilt from its item on every change, so the mirror goes into
		// the selected item's scale, which acts about the sticker's centre.
		StickerItem current = transformPanel.getSticker();
		if (current != null) {
			Matrix m = current.getScaleMatrix();
			m.postScale(-1,1);
			current.setScaleMatrix(m);
		}
	}

	/**
	 * Releases each sprite's resources but leaves the items in the canvas list; getStickers must
	 * not return null here.
	 */
	public void releaseStickers() {
		for(StickerItem s:canvasView.getStickers()){
			if(s != null){
				StickerSprite sr = (StickerSprite) s.getSticker();
				sr.release();
			}
		}
	}

	/**
	 * Adds a mutable ARGB_8888 copy of the selected sprite's bitmap as a new centred sticker,
	 * which then becomes the selection.
	 */
	@Override
	public void onStickerCopy() {
		if(selectedSticker !=null){
			try {
				addBitmapSticker(selectedSticker.getBitmap().copy(Bitmap.Config.ARGB_8888,true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies the same scale to both axes, stores it in zoom and passes it to the transform panel
	 * before redrawing.
	 */
	public void setsize(float size) {
		zoom = size;
		setScaleX(size);
		setScaleY(size);
		transformPanel.setViewScale(size);
		canvasView.invalidate();
	}

	/**
	 * True while a gesture on this view is going on, so the bottom bar leaves it the touches.
	 */
	public boolean interceptsTouch() {
		return dragging;
	}

	// Touches outside the selected sticker pinch-zoom and pan this view.
	private void handleTouch(MotionEvent event) {

        // Runs when nothing is selected, when the touch falls outside the selected sticker, or on
        // UP and CANCEL even inside it, so the drag state is always reset at the end of a gesture.
        if ((canvasView.getImageTransformPanel().getSticker() == null) || (!canvasView.getImageTransformPanel().getSticker().contains(event.getX(), event.getY()))
                || event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Only multi-touch events reach the scale detector; when one pointer lifts, the pan
            // origin is cleared and the current translation saved, so the next move starts a fresh
            // delta.
            if(event.getPointerCount()>=2) {
                scaleDetector.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    downX = 0;
                    downY = 0;
                    lastTranslationX = getTranslationX();
                    lastTranslationY = getTranslationY();
                }
            }
            // The first pointer is mapped through this view's own scale and translation, so deltas
            // are measured outside the moving view.
            float[] coordinates = new float[]{event.getX(0), event.getY(0)};
            getMatrix().mapPoints(coordinates);
            // getAction equals ACTION_DOWN only for the first pointer, so a second finger does not
            // reset the origin.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = coordinates[0];
                downY = coordinates[1];
                dragging = true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                downX = 0;
                downY = 0;
                lastTranslationX = getTranslationX();
                lastTranslationY = getTranslationY();
            }
            // Panning needs two pointers. With origin 100,100, pointer at 130,120 and last
            // translation 10,0, the view moves to 40,20; a move whose X or Y delta is exactly zero
            // leaves the translation as it is.
            if (event.getPointerCount() >= 2 && event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
                if(downX==0&&downY==0){
                    downX = coordinates[0];
                    downY = coordinates[1];
                }else {
                    float newX = coordinates[0] - downX;
                    float newY = coordinates[1] - downY;
                    if (newX != 0 && newY != 0) {
                        setTranslationX(newX + lastTranslationX);
                        setTranslationY(newY + lastTranslationY);
                    }
                }
            }
        }

    }

    /**
     * Multiplies the current X scale by the detector's factor and clamps it; with zoom 3, a scale
     * of 2.8 times 1.2 gives 3.36, clamped to 3.
     */
    private class ScaleListener extends ScaleDetector.ScaleGestureListener {
        @Override
		public boolean onScale(ScaleDetector detector) {
            currentScale = getScaleX() * detector.getScaleFactor();
            // Don't let the object get too small or too large; a larger size set through setsize
            // stays reachable.
            currentScale = Math.max(0.5f, Math.min(currentScale, Math.max(2.0f, zoom)));

            setScaleX(currentScale);
            setScaleY(currentScale);
            transformPanel.setViewScale(getScaleX());
            return true;
        }

		
		
        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleDetector detector) {
            super.onScaleEnd(detector);
        }
    }

}

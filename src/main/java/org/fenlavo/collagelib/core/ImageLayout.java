/*
 * Shows one zoomable image cell of a collage and places it inside a RelativeLayout from a location
 * rectangle inset on each side by a padding. Edge moves and neighbour add or remove calls are
 * passed on to an optional LayoutItem listener. Touches are tested against either an SvgPathLayer
 * or the plain rectangle. setLocationRect must run before the move, padding, hit-test and
 * readLocationRect methods, because it creates locationRect and paddedRect. Touch handling runs
 * only while the CollageLayoutData is set and ready. createSwitchLayout copies the bitmap, matrix
 * and image attributes into a SwitchLedsLayout centred on a touch point.
 */
package org.fenlavo.collagelib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.fenlavo.newpkg.collagelib.BorderPathRenderer;
import org.fenlavo.newpkg.collagelib.LayerDrawer;
import org.fenlavo.newpkg.collagelib.LayoutOptions;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;
import org.fenlavo.newpkg.collagelib.SvgPathLayer;
import org.fenlavo.newpkg.collagelib.SwitchLedsLayout;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;
import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import org.fenlavo.newpkg.imagezoom.ShapeViewTouch;

public class ImageLayout extends ShapeViewTouch implements LayoutItem, ShapeViewTouch.SingleTapListener {
	private String layoutName = null;
	
	private boolean avoid;
	private int maskColor;
	protected RectF locationRect;
	protected RectF paddedRect;
	private Uri oriImageUri;
	private float paddingLayout;
	private LayerDrawer layoutDraw;
	private LayoutOptions imageExtras;

	private CollageLayoutData layoutData;
	private LayoutItem layoutListener;
	private OnSelectedListener selectedLayoutListener;
	private float screenWidth = ScreenAdapter.computeHeightScale(getContext());
	private float screenHeight = ScreenAdapter.computeWidthScale(getContext());
	private Bitmap mBitmap;
	private MotionEvent lastEvent;
	private RectF originRect; // 第一次设置的位置区域
	private FilterType gpuFilterType = FilterType.NOFILTER;
	private boolean freeMove = false;
	private boolean isMaskColor = false;
	
	private int imageSize;
	private ImageItem bitwithuri;
	
	private int order = 0;
	
	public void setOrder(int order){
		this.order = order;
	}
	
	public int getOrder(){
		return this.order;
	}
	
	/**
	 * 移动到区域外时，大于 1 则重置为 0
	 * */
	private int point =0;  
	
	
	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}
	
	public ImageLayout(Context context) {
		super(context, null);
		init();
	}

	public ImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Returning false from the long-click listener leaves long presses unconsumed, and registering
	 * this view as its own single-tap listener lets onSingleTapUp report selection.
	 */
	private void init() {
		this.setOnLongClickListener(new OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
          return false;
      }
  });

		setSingleTapListener(this);
	}

	public ImageItem getBitwithuri() {
		return bitwithuri;
	}

	public void setBitwithuri(ImageItem bitwithuri) {
		this.bitwithuri = bitwithuri;
	}

	@Override
	public void displayBitmap(Bitmap bitmap, Matrix initial_matrix, float min_zoom, float max_zoom) {
		// Every display path ends here, so mBitmap and the ImageItem always hold the bitmap most
		// recently shown.
		mBitmap = bitmap;

		if(bitwithuri != null){
			bitwithuri.setBitmap(bitmap);
		}

		// Set before the super call so the base class uses this display type when it lays out the
		// new bitmap.
		this.setDisplayType(ImageViewTouchBase.DisplayType.NONE);

		super.displayBitmap(bitmap, initial_matrix, min_zoom, max_zoom);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {

		// Free move allows zooming down to 0.1, so the image can become smaller than the cell;
		// otherwise the minimum zoom is 1. The maximum is 4 in both cases.
		if (freeMove) {
			this.displayBitmap(bitmap, null, 0.1f, 4);
		} else {

			this.displayBitmap(bitmap, null, 1, 4);
		}
	}

	public void setBitmapWithMatrix(Bitmap bitmap, Matrix initial_matrix) {
		if (freeMove) {
			this.displayBitmap(bitmap, initial_matrix, 0.1f, 4);
		} else {
			this.displayBitmap(bitmap, initial_matrix, 1, 4);
		}

	}

	/**
	 * 设置旋转后的bitmap图
	 * **/
	public void setRotatedBitmap(Bitmap bitmap,Matrix initial_matrix){
		
		if(bitwithuri!=null){
			// The rotation is applied to the pixels of a new bitmap before display; 360 or 720
			// skip this step, and 450 rotates by 90. Java's % keeps the sign, so -90 rotates by
			// -90.
			if(bitwithuri.getRotation() % 360!=0){
				
				int degree = bitwithuri.getRotation() % 360;
				
				Matrix matrix = new Matrix();
				matrix.postRotate(degree, 
						bitmap.getWidth()/2, 
						bitmap.getHeight()/2);
				
					
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, 
						bitmap.getWidth(), 
						bitmap.getHeight(), 
						matrix, 
						true);
				
				
			}
		}
		
		setBitmapWithMatrix(bitmap,initial_matrix);
		
		
	}
	

	/**
	 * Builds a drag copy sized like the displayed bitmap, scaled down to fit 500 by 500 with its
	 * aspect kept. A 1000 x 400 rect becomes 500 x 200, and an 800 x 1000 rect becomes 400 x 500.
	 * If getBitmapRect is null, the returned SwitchLedsLayout has no name, bitmap or location.
	 */
	public SwitchLedsLayout createSwitchLayout(PointF point) {
		final float MAX_WIDTH = 500;
		final float MAX_HEIGHT = 500;

		SwitchLedsLayout switchLeds = new SwitchLedsLayout(getContext());

		RectF abstractRect = new RectF();
		readLocationRect(abstractRect);

		if (this.getBitmapRect() != null) {
			float height = this.getBitmapRect().bottom - this.getBitmapRect().top;
			float width = this.getBitmapRect().right - this.getBitmapRect().left;

			if (height > MAX_HEIGHT) {
				width = width * MAX_HEIGHT / height;
				height = MAX_HEIGHT;
			}
			if (width > MAX_WIDTH) {
				height = height * MAX_WIDTH / width;
				width = MAX_WIDTH;
			}

			// Changes the caller's PointF from view-local to parent coordinates by adding this
			// cell's top-left corner.
			point.x += abstractRect.left;
			point.y += abstractRect.top;
			float left = point.x - width / 2;
			float top = point.y - height / 2;
			float right = point.x + width / 2;
			float bottom = point.y + height / 2;

			abstractRect.set(left, top, right, bottom);

			switchLeds.scaleWidth = width;
			switchLeds.scaleHeight = height;

			switchLeds.setLocationRect(abstractRect);

		} else {
			return switchLeds;
		}
		switchLeds.setName(getName());

		// Passes the current display matrix so the copy starts with the same zoom and pan as this
		// cell.
		switchLeds.displayBitmap(mBitmap, getDisplayMatrix(), 1, 4);

		switchLeds.setImageLayout(this);
		switchLeds.setIsMaskColor(isMaskColor);
		switchLeds.setMaskColor(maskColor);

		/* 提取原始大小图片路径 */
		switchLeds.setOriImageUri(oriImageUri);

		/* 提取原始大小图片大小 */
		switchLeds.setImageSize(imageSize);

		/* 添加滤镜效果 */
		switchLeds.setGpuFilterType(gpuFilterType);
		
		/*添加原图的imageItem*/
		switchLeds.setBitwithuri(bitwithuri);
		return switchLeds;
	}

	@Override
	public void setLocationRect(RectF abstractRect) {

		// Only the first rectangle is kept here; later calls leave originRect unchanged.
		if (originRect == null) {
			originRect = new RectF(abstractRect);
		}

		locationRect = new RectF(abstractRect);
		paddedRect = new RectF();

		// Insets by paddingLayout on each side. A location of (0,0,300,200) with padding 10 gives
		// (10,10,290,190).
		paddedRect.left = locationRect.left + paddingLayout;
		paddedRect.right = locationRect.right - paddingLayout;
		paddedRect.top = locationRect.top + paddingLayout;
		paddedRect.bottom = locationRect.bottom - paddingLayout;

		applyPaddedRect();

		// The listener receives the unpadded rectangle.
		if (layoutListener != null) {
			layoutListener.setLocationRect(abstractRect);
		}
	}

	@Override
	public void readLocationRect(RectF abstractRect) {
		abstractRect.set(locationRect);
	}

	@Override
	public void moveUp(float length) {
		// Adding length to top moves the top edge. locationRect always changes, but the layout
		// params change only while the padded height stays positive.
		locationRect.top += length;

		paddedRect.top += length;
		if (paddedRect.top < paddedRect.bottom) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.topMargin = (int) paddedRect.top;
			// The +1 makes up for the int cast cutting off the fraction.
			params.height = (int) (paddedRect.height() + 1);
		}

		if (layoutListener != null) {
			layoutListener.moveUp(length);
		}
	}

	@Override
	public void moveLeft(float length) {
		locationRect.left += length;

		paddedRect.left += length;
		if (paddedRect.left < paddedRect.right) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.leftMargin = (int) paddedRect.left;
			params.width = (int) (paddedRect.width() + 1);
		}

		if (layoutListener != null) {
			layoutListener.moveLeft(length);
		}
	}

	@Override
	public void moveRight(float length) {
		// The right edge changes only the width, because the left margin stays where it was.
		locationRect.right += length;

		paddedRect.right += length;
		if (paddedRect.left < paddedRect.right) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = (int) (paddedRect.width() + 1);
		}

		if (layoutListener != null) {
			layoutListener.moveRight(length);
		}
	}

	@Override
	public void moveDown(float length) {
		locationRect.bottom += length;

		paddedRect.bottom += length;
		if (paddedRect.top < paddedRect.bottom) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.height = (int) (paddedRect.height() + 1);
		}

		if (layoutListener != null) {
			layoutListener.moveDown(length);
		}
	}

	/**
	 * The four neighbour methods store nothing here and do nothing when no listener is set.
	 */
	@Override public void removeTopItem(LayoutItem value) {
		if (layoutListener != null) {
			layoutListener.removeTopItem(value);
		}
	}

	@Override public void addBottomItem(LayoutItem value) {
		if (layoutListener != null) {
			layoutListener.addBottomItem(value);
		}
	}

	@Override public void removeBottomItem(LayoutItem value) {
		if (layoutListener != null) {
			layoutListener.removeBottomItem(value);
		}
	}

	@Override public void addTopItem(LayoutItem value) {
		if (layoutListener != null) {
			layoutListener.addTopItem(value);
		}
	}

	/**
	 * Expects parent coordinates. The SVG layer is given cell-local coordinates; otherwise the
	 * unpadded location rectangle is tested, and RectF.contains excludes the right and bottom
	 * edges.
	 */
	public boolean containsPoint(float x, float y) {
		boolean ret = false;

		if (getLayoutDraw() instanceof SvgPathLayer) {
			ret = ((SvgPathLayer) getLayoutDraw()).containsPoint(x - locationRect.left, y - locationRect.top);
		} else {
			RectF abstractRect = new RectF();
			readLocationRect(abstractRect);

			ret = abstractRect.contains(x, y);
		}

		return ret;
	}

	public void setName(String name) {
		layoutName = name;
	}

	@Override
	public String getName() {
		return layoutName;
	}

	@Override public boolean equals(Object o) {
		boolean isEqual = false;

		if (o instanceof LayoutItem) {
			// Names are compared by content, so two items match when their names are equal or
			// both have no name.
			isEqual = (layoutName == null ? ((LayoutItem) o).getName() == null : layoutName.equals(((LayoutItem) o).getName()));
		} else {
			// Objects that are not LayoutItems match only themselves.
			isEqual = (this == o);
		}

		return isEqual;
	}

	@Override public int hashCode() {
		// Matches equals: the hash comes from the name alone, and is 0 when there is no name.
		return layoutName == null ? 0 : layoutName.hashCode();
	}

	@Override protected void panBy(double dx, double dy) {
		if (freeMove) {
			// In free move the raw delta goes straight to scrollImageBy, skipping the base class
			// pan. The inherited scrollRect is used as scratch storage.
			scrollRect.set((float) dx, (float) dy, 0, 0);
			scrollImageBy(scrollRect.left, scrollRect.top);
		} else {

			super.panBy(dx, dy);
		}
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		lastEvent = event;

		if (layoutData != null && layoutData.isReady()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Event coordinates are view-local; adding the cell's top-left gives the parent
				// coordinates that containsPoint expects. Returning false for a DOWN outside the
				// shape means Android sends no more events from that gesture to this view.
				ret = containsPoint(event.getX() + locationRect.left, event.getY() + locationRect.top);

				if (ret) {
					super.onTouchEvent(event);
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				ret = containsPoint(event.getX() + locationRect.left, event.getY() + locationRect.top);

				// A move outside the shape either resets the point counter once it is above 1, or
				// re-enables layoutData and calls clearImage with this view and the local touch
				// point.
				if (!ret) {
					
					if(point > 1){
						point=0;
						return ret;
					}
					
					if (layoutData != null) {
						layoutData.setEnabled(true);
						layoutData.clearImage(this, new PointF(event.getX(), event.getY()));
					}
				} else {
					// While the finger moves inside the shape the image pans, and layoutData stays
					// disabled until UP turns it back on.
					super.onTouchEvent(event);

					if (layoutData != null) {
						layoutData.setEnabled(false);
					}

				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (layoutData != null) {
					layoutData.setEnabled(true);
				}
				// UP is passed on but still returns false; only DOWN or MOVE inside the shape
				// return true.
				super.onTouchEvent(event);
			}
		}

		return ret;
	}

	@Override public void onDraw(Canvas canvas) {
		// A layer drawer replaces the normal drawing completely, so the avoid and mask overlays
		// appear only without one. When both flags are set, the mask colour is drawn last, over
		// the dark overlay.
		if (layoutDraw != null) {
			layoutDraw.draw(canvas);
		} else {
			super.onDraw(canvas);

			if (avoid) {
				canvas.drawColor(Color.parseColor("#99000000"));
			}
			
			if(isMaskColor){
				canvas.drawColor(maskColor);
			}

		}
	}

	public void setLayoutPuzzle(CollageLayoutData layoutData) {
		this.layoutData = layoutData;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		// The old bitmap is only unreferenced here; it is not recycled.
		if (this.mBitmap != null && this.mBitmap != mBitmap && !this.mBitmap.isRecycled()) {
			this.mBitmap = null;
		}

		if (bitwithuri != null) {
			bitwithuri.setBitmap(mBitmap);
		}

		this.mBitmap = mBitmap;

	}

	public void setLayoutListener(LayoutItem value) {
		layoutListener = value;
	}

	/**
	 * Reports the cell as selected on a single tap.
	 */
	@Override public void onSingleTapUp() {
		if (selectedLayoutListener != null) {
			selectedLayoutListener.onSelected(this);
		}
	}

	public void getPaddedRect(RectF abstractRect) {
		abstractRect.set(paddedRect);
	}

	public void setSelectedLayoutListener(OnSelectedListener selectedListener) {
		selectedLayoutListener = selectedListener;
	}

	/**
	 * The scale is applied again after the flip, then the view is redrawn.
	 */
	public void flipVertical() {

		flip(1, -1);
		applyScale(getScale());
		invalidate(); 
		
		if(bitwithuri != null){
			bitwithuri.mark();// 记录上下翻转
		}
		
	}

	public void flipHorizontal() {
		flip(-1, 1);
		applyScale(getScale());
		invalidate();

		
		if(bitwithuri != null){
			bitwithuri.lock();// 记录左右翻转
		}
		
		
	}



	/**
	 * The silent flips match the recorded ones, except that they never call the ImageItem.
	 */
	public void flipVerticalSilently() {
		flip(1, -1);
		applyScale(getScale());
		invalidate();
	}

	public void flipHorizontalSilently() {
		flip(-1, 1);
		applyScale(getScale());
		invalidate();
	}

	/**
	 * Scrolls along one axis by half the size difference. A 1200-pixel-high bitmap in an 800-pixel
	 * view scrolls by 200. Integer division drops odd pixels, and nothing happens while mBitmap is
	 * null.
	 */
	public void centerImage(boolean isCenterY) {
		if (isCenterY) {
			if (mBitmap != null) {
				scrollImageBy(0, (mBitmap.getHeight() - getHeight()) / 2);
			}
		} else {
			if (mBitmap != null) {
				scrollImageBy((mBitmap.getWidth() - getWidth()) / 2, 0);
			}
		}
	}

	public float getPaddingLayout() {
		return paddingLayout;
	}

	/**
	 * With a BorderPathRenderer the value becomes the border width, and the stored paddingLayout
	 * stays as it was, so the inset below uses the old padding.
	 */
	public void setPaddingLayout(float paddingLayout) {
		if (layoutDraw instanceof BorderPathRenderer) {
			((BorderPathRenderer) layoutDraw).setBorderWidth(paddingLayout);
		} else {
			this.paddingLayout = paddingLayout;
		}

		paddedRect.left = locationRect.left + this.paddingLayout;
		paddedRect.right = locationRect.right - this.paddingLayout;
		paddedRect.top = locationRect.top + this.paddingLayout;
		paddedRect.bottom = locationRect.bottom - this.paddingLayout;

		updateMargins();
	}

	/**
	 * Edits the existing params in place and rounds with +0.5. An inverted rectangle is skipped,
	 * but a zero width or height is still applied.
	 */
	private void updateMargins() {
		if (paddedRect.left <= paddedRect.right && paddedRect.top <= paddedRect.bottom) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.leftMargin = (int) (paddedRect.left + 0.5f);
			params.topMargin = (int) (paddedRect.top + 0.5f);
			params.width = (int) (paddedRect.width() + 0.5f);
			params.height = (int) (paddedRect.height() + 0.5f);
		}

	}

	private void applyPaddedRect() {
		// The constructor sizes are cut off and then replaced with rounded ones; 280.6 becomes
		// 281. The new params object replaces any params set earlier.
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams((int) paddedRect.width(), (int) paddedRect.height());
		((RelativeLayout.LayoutParams) lp).leftMargin = (int) (paddedRect.left + 0.5f);
		((RelativeLayout.LayoutParams) lp).topMargin = (int) (paddedRect.top + 0.5f);
		lp.width = (int) (paddedRect.width() + 0.5f);
		lp.height = (int) (paddedRect.height() + 0.5f);
		setLayoutParams(lp);
	}

	public LayerDrawer getLayoutDraw() {
		return layoutDraw;
	}

	public void setLayoutDraw(LayerDrawer layoutDraw) {
		this.layoutDraw = layoutDraw;
	}

	/**
	 * Receives this cell when a single tap lands on it.
	 */
	public interface OnSelectedListener {
		public void onSelected(ImageLayout pic);
	}

	public LayoutOptions getImageExtras() {
		return imageExtras;
	}

	public void setImageExtras(LayoutOptions imageExtras) {
		this.imageExtras = imageExtras;
	}

	public boolean isAvoid() {
		return avoid;
	}

	public void setIsAvoid(boolean avoid) {
		this.avoid = avoid;
	}

	public boolean isMaskColor() {
		return isMaskColor;
	}

	public void setIsMaskColor(boolean isMaskColor) {
		this.isMaskColor = isMaskColor;
	}

	public int getMaskColor() {
		return maskColor;
	}

	public void setMaskColor(int maskColor) {
		this.maskColor = maskColor;
	}

	public Uri getOriImageUri() {
		return oriImageUri;
	}

	public void setOriImageUri(Uri oriImageUri) {
		this.oriImageUri = oriImageUri;
	}

	public int getImageSize() {
		return imageSize;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public FilterType getGpuFilterType() {
		return gpuFilterType;
	}

	public void setGpuFilterType(FilterType gpuFilterType) {
		this.gpuFilterType = gpuFilterType;
	}

	/**
	 * Affects later setImageBitmap and setBitmapWithMatrix zoom limits and panBy; the bitmap
	 * already shown is not displayed again.
	 */
	public void setFreeMove(boolean freeMove) {
		this.freeMove = freeMove;
	}

}

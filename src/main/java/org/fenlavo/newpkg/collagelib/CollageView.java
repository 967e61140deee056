/*
 * Hosts a collage of image cells, sticker views and draggable divider controls taken from a
 * CollageLayoutData, and routes touch to divider dragging, cell-swap dragging or normal child
 * dispatch. setLayoutPuzzle must run first: it tears down the previous collage, adds the new cell
 * and sticker views, creates the SelectedLayout and HintControlLayout overlays, and schedules a
 * delayed geometry refresh. On ACTION_DOWN, dispatchTouchEvent picks a row, column or joint and
 * then feeds each move delta to moveRow, moveColumn and moveJoint; refreshLayouts then rebuilds
 * the path cells and border data. While a SwitchLedsLayout is set, handleSwitchTouch takes every
 * event and its release swaps cell contents through swapLayouts. drawCollage renders the cells and
 * stickers onto an output canvas scaled from view size and reports usage stats through an
 * EventTracker.
 */
package org.fenlavo.newpkg.collagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import midatix.github.com.config.gallery.GalleryCache;
import org.fenlavo.lib.bitmap.BitmapTask;
import org.fenlavo.lib.bitmap.OnBitmapCropListener;
import org.fenlavo.collagelib.core.CompositeImageLayout;
import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.collagelib.core.LayoutGroup;
import org.fenlavo.collagelib.core.LayoutItem;
import org.fenlavo.collagelib.core.LayoutLine;
import org.fenlavo.collagelib.core.LinePathImageLayout;
import org.fenlavo.collagelib.core.LinePathImageLayout2;
import org.fenlavo.collagelib.core.ShapePathImageLayout;
import org.fenlavo.collagelib.core.SpecialShapePathImageLayout;
import org.fenlavo.collagelib.core.StickerImageLayout;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;
import org.fenlavo.newpkg.filter.FilterApplier;
import org.fenlavo.newpkg.filter.lib.filter.callback.FilterCallback;
import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;
import org.fenlavo.newpkg.imagezoom.drawable.ZoomBitmapDrawable;

/**
 * Collage view
 */
public class CollageView extends RelativeLayout implements ImageLayout.OnSelectedListener {
	

	/**
	 * Overlay that draws drag hints; it is recreated on every setLayoutPuzzle, and the delayed
	 * hide task compares its identity to skip a newer overlay.
	 */
	private HintControlLayout hintControlLayout;
	/**
	 * Current collage, null until setLayoutPuzzle. scaleWidth, scaleHeight, applyPadding,
	 * setLayoutRound and setSwitchLayout read it without a null check, so a collage must be set
	 * before calling them.
	 */
	private CollageLayoutData layoutPuzzle;
	/**
	 * Drag targets for the current gesture, all reset on ACTION_DOWN; rows, columns and joints are
	 * searched separately, so one touch can select more than one of them.
	 */
	private CompositeImageLayout selectedColumn;
	private LayoutGroup selectedRow;
	private LinePathImageLayout2 selectedJoint;
	/**
	 * Set when a down event hits a divider and cleared only by setLayoutPuzzle; while true, the
	 * 1500 ms task leaves the hint overlay shown.
	 */
	private boolean touchActive = false;
	private Handler handler = new Handler();
	/**
	 * Corner-rounding progress, where 0 means no rounding; cycleLayoutDraw reads it to choose a
	 * RoundRectRenderer.
	 */
	private float roundRadius = 0;
	/**
	 * View size captured lazily by the first scale call and reset by setLayoutPuzzle; scaleWidth
	 * and scaleHeight keep multiplying this float, so repeated scaling compounds on unrounded
	 * values rather than on the rounded layout params.
	 */
	private PointF layoutSize;
	private HideMenuListener hideMenuListener;
    /**
     * Optional external container; if set before setLayoutPuzzle, the overlays are added there
     * instead of to this view.
     */
    private RelativeLayout selectedLayoutCan;
    /**
     * Last padding passed to applyPadding; drawCollage reports isPadding from whether it is zero.
     */
    private float paddingLayout;
	public enum Direction{
		TOP,BOTTOM,RIGHT,LEFT
	};
	/**
	 * strokePaint and the other field initializers run right after super(), so the paint already
	 * exists when the constructor body sets its style.
	 */
	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.BLUE);
		strokePaint.setStrokeWidth(5);
		
		// Scratch location used by moveRow and moveColumn to trial-move a neighbour's rectangle
		// without touching the real item.
		boundsHelper = new LocationItem();
	}
	
	/**
	 *  Initial collage_view
	 */
	public void setLayoutPuzzle(CollageLayoutData layout){
		// Old cells are only hidden, while stickers have their bitmaps recycled; every child view
		// is then removed and the overlay references are dropped so that nothing from the old
		// collage stays reachable.
		if(layoutPuzzle != null){
			for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
				if(imageLayout != null){
					imageLayout.setVisibility(View.INVISIBLE);
				}
			}
			for(StickerImageLayout imageLayout:layoutPuzzle.getStickerLayouts()){
				imageLayout.recycleBitmap();
			}
			this.removeAllViews();
			this.selectedLayout = null;
			if(selectedLayoutCan != null) selectedLayoutCan.removeAllViews();
			this.hintControlLayout = null;
		}
		layoutPuzzle = layout;
		if(layoutPuzzle != null){
			touchActive = false;
			layout.setCollageView(this);
			for (ImageLayout pieceLayoutItem : layoutPuzzle.getImageLayouts()) {
				addView(pieceLayoutItem);
				pieceLayoutItem.setSelectedLayoutListener(this);
			}
			for(StickerImageLayout pieceLayoutItem:layoutPuzzle.getStickerLayouts()){
				// A sticker loads its bitmap before it is added, since drawCollage skips stickers
				// whose bitmap is null or recycled.
				pieceLayoutItem.loadBitmap();
				this.addView(pieceLayoutItem);
			}
			// Overlays are added after the cells and stickers, so in this container they draw
			// above them.
			selectedLayout = new SelectedLayout(getContext());
			selectedLayout.setLayoutPuzzle(layoutPuzzle);
			selectedLayout.setVisibility(View.INVISIBLE);

			hintControlLayout = new HintControlLayout(getContext(), layoutPuzzle);
			hintControlLayout.drawHints = false;
			// Cleared so the next scaleWidth or scaleHeight captures the new view size.
			layoutSize = null;
			if(selectedLayoutCan != null){ 
				 selectedLayoutCan.addView(selectedLayout);
				 selectedLayoutCan.addView(hintControlLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}else{
				addView(selectedLayout);
				addView(hintControlLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			
			// Half a second later, refreshLayouts runs if the collage has borders. The task reads
			// the layoutPuzzle field when it runs, so if another collage is set in between, the
			// newer one is refreshed.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(layoutPuzzle.getBorders() != null){
						refreshLayouts();
						requestLayout();
					}
				}
			}, 500);
			
			// expectedLayout is captured when the task is posted; if setLayoutPuzzle runs again
			// within 1.5 s, the identity check fails and the old task does not hide the new
			// overlay.
			handler.postDelayed(new Runnable() {
				private HintControlLayout expectedLayout = hintControlLayout;
				
				@Override
				public void run() {
					if(!touchActive 
							&& hintControlLayout != null
							&& selectedLayout != null
							&& expectedLayout == hintControlLayout
							&& selectedLayout.getVisibility() != VISIBLE){
						hintControlLayout.drawHints = false;
						hintControlLayout.setVisibility(View.INVISIBLE);
					}
				}
			}, 1500);
			
			invalidate();
		}
	}
	
	public CollageLayoutData getLayoutPuzzle(){
		return layoutPuzzle;
	}
	
	/**
	 * Scratch rectangle shared by moveRow and moveColumn; it is reused for each neighbour instead
	 * of allocating on every move event.
	 */
	private RectF tempRect = new RectF();
	private Paint strokePaint = new Paint(); 
	/**
	 * Position of the last accepted touch; moves apply the delta since this point and then update
	 * it, so every step is incremental. handleSwitchTouch also writes it on down.
	 */
	private PointF downPoint = new PointF();
	private boolean moveEnabled = true;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The pointer count is forwarded to every cell before any other handling, even in switch
		// mode.
		if(event.getPointerCount() >= 2 && layoutPuzzle != null){
			for (ImageLayout pieceLayoutItem : layoutPuzzle.getImageLayouts()) {
				pieceLayoutItem.setPoint(event.getPointerCount());
			}
		}
		// In switch mode every event is consumed here and super is never called, so child views
		// get no touches until the swap ends.
		if(switchLedsLayout != null){
			return handleSwitchTouch(event);
		}
		boolean result = true;
		if(layoutPuzzle != null){
			moveEnabled = layoutPuzzle.getEnabled();
		}
		
		// Divider dragging runs only when the collage is enabled and has line layouts; everything
		// else falls to the plain dispatch branch below.
		if(moveEnabled && layoutPuzzle != null && layoutPuzzle.getLineLayouts() != null){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// find the row, column or joint under the touch
				selectedRow = null;
				selectedColumn = null;
				selectedJoint = null;
				downPoint.set(event.getX(), event.getY());
				boolean foundSelectedAction = false;
				for (LayoutGroup row : layoutPuzzle.getLineLayouts()) {
					if(!foundSelectedAction 
							&& row.containsPoint(event.getX(), event.getY())){
						foundSelectedAction = true;
						selectedRow = row;
						break;
					}
				}
				
				// Columns are tested even after a row matched, so a touch at a crossing can drag a
				// row and a column together.
				for (CompositeImageLayout col : layoutPuzzle.getControls()) {
					if(col.isTouched(event.getX(), event.getY())){
						foundSelectedAction = true;
						selectedColumn = col;
						break;
					}
				}
				
				// Path cells and border extremes are recomputed before the joint hit test, so the
				// test sees current geometry.
				if(layoutPuzzle.getGroups() != null){
					refreshLayouts();
				}
				
				for (LinePathImageLayout2 joint : layoutPuzzle.getGroups()) {
					if(joint.isTouched(event.getX(), event.getY())){
						foundSelectedAction = true;
						selectedJoint = joint;
						break;
					}
				}
				
				// setReady(false) makes this gesture skip super.dispatchTouchEvent (see the
				// isReady check below), so cells do not pan while a divider is dragged.
				if(foundSelectedAction){
					touchActive = true;
					layoutPuzzle.setReady(false);
					if(hintControlLayout != null){
						hintControlLayout.drawHints = true;
						hintControlLayout.setVisibility(View.VISIBLE);
					}
				}
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				
				
				// Moves count only while the pointer is more than 10 px inside the
				// getLeft/getTop/getRight/getBottom bounds. Outside them downPoint is not updated,
				// so on re-entry the whole gap is applied at once: last accepted y=100 and
				// re-entry at y=140 gives dy=40 in one step.
				if(event.getX() > getLeft() + 10 
						&& event.getX() < getRight() - 10 
						&& event.getY() > getTop() + 10 
						&& event.getY() < getBottom() - 10){

					// Each mover is a no-op when its target is null, so calling all three is
					// harmless for a gesture that selected only one of them.
					float dy = event.getY() - downPoint.y;
					moveRow(dy);
					
					float dx = event.getX() - downPoint.x;
					moveColumn(dx);
					moveJoint(dx, dy);
					
					if(onMoveListener != null) onMoveListener.onMove();
					
					downPoint.y = event.getY();
					downPoint.x = event.getX();
				}
				
				
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				// Readiness is restored before the check below, so the up event itself reaches the
				// children through super.dispatchTouchEvent.
				layoutPuzzle.setReady(true);
				// The hint overlay hides on release unless a cell is selected; drawHints is
				// cleared 200 ms later, using the field as it is when the task runs.
				if(hintControlLayout != null 
						&& selectedLayout != null
						&& selectedLayout.getVisibility() == View.INVISIBLE){
					hintControlLayout.setVisibility(View.INVISIBLE);
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							hintControlLayout.drawHints = false;
							
						}
					}, 200);
				}
				
			}
			if(hintControlLayout != null){
				hintControlLayout.invalidate();
			}
			// While not ready the event is consumed (result stays true) and requestLayout re-lays
			// out the dragged cells.
			if(layoutPuzzle.isReady()){
				result = super.dispatchTouchEvent(event);
			}else{
				requestLayout();
			}
		}else{
			// not active , nothing to do
			if(event.getAction() == MotionEvent.ACTION_UP){
				// The listener is copied to a local first, so the null check and the call use the
				// same reference.
				HideMenuListener listener = hideMenuListener;
				if(listener != null) listener.onHideMenu();
			}
			result = super.dispatchTouchEvent(event);
		}
		return result;
	}
	
	private LocationItem boundsHelper;
	
	/**
	 * Before moving, each neighbour above and below the row is moved on a trial copy in
	 * boundsHelper. LayoutGroup neighbours get both moveDown and moveUp, and other items get only
	 * the call for their side.
	 */
	public void moveRow(float dy){
		ScreenAdapter screen = ScreenAdapter.getInstance();
		if(selectedRow != null){

			boolean allowMove = true;
			
			for (LayoutItem bottomItem : selectedRow.getBottomItems()) {
				bottomItem.readLocationRect(tempRect);
				boundsHelper.setLocationRect(tempRect);
				
				if(bottomItem instanceof LayoutGroup){
					boundsHelper.moveDown(dy);
					boundsHelper.moveUp(dy);
				}else{
					boundsHelper.moveDown(dy);
				}
				boundsHelper.readLocationRect(tempRect);
				// The move is vetoed when any neighbour would drop below the minimum size, start
				// above 0 or extend past the screen height. The first failing neighbour stops the
				// check.
				if(boundsHelper.getHeight() < screen.getDefaultSize()
						|| tempRect.top < 0 
						|| (int)tempRect.bottom > screen.getHeightValue()){
					allowMove = false;
					break;
				}
			}
			
			// Top neighbours are checked the same way. If the bottom check already vetoed the
			// move, this loop still runs, but allowMove cannot become true again.
			for (LayoutItem topItem : selectedRow.getTopItems()) {
				topItem.readLocationRect(tempRect);
				boundsHelper.setLocationRect(tempRect);
				if(topItem instanceof LayoutGroup){
					boundsHelper.moveDown(dy);
					boundsHelper.moveUp(dy);
				}else{
					boundsHelper.moveUp(dy);
				}
				boundsHelper.readLocationRect(tempRect);
				if(boundsHelper.getHeight() < screen.getDefaultSize()
						|| tempRect.top < 0 
						|| (int)tempRect.bottom > screen.getHeightValue()){
					allowMove = false;
					break;
				}
			}
			
			// A dy of exactly 0 goes to moveUp(0).
			if(allowMove){
				if(dy > 0){
					selectedRow.moveDown(dy);
				}else{
					selectedRow.moveUp(dy);
				}
			}
		}
	}
	
	/**
	 * Horizontal counterpart of moveRow: right and left neighbours are trial-moved,
	 * CompositeImageLayout neighbours get both moveLeft and moveRight, and the results are checked
	 * against the minimum size and the screen width.
	 */
	public void moveColumn(float dx){
		ScreenAdapter screen = ScreenAdapter.getInstance();
		if(selectedColumn != null){
			boolean allowMove = true;
			for (LayoutItem rightItem : selectedColumn.getRightLayouts()) {
				rightItem.readLocationRect(tempRect);
				boundsHelper.setLocationRect(tempRect);
				if(rightItem instanceof CompositeImageLayout){
					boundsHelper.moveLeft(dx);
					boundsHelper.moveRight(dx);
				}else{
					boundsHelper.moveLeft(dx);
				}
				boundsHelper.readLocationRect(tempRect);
				if(boundsHelper.getWidth() < screen.getDefaultSize()
						|| tempRect.left < 0 
						|| (int)tempRect.right > screen.getWidthValue()){
					allowMove = false;
					break;
				}
			}
			
			for (LayoutItem leftItem : selectedColumn.getLeftLayouts()) {
				leftItem.readLocationRect(tempRect);
				boundsHelper.setLocationRect(tempRect);
					if(leftItem instanceof CompositeImageLayout){
						boundsHelper.moveLeft(dx);
						boundsHelper.moveRight(dx);
					}else{
						boundsHelper.moveRight(dx);
					}
				
				boundsHelper.readLocationRect(tempRect);
				if(boundsHelper.getWidth() < screen.getDefaultSize()
						|| tempRect.left < 0 
						|| (int)tempRect.right > screen.getWidthValue()){
					allowMove = false;
					break;
				}
			}
			
			if(allowMove){
				if(dx > 0){
					selectedColumn.moveRight(dx);
				}else{
					selectedColumn.moveLeft(dx);
				}
			}
		}
	}
	
	/**
	 * Joints move with no bounds check; refreshLayouts runs after each step so the path cells
	 * follow the joint.
	 */
	public void moveJoint(float dx, float dy){
		if(selectedJoint != null){
			if(dx > 0){
				selectedJoint.moveRight(dx);
			}else{
				selectedJoint.moveLeft(dx);
			}
			
			if(dy > 0){
				selectedJoint.moveDown(dy);
			}else{
				selectedJoint.moveUp(dy);
			}
			refreshLayouts();
		}
	}
	
	
	/**
	 * The order matters: crossovers are cleared, path cells are re-initialised with fresh margins,
	 * and only then are border extreme points found from the updated cells. getBorders is iterated
	 * without a null check; the delayed task and setLayoutRound test it before calling.
	 */
	private void refreshLayouts(){
		for (LayoutLine joint : layoutPuzzle.getBorders()) {
			joint.clearCrossover();
		}
		// move layouts
		for (ImageLayout ly : layoutPuzzle.getImageLayouts()) {
			if(ly instanceof LinePathImageLayout){
				LinePathImageLayout lplayout = (LinePathImageLayout)ly;
				lplayout.init();
				lplayout.updateMargins();
						
			}
		}

		
		for (LayoutLine joint : layoutPuzzle.getBorders()) {
			joint.findExtremePoints();
		}
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		
	}
	
	/**
	 * Floating view being dragged to swap cells; it is non-null from setSwitchLayout until
	 * swapLayouts or its bitmap callbacks clear it, and while set it receives all touch.
	 */
	private SwitchLedsLayout switchLedsLayout;
	/**
	 * (0,0) marks "no previous move"; it is replaced with a fresh point on release.
	 */
	private PointF lastMovePoint =  new PointF(0,0);

	public boolean handleSwitchTouch(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// record down point
			downPoint.set(event.getX(), event.getY());
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			// The check uses ||, so a move with either coordinate exactly 0 resets the point to
			// the current position and that event moves nothing.
			if(lastMovePoint.x == 0 || lastMovePoint.y == 0){
				lastMovePoint.set(event.getX(), event.getY());
			}
			
			float dy =  (event.getY() - lastMovePoint.y);
			if(dy>0){
				 switchLedsLayout.moveDown(dy);
			}else{
				 switchLedsLayout.moveUp(dy);
			}
			
			float dx = event.getX() - lastMovePoint.x;
			if(dx>0){
				switchLedsLayout.moveRight(dx);
			}else{
				switchLedsLayout.moveLeft(dx);
			}
			// Only cells containing the pointer get setIsAvoid(false); all others get true.
			for (ImageLayout pieceLayoutItem : layoutPuzzle.getImageLayouts()) {
				if(pieceLayoutItem.containsPoint(event.getX(), event.getY())){
					pieceLayoutItem.setIsAvoid(false);
				}else{
					pieceLayoutItem.setIsAvoid(true);
				}
				pieceLayoutItem.invalidate();
			}
			lastMovePoint.x = event.getX();
			lastMovePoint.y = event.getY();
			this.invalidate();
		}else if(event.getAction()== MotionEvent.ACTION_UP){
			lastMovePoint = new PointF(0,0);
			ImageLayout shouldDrop =null;
			// Every cell that contains the release point is passed to swapLayouts, and shouldDrop
			// remembers the last one; every cell has its avoid flag cleared.
			for (ImageLayout pieceLayoutItem : layoutPuzzle.getImageLayouts()) {
				pieceLayoutItem.setIsAvoid(false);
				if(switchLedsLayout != null && pieceLayoutItem.containsPoint(event.getX(), event.getY())){
					swapLayouts(pieceLayoutItem);
					shouldDrop = pieceLayoutItem;
				}
				pieceLayoutItem.invalidate();
			}
			// With no cell under the pointer, the source cell is its own target, so it gets back
			// the floating view's image and settings, and the floating view is removed.
			if(shouldDrop == null && switchLedsLayout != null){
			     swapLayouts(switchLedsLayout.getImageLayout());
			}
			this.invalidate();
		}
		// Every event is reported as handled.
		return true;
	}
	
	/**
	 * Swaps mask, URI, filter type, order and bitwithuri between the source cell
	 * (switchLedsLayout.getImageLayout()) and the target. The source is overwritten first, so the
	 * target must read the source's old values from the floating view, not from the source cell.
	 */
	private void swapLayouts(final ImageLayout pieceLayoutItem){
		if(switchLedsLayout != null && switchLedsLayout.getImageLayout() != null && pieceLayoutItem!= null ){
			switchLedsLayout.getImageLayout().setIsMaskColor(pieceLayoutItem.isMaskColor());
			switchLedsLayout.getImageLayout().setMaskColor(pieceLayoutItem.getMaskColor());
			switchLedsLayout.getImageLayout().setOriImageUri(pieceLayoutItem.getOriImageUri());
			switchLedsLayout.getImageLayout().setGpuFilterType(pieceLayoutItem.getGpuFilterType());
			switchLedsLayout.getImageLayout().setOrder(pieceLayoutItem.getOrder());
			switchLedsLayout.getImageLayout().setBitwithuri(pieceLayoutItem.getBitwithuri());
			
			pieceLayoutItem.setIsMaskColor(switchLedsLayout.isMaskColor());
			pieceLayoutItem.setMaskColor(switchLedsLayout.getMaskColor());
			pieceLayoutItem.setOriImageUri(switchLedsLayout.getOriImageUri());
			pieceLayoutItem.setGpuFilterType(switchLedsLayout.getGpuFilterType());
			pieceLayoutItem.setOrder(switchLedsLayout.getOrder());
			pieceLayoutItem.setBitwithuri(switchLedsLayout.getBitwithuri());
			
	    	// The static gallery lists are reset to exactly two entries: URIs in
	    	// source-then-target order and orders in target-then-source order.
	    	GalleryCache.uris.clear();
	    	GalleryCache.uris.add(switchLedsLayout.getImageLayout().getOriImageUri());
	    	GalleryCache.uris.add(pieceLayoutItem.getOriImageUri());
	    	
	    	GalleryCache.ids.clear();
	    	GalleryCache.ids.add(pieceLayoutItem.getOrder());
	    	GalleryCache.ids.add(switchLedsLayout.getImageLayout().getOrder());
	    	  
	        float imageSize1 = pieceLayoutItem.getImageSize();
	        float imageSize2 = switchLedsLayout.getImageSize();
	         
	        // Ratio of the smaller image size to the larger. Sizes 800 and 900 give 0.889, so the
	        // bitmaps and matrices swap directly; 400 and 900 give 0.444, so each bitmap is
	        // resized. If both sizes are 0, the ratio is NaN, the comparison is false and the
	        // resize path runs.
	        float scalemax =  Math.min(imageSize1, imageSize2) / Math.max(imageSize1, imageSize2) ;
	         
		    if(scalemax > 0.8){
		    	 switchLedsLayout.getImageLayout().setBitmapWithMatrix(pieceLayoutItem.getmBitmap(), pieceLayoutItem.getDisplayMatrix());
				 pieceLayoutItem.setBitmapWithMatrix(switchLedsLayout.getmBitmap(), switchLedsLayout.getDisplayMatrix());
				 pieceLayoutItem.invalidate();
				 switchLedsLayout.getImageLayout().invalidate();
				 removeView(switchLedsLayout);
				 switchLedsLayout = null;
			}else{
		   	// Each bitmap is resized to the other cell's image size. Task 2 starts only from task
		   	// 1's callback, so the two results arrive in order.
		   	BitmapTask bitmapTask1 = new BitmapTask();
			bitmapTask1.setSource(getContext(), pieceLayoutItem.getmBitmap(), switchLedsLayout.getImageLayout().getImageSize()	);
			final BitmapTask bitmapTask2 = new BitmapTask();
			bitmapTask2.setSource(getContext(), switchLedsLayout.getmBitmap(), pieceLayoutItem.getImageSize());
			
			bitmapTask1.setOnBitmapCropListener(new OnBitmapCropListener() {
				@Override
				public void onBitmapReady(final Bitmap bitmap) {
					// Callbacks read switchLedsLayout when they run and return early once it is
					// null.
					if(switchLedsLayout == null || switchLedsLayout.getImageLayout() == null) return;
					switchLedsLayout.getImageLayout().getGpuFilterType();
					FilterType filterType = FilterType.NOFILTER;
					if(filterType == FilterType.NOFILTER){
						// The source cell takes the target's resized bitmap with the target's
						// display matrix.
						switchLedsLayout.getImageLayout().setBitmapWithMatrix(bitmap, pieceLayoutItem.getDisplayMatrix());
					}else{
						final ImageLayout imageLayout =  switchLedsLayout.getImageLayout();
						FilterApplier.apply(getContext(), bitmap,filterType , new FilterCallback() {
							@Override
							public void onFiltered(Bitmap result) {
								if(result != null &&  !result.isRecycled()){
									result.recycle();
								}
								imageLayout.setBitmapWithMatrix(result, imageLayout.getDisplayMatrix());
							}
						});
					}
					bitmapTask2.startLoading();
				}
			});
			bitmapTask2.setOnBitmapCropListener(new OnBitmapCropListener() {
				@Override
				public void onBitmapReady(final Bitmap bitmap) {
					if(switchLedsLayout == null){
						return;
					}
					switchLedsLayout.getGpuFilterType();
					FilterType filterType = FilterType.NOFILTER;
					if(filterType == FilterType.NOFILTER){
						// The target takes the floating view's resized bitmap and matrix; clearing
						// switchLedsLayout here ends switch mode.
						pieceLayoutItem.setBitmapWithMatrix(bitmap, switchLedsLayout.getDisplayMatrix());
						switchLedsLayout = null;
					}else{
						final Matrix displayMatrix = switchLedsLayout.getDisplayMatrix();
						FilterApplier.apply(getContext(), bitmap,filterType , new FilterCallback() {
							@Override
							public void onFiltered(Bitmap result) {
								if(result != null && !result.isRecycled()){
									result.recycle();
								}
								pieceLayoutItem.setBitmapWithMatrix(result, displayMatrix);
								
								switchLedsLayout = null;
							}
						});
					}
				}
			});
			bitmapTask1.startLoading();
		   	// The floating view is removed right away, but the field stays set until task 2
		   	// delivers, so its matrix can still be read there.
		   	removeView(switchLedsLayout);
		   	
			}
		} 
	}
	
	/**
	 * oriWidth and oriHeight are the output size; view-space rectangles are scaled to it. The
	 * Integer flags act as booleans: null means not seen, 1 means seen.
	 */
	public void drawCollage(Canvas canvas, int oriWidth, int oriHeight) {
		if(layoutPuzzle != null){
		
			Integer isFilter = null;
			Integer isRound = null;
			Integer isIrregular = null;
			
			RectF rct;
			 
			// Cells are drawn in list order, then stickers on top of them.
			for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
				FilterType filterType = imageLayout.getGpuFilterType();
				if(filterType != FilterType.NOFILTER){
					isFilter = 1;
				}
				if(imageLayout.getLayoutDraw() instanceof MaskDrawer || imageLayout.getLayoutDraw() instanceof RoundRectRenderer) isRound = 1;
				if(imageLayout.getLayoutDraw() instanceof PathLayoutRenderer) isIrregular = 1;
				
				drawLayout(imageLayout, canvas, oriWidth, oriHeight);
			}
			
			for (StickerImageLayout stickerLayout : layoutPuzzle.getStickerLayouts()) {
				 rct = new RectF();
				 stickerLayout.readLocationRect(rct);
				 ScreenAdapter.getInstance();
				 RectF fsrc = new RectF(ScreenAdapter.scaleByRatio(rct.left, oriWidth, getWidth()), 
			     		 ScreenAdapter.scaleByRatio(rct.top, oriHeight, getHeight()),
			     		 ScreenAdapter.scaleByRatio(rct.right, oriWidth, getWidth()),
			     		 ScreenAdapter.scaleByRatio(rct.bottom, oriHeight, getHeight())
			     		);
			     Bitmap image = stickerLayout.getBitmap();
			     if(image != null && !image.isRecycled()){
			    	  // The whole bitmap is the source rectangle and fsrc is the destination, so
			    	  // each sticker is stretched to its scaled location rectangle.
			    	  Rect dst = new Rect(0, 0, image.getWidth(), image.getHeight());
			    	  canvas.drawBitmap(image, dst, fsrc, null);
			     }
			}
			
			Map<String, String> stats = new HashMap<String, String>();
			if(isFilter != null){
				stats.put("isFilter", "YES");
			}else{
				stats.put("isFilter", "NO");
			}
			if(paddingLayout == 0){
				stats.put("isPadding", "NO");
			}else{
				stats.put("isPadding", "YES");
			}
			
			if(isRound != null){
				stats.put("isRound", "YES");
			}else{
				stats.put("isRound", "NO");
			}
			
			if(isIrregular != null){
				stats.put("isIrregular", "YES");
			}else{
				stats.put("isIrregular", "NO");
			}
			
			// Any output that is not square is reported as "5:4".
			if(oriWidth == oriHeight){
				stats.put("isScale", "1:1");
			}else{
				stats.put("isScale", "5:4");
			}
			// Two events are logged per call, and only when a tracker is set.
			if(flurryListener != null) flurryListener.logEvent("share4", stats);
			
			Map<String, String> layoutstats = new HashMap<String, String>();
			layoutstats.put("templateName",  layoutPuzzle.getImageName());
			if(flurryListener != null) flurryListener.logEvent("template4",layoutstats);
			
		}
	}
	
	/**
	 * save/restore keeps this cell's clip from leaking into later draws. The padded rectangle is
	 * scaled to output size and used as the clip.
	 */
	public void drawLayout(ImageLayout layout, Canvas canvas,int width, int height) {
		canvas.save();
		RectF rctc = new RectF();
		layout.getPaddedRect(rctc);
		
		ScreenAdapter.getInstance();
		RectF fsrc = new RectF(ScreenAdapter.scaleByRatio(rctc.left, width, getWidth()), 
				ScreenAdapter.scaleByRatio(rctc.top, height, getHeight()),
				ScreenAdapter.scaleByRatio(rctc.right, width, getWidth()),
				ScreenAdapter.scaleByRatio(rctc.bottom, height, getHeight())
			);
		
		canvas.clipRect(fsrc);
		
		if(layout.getLayoutDraw() != null){
			// A renderer draws with the view in a software layer; the view's layer type stays
			// software after this call.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			layout.getLayoutDraw().drawInRect(canvas, width, height, getWidth(), getHeight());
		}else{
			// The cast requires the drawable to be a ZoomBitmapDrawable or null.
			ZoomBitmapDrawable bitmapDrawable = (ZoomBitmapDrawable) layout.getDrawable();
			if(bitmapDrawable != null ){
				Bitmap image = bitmapDrawable.getBitmap();
				 
				if(image != null && !image.isRecycled()){
					Matrix matrix = layout.getImageViewMatrix();
					 Matrix m = new Matrix();
					 m.set(matrix);
					 // The copied image matrix is shifted to the cell's view position and then
					 // scaled by the width ratio on both axes. With a 540 px view and 1080 px
					 // output, a cell at (10,20) lands at (20,40).
					 float scale = (float)width / (float)getWidth();
					 m.postTranslate(rctc.left, rctc.top);
					 m.postScale(scale, scale);
					 canvas.drawBitmap(image, m, null);
				}
			}
		}
		// The mask color fills the whole clipped cell over the image.
		if(layout.isMaskColor()){
			 canvas.drawColor(layout.getMaskColor());
		}
		canvas.restore();
	}
	
	/**
	 * The floating view is added last so it draws on top, and every cell is marked avoid until the
	 * pointer moves over one.
	 */
	public void setSwitchLayout(SwitchLedsLayout layout) {
		switchLedsLayout = layout;
		this.addView(switchLedsLayout);
		for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
			imageLayout.setIsAvoid(true);
			imageLayout.invalidate();
		}
		
	}

	/**
	 * hintControlLayout is created together with selectedLayout in setLayoutPuzzle, so it exists
	 * whenever selectedLayout does.
	 */
	public void hideHintControl() {
		if(selectedLayout != null 
				&& selectedLayout.getVisibility() != View.VISIBLE){
			hintControlLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Selected layout 
	 */
	private SelectedLayout selectedLayout;
	private OnMoveListener onMoveListener;
	private SelectedEditListener selectedEditListener;
	
	public static interface SelectedEditListener{
		public void onEdit(boolean editVisible);
	}
	
	public static interface HideMenuListener{
		public void onHideMenu();
	}
	
	public static interface OnMoveListener{
		public void onMove();
	}
	
	/**
	 * Selecting the cell that is already shown closes the overlay. Otherwise the overlay moves to
	 * the new cell's padded rectangle, and the layout listener moves from the old cell to the new
	 * one, so only the selected cell reports to the overlay.
	 */
	@Override
	public void onSelected(ImageLayout selectedImageLayout) {
		selectedImageLayout.invalidate();
		if(selectedLayout != null && hintControlLayout != null){
			// 取消操作
			if(selectedLayout.getVisibility() == VISIBLE && 
					selectedLayout.getSelectedImageLayout() == selectedImageLayout){
				hintControlLayout.setHintControlState(HintControlLayout.HintMode.ALL);
				selectedLayout.setVisibility(View.INVISIBLE);
                hintControlLayout.setVisibilityNoAnim(View.INVISIBLE);
				if(selectedEditListener != null) selectedEditListener.onEdit(selectedLayout.getVisibility() == VISIBLE);
			}else {
				RectF rectItem = new RectF();
				selectedImageLayout.getPaddedRect(rectItem);

				selectedLayout.setLocationRect(rectItem);
				ImageLayout oldLayout = selectedLayout.getSelectedImageLayout();
				if(oldLayout != null){
					oldLayout.setLayoutListener(null);
				}
				selectedImageLayout.setLayoutListener(selectedLayout);
				selectedLayout.setSelectedImageLayout(selectedImageLayout);
				
				hintControlLayout.setHintControlState(HintControlLayout.HintMode.SINGLE);
				hintControlLayout.setImageLayout(selectedImageLayout);

				selectedLayout.setVisibility(View.VISIBLE);
				hintControlLayout.drawHints = true;
                hintControlLayout.setVisibilityNoAnim(View.VISIBLE);
				hintControlLayout.invalidate();
				
				if(selectedEditListener != null) selectedEditListener.onEdit(selectedLayout.getVisibility() == VISIBLE);
			}
			
		}
		
	}
	
	/**
	 * Image and line rectangles are scaled horizontally. Control columns keep their width while
	 * their centre moves: centre 100, width 20 and value 1.5 give left 140 and right 160. The new
	 * width is rounded from the float layoutSize, so 720 × 0.9 gives 648.
	 */
	public void scaleWidth(float value){
		ScreenAdapter screen = ScreenAdapter.getInstance();
		RectF rct = new RectF();
		for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
			
			imageLayout.readLocationRect(rct);
			screen.scaleRect(rct, value, 1);
			new RectF().left = rct.left * value;
			imageLayout.setLocationRect(rct);
			if(imageLayout instanceof LinePathImageLayout){
				((LinePathImageLayout)imageLayout).scaleHorizontal(value);
			}
		}
		
		for (LayoutGroup lineLayout : layoutPuzzle.getLineLayouts()) {
			lineLayout.readLocationRect(rct);
			screen.scaleRect(rct, value, 1);
			lineLayout.setLocationRect(rct);
		}
		
		for (CompositeImageLayout compositeImageLayout : layoutPuzzle.getControls()) {
			compositeImageLayout.readLocationRect(rct);
			float centerX = screen.multiply(rct.left + rct.width()/2, value);
			float halfWidth = rct.width()/2; 
			rct.left = centerX - halfWidth;
			rct.right = centerX + halfWidth;
			compositeImageLayout.setLocationRect(rct);
		}
		
		if(layoutSize == null){
			layoutSize = new PointF(getWidth(), getHeight());
		}
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
		layoutSize.x = screen.multiply(layoutSize.x, value);
		layoutParams.width = (int) (layoutSize.x + 0.5f);
		if(hintControlLayout != null){
			hintControlLayout.multiplyScaleX(value);
		}
		
		invalidate();
	}
	
  /**
   * Vertical counterpart of scaleWidth: rows keep their height while their centre is scaled, and
   * cells and controls are scaled on y.
   */
  public void scaleHeight(float value){
		
	  ScreenAdapter screen = ScreenAdapter.getInstance();
		RectF rct = new RectF();
		for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
			imageLayout.readLocationRect(rct);
			screen.scaleRect(rct, 1, value);
			imageLayout.setLocationRect(rct);
			
			if(imageLayout instanceof LinePathImageLayout){
				((LinePathImageLayout)imageLayout).scaleVertical(value);
			}
		}
		
		for (LayoutGroup lineLayout : layoutPuzzle.getLineLayouts()) {
			lineLayout.readLocationRect(rct);
			float centerY = screen.multiply(rct.top + rct.height()/2, value);
			float halfHeight = rct.height()/2; 
			rct.top = centerY - halfHeight;
			rct.bottom = centerY + halfHeight;
			lineLayout.setLocationRect(rct);
		}
		
		for (CompositeImageLayout compositeImageLayout : layoutPuzzle.getControls()) {
			compositeImageLayout.readLocationRect(rct);
			screen.scaleRect(rct, 1, value);
			compositeImageLayout.setLocationRect(rct);
		}
		
		if(layoutSize == null){
			layoutSize = new PointF(getWidth(), getHeight());
		}
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
		layoutSize.y = screen.multiply(layoutSize.y, value);
		layoutParams.height = (int) (layoutSize.y + 0.5f);
		if(hintControlLayout != null){
			hintControlLayout.multiplyScaleY(value);
		}
		
		invalidate();
	}
	
	/**
	 * Returns null when nothing is selected or the bitmap is missing or recycled. The old bitmap
	 * is recycled only if createBitmap returned a new object, and it is detached from the cell
	 * before recycling, so the cell never holds a recycled bitmap.
	 */
	public Bitmap rotateSelected(){
		if(selectedLayout != null ){
			ImageLayout selectedItem = selectedLayout.getSelectedImageLayout();
			if(selectedItem != null){
				Bitmap temBitmap = selectedItem.getmBitmap();
				if(temBitmap == null || temBitmap.isRecycled()) return null;
				Matrix matrix = new Matrix();
				
				matrix.postRotate(90, temBitmap.getWidth()/2, temBitmap.getHeight()/2);
				Bitmap result = Bitmap.createBitmap(temBitmap, 0, 0, temBitmap.getWidth(), temBitmap.getHeight(), matrix, true);
				if(temBitmap != result && temBitmap != null && !temBitmap.isRecycled()){
					selectedItem.setImageBitmap(null);
					temBitmap.recycle();
				}
				selectedItem.displayBitmap(result, selectedItem.getDisplayMatrix(), 1f, 4f);
				selectedItem.getBitwithuri().rotate90();
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Flips the selected cell's image horizontally; it does nothing when nothing is selected.
	 */
	public void mirrorSelected(){
		if(selectedLayout != null){
			ImageLayout selectedItem = selectedLayout.getSelectedImageLayout();
			if(selectedItem != null){
				selectedItem.flipHorizontal();
			}
		} 
	}
	
	/**
	 * Flips the selected cell's image vertically.
	 */
	public void resetSelected(){
		if(selectedLayout != null){
			ImageLayout selectedItem = selectedLayout.getSelectedImageLayout();
			if(selectedItem != null){
				selectedItem.flipVertical();
			}
		} 
	}
	
	/**
	 * Steps the scale down by 0.15; for example, 1.0 becomes 0.85.
	 */
	public void zoomOutSelected(){
		if(selectedLayout != null){
			ImageLayout selectedItem = selectedLayout.getSelectedImageLayout();
			if(selectedItem != null){
				selectedItem.zoomTo(selectedItem.getScale() - 0.15f, 100);
			}
		} 
	}
	
	public void zoomInSelected(){
		if(selectedLayout != null){
			ImageLayout selectedItem = selectedLayout.getSelectedImageLayout();
			if(selectedItem != null){
				selectedItem.zoomTo(selectedItem.getScale() + 0.15f, 100);
			}
		} 
	}

	/**
	 * Pans by 1% of the cell's size, so a 500 px tall cell moves 5 px per call.
	 */
	public void moveSelected(Direction direction){
		if(selectedLayout != null){
			ImageLayout selectedItem = selectedLayout.getSelectedImageLayout();
			if(selectedItem != null){
				switch (direction) {
				case BOTTOM:
					selectedItem.panBy(0, selectedItem.getHeight() * 0.01f);
					break;
				case TOP:
					selectedItem.panBy(0, -selectedItem.getHeight() * 0.01f);
					break;
				case RIGHT:
					selectedItem.panBy(selectedItem.getWidth() * 0.01f, 0);
					break;
				case LEFT:
					selectedItem.panBy(-selectedItem.getWidth() * 0.01f, 0);
					break;
					default:
						selectedItem.scrollBy(0, 0);
					break;
				}
				
			}
		} 
	}
	
	/**
	 * A cell without a MaskDrawer gets one. A cell with one gets a path renderer if it is a path
	 * type, otherwise a rounded renderer if roundRadius is nonzero, otherwise no renderer, so
	 * repeated calls alternate.
	 */
	public void cycleLayoutDraw(){
		if(selectedLayout != null){
			ImageLayout selectedItem = selectedLayout.getSelectedImageLayout();
			if(selectedItem != null){
				if(!(selectedItem.getLayoutDraw() instanceof MaskDrawer)){
					selectedItem.setLayoutDraw(new MaskDrawer(selectedItem));
				}else if(selectedItem instanceof ShapePathImageLayout){
					selectedItem.setLayoutDraw(new PathLayoutRenderer(selectedItem, ((ShapePathImageLayout)selectedItem).getDrawPath()));
				}else if(selectedItem instanceof SpecialShapePathImageLayout){
					selectedItem.setLayoutDraw(new PathLayoutRenderer(selectedItem, ((SpecialShapePathImageLayout)selectedItem).getDrawPath()));
				}else if(selectedItem instanceof LinePathImageLayout){
					selectedItem.setLayoutDraw(new PathLayoutRenderer(selectedItem, ((LinePathImageLayout)selectedItem).getPath()));
				}else if(roundRadius != 0){
					RoundRectRenderer layerDrawer = new RoundRectRenderer(selectedItem);
					layerDrawer.setProgress(roundRadius);
					layerDrawer.setMaxRadius(layoutPuzzle.getRatio());
					
					selectedItem.setLayoutDraw(layerDrawer);
				}else{
					selectedItem.setLayoutDraw(null);
				}
				selectedItem.invalidate();
			}
		} 
	}
	
	/**
	 * Stores the raw padding, applies it to every cell and joint touch margin, and returns the
	 * width-scaled value.
	 */
	public float applyPadding(float padding){
		ScreenAdapter screen = ScreenAdapter.getInstance();
		paddingLayout = screen.scaleWidth(padding);
		paddingLayout = padding;
		for(ImageLayout layout: layoutPuzzle.getImageLayouts()){
			layout.setPaddingLayout(padding);
		}
		
		if(layoutPuzzle.getGroups() != null){
			for (LinePathImageLayout2 joint : layoutPuzzle.getGroups()) {
				joint.setTouchMargin(padding);
			}
		}
		return screen.scaleWidth(padding);
	}
	
	/**
	 * Progress 0 removes only RoundRectRenderer instances, keeping masks and path renderers. Any
	 * other value first gives a RoundRectRenderer to cells without a renderer and then updates the
	 * progress on every RoundRectRenderer.
	 */
	public void setLayoutRound(float progress){
		roundRadius = progress;
		if(roundRadius == 0){
			for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
				if(imageLayout.getLayoutDraw() instanceof RoundRectRenderer){
					imageLayout.setLayoutDraw(null);
					imageLayout.invalidate();
				}
			}
		}else{
			for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
				if(imageLayout.getLayoutDraw() == null){
					
					LayerDrawer layerDrawer = new RoundRectRenderer(imageLayout);
					((RoundRectRenderer) layerDrawer).setMaxRadius(layoutPuzzle.getRatio());
					imageLayout.setLayoutDraw(layerDrawer);
				}
			}
			for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
				LayerDrawer layerDrawer = imageLayout.getLayoutDraw();
				if(layerDrawer instanceof RoundRectRenderer){
					((RoundRectRenderer) layerDrawer).setProgress(roundRadius);
					imageLayout.invalidate();
				}
			}
		}
		
		// Path-shaped cells get the progress too, so their paths change before refreshLayouts
		// recomputes the borders.
		for (ImageLayout imageLayout : layoutPuzzle.getImageLayouts()) {
			if(imageLayout instanceof LinePathImageLayout){
				((LinePathImageLayout)imageLayout).setLayoutRound(progress);
			}
			if(imageLayout instanceof ShapePathImageLayout){
				((ShapePathImageLayout)imageLayout).setLayoutRound(progress);
			}
			if(imageLayout instanceof SpecialShapePathImageLayout){
				((SpecialShapePathImageLayout)imageLayout).setLayoutRound(progress);
			}
		}
		
		if(layoutPuzzle.getBorders() != null){
			refreshLayouts();
		}
	}
	
	public float getPaddingLayout(){
		return paddingLayout;
	}
	
	public SelectedLayout getSelectedLayout(){
		return selectedLayout;
	}
	
	public void setSelectedEditListener(SelectedEditListener listener) {
		this.selectedEditListener = listener;
	}
	
	/**
	 * Acts only while the overlay is visible. -1 clears the mask, and since -1 is the int value of
	 * Color.WHITE, passing opaque white also clears it.
	 */
	public void setSeletLayoutColor(int color){
		if(selectedLayout!= null && selectedLayout.getVisibility() == View.VISIBLE){
			ImageLayout selectedItem = selectedLayout.getSelectedImageLayout();
			if(selectedItem != null){
				if(color==-1){
					selectedItem.setIsMaskColor(false);
				}else{
					selectedItem.setIsMaskColor(true);
					selectedItem.setMaskColor(color);
				}
				selectedItem.invalidate();
			}
		}
	}
	
	/**
	 * Also hides the hint overlay unless the selection overlay is still visible.
	 */
	public void hideSelectedLayout(){
		if(selectedLayout != null){
			selectedLayout.setVisibility(View.INVISIBLE);
		}
		hideHintControl();
	}
	
    public float getLayoutRoundScale(){
    	return roundRadius;
    }
    
    /**
     * Only stores the value; existing renderers are not updated, unlike setLayoutRound.
     */
    public void setLayoutRoundScale(float scale){
    	roundRadius = scale;
    }
  
	public RelativeLayout getSelectedLayoutCan() {
		return selectedLayoutCan;
	}

	/**
	 * Takes effect only at the next setLayoutPuzzle, which chooses where the overlays are added.
	 */
	public void setSelectedLayoutCan(RelativeLayout selectedLayoutCan) {
		this.selectedLayoutCan = selectedLayoutCan;
	}

	private EventTracker flurryListener;
	
	public void setFlurryAgentListener(EventTracker listener){
		flurryListener = listener;
	}

	public void setOnMoveListener(OnMoveListener onMoveListener) {
		this.onMoveListener = onMoveListener;
	}
	
	/**
	 * The listener is called on every ACTION_UP that falls outside divider dragging.
	 */
	public void setHidesingmenu(HideMenuListener h){
		hideMenuListener = h;
		
	}
	
}

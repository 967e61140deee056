/*
 * Draws the red selection border for the chosen image and places four pull buttons on its edges.
 * setLocationRect stores the image rect, grows a padded copy by paddingValue, turns that copy into
 * RelativeLayout params and moves the buttons, and the move methods then shift single edges of
 * both rects and the params together. onDraw strokes the image's path for a LinePathImageLayout
 * and otherwise a rectangle just inside the view. setBtnFather creates the buttons and
 * setShowButton shows or hides them by adjacency; setLocationRect has to run before
 * setSelectedImageLayout, setPaddingLayout and drawing.
 */
package org.fenlavo.newpkg.collagelib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import org.fenlavo.collagelib.core.CompositeImageLayout;
import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.collagelib.core.LayoutItem;
import org.fenlavo.collagelib.core.LayoutGroup;
import org.fenlavo.collagelib.core.LinePathImageLayout;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;
import org.fenlavo.lib.util.DensityUtil;

/**
 *
 * 选择的image，缩放时显示作用，绘制图片选中效果的边框
 */
public class SelectedLayout extends View implements LayoutItem {

	/**
	 * Its type decides in onDraw whether the border follows a path or a rectangle; setShowButton
	 * looks it up in the layout's lists.
	 */
	private ImageLayout selectedImageLayout;

	/**
	 * paddedRect is locationRect grown by paddingValue and sets the view's bounds, while
	 * locationRect is the image rect that the buttons follow.
	 */
	private RectF paddedRect;
	private RectF locationRect;
	private float paddingValue;

	/** 边框画笔 */
	private Paint borderPaint = new Paint();
	/** 边框宽度 */
	private int borderWidth;

	private CollageLayoutData puzzleLayout;
	/** 拉伸按钮 */
	private PullButtonView topButton;
	private PullButtonView bottomButton;
	private PullButtonView leftButton;
	private PullButtonView rightButton;
	
	/**
	 * The buttons live in this parent, not in this view.
	 */
	private ViewGroup btnParent;

	public SelectedLayout(Context context) {
		super(context);
		borderWidth = DensityUtil.dip2px(context, 2.25f);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.parseColor("#FB5065"));
		borderPaint.setStyle(Paint.Style.STROKE); 
		borderPaint.setStrokeWidth(borderWidth);
	}
	/**
	 * 设置显示拉伸按钮的view
	 */
	public void setBtnFather(ViewGroup vg) {
		// Each call creates four new buttons and adds them to vg.
		btnParent = vg;
		bottomButton = new PullButtonView(getContext());
		topButton = new PullButtonView(getContext());
		leftButton = new PullButtonView(getContext());
		rightButton = new PullButtonView(getContext());
		btnParent.addView(bottomButton);
		btnParent.addView(topButton);
		btnParent.addView(leftButton);
		btnParent.addView(rightButton);
	}
	
	/**
	 * 判断拉动方向，设置显示及隐藏哪些按钮
	 */
	public void setShowButton(CollageLayoutData puzzleLayout) {

		// A null means hidden and any match sets 1: an image in a line layout's bottom items shows
		// the top button, in its top items the bottom button, in a control's left layouts the
		// right button, and in its right layouts the left button.
		Integer showTop = null, showBottom = null, showLeft = null, showRight = null;

		for (LayoutGroup item : puzzleLayout.getLineLayouts()) {
			List<LayoutItem> arrLine = item.getBottomItems();
			if (arrLine.indexOf(selectedImageLayout) != -1) {
				showTop = 1;
			}
			List<LayoutItem> arr = item.getTopItems();
			if (arr.indexOf(selectedImageLayout) != -1) {
				showBottom = 1;
			}
		}

		for (CompositeImageLayout item : puzzleLayout.getControls()) {
			List<LayoutItem> arrLine = item.getLeftLayouts();
			if (arrLine.indexOf(selectedImageLayout) != -1) {
				showRight = 1;
			}
			List<LayoutItem> arr = item.getRightLayouts();
			if (arr.indexOf(selectedImageLayout) != -1) {
				showLeft = 1;
			}
		}
		
		// The buttons must already exist, so setBtnFather has to run first.
		bottomButton.setVisibility(showBottom != null ? View.VISIBLE
				: View.INVISIBLE);
		topButton.setVisibility(showTop != null ? View.VISIBLE : View.INVISIBLE);
		leftButton.setVisibility(showLeft != null ? View.VISIBLE
				: View.INVISIBLE);
		rightButton.setVisibility(showRight != null ? View.VISIBLE
				: View.INVISIBLE);
		
		
	}

	/**
	 * 此时选中的图片
	 * 
	 * @param mImageLayout
	 */
	public void setSelectedImageLayout(ImageLayout mImageLayout) {
		// The padded copy is reset to the unpadded locationRect, which must already be set or this
		// throws a NullPointerException; fresh params are then installed.
		selectedImageLayout = mImageLayout;
		paddedRect = new RectF();
		paddedRect.left = locationRect.left;
		paddedRect.right = locationRect.right;
		paddedRect.top = locationRect.top;
		paddedRect.bottom = locationRect.bottom;
		updateLayoutParamsFromRect();
		requestLayout();

	}
	/**
	 * 获取选择的对象
	 * 
	 * @return
	 */
	public ImageLayout getSelectedImageLayout(){
		return this.selectedImageLayout;
	}

	public void setLayoutPuzzle(CollageLayoutData puzzleLayout) {
		this.puzzleLayout = puzzleLayout;

	}

	/**
	 * 对视图使用软件绘制层
	 * 
	 * @param view
	 */
	private void useSoftwareLayer(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	public String getName() {
		return null;
	}

	public void setName(String mName) {
	}

	@Override
	public void addTopItem(LayoutItem item) {
	}

	@Override
	public void removeTopItem(LayoutItem item) {
	}

	@Override
	public void removeBottomItem(LayoutItem item) {
	}

	@Override
	public void addBottomItem(LayoutItem item) {
	}

	@Override
	public void setLocationRect(RectF rect) {
		// With paddingValue 8, the rect (20,20,120,80) becomes a padded (12,12,128,88), so the
		// view sits at 12,12 and is 116 by 76.
		locationRect = new RectF(rect);
		paddedRect = new RectF();
		paddedRect.left = locationRect.left - paddingValue;
		paddedRect.right = locationRect.right + paddingValue;
		paddedRect.top = locationRect.top - paddingValue;
		paddedRect.bottom = locationRect.bottom + paddingValue;
		updateLayoutParamsFromRect();
		layoutButtons();
	}

	@Override
	public void readLocationRect(RectF rect) {
		rect.set(locationRect);
	}

	@Override
	public void moveUp(float distance) {
		// The move methods edit the params installed by updateLayoutParamsFromRect in place;
		// margins are truncated, and adding 1 before truncating turns a height of 75.3 into 76.
		locationRect.top += distance;
		paddedRect.top += distance;
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
		param.topMargin = (int) paddedRect.top;
		param.height = (int) (paddedRect.height() + 1f);
		layoutButtons();
	}

	@Override
	public void moveLeft(float distance) {
		locationRect.left += distance;
		paddedRect.left += distance;
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
		param.leftMargin = (int) paddedRect.left;
		param.width = (int) (paddedRect.width() + 1f);
		layoutButtons();
	}

	@Override
	public void moveRight(float distance) {
		// Moving the right or bottom edge changes only the size; the margins stay put.
		locationRect.right += distance;
		paddedRect.right += distance;
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
		param.width = (int) (paddedRect.width() + 1f);
		layoutButtons();
	}

	@Override
	public void moveDown(float distance) {
		locationRect.bottom += distance;
		paddedRect.bottom += distance;
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
		param.height = (int) (paddedRect.height() + 1f);
		layoutButtons();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (selectedImageLayout instanceof LinePathImageLayout) {
			// setLayerType exists only from Honeycomb on, so the version check guards the call.
			useSoftwareLayer(this);
			borderPaint.setStyle(Paint.Style.STROKE);
			LinePathImageLayout imageLayout = (LinePathImageLayout) selectedImageLayout;

			Path path = new Path();
			path.addPath(imageLayout.getPath());
			Matrix matrix = new Matrix();
			// The path is scaled by (w - border) / w and shifted by half the border so the stroke,
			// which straddles the path, stays inside: a path spanning 0..200 with border 6 scales
			// by 0.97 to 194 wide, sits at 3..197, and its stroke reaches 0..200.
			float sx = (locationRect.width() - borderWidth)
					/ locationRect.width();
			float sy = (locationRect.height() - borderWidth)
					/ locationRect.height();
			matrix.setScale(sx, sy);
			matrix.postTranslate(borderWidth / 2, borderWidth / 2);
			path.transform(matrix);
			canvas.drawPath(path, borderPaint);
		} else {
			if (locationRect != null) {
				// borderWidth is an int, so borderWidth / 2 is integer division and a border of 5
				// gives an inset of 2.
				RectF rectF = new RectF(borderWidth / 2, borderWidth / 2,
						paddedRect.width() - borderWidth / 2, paddedRect.height() - borderWidth / 2);
				canvas.drawRect(rectF, borderPaint);
			}

		}

	}

	public void setPaddingLayout(float paddingLayout) {
		// The stored value is used by later setLocationRect calls; this call also rebuilds
		// paddedRect from locationRect, which must already be set, and updateLayoutParams edits
		// the existing params without calling setLayoutParams.
		this.paddingValue = paddingLayout;
		paddedRect.left = locationRect.left + paddingValue;
		paddedRect.right = locationRect.right - paddingValue;
		paddedRect.top = locationRect.top + paddingValue;
		paddedRect.bottom = locationRect.bottom - paddingValue;

		updateLayoutParams();
	}

	private void updateLayoutParams() {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
		param.leftMargin = (int) (paddedRect.left + 0.5f);
		param.topMargin = (int) (paddedRect.top + 0.5f);
		param.width = (int) (paddedRect.width() + 0.5f);
		param.height = (int) (paddedRect.height() + 0.5f);
	}

	private void updateLayoutParamsFromRect() {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) paddedRect.width(),
				(int) paddedRect.height());
		param.leftMargin = (int) (paddedRect.left + 0.5f);
		param.topMargin = (int) (paddedRect.top + 0.5f);
		param.width = (int) (paddedRect.width() + 0.5f);
		param.height = (int) (paddedRect.height() + 0.5f);
		setLayoutParams(param);
	}

	private void layoutButtons() {
		// The null checks let this run before setBtnFather; bottomButton is centred on the middle
		// of the top edge, topButton on the middle of the bottom edge, and the side buttons on the
		// middles of their sides.
		if (bottomButton != null) {
			bottomButton.setButtonPosition(locationRect.left
					+ locationRect.width() / 2, locationRect.top);
		}
		if (topButton != null) {
			topButton.setButtonPosition(locationRect.left
					+ locationRect.width() / 2, locationRect.bottom);
		}
		if (leftButton != null) {
			leftButton.setButtonPosition(locationRect.left,
					locationRect.top + locationRect.height() / 2);
		}
		if (rightButton != null) {
			rightButton.setButtonPosition(locationRect.right,
					locationRect.top + locationRect.height() / 2);
		}
	}


	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

}

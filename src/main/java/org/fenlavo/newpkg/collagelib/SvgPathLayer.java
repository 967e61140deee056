/*
 * Draws an ImageLayout's bitmap clipped to a shape read from an SVG asset. The first draw call
 * lazily reads the first path element's d attribute, parses it, and scales it uniformly so its
 * width matches the layout width. That stored path then serves draw, drawInRect and hit testing.
 * drawInRect draws nothing, and containsPoint returns false, until draw has set the path.
 */
package org.fenlavo.newpkg.collagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.newpkg.imagezoom.drawable.ZoomBitmapDrawable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SvgPathLayer implements LayerDrawer {
	private ImageLayout layout;
	private Context context;
	private String assetPath;
	/**
	 * Stays null when no asset path was given, so draw calls loadPath again each time. Any other
	 * outcome sets it, and a missing or unparseable d value leaves an empty Path.
	 */
	private Path path;
	
	public SvgPathLayer(ImageLayout layout){
		this.layout = layout;
		this.context = layout.getContext();
	}
	
	public SvgPathLayer(ImageLayout layout, String assetPath){
		this(layout);
		this.assetPath = assetPath;
	}
	
	private void loadPath(){
		if(assetPath == null || assetPath.equals("")){
			return;
		}
		String d = null;
		Document doc = null;
		DocumentBuilder builder = null;
		// Catches any failure while reading or parsing the XML, including a file with no path
		// element or no d attribute, and leaves d null. A null d falls through to the empty path
		// below.
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = builder.parse(context.getAssets().open(this.assetPath));
			Element svg = doc.getDocumentElement();
			NodeList pathList = svg.getElementsByTagName("path");
			Node pathNode = pathList.item(0);
			d = pathNode.getAttributes().getNamedItem("d").getNodeValue();
		} catch (Exception e) {
			e.printStackTrace();
		}

		SvgPathParser parser = new SvgPathParser();

		if (d != null && d.length() > 0) {
			try {
				path = parser.parsePath(d);
			} catch (ParseException e) {
				e.printStackTrace();
				path = new Path();
				return;
			}
			
			RectF pathRect = new RectF();
			path.computeBounds(pathRect, false);
			
			RectF layoutRect = new RectF();
			layout.readLocationRect(layoutRect);
			
			Matrix m = new Matrix();
			// Scales both axes by the width ratio so the shape keeps its aspect; a path 100 wide
			// in a 300-wide layout gets factor 3. The scale is about the origin, so any offset in
			// the path is scaled too.
			float scaleSize = layoutRect.width() / pathRect.width();
			m.setScale(scaleSize, scaleSize);
			path.transform(m);
		} else {
			path = new Path();
		}
	}
	
	public boolean containsPoint(float x,float y){
		if(path == null){
			return false;
		}
		RectF rect = new RectF();
		layout.readLocationRect(rect);
		
		float offsetX = rect.left;
		float offsetY = rect.top;
		
		// Shifts the layout rect to start at (0, 0), so x and y are tested in the layout's local
		// space, where the scaled path lives.
		rect.left -= offsetX;
		rect.top -= offsetY;
		rect.right -= offsetX;
		rect.bottom -= offsetY;
		
		Region region = new Region();
		RectF bounds = null;
		if(path != null){
			bounds = new RectF();
			if(rect.contains(x, y)){
				// The region clip is the path's own bounds, so setPath fills only that area.
				// contains then tests the truncated integer point against the filled shape.
				path.computeBounds(bounds, true);
				region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right,
						(int) bounds.bottom));
				return region.contains((int) x, (int) y);
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	@Override
	public void draw(Canvas c) {
		if (path == null) {
			loadPath();
			if (path == null) {
				return;
			}
		}
		
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		// Inside this layer, the bitmap is drawn first and the path second with DST_IN. This keeps
		// bitmap pixels only where the path is opaque.
		int saveCount = c.saveLayer(0, 0, layout.getWidth(),
				layout.getHeight(), null, Canvas.ALL_SAVE_FLAG);

		Bitmap bm = layout.getmBitmap();
		if (bm != null && !bm.isRecycled()) {
			c.drawBitmap(bm, layout.getImageMatrix(),
					paint);
		}

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawPath(this.path, paint);
		
		c.restoreToCount(saveCount);

		// 绘制蒙板
		if (layout.isAvoid()) {
			// Unlike the circle drawer, this dim fill follows the path, so it covers only the
			// shape. The tint below still fills the whole clip.
			Paint p = new Paint();;
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.parseColor("#99000000"));
			c.drawPath(this.path, p);
		}

		// 绘制颜色过滤层
		if (layout.isMaskColor()) {
			c.drawColor(layout.getMaskColor());
		}
	}

	@Override
	public void drawInRect(Canvas c, int widthBuffer, int heightBuffer,
			int widthTarget, int heightTarget) {
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		
		RectF rect = new RectF();
		layout.getPaddedRect(rect);

		ScreenAdapter instance = ScreenAdapter.getInstance();
		RectF dstRectF = new RectF(
				ScreenAdapter.scaleByRatio(rect.left, widthBuffer, widthTarget),
				ScreenAdapter.scaleByRatio(rect.top, heightBuffer, heightTarget),
				ScreenAdapter.scaleByRatio(rect.right, widthBuffer,
						widthTarget), ScreenAdapter.scaleByRatio(rect.bottom,
						heightBuffer, heightTarget));
		
		ZoomBitmapDrawable zbDrawable = (ZoomBitmapDrawable) layout.getDrawable();
		if (zbDrawable != null) {
			Bitmap bitmap = layout.getmBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				// 在原比例位置上获取Matrix值
				Matrix localMatrix = layout.getImageViewMatrix();
				
				Matrix skewMatrix = new Matrix();
				skewMatrix.set(localMatrix);
				
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				
				RectF skewRect = null;
				
				RectF scaledRect = new RectF();
				scaledRect.set(dstRectF);
				
				if(path != null){
					skewRect = new RectF();
					path.computeBounds(skewRect, false);
					
					// Takes a uniform factor from the destination width over the path width, for
					// example 150 / 300 = 0.5. It is applied to a copy, so the stored path stays
					// at layout scale for draw and containsPoint.
					float scaleX = scaledRect.width() / skewRect.width();
					// 进行缩放
					Path copiedPath = new Path(path);
					Matrix pathMatrix = new Matrix();
					pathMatrix.setScale(scaleX, scaleX);
					// 平移
					pathMatrix.postTranslate(dstRectF.left, dstRectF.top);
					copiedPath.transform(pathMatrix);
					
					// 计算最终图像缩放缩放率
					float scale = (float) widthBuffer / widthTarget;
					// The image matrix is shifted by the padded rect's origin before scaling. With
					// scale 0.5, a left of 200 therefore ends at 100, matching dstRectF.left.
					skewMatrix.postTranslate(rect.left, rect.top);
					skewMatrix.postScale(scale, scale);
									
					// Maps the bitmap's corners, inset by one pixel, through the final matrix. The
					// results become the layer bounds, so the offscreen layer covers only where
					// the image can land.
					float[] dst = new float[]{1f, 1f, (float) bitmap.getWidth() - 1, (float) bitmap.getHeight() - 1};
					skewMatrix.mapPoints(dst);
					
					/**
					 * 要优先绘制背景
					 * */
					int saveCount = c.saveLayer(dst[0], dst[1], dst[2], dst[3], null,
							Canvas.ALL_SAVE_FLAG);
					// The path must be drawn first. SRC_IN keeps only the bitmap pixels that fall
					// over what this layer already holds.
					c.drawPath(copiedPath, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
							
					c.drawBitmap(bitmap, skewMatrix, paint);
					paint.setXfermode(null);
					
					c.restoreToCount(saveCount);
				}
			}
		}
	}
}

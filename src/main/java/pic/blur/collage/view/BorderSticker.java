/*
 * Draws an image sticker on a canvas, optionally outlined by a closed path that follows the
 * sticker's transform matrix. setBitmap stores the image, derives the bitmap actually drawn (the
 * image itself, or a framed copy built by createBackground) and sets the scale limits. draw then
 * strokes the outline before painting that bitmap, so the bitmap covers the inner edge of the
 * stroke. The outline paint and gradient shader are built on first use and then reused.
 */
package pic.blur.collage.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;

import org.fenlavo.lib.sticker.config.StickerConfig;
import org.fenlavo.lib.sticker.model.Sticker;
import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.collagelib.core.ImageItem;
import pic.blur.collage.application.PicCollageApplication;

public class BorderSticker extends Sticker {
	
	/**
	 * Bitmap actually drawn: the raw image in MODE_NONE, otherwise the framed copy from
	 * createBackground; while it is null, draw paints nothing.
	 */
	private Bitmap background;
	public final int MODE_NONE = 0;
	private int backgroundMode = MODE_NONE;
	public final int MODE_GRADIENT = 1;
	public final int MODE_WHITE = 2;
	public final int MODE_BLACK = 3;
	public int flipMode;
	private boolean selected;
	private boolean locked;

	private Uri imageUri;
	private Shader gradientShader;

	public BorderSticker(int borderId) {
		super(borderId);
	}

	private boolean useGradient = false;

	private boolean borderVisible = true;

	public void setBorderVisible(boolean borderVisible) {
		this.borderVisible = borderVisible;
	}

	public void setUseGradient(boolean set) {
		this.useGradient = set;
	}

	/**
	 * Any call, with true or false, hides the border, and it stays hidden until
	 * setBorderVisible(true) is called.
	 */
	@Override
	public void setActive(boolean z) {
		super.setActive(z);
		borderVisible = false;
	}

	public void setLocked(boolean set) {
		this.locked = set;
	}

	public void setImageUri(Uri uri) {
		this.imageUri = uri;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setSelected(boolean set) {
		this.selected = set;
	}

	private int color = Color.WHITE;
	private float strokeWidth = 2.0f;
	private Paint borderPaint;
	public boolean flipped = false;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void setFlip(boolean flipped, int flipMode) {
		this.flipped = flipped;
		this.flipMode = flipMode;
	}

	@Override
	public void draw(Canvas canvas) {
		// Sets the anti-alias and bitmap-filter flags on every paint used on this canvas, because
		// setBitmap turns both off on bitmapPaint.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (background != null) {
			// The border goes first so that the bitmap is painted over the inner part of the
			// stroke.
			if (! hideBorder && borderVisible) {
				drawBorder(canvas);
			}
			canvas.drawBitmap(background, matrix, bitmapPaint);
		}
	}

	public void drawBorder(Canvas canvas) {
		if (borderPaint == null) {
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setStrokeWidth(strokeWidth);
			borderPaint.setStyle(Paint.Style.STROKE);
		}
		if (useGradient) {
			// The shader is built once, sized to the background present at that time, and is never
			// rebuilt afterwards.
			if (gradientShader == null) {
				gradientShader = new LinearGradient(0, 0, background.getWidth(), background.getHeight(), new int[]{
						Color.parseColor("#f93522"), Color.parseColor("#f7f03e"), Color.parseColor("#43ef78"), Color.parseColor("#3288f9")
				}, null, Shader.TileMode.MIRROR);
			}
			borderPaint.setShader(gradientShader);
		} else {
			borderPaint.setShader(null);
		}
		borderPaint.setColor(color);
		float borderWidth = bitmap.getWidth();
		float borderHeight = bitmap.getHeight();
		// The path lies a third of the stroke outside the edges; with strokeWidth 6 at scale 1 it
		// sits 2 px out, and the 3 px half-stroke reaches 1 px inside, where the bitmap covers it.
		float borderStrokeWidth = strokeWidth / 3;
		// Corners of the bitmap pushed outward by a third of the stroke, mapped into canvas space
		float[] pts = new float[] {
			0 - borderStrokeWidth,
			0 - borderStrokeWidth,
			borderWidth + borderStrokeWidth,
			0 - borderStrokeWidth,
			borderWidth + borderStrokeWidth,
			borderHeight + borderStrokeWidth,
			0 - borderStrokeWidth,
			borderHeight + borderStrokeWidth,
		};
		// Mapping the corners keeps the outline aligned with the sticker's rotation and scale,
		// while the stroke width stays in canvas pixels.
		matrix.mapPoints(pts);
		Path path = new Path();
		path.moveTo(pts[0], pts[1]);
		path.lineTo(pts[2], pts[3]);
		path.lineTo(pts[4], pts[5]);
		path.lineTo(pts[6], pts[7]);
		path.close();
		canvas.drawPath(path, borderPaint);
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		if (this.bitmap != null) {
			this.bitmap = null;
			background = null;
		}
		this.bitmap = bitmap;
		if (backgroundMode == MODE_NONE) {
			background = bitmap;
		} else {
			createBackground();
		}
		if (this.bitmap != null) {
			// The limits are the configured sizes divided by the longest side, so a 400x100 image
			// gets maxSize/400 and minSize/400.
			this.maxScale = StickerConfig.maxSize
					/ Math.max(this.bitmap.getWidth(),
							this.bitmap.getHeight());
			this.minScale = StickerConfig.minSize
					/ Math.max(this.bitmap.getWidth(),
							this.bitmap.getHeight());
		}
		bitmapPaint.setAntiAlias(false);
		bitmapPaint.setFilterBitmap(false);
	}
	
	/**
	 * Fills a bitmap the size of the image with white, black or the gradient, then draws the image
	 * scaled into it with a 3 dp inset on each side, leaving a frame of the fill.
	 */
	public void createBackground() {
		if(backgroundMode == MODE_NONE) {
			this.background = null;
			this.background = this.bitmap;
			return;
		}
		Paint bgPaint = new Paint();
		if(backgroundMode == MODE_WHITE) {
			bgPaint.setColor(Color.WHITE);
		} else if(backgroundMode == MODE_BLACK) {
			bgPaint.setColor(Color.BLACK);
		} else if(backgroundMode == MODE_GRADIENT) {
			if (gradientShader == null) {
				gradientShader = new LinearGradient(0, 0, background.getWidth(), background.getHeight(), new int[]{
						Color.parseColor("#f93522"), Color.parseColor("#f7f03e"), Color.parseColor("#43ef78"), Color.parseColor("#3288f9")
				}, null, Shader.TileMode.MIRROR);
			}
			bgPaint.setShader(gradientShader);
		}

		int margin = DensityUtil.dip2px(PicCollageApplication.appContext, 3f);
		
		int w = this.bitmap.getWidth();
		int h = this.bitmap.getHeight();
		
		Bitmap bg = null;
		
		try{
			// On OutOfMemoryError this retries with ARGB_4444, which uses 2 bytes per pixel
			// instead of 4; a second failure is not caught.
			bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} catch(OutOfMemoryError e) {
			bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		}
		
		Canvas canvas = new Canvas(bg);
		
		canvas.drawRect(new Rect(0,0,w,h), bgPaint);
		
		Rect rect = new Rect(margin, margin, w -  margin, h - margin);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		canvas.drawBitmap(this.bitmap, null, rect, paint);
		
		this.background = null;
		this.background = bg;
	}
	
	private Point offset;

	/**
	 * A new bitmap of another size is moved by (x, y) when the canvas next refreshes, so it stays
	 * centred where the old one was.
	 */
	public void setOffset(boolean pending, int x, int y) {
		// The offset is held until takeOffset hands it out once and clears it, so later calls
		// return null until it is set again with pending true.
		offset = pending ? new Point(x, y) : null;
	}

	public Point takeOffset() {
		Point result = offset;
		offset = null;
		return result;
	}

	/**
	 * This is only stored and returned through getCallback; nothing in this class calls it.
	 */
	private ImageItem callback;

	public void setCallback(ImageItem callback) {
		this.callback = callback;
	}

	public ImageItem getCallback() {
		return callback;
	}
}

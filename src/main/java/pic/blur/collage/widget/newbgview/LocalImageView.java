/*
 * Produces square ARGB_8888 bitmaps filled by tiling a source image with a repeating BitmapShader.
 * The source is an asset named by the inherited imageFileName, or a file. The two methods differ
 * only in how they decode and in the small-screen size.
 */
package pic.blur.collage.widget.newbgview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;

import org.fenlavo.lib.bitmap.ImageUtils;

import pic.blur.collage.activity.CollageConfig;
import pic.blur.collage.resource.BgImageRes;

public class LocalImageView extends BgImageRes {

	@Override
	public Bitmap getLocalImageBitmap() {
		// Output edge length: 480 on small screens, otherwise 800. After an OutOfMemoryError the
		// edge is halved, to 240 or 400.
		int size = CollageConfig.isSmallScreen() ? 480 : 800;
		Bitmap temporaryBitmap;
		Bitmap outputBitmap;
		try {
			 temporaryBitmap = ImageUtils.decodeAsset(getResources(),
										imageFileName);
			 outputBitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			System.runFinalization();
			// Retry path: inJustDecodeBounds is reset to false before decoding, so the call
			// returns pixels. inSampleSize 2 decodes at half width and half height, about a
			// quarter of the memory. A second OutOfMemoryError here is not caught and propagates.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 2;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			temporaryBitmap = ImageUtils.decodeAssetWithOptions(getResources(), imageFileName, options);
			outputBitmap = Bitmap.createBitmap(size/2,size/2, Bitmap.Config.ARGB_8888);
		}
		Paint paint=new Paint();
		// If decoding returned null, no shader is set. drawPaint then fills the whole bitmap with
		// the Paint default colour, opaque black.
		if (temporaryBitmap != null && !temporaryBitmap.isRecycled()) {
			paint.setShader(new BitmapShader(temporaryBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			}

		paint.setAntiAlias(true);

		Canvas canvas = new Canvas(outputBitmap);

		// drawPaint covers the entire canvas, so REPEAT tiling fills the square whatever the
		// source size.
		canvas.drawPaint(paint);

		paint.setShader(null);
		if(temporaryBitmap!=null){
		 temporaryBitmap.isRecycled();
		}
		return outputBitmap;
	}

	@Override
	public Bitmap getLocalImageBitmapFile(File file) {
		// Uses 600 on small screens rather than the asset method's 480. After an OutOfMemoryError
		// the edge becomes 300 or 400.
		int size = CollageConfig.isSmallScreen() ? 600 : 800;
		Bitmap temporaryBitmap;
		Bitmap outputBitmap;
		try {
			temporaryBitmap = BitmapFactory.decodeFile(file.toString());
			outputBitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			System.runFinalization();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 2;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			temporaryBitmap = BitmapFactory.decodeFile(file.toString(), options);
			outputBitmap = Bitmap.createBitmap(size/2,size/2, Bitmap.Config.ARGB_8888);
		}
		Paint paint= new Paint();
		if (temporaryBitmap != null && !temporaryBitmap.isRecycled()) {
			paint.setShader(new BitmapShader(temporaryBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			}

		paint.setAntiAlias(true);

		Canvas canvas = new Canvas(outputBitmap);

		canvas.drawPaint(paint);

		paint.setShader(null);
		if(temporaryBitmap!=null){
		 temporaryBitmap.isRecycled();
		}
		return outputBitmap;
	}
	
	

}

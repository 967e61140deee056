/*
 * Describes one piece of a photo frame (its corner or edge position, its size, its offsets,
 * whether it is centred at the top or bottom, and where its image lives) and decodes that image.
 * getBitmap reads the image either from a downloaded file or from the app's bundled assets,
 * depending on isOnline, and lowers the decode resolution on devices with less memory or on
 * smaller maps.
 */
package pic.blur.collage.widget.frame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;

import pic.blur.collage.application.PicCollageApplication;

/**
 * Gson fills instances by field name from JSON such as {"postion":1,"isOnline":false,"path":...},
 * so renaming a field (including the misspelt postion) stops that key from being read.
 */
public class Frambean {
	/**
	 * Position codes 0 to 5; the frame JSON in FrameManager stores them in postion, with 0 paired
	 * with the topcenter or bottomcenter flags.
	 */
	public static final int all = 0;
	public static final int top_left = 1;
	public static final int top_right = 2;
	public static final int bottom_right = 3;
	public static final int bottom_left = 4;
	public static final int random = 5;
	//位置
	private int postion;
	//是否从网络获取
	private boolean isOnline;
	//资源路径
	private String path;
	//宽
	private int w;
	//高
	private int h;
	//边距
	private int marginleft = 0;
	//边距
	private int margintop = 0;
	//是否顶部居中
	private boolean topcenter = false;
	//是否底部居中
	private boolean bottomcenter = false;

	public boolean isTopcenter() {
		return topcenter;
	}

	public void setTopcenter(boolean topcenter) {
		this.topcenter = topcenter;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getMarginleft() {
		return marginleft;
	}

	public void setMarginleft(int marginleft) {
		this.marginleft = marginleft;
	}

	public int getMargintop() {
		return margintop;
	}

	public void setMargintop(int margintop) {
		this.margintop = margintop;
	}

	public boolean isIsbottomcenter() {
		return bottomcenter;
	}

	public void setisbottomcenter(boolean isbottomcenter) {
		this.bottomcenter = isbottomcenter;
	}

	/**
	 * Returns null when the asset or file cannot be opened (IOException); an OutOfMemoryError on
	 * the retry is not caught and propagates to the caller.
	 */
	public Bitmap getBitmap(Resources resources, int mapH) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// ARGB_8888 keeps the transparent middle of the frame piece.
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// Sample size 2 halves each dimension (a quarter of the pixels); for example,
			// memoryClass 256 with mapH 1080 decodes at full size, while mapH 640 or memoryClass
			// 128 decodes at half.
			if (PicCollageApplication.memoryClass < 192) {
				opt.inSampleSize = 2;
			} else {
				if (mapH < 720) {
					opt.inSampleSize = 2;
				}
			}

			try {
				// isOnline chooses between the downloaded file, resolved from path through
				// DownloadManager, and an asset stream opened at path.
				bitmap = isOnline ? BitmapFactory.decodeFile(
						DownloadManager.getPhotoCollagePath(path), opt)
						: BitmapFactory.decodeStream(resources.getAssets()
								.open(path), null, opt);
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
				System.gc();
				System.runFinalization();
				// Retries exactly once at half resolution after asking the VM to reclaim memory;
				// when sample size 2 was already set, the retry uses the same size.
				opt.inSampleSize = 2;
				bitmap = isOnline ? BitmapFactory.decodeFile(
						DownloadManager.getPhotoCollagePath(path), opt)
						: BitmapFactory.decodeStream(resources.getAssets()
								.open(path), null, opt);
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return bitmap;
	}
}

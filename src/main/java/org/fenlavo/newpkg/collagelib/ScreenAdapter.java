/*
 * Screen-scaling singleton with static configuration. setMaxShowSize must run before
 * createInstance, because the constructor throws IllegalStateException while either bound is still
 * -1. getInstance throws until createInstance has built an instance. Scale factors are the show
 * size divided by the fixed design width, and the instance methods multiply by them; the static
 * helpers compute ratios without any instance.
 */
package org.fenlavo.newpkg.collagelib;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import org.fenlavo.lib.util.DensityUtil;

/**
 * 功能描述：屏幕自适应类...
 * 
 * 注意： 
 * 	 1.你必须在Activity的onCreate方法里面设置显示范围MaxShowSize； 
 */
public class ScreenAdapter {

	/**
	 * Both scale factors in the constructor divide by this value, including the height factor.
	 */
	public static float designWidth = 1000f; 
	public static float maxWidth = -1; // 屏幕宽
	public static float maxHeight = -1; // 屏幕高
	private float widthScale = 1f; // 宽度比例
	private float heightScale = 1f; // 高度比例
	private static boolean smallScreen = false; // 是否为小屏

	private float defaultSize = 50f;
	private float dpSize = 72f;
	
	// 视图宽高
	private float widthValue;
	private float heightValue;

	private Context context;

	/**
	 * Replaced on every createInstance call that passes a non-null context. A null context leaves
	 * any earlier instance in place, which may itself be null.
	 */
	private static ScreenAdapter instance = null;

	private ScreenAdapter(Context ctx) {
		this.context = ctx;
		// 你必须在Activity的onCreate方法里面设置显示范围MaxShowSize
		if (maxHeight == -1 || maxWidth == -1) {
			throw new IllegalStateException("没有初始化显示的范围。在onCreate() 里面调用 InitMaxShowSize()");
		}

		// 计算出 smallScreen
		smallScreen = maxWidth <= 480f;
		// widthScale still holds its initial 1f at this point, so defaultSize and dpSize stay at
		// 50 and 72. Moving these two lines after the scale assignment below would change both
		// values.
		this.defaultSize = scaleWidth(defaultSize);
		this.dpSize = scaleWidth(dpSize);

		if(DensityUtil.checkDensity(ctx)){
			DensityUtil.dip2px(ctx, 50f);
		}
		
		widthValue = maxWidth;
		heightValue = maxHeight;
		
		// With a 1080 by 1920 show size, widthScale becomes 1.08 and heightScale becomes 1.92.
		widthScale = maxWidth / designWidth;
		heightScale = maxHeight / designWidth;
		
		heightScale = maxHeight / designWidth;
		
		Log.i("MyData", widthValue + " | " + heightValue + " | " + widthScale + " | " + heightScale);
	}
	
	/**
	 * Returns the design width over the display width in pixels, for example 1000 / 1080 ≈ 0.926.
	 * This is the reciprocal of widthScale when the show width equals the display width.
	 */
	public static float computeWidthScale(Context context){
		// 拿到当前手机窗口信息
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		float currentWidth = Float.valueOf("" + (outMetrics.widthPixels));
		
		return designWidth / currentWidth;
	}
	
	/**
	 * Divides the design width by the display height, for example 1000 / 1920 ≈ 0.521.
	 */
	public static float computeHeightScale(Context context){
		// 拿到当前手机窗口信息
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		float currentHeight = Float.valueOf("" + (outMetrics.heightPixels));
				
		return designWidth / currentHeight;
	}

	public static ScreenAdapter createInstance(Context ctx) {
		if (ctx != null) {
			instance = new ScreenAdapter(ctx);
		}

		return instance;
	}

	public static ScreenAdapter getInstance() {
		if (instance == null) {
			throw new NullPointerException("没有调用 CreateSingleton()");
		}

		return instance;
	}

	public static void setMaxShowSize(int maxWidth, int maxHeight) {
		ScreenAdapter.maxWidth = maxWidth;
		ScreenAdapter.maxHeight = maxHeight;
	}

	/*
	 * 函数名：ScaleWidth 功能描述：宽度比例转换 输入参数：width 宽度的值 返回值说明：float返回转换过后的宽余
	 */
	public float scaleWidth(float width) {
		return width * widthScale;
	}

	public float scaleLength(float length){
		return length * widthScale;
	}
	
	/*
	 * 函数名：ScaleHeght 功能描述：高度比例转换 输入参数：width 高度的值 返回值说明：float返回转换过后的高度
	 */
	public float scaleHeight(float height) {
		return height * heightScale;
	}

	public float multiply(float cur, float src) {
		return cur * src;
	}

	/**
	 * Scales the weight by mWidth over the design width, so ratioScale(100, 500) returns 50.
	 */
	public float ratioScale(float weight, float mWidth) {
		return (mWidth / designWidth * weight);
	}
	
	/**
	 * Computes a / b * width, so scaleByRatio(200, 500, 1000) returns 100. A b of zero yields
	 * infinity or NaN rather than an exception, because this is float arithmetic.
	 */
	public static float scaleByRatio(float width, float a, float b){
		return a / b * width;
	}

	/**
	 * Multiplies each edge in place. For example, a left of 0.25 with screenWidth 1080 becomes
	 * 270.
	 */
	public void scaleRect(RectF rect, float screenWidth, float screenHeight) {
		rect.left = multiply(rect.left, screenWidth);
		rect.right = multiply(rect.right, screenWidth);

		rect.top = multiply(rect.top, screenHeight);
		rect.bottom = multiply(rect.bottom, screenHeight);
	}

	public float getDefaultSize() {
		return defaultSize;
	}

	public float getWidthValue() {
		return widthValue;
	}

	public float getHeightValue() {
		return heightValue;
	}
	
}

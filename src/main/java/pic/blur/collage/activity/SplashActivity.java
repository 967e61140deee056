/*
 * Launch screen that fades in the welcome image over three seconds and then hands off to
 * HomeActivity. The animation listener drives the whole flow: its end callback opens the home
 * screen and closes this activity.
 */
package pic.blur.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import photoeditor.collagemaker.blur.HomeActivity;
import photoeditor.collagemaker.blur.R;

public class SplashActivity extends Activity {
	private ImageView welcomeImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saactivity_launch);
		welcomeImage= (ImageView) findViewById(R.id.welcome_img);//获取到启动页的图片对象
		// Alpha runs from 0.1 to 0.9, so the image never becomes fully transparent or fully
		// opaque.
		AlphaAnimation alphaAnimation=new AlphaAnimation(0.1f, 0.9f);//创建AlphaAnimation对象 参数是透明度的开始值和结束值
		alphaAnimation.setDuration(3000);//设置动画时间是3秒
		welcomeImage.startAnimation(alphaAnimation);//加载效果
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画结束后进入首页
				startActivity(new Intent(SplashActivity.this ,HomeActivity .class));
				// Finishing removes the splash from the back stack, so pressing back on the home
				// screen does not return here.
				finish();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});	
	}
}

/*
 * Home screen that sends the user to the photo gallery in one of three modes, or to the
 * long-picture screen. Each tile tap first calls checkStoragePermission. When storage access is
 * missing, that method asks for it and returns false, so the tap does nothing, and a denied
 * request closes the activity. onStart empties the shared gallery selection, fills the sticker
 * cache on a background thread and loads the tile images with Glide, and onStop releases the same
 * images, so the two always run as a pair. A VIEW intent skips this screen and opens the gallery
 * in single-picture mode. The first back press shows a toast and the second one closes the
 * activity.
 */
package photoeditor.collagemaker.blur;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import midatix.github.com.util.PrefsUtil;
import org.fenlavo.lib.GoogleDownloadServer.AnalyticsKeys;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.view.image.ScrollingImageView;
import org.fenlavo.newpkg.sticker.loader.StickerResource;
import org.fenlavo.newpkg.helper.TouchEffects;

import pic.blur.collage.activity.GalleryActivity;
import pic.blur.collage.activity.LongpicActivity;
import pic.blur.collage.activity.SetingActivity;
import pic.blur.collage.activity.testActivity;
import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.widget.newbgview.BgResourceManager;

/**
 * Home screen: three entry tiles that open GalleryActivity, a settings button, and a back key that
 * must be pressed twice to exit.
 * A fourth entry opens LongpicActivity.
 */
public class HomeActivity extends FragmentActivityTemplate {

	/**
	 * The tile, logo and background images are loaded in loadHomeImages and cleared in onStop.
	 */
	private ImageView settingImage;
	private ImageView collageImage;
	private ImageView freestyleImage;
	private ImageView followImage;
	private ImageView longpicImage;
	private ImageView logoImage;
	private ImageView homeBackground;

	private View collageView;
	private View freestyleView;
	private View editView;
	private View longpicView;

	/**
	 * Read in onCreate before initViews runs, because initViews compares it with the VIEW action
	 * to decide whether to forward at once.
	 */
	private String intentAction;

	/**
	 * Extra key sent to GalleryActivity: the collage tile passes false and the freestyle tile
	 * passes true.
	 */
	public static String isDiyKey = "isdiy?";

	int lastResult = -111;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.pcb_activity_main_collage);

		// Must come before any logEvent call, which reads the instance back through
		// AnalyticsKeys.getAnalytics and skips logging when it is null.
		AnalyticsKeys.setAnalytics(FirebaseAnalytics.getInstance(this));
		intentAction = this.getIntent().getAction();

		initViews();
		checkGooglePlay();
		// The test entry's click listener is attached in initViews, but the view is hidden here,
		// so it cannot be tapped.
		findViewById(R.id.opentest).setVisibility(View.GONE);

		setupNoop();
	}
	private void initViews() {
 
		collageImage = (ImageView) findViewById(R.id.collageiv);
		freestyleImage = (ImageView) findViewById(R.id.freestyleiv);
		followImage = (ImageView) findViewById(R.id.followiv);
		longpicImage = (ImageView) findViewById(R.id.longpiciv);
		settingImage = (ImageView) findViewById(R.id.setting_img);
		logoImage = (ImageView) findViewById(R.id.logoimg);
		homeBackground = (ImageView) findViewById(R.id.homebg);

		collageView = findViewById(R.id.clooagell);
		collageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openCollagePicker();
			}
		});
		// The click goes on the container view, while the bounce animation plays on the icon
		// inside it.
		TouchEffects.addBounceTouchEffectOnTarget(collageView, collageImage, getApplicationContext());

		freestyleView = findViewById(R.id.freestylell);
		freestyleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openFreestylePicker();
			}
		});
		TouchEffects.addBounceTouchEffectOnTarget(freestyleView, freestyleImage, getApplicationContext());

		editView = findViewById(R.id.edit);
		editView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openEditPicker();
				new Thread(){
					@Override
					public void run() {
						super.run();
					}
				}.start();
			}
		});
		TouchEffects.addBounceTouchEffectOnTarget(editView, followImage, getApplicationContext());

		longpicView = findViewById(R.id.longpicll);
		longpicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If permission is missing, this tap only triggers the request, and the user has
				// to tap again after granting it.
				if (checkStoragePermission()) {
					startActivity(new Intent(HomeActivity.this, LongpicActivity.class));
				}
			}
		});
		TouchEffects.addBounceTouchEffectOnTarget(longpicView, longpicImage, getApplicationContext());


		TouchEffects.addBounceTouchEffect(settingImage, getApplicationContext());

		mScrollImageView = (ScrollingImageView) this.findViewById(R.id.bg_image);

		findViewById(R.id.btn_home_setting).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				logEvent("pcb_setting", "tip");
				startActivity(new Intent(HomeActivity.this, SetingActivity.class));
			}
		});

		// checkStoragePermission is evaluated first, so on every create without permission the
		// request dialog appears, even for a normal launch that is not a VIEW intent.
		if (checkStoragePermission() && "android.intent.action.VIEW".equals(intentAction)) {
			Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
			intent.putExtra("start_activity_key", 1);
			intent.putExtra("max_select_pic_key", 1);
			intent.putExtra(PicCollageApplication.onePicKey, true);
			startActivity(intent);
			// Finishing removes the home screen from the back stack, so backing out of the gallery
			// does not return here.
			finish();
		}

		findViewById(R.id.opentest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, testActivity.class));
			}
		});

		((TextView) findViewById(R.id.home_version)).setText(getVersionName(this));
	}

	/**
	 * Returns the manifest versionName, or an empty string when the package lookup fails.
	 */
	private String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// version text stays empty
		}
		return versionName;
	}

	/**
	 * Single-picture picker, the same setup as the VIEW-intent forward in initViews.
	 */
	private void openEditPicker() {
		if (checkStoragePermission()) {
			Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
			intent.putExtra("start_activity_key", 1);
			// One photo with the one-picture flag: a tap on a photo opens it in the editor's
			// single-picture mode.
			intent.putExtra("max_select_pic_key", 1);
			intent.putExtra(PicCollageApplication.onePicKey, true);
			startActivity(intent);
		}
	}

	private void openCollagePicker() {
		if (checkStoragePermission()) {
			Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
			intent.putExtra("start_activity_key", 1);
			// The collage picker allows up to 20 photos and sends START_PIC_KEY as 2 with the diy
			// flag set to false.
			intent.putExtra("max_select_pic_key", 20);
			intent.putExtra("START_PIC_KEY", 2);
			intent.putExtra(isDiyKey, false);
			startActivity(intent);
		}
	}

	private void openFreestylePicker() {
		if (checkStoragePermission()) {
			Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
			intent.putExtra("start_activity_key", 1);
			// One fewer than PicCollageApplication.maxPicNum, so a maxPicNum of 10 would let the
			// freestyle picker take 9 photos.
			intent.putExtra("max_select_pic_key", PicCollageApplication.maxPicNum - 1);
			intent.putExtra(isDiyKey, true);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// GalleryActivity.selectedUris is static and shared, so it is cleared here to make each
		// visit to the home screen start with no photos picked.
		GalleryActivity.selectedUris.clear();
		// A new thread is started on every onStart, and it uses the application context so it does
		// not hold on to this activity.
		new Thread() {
			@Override
			public void run() {
				super.run();
				StickerResource.initStickerCache(PicCollageApplication.appContext);
			}
		}.start();

		// Pairs with the clearImageView calls in onStop, which release these same seven views.
		loadHomeImages();
	}

	/**
	 * 加载主页面的图片信息 如背景，按钮 图标等
	 */
	private void loadHomeImages() {
		Glide.with(this).load(Integer.valueOf(R.drawable.home_collage)).into(collageImage);
		Glide.with(this).load(Integer.valueOf(R.drawable.home_freestyle)).into(freestyleImage);
		Glide.with(this).load(Integer.valueOf(R.drawable.home_follow)).into(followImage);
		Glide.with(this).load(Integer.valueOf(R.drawable.home_longpic)).into(longpicImage);
		Glide.with(this).load(Integer.valueOf(R.drawable.pcb_setting)).into(settingImage);
		Glide.with(this).load(Integer.valueOf(R.drawable.pcb_collage_logo)).into(logoImage);
		Glide.with(this).load(Integer.valueOf(R.drawable.pcb_home_bg)).into(homeBackground);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the activity comes back after onStop, at which point the tile images have
		// already been released.
		System.gc();
		System.runFinalization();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The returned manager is not kept, and a new thread is started on every resume.
				BgResourceManager.getInstance(getApplicationContext());
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The scrolling background view is not cleared here, only the images loaded by
		// loadHomeImages.
		ImageUtils.clearImageView(collageImage);
		ImageUtils.clearImageView(freestyleImage);
		ImageUtils.clearImageView(followImage);
		ImageUtils.clearImageView(longpicImage);
		ImageUtils.clearImageView(settingImage);
		ImageUtils.clearImageView(logoImage);

		ImageUtils.clearImageView(homeBackground);
	}

	/**
	 * Returns true only when WRITE_EXTERNAL_STORAGE is granted. Otherwise it sends a request with
	 * code 10 and returns false, and the answer arrives later in onRequestPermissionsResult.
	 */
	public boolean checkStoragePermission() {
		// Check if the storage permission has been granted
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// If the storage permission has not been granted, request the permission.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10);
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10);
			}
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 10 matches the request in checkStoragePermission. An empty result array, as when
		// the dialog is cancelled, or a denial closes the activity, while a grant does nothing, so
		// the user must tap a tile again.
		if (requestCode == 10) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every pending callback and message before dropping the handler, so nothing
		// posted to it runs after the activity is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		ImageUtils.clearImageView(cachedImage);
		cachedImage = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The count is never reset during the activity's life, so any press after the
				// first closes it, however long after the toast it comes.
				backPressCount++;
				if (backPressCount == 1) {
					Toast.makeText(this, R.string.home_back_first, Toast.LENGTH_SHORT).show();
				} else {
					finish();
				}
				result = false;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	private Handler handler = new Handler();
	private int backPressCount = 0;

	String extraText = "";

	void checkGooglePlay() {
		// Sets ISINSTALLGOOGLPLAY to true whenever the installed-package list is non-empty, and it
		// looks only at the first entry.
		Iterator<PackageInfo> packs = getApplication().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES).iterator();
		if (packs.hasNext()) {
			PackageInfo p = packs.next();
			if (!p.packageName.equals("com.google.market") && p.packageName.equals("com.android.vending")) {

			}
			PrefsUtil.putBoolPref(this, PrefsUtil.PrefKey.ISINSTALLGOOGLPLAY, true);
		}
	}

	private void setupNoop() {
	}

	/**
	 * The event name becomes the bundle key and is logged under AnalyticsKeys.clickOptionsEvent,
	 * so the settings button logs {"pcb_setting": "tip"}.
	 */
	private void logEvent(String event, String value) {
		FirebaseAnalytics firebaseAnalytics = AnalyticsKeys.getAnalytics();
		Bundle params = new Bundle();
		params.putString(event, value);
		if (null != firebaseAnalytics)
			firebaseAnalytics.logEvent(AnalyticsKeys.clickOptionsEvent, params);
	}

	private ScrollingImageView mScrollImageView;
	private ImageView cachedImage;
	private static boolean enabled = true;
}

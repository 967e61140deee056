/*
 * Lets the user build a list of pictures for a collage from device image folders, the camera or
 * the system picker, and then hands that list on. onCreate reads the pick limit and mode from the
 * intent. initViews then builds one GalleryFragment tab per folder from a MediaStore query, the
 * strip of selected pictures and a banner ad. Picks arrive through a(List), and through addUri for
 * camera and picker results. Strip taps and the delete button remove picks. Each path edits the
 * static selectedUris, notifies selectedAdapter and updates the count text. The next button starts
 * the editor or LongpicActivity, while a limit of one ends the pick at once.
 */
package pic.blur.collage.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.c.c;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.newpkg.helper.TouchEffects;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.resource.TemplateManager;
import pic.blur.collage.utils.BitmapCache;
import pic.blur.collage.widget.PagerSlidingTabStrip;
import pic.blur.collage.widget.adapters.GallerySelectedListAdapter;
import pic.blur.collage.widget.newbgview.WrapContentLinearLayoutManager;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.a_2;
import vn.tungdx.mediapicker.b_2;

/**
 * Acts as the fragments' callback target through a_2 and b_2: the folder fragments deliver picks
 * to a(List) and e() is run after removals.
 */
@SuppressWarnings("deprecation")
public class GalleryActivity extends FragmentActivityTemplate implements FragmentManager.OnBackStackChangedListener,
	a_2, b_2 {
	private ImageView coverImage;
	private LinearLayout coverLayout;
	/**
	 * Static, so picks outlive this activity instance. It is emptied only by the delete button, by
	 * strip taps that remove items one at a time, and in onResume when the intent carries
	 * onePicKey. The strip adapter is built on this same list, so every change must be followed by
	 * an adapter notify call.
	 */
	public static ArrayList<Uri> selectedUris = new ArrayList<Uri>();
	private TextView selectedCountText;
	private TextView selectedLabel;
	private View nextButton;
	private View galleryButton;
	private View bottomBar;
	private Uri cameraUri;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	GalleryPagerAdapter pagerAdapter;
	public final int maxPickCount = 10;
	public final int modeTwo = 2;
	public final int modeSix = 6;
	public final String selectIdKey = "select_id_key";
	private RecyclerView recyclerView;
	private boolean firstRun = true;

	/**
	 * Cleared in onResume for pick mode 102 and exposed through isLaunched.
	 */
	private static boolean fromLongpic = false;
	FrameLayout adContainer;
	/**
	 * Set from the longPicKey extra in onCreate. It routes the next button to LongpicActivity and
	 * switches the label and limit handling.
	 */
	private boolean isLongpicMode;

	@Override
	public void onBackStackChanged() {

	}

	public int getMaxCount() {
		return maxCount;
	}

	public boolean isSelectionLocked() {
		return isFinishing;
	}

	public static boolean isLaunched() {
		return fromLongpic;
	}

	/**
	 * Compares string forms, so duplicates are each counted. For example, the list [A, B, A] gives
	 * 2 for A. It gives 0 for a null URI or an empty list.
	 */
	public static int countUri(Uri uri) {
		int count = 0;
		if (uri != null && selectedUris != null && selectedUris.size() != 0) {
			for (Uri uri_ : selectedUris) {
				if (uri_.toString().equals(uri.toString()))
					count++;
			}
		}
		return count;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pcb_activity_gallery);
		Intent intent = getIntent();
		if (intent != null) {

			// A missing limit extra leaves maxCount at 0, and a missing mode extra gives mode 1.
			// Mode 1 and mode 102 lead to the editor from the next button, and mode 3 returns a
			// single pick to the caller.
			maxCount = intent.getIntExtra("max_select_pic_key", 0);
			pickMode = intent.getIntExtra("start_activity_key", 1);
			initViews();

			new Thread() {
				TemplateManager templateManager = TemplateManager.getInstance(getApplication());
			}.start();
		}
		isLongpicMode = intent.getBooleanExtra(PicCollageApplication.longPicKey, false);
		if (isLongpicMode) {
			// Long-pic mode replaces the intent's limit with the application's memoryLevel value.
			maxCount = PicCollageApplication.memoryLevel;
		}
		LongpicActivity.started = false;
	}

	private void initViews() {
		// initViews can run a second time, after a permission grant in onRequestPermissionsResult,
		// and then it rewires every listener and rebuilds the pager.
		keepSelection = getIntent().getBooleanExtra(PicCollageApplication.diyKey, false);

		View backButton = findViewById(R.id.gallery_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				exitGallery();
			}
		});

		TouchEffects.addAlphaTouchEffectOnTarget(backButton,
			findViewById(R.id.btn_collage_back));
		nextButton = findViewById(R.id.gallery_next);
		TouchEffects.addBounceTouchEffect(nextButton, this);
		bottomBar = findViewById(R.id.gallery_bottom_bar);

		// With a limit of one the strip is never used, because addUri and a(List) finish the
		// activity on the first pick.
		if (maxCount == 1) {
			bottomBar.setVisibility(View.GONE);
		}

		coverLayout = (LinearLayout) findViewById(R.id.cover_ll);
		coverImage = (ImageView) findViewById(R.id.cover_img);
		// Consumes every touch on the cover image, and a finger lift hides the overlay that
		// setCover shows.
		coverImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					coverLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});

		((ImageView) findViewById(R.id.iv_next)).setImageResource(R.drawable.pcb_gallery_next);

		// 跳转到相机
		findViewById(R.id.btn_gallery_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 3 skips the limit check because it returns a single picture instead of
				// adding to the list.
				if (selectedUris.size() >= maxCount
					&& pickMode != 3) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showLimitMessage();
						}
					});
				} else {
					// When the permission is missing, a request is sent and the camera is not
					// opened now. After a grant, the user taps again.
					if (requestPermission(Manifest.permission.CAMERA)) {
						openCamera();
					}
				}

			}
		});

		galleryButton = findViewById(R.id.btn_gallery);
		TouchEffects.addAlphaTouchEffectOnTarget(galleryButton,
			findViewById(R.id.btn_gallery_native));
		// 跳转到系统相册
		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedUris.size() >= maxCount
					&& pickMode != 3) {
					showLimitMessage();

				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						// Request code 9 is matched in onActivityResult.
						startActivityForResult(intent, 9);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});

		selectedCountText = (TextView) findViewById(R.id.gallery_num);
		selectedLabel = (TextView) findViewById(R.id.tv_selected);
		if (keepSelection) {
			selectedLabel.setText(getResources().getText(R.string.gallery_selected2).toString());
		} else if (isLongpicMode) {
			// The stock label is rewritten by replacing the decimal text of defaultFontSize minus
			// one with the current maxCount.
			selectedLabel.setText(getResources().getText(R.string.gallery_selected2).toString()
				.replace(String.valueOf(PicCollageApplication.defaultFontSize - 1),
					String.valueOf(maxCount)));
		}
		selectedCountText.setTypeface(PicCollageApplication.gothamTypeface);
		selectedLabel.setTypeface(PicCollageApplication.gothamTypeface);

		// viewpager
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.pager);
		folderPaths = loadFolders();
		// Folders come back ordered by their newest picture, and the "all" entry is put first so
		// tab 0 is the combined view. Its title stays "all", since it has no slash.
		folderPaths.add(0, "all");
		pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg1) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});

		// ***********************RecyclerView start*************************//
		// 删除
		findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the list empties the strip, and e() then hides the next button, the bar
				// and the tab dot. refreshGallery redraws the visible fragment so its pick marks
				// go away.
				if (selectedUris.size() > 0) {
					selectedUris.clear();
					selectedCountText.setText("0");
					selectedAdapter.notifyDataSetChanged();
					e();
					refreshGallery();
				}
			}
		});
		recyclerView = (RecyclerView)findViewById(R.id.gallery_recycler_view);
		recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(@NonNull RecyclerView rv,
				@NonNull MotionEvent e) {
				final int action = e.getAction() & MotionEvent.ACTION_MASK;
				// only a second finger going down is intercepted
				return action != MotionEvent.ACTION_DOWN && action == MotionEvent.ACTION_POINTER_DOWN;
			}

			@Override
			public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
			}
		});

		// The strip scrolls horizontally and shares selectedUris with its adapter rather than
		// holding a copy.
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		selectedAdapter = new GallerySelectedListAdapter(GalleryActivity.this, selectedUris);
		selectedAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (recyclerView != null){
					// 点击列表中的图片自动删除对应图片
					if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
						&& selectedUris.size() > position) {
						selectedUris.remove(position);
						selectedAdapter.onItemRemoved(position);
						// Keeps the neighbour to the left of the removed item in view.
						recyclerView.scrollToPosition(position - 1);
						selectedCountText.setText("" + selectedAdapter.getItemCount());
						e();
						refreshGallery();
					}
				}
			}
		});
		recyclerView.setAdapter(selectedAdapter);
		// ***********************RecyclerView end*************************//

		initAd();
	}

	/**
	 * The AdView is attached to the container only in onAdLoaded. A failed load just logs its
	 * error code and leaves the container as laid out.
	 */
	private void initAd() {
		adContainer = (FrameLayout) findViewById(R.id.collage_ad);
		final AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				DebugLog.debug("Admob", "onAdFailedToLoad: " + i);
			}

			@Override
			public void onAdLoaded() {
				adContainer.removeAllViews();
				adContainer.addView(adView);
				DebugLog.debug("Admob", "onAdLoaded: ");
			}
		});
	}

	// 获取手机图片
	private ArrayList<String> loadFolders() {
		// Queries images larger than 100000 bytes, newest first, and trims each DATA path at its
		// last slash. For example, "/storage/x/DCIM/Camera/a.jpg" gives "/storage/x/DCIM/Camera".
		// A folder is kept at its first sighting, so the order follows each folder's newest
		// picture. Paths whose last slash is at index 0 are skipped. Any error is printed, and the
		// folders gathered so far are returned.
		ArrayList<String> folders = new ArrayList<String>();
		try {
			ContentResolver cr = getContentResolver();
			Cursor c = cr.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 这样可以返回所有照片
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DATE_ADDED }, // 返回查询的字段
				MediaStore.Images.Media.SIZE + ">?", // 条件
				new String[] { "100000" }, // 合成条件SIZE+">?","100000"
				MediaStore.Images.Media.DATE_ADDED + " desc"); // 按时间降序
			if (c != null) {
				while (c.moveToNext()) {
					String path = c
						.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					if (path != null && path.lastIndexOf("/") >= 1) {
						path = path.substring(0, path.lastIndexOf("/"));
						if (!folders.contains(path)) {
							folders.add(path);
						}
					}
				}
				c.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		for (String folder : folders) {
			if (folder.contains("DCIM")) {
				folders.indexOf(folder);
				break;
			}
		}
		return folders;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mode 102 shows the next button and bar on every resume, with the count taken from the
		// static list.
		if (pickMode == 102) {
			nextButton.setOnClickListener(nextClickListener);
			nextButton.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			String countString = selectedUris != null ? String.valueOf(selectedUris.size()) : "0";
			selectedCountText.setText("" + countString);
			fromLongpic = false;
		}
		if (selectedUris != null) {
			if (pickMode == 102
				&& !getIntent().getBooleanExtra(PicCollageApplication.onePicKey, false)) {
				nextButton.setOnClickListener(nextClickListener);
				nextButton.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				String countString = selectedUris != null ? String.valueOf(selectedUris.size())
					: "0";
				selectedCountText.setText("" + countString);
			}
			// With onePicKey, any picks left in the static list are dropped on each resume.
			if (getIntent().getBooleanExtra(PicCollageApplication.onePicKey, false)) {
				selectedUris.clear();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The static list may have changed while the activity was stopped, so the strip is
		// redrawn.
		if (selectedUris.size() > 0) {
			selectedAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The shared bitmap cache is emptied each time the activity leaves the screen.
		BitmapCache.getInstance().clear();
	}

	@Override
	protected void onDestroy() {
		// Releases each fragment's adapter and Glide's memory caches. It removes queued handler
		// work before the handler is dropped, so posted limit messages and re-inits do not run
		// after destroy.
		for (GalleryFragment fragment : fragments) {
			if (fragment != null) {
				fragment.clearAdapter();
			}
		}
		fragments.clear();
		Glide.get(getApplicationContext()).clearMemory();
		Glide.get((Context) this).clearMemory();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		selectedAdapter.releaseHolders();
		System.gc();
		System.runFinalization();
		super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void e() {
		if (selectedUris.size() == 0) {
			nextButton.setOnClickListener(null);
			nextButton.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			tabStrip.setDotsPosition(-1);
			tabStrip.invalidate();
		}
	}

	@Override
	public void a(MediaItem mediaItem) {

	}

	@Override
	public void a(List<MediaItem> items) {

		getIntent().getBooleanExtra(PicCollageApplication.onePicKey, false);
		int picnum = getIntent().getIntExtra("max_select_pic_key", 0);
		DebugLog.info("dev", "picnum\u503c"+picnum);
		// A limit of one from the intent ends the pick as addUri does: the editor with the one
		// picture, or the picture returned to the caller. Then the gallery closes.
		if (picnum == 1) {

			MediaItem mediaItem = items.get(0);
			if (mediaItem != null && mediaItem.b() != null) {
				pendingItems.clear();
				for (MediaItem item : items) {
					pendingItems.add(item);
				}
				for (MediaItem item : pendingItems) {
					addUri(item.b());
				}
				finish();

			}
		}
		else if (pickMode == 3) {
			// Mode 3 returns only the first item's value as a string under
			// select_single_result_key. It finishes even when that item is null, in which case no
			// result is set.
			MediaItem mediaItem = items.get(0);
			if (mediaItem != null && mediaItem.b() != null) {
				Intent intent = new Intent();
				intent.putExtra("select_single_result_key", mediaItem.b()
					.toString());
				setResult(RESULT_OK, intent);
			}
			finish();
		}else if (selectedUris.size() < maxCount) {
			DebugLog.info("\u9009\u56fe","\u591a\u9009");
			pendingItems.clear();
			for (MediaItem item : items) {
				pendingItems.add(item);
			}
			if (pendingItems.size() > 0) {
				nextButton.setOnClickListener(nextClickListener);
				nextButton.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				if (selectedAdapter != null) {
					for (MediaItem item : pendingItems) {
						selectedUris.add(item.b());
					}
					selectedAdapter.onItemsInserted(selectedUris.size() - 1);
					recyclerView.scrollToPosition(selectedUris.size() - 1);
					selectedCountText.setText("" + String.valueOf(selectedAdapter.getItemCount()));
				}
			}
			// Marks the current tab's dot, showing that picks came from this page.
			tabStrip.setDotsPosition(viewPager.getCurrentItem());
			tabStrip.invalidate();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showLimitMessage();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 从camera
			if (requestCode == 6) {
				if (selectedAdapter != null && cameraUri != null) {
					addUri(cameraUri);
				}
			}
			// 从标准图库
			else if (requestCode == 9) {
				try {
					Uri u;
					// URIs whose string contains "content" go through c.a and Uri.fromFile, and
					// others are used as returned. A null data intent throws here and ends in the
					// noimg toast from the catch.
					if (data.getData().toString().contains("content")) {
						u = Uri.fromFile(c.a(this, data.getData()));
					} else {
						u = data.getData();
					}
					// isValidImage rejects only a FileNotFoundException. Any other failure counts
					// as valid, so the null check below still matters.
					if (!isValidImage(u)) {
						Toast.makeText(GalleryActivity.this,R.string.picerrortoast,Toast.LENGTH_SHORT).show();
					} else if (u != null) {
						addUri(u);
					} else {
						Toast.makeText(PicCollageApplication.appContext, R.string.noimg,
							Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(GalleryActivity.this, R.string.noimg,
						Toast.LENGTH_SHORT).show();
				}

			}
		} else if (resultCode == RESULT_CANCELED) {
			DebugLog.info("Test", "RESULT_CANCELED");
			// A cancelled camera leaves the empty MediaStore row from openCamera, so it is
			// deleted.
			if (requestCode == 6)
				deleteTempUri();
		}
	}

	/**
	 * No limit check is made here. The camera and picker buttons check before they launch.
	 */
	private void addUri(Uri uri) {
		if (maxCount == 1) {
			boolean one = getIntent().getBooleanExtra(PicCollageApplication.onePicKey, false);
			if (one) {

				// With onePicKey the editor opens directly with the picture as intent data.
				// Otherwise the URI string goes back to the caller. Either way the gallery then
				// closes.
				Intent in = new Intent(GalleryActivity.this, EditTemplateCollageActivity.class);
					in.putExtra(PicCollageApplication.onePicKey,one);
				in.setData(uri);
				startActivity(in);
			} else {
				Intent intent = new Intent();
				intent.putExtra("select_single_result_key", uri.toString());
				setResult(RESULT_OK, intent);
			}
			finish();
		} else {
			nextButton.setOnClickListener(nextClickListener);
			nextButton.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			selectedUris.add(uri);
			// The strip is told about the last index only, which matches a single append.
			selectedAdapter.onItemsInserted(selectedUris.size() - 1);
			recyclerView.scrollToPosition(selectedUris.size() - 1);
			selectedCountText.setText("" + String.valueOf(selectedAdapter.getItemCount()));

		}
	}

	/**
	 * Only opens and closes a stream. The content is never decoded, so a readable non-image still
	 * passes.
	 */
	public static boolean isValidImage(Uri uri) {
		boolean r = true;
		try {
			InputStream is = PicCollageApplication.appContext.getContentResolver()
				.openInputStream(uri);
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			r = false;
		} catch (Throwable e) {
		}
		return r;
	}

	/**
	 * Whether permission is granted is checked using the permission passed in, which is also the
	 * one requested. Both branches send the same request with code 10. Returns
	 * false while a request is pending.
	 */
	public boolean requestPermission(String permission) {
		int result = ContextCompat.checkSelfPermission(this,
			permission);
		if (result != PackageManager.PERMISSION_GRANTED) {
			// 权限被拒绝
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				permission)) {
				ActivityCompat.requestPermissions(GalleryActivity.this,
					new String[]{permission}, 10);
			} else {
				ActivityCompat.requestPermissions(GalleryActivity.this, new String[]{permission},
					10);
			}
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
		@NonNull int[] grantResults) {
		if (requestCode == 10) { // request permission
			// On a grant the views are rebuilt through the handler. A denied camera leaves the
			// gallery open; any other denial, or an empty result array from an interrupted
			// request, closes it.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				handler.post(new Runnable() {
					public void run() {
						initViews();
					}
				});
			} else if (grantResults.length == 0 || !Manifest.permission.CAMERA.equals(permissions[0])) {
				finish();
			}
		}
	}

	/**
	 * True shows the full-screen cover. A null URI leaves whatever image it held before. False
	 * hides it.
	 */
	public void setCover(Boolean b, Uri u) {
		if (b) {
			DebugLog.info("dev", "cover\u65b9\u6cd5");
			coverLayout.setVisibility(View.VISIBLE);
			if (u != null) {
				Glide.with(getApplicationContext()).load(u).into(coverImage);
			}
		} else {
			coverLayout.setVisibility(View.GONE);
		}
	}

	public void refreshGallery() {
		// Depends on currentFragment, which is set only once the pager has called setPrimaryItem.
		pagerAdapter.getCurrentFragment().refreshAdapter();
	}

	/**
	 * One page per entry in folderPaths. getItem stores each fragment at its position in
	 * fragments, which getCount pads with null entries.
	 */
	class GalleryPagerAdapter extends FragmentPagerAdapter {
		GalleryFragment currentFragment;

		public GalleryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String name = folderPaths.get(position);
			// Takes the text after the last slash, so a full folder path shows as its last
			// segment.
			return name.substring(name.lastIndexOf("/") + 1, name.length());
		}

		@Override
		public int getCount() {
			for (int index = 0; index < folderPaths.size(); ++index) {
				fragments.add(null);
			}
			return folderPaths.size();
		}

		@Override
		public Fragment getItem(int position) {
			GalleryFragment item = GalleryFragment.newInstance(
				new MediaOptions.a_2().a(true).b(false).a().a(new ArrayList<>()).b(),
				folderPaths.get(position), maxCount, null);
			fragments.set(position, item);
			return item;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Tracks the visible page so that refreshGallery reaches the fragment on screen.
			currentFragment = (GalleryFragment)object;
			super.setPrimaryItem(container, position, object);
		}

		public GalleryFragment getCurrentFragment() {
			return currentFragment;
		}
	}

	private void openCamera() {
		// If the system asks for a rationale, the camera permission is requested again instead of
		// opening the camera.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
			ActivityCompat.requestPermissions(GalleryActivity.this,
				new String[]{Manifest.permission.CAMERA}, 10);
		} else {
			// An empty MediaStore row is inserted first so the camera has an output URI to write
			// into. When the insert returns null, the camera starts without EXTRA_OUTPUT and
			// cameraUri stays null, so the result adds nothing.
			ContentValues values = new ContentValues(1);
			values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpg");
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			try {
				cameraUri = getContentResolver().insert(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				if (cameraUri != null) {
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				}
				try {
					startActivityForResult(cameraIntent, 6);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(GalleryActivity.this, R.string.nocamera, Toast.LENGTH_SHORT)
						.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				cameraUri = null;
				Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void deleteTempUri() {
		if (cameraUri != null)
			this.getContentResolver().delete(cameraUri, null, null);
	}

	private void exitGallery() {
		if (maxCount == 1 && !isFinishing) {
			finish();
		} else {
			finish();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through exitGallery, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitGallery();
		}
		return false;
	}

	public void showLimitMessage() {
		// A limit of 20 and keepSelection each get their own toast. Long-pic mode rewrites the
		// label instead, and other cases show nothing.
		if (maxCount == 20) {
			Toast.makeText(this, R.string.selectmorethan20, Toast.LENGTH_SHORT).show();
		} else if (keepSelection) {
			Toast.makeText(this, R.string.selectmorethan12, Toast.LENGTH_SHORT).show();
		} else if (isLongpicMode) {
			selectedLabel.setText(getResources().getText(R.string.gallery_selected2).toString()
				.replace(String.valueOf(PicCollageApplication.defaultFontSize - 1),
					String.valueOf(maxCount)));
		}
	}

	private int maxCount = 10;
	private String statsTag = "tongji";
	private Handler handler = new Handler();
	/**
	 * Values seen here are 1, 3 and 102. They decide where the next button goes and whether the
	 * limit applies.
	 */
	private int pickMode = 1;
	private int unusedMode = 1;
	private int unusedCount = 0;
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 防止快速点击启动多个页面
			new android.os.Handler().postDelayed(new Runnable() {
				public void run() {
					if (!launched) {
						ArrayList<String> uris = new ArrayList<String>();
						for (Uri uri : selectedUris) {
							uris.add(uri.toString());
						}

						if (isLongpicMode) {
							startActivity(new Intent(GalleryActivity.this, LongpicActivity.class));
							launched = true;
							finish();

						} else if (pickMode == 1 ||
							pickMode == 102) {
							Intent intent = new Intent(GalleryActivity.this, EditTemplateCollageActivity.class);
							// The editor receives the picks as URI strings under "uris" along with
							// their count. The diyKey flag is passed on from this activity's
							// intent.
							intent.putStringArrayListExtra("uris", uris);
							intent.putExtra("image_Number", uris.size());
							boolean isMySelectLayout = getIntent().getBooleanExtra(
								PicCollageApplication.diyKey,false);
							intent.putExtra(PicCollageApplication.diyKey, isMySelectLayout);
							startActivity(intent);
							finish();

							new StringBuilder().append("selected ").append(uris.size());
							launched = true;
							finish();
						}
					}
				}
			},200);
		}
	};

	/**
	 * Indexed like folderPaths, with null entries for pages whose fragment has not been created.
	 */
	private ArrayList<GalleryFragment> fragments = new ArrayList<GalleryFragment>();
	private ArrayList<String> folderPaths;
	/**
	 * Comes from the diyKey extra and changes the selected label and the limit toast.
	 */
	private boolean keepSelection = false;
	private boolean launched = false;
	private GallerySelectedListAdapter selectedAdapter;
	private boolean isFinishing = false;
	/**
	 * A scratch copy of the latest items from a(List), cleared before each use.
	 */
	private ArrayList<MediaItem> pendingItems = new ArrayList<>();
}

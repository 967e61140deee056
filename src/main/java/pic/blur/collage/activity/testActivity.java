/*
 * Test screen whose buttons each run one experiment. One downloads a store web page on a worker
 * thread and logs an app title and developer pulled out with regular expressions. Others
 * recursively delete the photocollage download folder behind a loading dialog, or scan external
 * storage for font files and add a preview line for each. The rest draw a date sticker bitmap,
 * recolor testLayout from an inline color picker or a picker dialog, and show a feedback popup.
 * The dialog field is shared by showLoadingDialog and dismissDialog. testLayout and textTypeLayout
 * must be assigned in onCreate before the callbacks that use them run.
 */
package pic.blur.collage.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.log.DebugLog;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.widget.frame.MyFramelayout;

import top.defaults.colorpicker.ColorPickerView;
import top.defaults.colorpicker.c;
import top.defaults.colorpicker.d;

public class testActivity extends FragmentActivityTemplate {
	private PopupWindow feedbackPopup;
	private Button showButton;
	private RelativeLayout testLayout;
	private MyFramelayout imageFrame;
	private View zhuanquanView;
	private View lashenView;
	/**
	 * Holds the most recently built loading dialog; the close view, the back-key listener and
	 * dismissDialog all dismiss through this field.
	 */
	private Dialog dialog;
	ColorPickerView colorPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.pcb_activity_test);
		initViews();
		colorParentLayout= (RelativeLayout) findViewById(R.id.colorparent);
		findViewById(R.id.testbt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		findViewById(R.id.getbt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		findViewById(R.id.loginbt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			login();
			}
		});

		findViewById(R.id.getinfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.deleteBuy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			showFeedbackPopup();
			}
		});
		findViewById(R.id.findsomething).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFontsFromStorage();
				
				
			}
		});
		showButton= (Button) findViewById(R.id.showbt);
		
		testLayout= (RelativeLayout) findViewById(R.id.testrl);
		imageFrame= (MyFramelayout) findViewById(R.id.myimgs);
		findViewById(R.id.testframer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		findViewById(R.id.datesticker).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawDateSticker();
			}
		});
		findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download runs on its own thread because Android forbids network calls on the
				// main thread; results are only logged, so nothing is posted back to the UI.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							 URL url = new URL("https://play.google.com/store/apps/details?id=com.camerasideas.instashot&hl=fr");
							HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
							InputStream inputStream = urlConnection.getInputStream();
							byte[] bs = new byte[1024];
							int len;
							StringBuffer stringBuffer = new StringBuffer();
							// The body is read in 1024-byte chunks, and each chunk is decoded and
							// appended until read returns no more bytes.
							while ((len = inputStream.read(bs, 0, bs.length)) > 0) {
								stringBuffer.append(new String(bs, 0, len, "utf-8"));
							}
							inputStream.close();
							String pageHtml = stringBuffer.toString();
							 
							 inputStream.close();
							 
							 // The title and the developer are parsed in separate try blocks, so a
							 // failure in one still lets the other run.
							 try {
								 //获取标题 
								 Pattern titlePattern =Pattern.compile("og:title(.*?)meta ");
								 Matcher titleMatcher =titlePattern .matcher(pageHtml);
								 // Within the og:title match, the name runs from the quote after
								 // "content" up to the last "-". Example: content="Foo &amp; Bar -
								 // Apps" gives "Foo & Bar ".
								 while (titleMatcher.find()) {
								        try {
											 String titleDef = titleMatcher.group();
											 // If the match has no "content" or no "-", substring
											 // throws; the inner catch logs it and the loop moves
											 // on to the next match.
											 int titleStart=titleDef.indexOf("content");
											 int titleEnd=titleDef.lastIndexOf("-");
											 String titleString=titleDef.substring(titleStart,titleEnd);
											 int zijieStart=titleString.indexOf("\"");
											 String appName=titleString.substring(zijieStart+1);
											 appName=appName.replace("&amp;", "&");
											 DebugLog.log("Test", "title:"+appName);
										} catch (Exception e) {
											e.printStackTrace();
										}
								 }
								 
							} catch (Exception e) {
								e.printStackTrace();
							}
						 
							 
							 try {
								//获取开发商
								 Pattern titlePattern =Pattern.compile("hrTbp R8zArc(.*?)<span");
								 Matcher titleMatcher =titlePattern .matcher(pageHtml);
								 while (titleMatcher.find()) {
								        try {
											 String titleDef = titleMatcher.group();
											  
											 // The developer name is the text between the first
											 // ">" and the first "<" of the match; the break stops
											 // after the first match that parses, so at most one
											 // name is logged.
											 int zijieStart=titleDef.indexOf(">");
											 int zijieEnd=titleDef.indexOf("<");
											 String appName=titleDef.substring(zijieStart+1, zijieEnd);
											 DebugLog.log("Test", "studio:"+appName);
											 break;
										} catch (Exception e) {
											e.printStackTrace();
										}
								 } 
								 
							} catch (Exception e) {
								e.printStackTrace();
							}
							 
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();
			}
		});
		findViewById(R.id.google).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		zhuanquanView= findViewById(R.id.zhuanquan);
		lashenView=findViewById(R.id.lashen);
		findViewById(R.id.remove_sd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
				try {
					DebugLog.log("Test", "开始删除");
					// Passing true removes the photocollage folder itself once its contents are
					// gone, not just the files inside it.
					deletePath(DownloadManager .storagePath+"/photocollage/", true);
					// The delete and the sleep run on this worker thread, so the loading dialog
					// shows for at least a second.
					Thread.sleep(1000);
					// The Toast and the dialog dismissal touch views, so they are posted to the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
					Toast.makeText(testActivity.this , "删除成功",Toast.LENGTH_SHORT).show();
					dismissDialog();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
					}
				}).start();
			}
		});
		findViewById(R.id.choosepop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showColorPickerDialog();
			}
		});
		colorPicker = (ColorPickerView) findViewById(R.id.colorPickerView);
		// 0xFFFFFFFF is opaque white in ARGB.
		colorPicker.setInitialColor(0xFFFFFFFF);
		colorPicker.setEnabledBrightness(true);
		colorPicker.setEnabledAlpha(true);
		//onlyUpdateOnTouchEventUp  颜色是根据选择的颜色实时更新还是抬指的时候更新
		colorPicker.setOnlyUpdateOnTouchEventUp(true);
		colorPicker.a(new c() {
			@Override
			public void a(int selectedColorHsv, boolean alpha, boolean brightness) {
				// The picked color is applied straight to the test layout's background.
				testLayout.setBackgroundColor(selectedColorHsv);
				
			}
		});
		textTypeLayout= (LinearLayout) findViewById(R.id.texttypell);
	}
	private RelativeLayout colorParentLayout;
	private void showColorPickerDialog() {
		 // Every color callback in this dialog sets testLayout's background; the no-argument
		 // callback does nothing.
		 new d.a_2(this)
         .a(Color.RED)
         .a(false)
         .b(true)
         .c(false)
         .a()
         .a(new d.b_2() {

             @Override
             public void a() {
                 
             }

             @Override
             public void a(int selectedColorHsv) {
            	 testLayout.setBackgroundColor(selectedColorHsv);
             }
             
             @Override
             public void a(int selectedColorHsv, boolean alpha, boolean brightness) {
            	 // The super call runs before the background is set.
            	 super.a(selectedColorHsv, alpha, brightness);
            	 testLayout.setBackgroundColor(selectedColorHsv);
             }
             
			
         });
	}
	LinearLayout textTypeLayout;
	/**
	 * The whole external storage tree is walked on a worker thread; the progress dialog is then
	 * dismissed and the fonts are added on the main thread.
	 */
	private void loadFontsFromStorage() {

		// The progress dialog is shown before the worker starts and is dismissed first thing in
		// the UI callback, so it covers the whole storage scan.
		showProcessDialog();

		final File externalDir = Environment.getExternalStorageDirectory();
		final List<File> fontFiles = new ArrayList<File>();
		// loadedFont records the file names already previewed, so a font with the same file name
		// in several folders gets only one preview line.
		final List<String> loadedFont = new ArrayList<String>();
		new Thread(new Runnable() {
			@Override
			public void run() {
		collectFontFiles(externalDir, fontFiles);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

		dismissProcessDialog();
		for (File file : fontFiles) {
			try {
				String filePath = file.getAbsoluteFile().toString();
				String[] pathSplit = filePath.split("/");
				// The file name is the last path segment, e.g. "/sdcard/Fonts/a.ttf" gives
				// "a.ttf".
				String fileName = pathSplit[pathSplit.length - 1];
				String name = fileName;

				if (loadedFont.contains(name)) {
					continue;
				} else {
					TextView text = new TextView(testActivity.this);
					// Creating the typeface can fail on a damaged or unsupported file; the catch
					// below logs it, and the loop goes on to the remaining files.
					Typeface typeface = Typeface.createFromFile(file);

					text.setTypeface(typeface);

					text.setTextColor(Color.WHITE);
					text.setTextSize(PicCollageApplication.size1 * 12);
					text.setText("hello  你好啊");
					// Views are added here, inside the runOnUiThread block, because textTypeLayout
					// may only be changed on the UI thread.
					textTypeLayout.addView(text);
					loadedFont.add(name);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			}
		});
			}
		}).start();

	}

	/**
	 * Depth-first walk that appends every file ending in ".otf" or ".ttf" to fontFiles. The check
	 * is case-sensitive, so "A.TTF" is skipped. Directories whose listFiles() returns null are
	 * skipped.
	 */
	public void collectFontFiles(File fontsDir,
			List<File> fontFiles) {
		File[] files = fontsDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					collectFontFiles(file, fontFiles);
				} else {
					if (file.getName().endsWith(".otf") || file.getName().endsWith(".ttf")) {
						fontFiles.add(file);
					}
				}
			}
		}
	}
	/**
	 * Sticker canvas size in pixels: 222 wide by 293 high.
	 */
	int canvasHeight = 293;
	int canvasWidth = 222;

	private void drawDateSticker() {
		// Draws a 222x293 card: a white rounded rectangle with 40-pixel corners, the two-digit day
		// of the month in large red text, and the weekday abbreviation in black below it.
		Bitmap placeHolderBitmap = Bitmap.createBitmap( (int)(canvasWidth), (int)(canvasHeight), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(placeHolderBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setAntiAlias(true);
		RectF rectf=new RectF(0, 0,canvasWidth , canvasHeight);
		canvas.drawRoundRect(rectf, 40, 40, paint);
		// reset() clears the fill color and anti-aliasing, so the text settings that follow start
		// from a default Paint.
		paint.reset();
		Calendar calendar = Calendar.getInstance();
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		String dayMonthString = "";
		// Days below 10 get a leading zero: day 5 becomes "05", while day 17 stays "17".
		if (dayOfMonth > 9) {
			dayMonthString = String.valueOf(dayOfMonth);
		} else {
			dayMonthString = "0" + String.valueOf(dayOfMonth);
		}
		String weekString="";
		 // DAY_OF_WEEK always returns one of the seven constants, so weekString is always set.
		 switch(calendar.get(Calendar.DAY_OF_WEEK))
		  {
		   case (Calendar.MONDAY):
		    weekString = "MON";
		   break;   
		   case (Calendar.TUESDAY): 
		    weekString = "TUES";
		   break;   
		   case (Calendar.WEDNESDAY): 
			    weekString = "WED";
		   break;    
		   case (Calendar.THURSDAY): 
			    weekString = "THUR";   
		   break;    
		   case (Calendar.FRIDAY):    
			    weekString = "FRI"; 
		   break;    
		   case (Calendar.SATURDAY):  
			    weekString = "SAT";  
		   break;
		   case (Calendar.SUNDAY):    
			    weekString = "SUN"; 
		   break;   
		  }   
		 paint.setTypeface(PicCollageApplication.mediumTypeface);
		 paint.setColor(Color.parseColor("#fff22d5b"));
		 // With CENTER alignment the x of canvasWidth / 2 = 111 is the text's horizontal center;
		 // the y values 149 and 250 are baselines.
		 paint.setTextAlign(Paint.Align.CENTER);  
		 paint.setTextSize(120f);  
		 paint.setAntiAlias(true); 
		 
		
		 
		 canvas.drawText(dayMonthString , (int) (canvasWidth /2), 149, paint);
		 paint.setTextSize(52f);  
		 paint.setColor(Color.parseColor("#ff000000"));
		
		 
		 canvas.drawText(weekString , (int) (canvasWidth/2), 250, paint);
		 
	}
	@Override
	protected void onStart() {
		super.onStart();
	};

	private void initViews() {
	}

	private void login() {
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds a non-cancelable loading dialog from the pcb_down_dialog layout and stores it in the
	 * dialog field. The custom view goes onto the window after show(), so it replaces the layout
	 * the dialog installs when it is first shown.
	 */
	public void showLoadingDialog() {
		AlertDialog.Builder builder = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);
			}
			LayoutInflater miLayoutInflater = LayoutInflater.from(this);
			View v = miLayoutInflater.inflate(R.layout.pcb_down_dialog, null);
			View closeView = v.findViewById(R.id.fl_close);
			// The close view dismisses through the field, which is only assigned further down,
			// hence the null check.
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			
			// Because setCancelable(false) blocks the usual back-key cancel, this listener
			// dismisses on the first back press (repeat count 0). Returning false leaves the key
			// event unconsumed.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //按下返回键
                    if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
                        DebugLog.log("Test","event:"+event.getRepeatCount());
                        dismissDialog();
                    }
                    return false;
                }
            });
			builder.setCancelable(false);
			dialog = builder.create();

			dialog.show();
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setContentView(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void dismissDialog() {
	 
		if (dialog != null) {
			dialog.dismiss();
		}
		
	}
	/**
	 * @param filePath
	 *            要删除的目录或者文件
	 * @param isInnder
	 *            是否删除文件夹本身
	 */
	public void deletePath(String filePath , boolean isInnder) {
	 
		// Empty or null paths return at once. Directories are emptied by recursing with isInnder
		// true, so every descendant is removed. The given path itself goes only when isInnder is
		// true and it is a file or a directory left empty. If a child cannot be deleted, its
		// parent directory stays. With isInnder false the top folder is emptied but kept.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		try {
			File folder = new File(filePath);
			
			if (folder.isDirectory()) {
				File[] files = folder.listFiles();
				for (File file : files) {
					deletePath( file.getAbsolutePath() , true);
				}
			}
			if (isInnder) {
				if (!folder.isDirectory()) {
					folder.delete();
				} else if (folder.listFiles().length == 0) {
					folder.delete();
				}
}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each call inflates a new popup and anchors it just below the feedback button at offset 0,0.
	 * The true argument makes the popup focusable. Together with a transparent background drawable
	 * and outside touches enabled, a touch outside the popup dismisses it.
	 */
	private void showFeedbackPopup() {
			View menuView = getLayoutInflater().inflate(R.layout.pcb_feedback_dialog, null);
			feedbackPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			feedbackPopup.setOutsideTouchable(true);
			feedbackPopup.setAnimationStyle(android.R.style.Animation_Dialog);
			feedbackPopup.setBackgroundDrawable(new ColorDrawable(0));
			feedbackPopup.setTouchable(true);
			feedbackPopup.showAsDropDown(findViewById(R.id.feedback) , 0, 0);
	}
}

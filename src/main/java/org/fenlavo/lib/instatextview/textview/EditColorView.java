/*
 * Inflates a panel of color galleries, texture galleries, alpha sliders and a background toggle,
 * and applies the user's picks to a TextFixedView and its TextLayout. Text and background choices
 * are each stored as one index: values below BackgroundColors.count select a palette color, and
 * count plus n selects texture n. The caller must first hand over the target view with
 * setColorListener and then call syncFromTextDrawer. That call moves the gallery pointers and
 * sliders to the layout's stored indices and alphas, and only then installs the listeners. The
 * background state in bgSelection, bgAlpha and bgApplied is shared by the background galleries,
 * the background slider and the toggle button.
 */
package org.fenlavo.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.lib.instatextview.resource.TextureItem;
import org.fenlavo.lib.instatextview.provider.BackgroundProvider;
import org.fenlavo.lib.instatextview.edit.TextFixedView;
import org.fenlavo.lib.instatextview.text.TextLayout;
import org.fenlavo.lib.instatextview.text.TextOverlay.ImageElement;
import org.fenlavo.lib.sysbackground.color.BackgroundColors;
import org.fenlavo.lib.sysbackground.widget.listener.ColorSelectedListener;
import org.fenlavo.lib.sysbackground.widget.colorgallery.ColorGalleryView;

import photoeditor.collagemaker.blur.R;

public class EditColorView extends FrameLayout {
	private ColorGalleryView textColorGallery;
	private ColorGalleryView bgColorGallery;
	private SeekBar textAlphaSeekBar;
	private SeekBar bgAlphaSeekBar;
	private ImageView bgColorButton;
	private TextureGalleryView textTextureGallery;
	private TextureGalleryView bgTextureGallery;

	private TextFixedView textView;
	/**
	 * Background alpha from 0 to 255, kept even while no background is shown so the toggle button
	 * and galleries can reuse it.
	 */
	private int bgAlpha = 128;
	private boolean bgIsColor = true; // 背景是否为颜色类型
	/**
	 * Combined background index: below BackgroundColors.count it is a palette color, otherwise it
	 * is count plus a texture index, and the toggle button rebuilds the background from it.
	 */
	private int bgSelection = 33;
	/**
	 * The background alpha slider only pushes its value to the view while this is set.
	 */
	private boolean bgApplied = false; // 背景是否已经应用到textview中
	private boolean sized = false; // 是否已经设置尺寸
	private int textAlpha = 255;
	private boolean textIsColor = true; // 文本是否为颜色类型
	/**
	 * These label texts are read once in initViews, so they must be assigned before the view is
	 * constructed; changing them later does not update a view that is already built.
	 */
	public static String testText;
	public static String backText;

	public EditColorView(Context context) {
		super(context);

		initViews();
	}

	public EditColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pcb_edit_color_view, this, true);

		textColorGallery = (ColorGalleryView) findViewById(R.id.text_color_gallery);
		bgColorGallery = (ColorGalleryView) findViewById(R.id.bg_color_gallery);
		textColorGallery.setFocusable(true);
		textColorGallery.setPointerColor(getResources().getColor(org.filterlib.R.color.edit_color_text_color));
		bgColorGallery.setFocusable(true);
		bgColorGallery.setPointerColor(getResources().getColor(org.filterlib.R.color.edit_color_text_color));

		textAlphaSeekBar = (SeekBar) findViewById(R.id.text_alpha);
		bgAlphaSeekBar = (SeekBar) findViewById(R.id.bg_alpha);
		bgColorButton = (ImageView) findViewById(R.id.btn_bg_color);

		textTextureGallery = (TextureGalleryView) findViewById(R.id.text_texture_gallery);
		textTextureGallery.setAdapter(new TextTextureAdapter(getContext()));
		textTextureGallery.setPointerColor(getResources().getColor(org.filterlib.R.color.edit_color_text_color));

		bgTextureGallery = (TextureGalleryView) findViewById(R.id.bg_texture_gallery);
		bgTextureGallery.setAdapter(new BgTextureAdapter(getContext()));
		bgTextureGallery.setPointerColor(getResources().getColor(org.filterlib.R.color.edit_color_text_color));
		((TextView) this.findViewById(R.id.testcolor)).setText(testText);
		((TextView) this.findViewById(R.id.backtext)).setText(backText);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sized) {
			sized = true;
		} else {
			// 设置颜色画廊尺寸
			int colorsH = DensityUtil.px2dip(getContext(), getResources().getDimension(org.filterlib.R.dimen.basic_color_gallery_h));
			// Full width, the computed height and a weight of 48; the same params object is shared
			// by both color galleries.
			LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(w, DensityUtil.dip2px(getContext(), colorsH), 48.0F);
			textColorGallery.setLayoutParams(params0);
			bgColorGallery.setLayoutParams(params0);
			textColorGallery.setLayout(colorsH / 5, 4 * (colorsH / 5), 0, true);
			bgColorGallery.setLayout(colorsH / 5, 4 * (colorsH / 5), 0, true);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, DensityUtil.dip2px(getContext(), 40.0F), 48.0F);
			textTextureGallery.setLayoutParams(params);
			textTextureGallery.setLayout(30, 30, 0, true);
			bgTextureGallery.setLayoutParams(params);
			bgTextureGallery.setLayout(30, 30, 0, true);
		}
	}

	/**
	 * 设置监听器
	 * 
	 * @param view
	 */
	public void setColorListener(TextFixedView view) {
		// Only stores the target. syncFromTextDrawer does nothing until this has been called with
		// a view whose getTextDrawer is not null, and the listeners it installs use this field
		// without null checks.
		textView = view;
	}

	/**
	 * 根据textview内的当前的数据来设置配色，显示到界面上
	 * 
	 */
	public void syncFromTextDrawer() {
		int sel;

		if (textView == null)
			return;
		if (textView.getTextDrawer() == null)
			return;
		// A text index from 0 to count-1 is a palette color, and count or above is the texture at
		// sel minus count; a negative index leaves the text controls unchanged.
		sel = textView.getTextDrawer().getTextColorIndex();
		if (sel >= 0 && sel < BackgroundColors.count) {
			textIsColor = true;
			textTextureGallery.setPointTo(6);
			textColorGallery.setPointTo(sel);
			textColorGallery.setPointerVisibility(View.VISIBLE);
			textTextureGallery.setPointerVisibility(View.INVISIBLE);
			textColorGallery.invalidate();
			textAlpha = textView.getTextDrawer().getTextAlpha();
			// The slider is inverted: progress is 255 minus alpha, so fully opaque 255 shows
			// progress 0 and alpha 200 shows 55.
			textAlphaSeekBar.setProgress(255 - textAlpha);
			textTextureGallery.invalidate();
		} else if (sel >= BackgroundColors.count) {
			textIsColor = false;
			textColorGallery.setPointTo(33);
			// For example, sel equal to count plus 2 points the texture gallery at item 2.
			textTextureGallery.setPointTo(sel - BackgroundColors.count);
			textAlpha = textView.getTextDrawer().getTextAlpha();
			textAlphaSeekBar.setProgress(255 - textAlpha);
			textTextureGallery.setPointerVisibility(View.VISIBLE);
			textColorGallery.setPointerVisibility(View.INVISIBLE);
			textTextureGallery.invalidate();
			textColorGallery.invalidate();
		}
		sel = textView.getTextDrawer().getBgColorIndex();
		if (sel >= 0 && sel < BackgroundColors.count) {
			bgIsColor = true;
			// bgSelection is synced from the layout so that a later toggle-button click restores
			// this same background.
			bgSelection = sel;
			bgTextureGallery.setPointTo(5);
			bgColorGallery.setPointTo(bgSelection);
			bgAlpha = textView.getTextDrawer().getBgAlpha();
			bgAlphaSeekBar.setProgress(255 - bgAlpha);
			bgColorGallery.setPointerVisibility(View.VISIBLE);
			bgTextureGallery.setPointerVisibility(View.INVISIBLE);
		} else if (sel >= BackgroundColors.count) {
			bgIsColor = false;
			bgSelection = sel;
			bgColorGallery.setPointTo(33);
			bgTextureGallery.setPointTo(bgSelection - BackgroundColors.count);
			bgAlpha = textView.getTextDrawer().getBgAlpha();
			bgAlphaSeekBar.setProgress(255 - bgAlpha);
			bgColorGallery.setPointerVisibility(View.INVISIBLE);
			bgTextureGallery.setPointerVisibility(View.VISIBLE);
		} else {
			bgColorGallery.setPointTo(33);
			bgTextureGallery.setPointTo(5);
			bgColorGallery.setPointerVisibility(View.INVISIBLE);
			bgTextureGallery.setPointerVisibility(View.INVISIBLE);
		}
		// This runs on every sync, so each call replaces all listeners with fresh instances whose
		// flags and counters start over.
		setupListeners();
	}

	private void setupListeners() {

		textColorGallery.setListener(new ColorSelectedListener() {
			private boolean armed = true;

			@Override
			public void notifySelected(int color) {
				if (armed) {
					int i = 0;

					// Linear search of the palette for the reported color. The first matching
					// index is stored, and a color outside the palette changes nothing.
					while (armed && (i < BackgroundColors.count)) {
						if (color == BackgroundColors.colorAt(i)) {
							textColorGallery.setPointerVisibility(View.VISIBLE);
							textTextureGallery.setPointerVisibility(View.INVISIBLE);
							textView.setTextColor(color);
							textView.setTextAlpha(textAlpha);
							TextLayout textDrawer = textView.getTextDrawer();
							if (textDrawer != null) {
								textDrawer.setTextColorIndex(i);
							}
							break;
						}
						i++;
					}
				} else {
					armed = true;
				}
			}
		});

		bgColorGallery.setListener(new ColorSelectedListener() {
			private boolean armed = false;
			private int clickCount = 0;

			@Override
			public void notifySelected(int color) {
				/* ignore first two clicks */
				clickCount++;
				// Because armed starts false, call 1 returns here, call 2 only arms the listener,
				// and calls 3 onward apply the color.
				if (clickCount < 2) {
					return;
				}
				if (armed) {
					int i = 0;

					while (armed && (i < BackgroundColors.count)) {
						if (color == BackgroundColors.colorAt(i)) {
							bgColorGallery.setPointerVisibility(View.VISIBLE);
							bgTextureGallery.setPointerVisibility(View.INVISIBLE);
							// The background is rebuilt from scratch: existing elements are
							// cleared, one ImageElement filled with the color over the rect
							// -15,-10 to 15,10 is added, and then the current slider alpha is
							// applied.
							textView.clear();
							textView.addElements(new ImageElement(textView.getTextDrawer(), new ColorDrawable(color), new Rect(
									-15, -10, 15, 10)), null, null, null,
									null);
							textView.setBgAlpha(bgAlpha);
							TextLayout textDrawer = textView.getTextDrawer();
							if (textDrawer != null) {
								textDrawer.setBgColorIndex(i);
							}
							textView.invalidate();
							bgApplied = true;
							if (!bgColorButton.isSelected()) {
								bgColorButton.setSelected(true);
							}
							// Remember the palette index so the toggle button can restore this
							// color after it has been switched off.
							bgSelection = i;
							break;
						}
						i++;
					}

				} else {
					armed = true;
				}
			}
		});

		textAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// For example, progress 0 gives alpha 255 and progress 255 gives 0; text alpha is
				// applied at once, whether or not a color was picked.
				int alpha = 255 - progress;
				textView.setTextAlpha(alpha);
				textAlpha = alpha;
				textView.invalidate();
			}
		});

		bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The value is stored even when no background is shown, so it takes effect the
				// next time a background is applied.
				bgAlpha = 255 - progress;
				if (bgApplied) {
					textView.setBgAlpha(bgAlpha);
					textView.invalidate();
				}
			}
		});

		bgColorButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the background is on, this removes all elements and sets the layout's
				// background index to -1, but keeps bgSelection so the next click can restore it.
				if (bgApplied) {
					bgColorButton.setSelected(false);
					textView.clear();
					textView.invalidate();
					bgApplied = false;
					textView.getTextDrawer().setBgColorIndex(-1);
				} else {
					textView.clear();
					// Indices at or above count are textures: bgSelection minus count is the
					// provider item, drawn as a bitmap tiled in both directions.
					if (bgSelection < BackgroundColors.count) {
						textView.addElements(new ImageElement(textView.getTextDrawer(), new ColorDrawable(BackgroundColors
								.colorAt(bgSelection)), new Rect(-15, -10, 15,
								10)), null, null, null, null);
					} else {
						TextureItem item = (TextureItem) BackgroundProvider.getInstance(getContext()).getItem(bgSelection - BackgroundColors.count);
						textView.getTextDrawer().setBgColorIndex(bgSelection);
						BitmapDrawable drawable = new BitmapDrawable(getResources(), item.getLocalImageBitmap());
						drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						textView.addElements(new ImageElement(textView.getTextDrawer(), drawable, new Rect(-15,
								-10, 15, 10)), null, null, null, null);
					}
					textView.setBgAlpha(bgAlpha);
					textView.invalidate();
					bgColorButton.setSelected(true);
					bgApplied = true;
					// The color branch does not write the layout's index, so after a toggle-off it
					// is still -1 here and the color gallery pointer is shown for the restored
					// color.
					if (textView.getTextDrawer().getBgColorIndex() == -1) {
						bgColorGallery.setPointerVisibility(View.VISIBLE);
					}
				}
			}
		});

		textTextureGallery.setOnChangedListener(new org.fenlavo.lib.instatextview.textview.TextureGalleryView.OnTextureSelectedListener() {
			int skipCount = 0;

			@Override
			public void notifySelected(TextureItem item, int listIndex) {
				// While the text is a color, the first two texture notifications after the
				// listener is installed are ignored; once textIsColor is false, none are ignored.
				if (textIsColor && skipCount < 2) {
					skipCount++;
				} else {
					textTextureGallery.setPointerVisibility(View.VISIBLE);
					textColorGallery.setPointerVisibility(View.INVISIBLE);
					textView.setShaderBitmap(item.getLocalImageBitmap());
					TextLayout textDrawer = textView.getTextDrawer();
					if (textDrawer != null) {
						// Stored as count plus the list position, the encoding that
						// syncFromTextDrawer decodes.
						textDrawer.setTextColorIndex(BackgroundColors.count + listIndex);
					}
				}
			}
		});

		bgTextureGallery.setOnChangedListener(new TextureGalleryView.OnTextureSelectedListener() {
			int skipCount = 0;

			@Override
			public void notifySelected(TextureItem item, int listIndex) {
				if (bgIsColor && skipCount < 2) {
					skipCount++;
				} else {
					// Uses the same encoding as the text index: listIndex 3 stores count plus 3,
					// which the toggle button later turns back into provider item 3.
					bgSelection = BackgroundColors.count + listIndex;
					bgTextureGallery.setPointerVisibility(View.VISIBLE);
					bgColorGallery.setPointerVisibility(View.INVISIBLE);
					textView.clear();
					BitmapDrawable drawable = new BitmapDrawable(getResources(), item.getLocalImageBitmap());
					drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					textView.addElements(new ImageElement(textView.getTextDrawer(), drawable, new Rect(-15,
							-10, 15, 10)), null, null, null, null);
					textView.setBgAlpha(bgAlpha);
					textView.invalidate();
					textView.getTextDrawer().setBgColorIndex(bgSelection);
					bgApplied = true;
					if (!bgColorButton.isSelected()) {
						bgColorButton.setSelected(true);
					}
				}
			}
		});
	}
}

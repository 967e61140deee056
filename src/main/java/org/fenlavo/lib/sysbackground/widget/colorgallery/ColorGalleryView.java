/*
 * Inflates a layout holding a Gallery and a GalleryPointerView, fills the gallery from
 * BackgroundColors through ColorAdapter, and reports each newly selected item's colour to the
 * ColorSelectedListener. The gallery starts on the middle colour. setLayout sizes the gallery, the
 * adapter's items and the pointer from the same dp values, so the pointer lines up with the items.
 */
package org.fenlavo.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import org.fenlavo.lib.sysbackground.color.BackgroundColors;
import org.fenlavo.lib.sysbackground.widget.listener.ColorSelectedListener;
import org.fenlavo.lib.sysbackground.widget.pointer.GalleryPointerView;
import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

/**
 * A horizontal gallery of the palette colours; the centred item is the selected one, marked by the
 * pointer, and its colour is handed to the listener.
 */
public class ColorGalleryView extends FrameLayout {

	private Gallery gallery;
	private ColorAdapter adapter;
	private GalleryPointerView pointer;
	/**
	 * May stay null; selections are then ignored.
	 */
	private ColorSelectedListener listener;

	public ColorGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ColorGalleryView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.pcb_view_color_gallery, this, true);
		gallery = (Gallery) findViewById(R.id.gallery);
		pointer = (GalleryPointerView) findViewById(R.id.pointer);
		adapter = new ColorAdapter(getContext());
		gallery.setAdapter(adapter);
		gallery.setUnselectedAlpha(1.1f);
		// Starts on index count / 2, which is 21 for the 42 palette colours.
		gallery.setSelection(BackgroundColors.count / 2);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// position is the palette index, because the adapter maps item i to
					// colorAt(i).
					listener.notifySelected(BackgroundColors.colorAt(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setListener(ColorSelectedListener listener) {
		this.listener = listener;
	}

	public void setPointTo(int position) {
		// position is a palette index in 0..count-1.
		gallery.setSelection(position);
	}

	public void setPointerVisibility(int visibility) {
		pointer.setVisibility(visibility);
	}

	public void setPointerColor(int color) {
		pointer.setTriangleColor(color);
	}

	/** Item width and height in dp, the spacing in dp, and whether the items sit at the bottom. */
	public void setLayout(int width, int height, int spacing, boolean pointDown) {
		// The gallery fills the width and is one item tall, pinned to the bottom or top by
		// pointDown; only this height is converted here, because the adapter and pointer convert
		// the same dp values themselves.
		gallery.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(getContext(), height), pointDown ? Gravity.BOTTOM : Gravity.TOP));
		gallery.setSpacing(DensityUtil.dip2px(getContext(), spacing));
		adapter.setItemSize(width, height);
		pointer.setGalleryItemSize(width, height);
		pointer.setPointToBottom(pointDown);
	}

	private static class ColorAdapter extends BaseAdapter {
		private Context context;
		private int itemWidth;
		private int itemHeight;

		ColorAdapter(Context context) {
			this.context = context;
			// The default item is a 30 dp square until setItemSize is called.
			itemWidth = DensityUtil.dip2px(context, 30);
			itemHeight = itemWidth;
		}

		void setItemSize(int width, int height) {
			itemWidth = DensityUtil.dip2px(context, width);
			itemHeight = DensityUtil.dip2px(context, height);
			// Refreshes the gallery so that items already shown take the new size.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return BackgroundColors.count;
		}

		@Override
		public Object getItem(int position) {
			return BackgroundColors.colorAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused views get their colour and size reset on every call, so they never keep the
			// look of the previous item.
			View view = convertView != null ? convertView : new View(context);
			view.setBackgroundColor(BackgroundColors.colorAt(position));
			view.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
			return view;
		}
	}
}

/*
 * Backs a list of font choices for a text editor, reading typefaces from the shared InstaTextView
 * list. Positions 0 to 2 show the app name as a text preview. Later positions show an icon from
 * FontProvider, plus a download overlay while their typeface is still null. Tapping a row applies
 * its typeface to the TextFixedView and records the selection; the selection decides which row
 * shows the done overlay. A download tap goes through DownloadManager, and its listener applies
 * the font once the list entry exists.
 */
package org.fenlavo.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.fenlavo.lib.GoogleDownloadServer.DownloadListener;
import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.instatextview.provider.FontProvider;
import org.fenlavo.lib.instatextview.textview.AppNameProvider;
import org.fenlavo.lib.instatextview.textview.InstaTextView;
import org.fenlavo.newpkg.helper.TouchEffects;

import photoeditor.collagemaker.blur.R;

public class FontListAdapter extends BaseAdapter {
	/**
	 * Static, so the last chosen index outlives any single adapter; every setSelectedPosition call
	 * copies the new index here.
	 */
	public static int lastSelectedPosition = 0;
	private Context context;
	/**
	 * Shared list from InstaTextView; a null entry marks a font that is not yet on the device, and
	 * the list itself is passed to the download call.
	 */
	private List<Typeface> typefaces;
	private TextFixedView textFixedView;
	private final FontProvider fontSource;
	/**
	 * Adapter-wide flag set by onDownloadFailure and checked in onDownloaded so a failed run
	 * applies no font; it is cleared before each new download starts.
	 */
	private boolean downloadFailed = false;
	private int selectedPosition = 0;
	private String appName;

	public FontListAdapter(Context ctx) {
		context = ctx;
		typefaces = InstaTextView.getTfList();
		appName = AppNameProvider.getAppName(context.getPackageName());
		// Picks the FontProvider variant by comparing the app name with a fixed string; the
		// provider supplies icon names, URLs and local paths for positions 3 and up.
		fontSource = ((appName.equals("Pic Collage Maker")) ? new FontProvider(
				"Pic Collage Mark") : new FontProvider());

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return typefaces.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the typeface; the typeface is always read from the list by
		// that index.
		return position;
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		final ImageView imageView;

		final TextView nameView;
		final FrameLayout downloadView;
		final FrameLayout doneView;
		final RelativeLayout imageLayout;
		// Rows are recycled, so a new row caches its children in a ViewHolder tag and a reused row
		// reads them back. The code below must therefore set every visibility, tag and listener it
		// relies on.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = (RelativeLayout) inflater.inflate(R.layout.pcb_text_font_item_view, null);

			// configure view holder
			imageView = ((ImageView) rowView.findViewById(R.id.font_name1));
			imageLayout = (RelativeLayout) rowView.findViewById(R.id.relative_img);
			nameView = ((TextView) rowView.findViewById(R.id.font_name2));
			downloadView = (FrameLayout) rowView.findViewById(R.id.down_font);
			doneView = (FrameLayout) rowView.findViewById(R.id.done);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.imageView = imageView;
			viewHolder.downloadView = downloadView;
			viewHolder.nameView = nameView;
			viewHolder.doneView = doneView;
			viewHolder.imageLayout = imageLayout;
			rowView.setTag(viewHolder);
		} else {
			final ViewHolder viewHolder = (ViewHolder) rowView.getTag();
			imageView = viewHolder.imageView;
			nameView = viewHolder.nameView;
			downloadView = viewHolder.downloadView;
			doneView = viewHolder.doneView;
			imageLayout = viewHolder.imageLayout;
		}
		TouchEffects.addBounceTouchEffect(imageLayout, context);

		// Positions 0 to 2 bypass the size check and the icon path. Position 0 takes its typeface
		// from the list, while 1 and 2 load an asset font on every bind. Their clicks still apply
		// the list entry at that index.
		if (position == 0) {
			imageView.setVisibility(View.GONE);
			downloadView.setVisibility(View.GONE);

			nameView.setVisibility(View.VISIBLE);
			nameView.setText(AppNameProvider.getAppName(context.getPackageName()));
			nameView.setTypeface(typefaces.get(position));
			nameView.setOnClickListener(new FontClickListener());
			nameView.setTag(Integer.valueOf(position));
		} else if (position == 1) {
			imageView.setVisibility(View.GONE);
			downloadView.setVisibility(View.GONE);

			nameView.setVisibility(View.VISIBLE);

			nameView.setText(AppNameProvider.getAppName(context.getPackageName()));
			nameView.setTypeface(Typeface.createFromAsset(context.getAssets(), "text_fonts/pcb_Adventure.otf"));

			nameView.setOnClickListener(new FontClickListener());
			nameView.setTag(Integer.valueOf(position));
		} else if (position == 2) {
			imageView.setVisibility(View.GONE);
			downloadView.setVisibility(View.GONE);

			nameView.setVisibility(View.VISIBLE);
			nameView.setText(AppNameProvider.getAppName(context.getPackageName()));
			nameView.setTypeface(Typeface.createFromAsset(context.getAssets(), "text_fonts/pcb_Alittlesunshine.ttf"));

			nameView.setOnClickListener(new FontClickListener());
			nameView.setTag(Integer.valueOf(position));
		} else {
			// A position past the list size gets no icon or listener setup here, so it keeps
			// whatever a recycled row last held.
			if (typefaces.size() > position) {
				imageView.setVisibility(View.VISIBLE);
				nameView.setVisibility(View.GONE);
				imageView.setImageBitmap(ImageUtils.decodeAsset(context.getResources(), fontSource.getRes(position)
						.getIconFileName()));

				doneView.setVisibility(View.GONE);

				if (typefaces.get(position) == null) {
					downloadView.setVisibility(View.VISIBLE);
					imageView.setTag(Integer.valueOf(position));
					imageLayout.setTag(Integer.valueOf(position));
				} else {
					downloadView.setVisibility(View.GONE);
					imageView.setTag(Integer.valueOf(position));
					imageLayout.setTag(Integer.valueOf(position));
				}

				doneView.setTag(Integer.valueOf(position));
				final FrameLayout downloadLayout = downloadView;
				final FrameLayout doneLayout = doneView;
				downloadView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When both manager flags are off, the manager is reset and a network
						// toast is shown instead of starting a download.
						if (!DownloadManager.fontEnabled && !DownloadManager.downloadEnabled) {
							DownloadManager.reset();
							Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
						} else {
							downloadFailed = false;
							DownloadManager.getInstance(context)
									.setListener(new DownloadListener() {
										@Override
										public void onDownloadProgress(int itemsDownloaded, int totalItems) {

										}

										@Override
										public void onDownloaded() {
											if (!downloadFailed) {
												downloadLayout.setVisibility(View.GONE);
												// Re-reads the shared list and applies the font only
												// if the entry at this position is now non-null.
												if (InstaTextView.getTfList().get(position) != null) {
													textFixedView
															.setTextTypeface((Typeface) InstaTextView.getTfList()
																	.get(position));
													textFixedView.getTextDrawer().j(position);
													setSelectedPosition(position);

													if (selectedPosition == position) {
														doneLayout.setVisibility(View.VISIBLE);
													} else {
														doneLayout.setVisibility(View.GONE);
													}
												}

											}

										}

										@Override
										public void onDownloadError() {
											Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onDownloadFailure() {
											downloadFailed = true;
										}
									}).downloadFontsIfEnabled(fontSource.getRes(position).getOnlineUrl(),
											fontSource.getRes(position).getLocalFilePath(), typefaces, position);
						}
					}
				});
				imageLayout.setOnClickListener(typefaces.get(position) == null ? null : new FontClickListener());
			}
		}

		// Runs for every bound row, including positions 0 to 2, and overrides the earlier hiding
		// of doneView so only the selected row shows it.
		if (selectedPosition == position) {
			doneView.setVisibility(View.VISIBLE);
		} else {
			doneView.setVisibility(View.GONE);
		}

		return rowView;
	}

	/**
	 * notifyDataSetChanged rebinds the visible rows so the done overlay moves to the new
	 * selection; the static copy is updated afterwards.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
		lastSelectedPosition = this.selectedPosition;
	}

	/**
	 * Must be called before any row is tapped or any download completes, because the click
	 * handlers and onDownloaded call this view without a null check.
	 */
	public void setTextFixedView(TextFixedView textFixedView) {
		this.textFixedView = textFixedView;
	}

	/**
	 * View holder for font items
	 */
	private static class ViewHolder {
		public ImageView imageView;
		public FrameLayout downloadView;
		public TextView nameView;
		public FrameLayout doneView;
		public RelativeLayout imageLayout;
	}

	private class FontClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the Integer position set in getView: on nameView for rows 0 to 2 and on
			// imageLayout otherwise. For example, tapping row 4 applies getTfList().get(4), calls
			// j(4), and sets the selection to 4, so after the rebind only row 4 shows doneView.
			int position = (Integer) v.getTag();
			textFixedView.setTextTypeface((Typeface) InstaTextView.getTfList().get(position));
			textFixedView.getTextDrawer().j(position);
			setSelectedPosition(position);
		}

	}
}

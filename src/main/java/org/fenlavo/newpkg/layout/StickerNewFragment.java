/*
 * One sticker pack's page in the sticker picker, configured through setSticker before its view is
 * created. onCreateView shows the sticker grid when the pack is on the device (isOnline false) and
 * the download panel otherwise. A tap on download may run the purchase check first and then starts
 * DownloadManager. The success callback marks the pack offline and calls refresh() on this same
 * fragment, which swaps in the grid. Grid taps toggle this group's flag in
 * StickerForNew.getSlotUsage() and copy the change into StickerForNew's static selection list and
 * map.
 */
package org.fenlavo.newpkg.layout;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import billing.BillingStandIn;

import org.fenlavo.lib.GoogleDownloadServer.DownloadListener;
import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.newpkg.purchase.PurchaseManager;
import org.fenlavo.newpkg.sticker.category.StickerPack;
import org.fenlavo.newpkg.sticker.loader.StickerResource;

import photoeditor.collagemaker.blur.R;
import pic.blur.childcollage.activity.StickerForNew;
import pic.blur.childcollage.activity.adapter.Sticker2Adapter;

/**
 * One sticker pack's page in the picker: a grid of its stickers, where a tap picks or unpicks one.
 * A pack not downloaded yet shows its preview and a download button, a locked one its price.
 */
public class StickerNewFragment extends Fragment {

    public interface ItemClickListener {
        void onItemClick();
    }

    public interface StickerActionListener {
        void onSelect(String type, StickerPack pack);
    }

    public interface StateListener {
    }

    /**
     * group indexes both the flag list in StickerForNew.getSlotUsage() and the adapter's selection
     * state.
     */
    private StickerPack pack;
    private int group;
    private ItemClickListener itemClickListener;
    private StateListener stateListener;
    private StickerActionListener stickerActionListener;
    private Sticker2Adapter adapter;
    private RecyclerView grid;
    private View downloadLayout;

    public void setSticker(StickerPack pack, int group) {
        this.pack = pack;
        this.group = group;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setStickerActionListener(StickerActionListener listener) {
        this.stickerActionListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pcb_fragment_sticker_new, container, false);
        grid = (RecyclerView) root.findViewById(R.id.sticker_grid);
        downloadLayout = root.findViewById(R.id.download_layout);
        ImageView preview = (ImageView) root.findViewById(R.id.download_preview);
        TextView priceText = (TextView) root.findViewById(R.id.download_price);
        final TextView downloadButton = (TextView) root.findViewById(R.id.btn_download);
        // Without a pack the bare layout is returned and no view state is set.
        if (pack == null) {
            return root;
        }
        // A pack that is still online has not been downloaded, so the grid stays hidden until it
        // is.
        if (pack.isOnline()) {
            grid.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            // If the preview file is missing or unreadable, decodeFile returns null and the
            // preview shows nothing.
            preview.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + pack.getLocalPath()));
            if (pack.isIsbuy()) {
                priceText.setText(pack.getPrice());
            }
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reported on every tap, even when the purchase below is refused.
                    if (stickerActionListener != null) {
                        stickerActionListener.onSelect(pack.getName(), pack);
                    }
                    // Locked paid packs go through the store call first. A false keeps the pack
                    // locked and ends the tap; a true stores the purchase, so the next tap goes
                    // straight to download.
                    if (pack.isIsbuy() && PurchaseManager.isLocked(getActivity(), pack.getBuykey())) {
                        if (!BillingStandIn.purchase(pack.getBuykey())) {
                            Toast.makeText(getActivity(), R.string.banner_not_bought, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PurchaseManager.setPurchased(true, getActivity(), pack.getBuykey());
                    }
                    download(downloadButton);
                }
            });
        } else {
            downloadLayout.setVisibility(View.GONE);
            showGrid();
        }
        return root;
    }

    private void download(final TextView downloadButton) {
        // Stays disabled for the whole download; onDownloadError is the only place that enables it
        // again.
        downloadButton.setEnabled(false);
        DownloadManager.getInstance(getActivity()).setListener(new DownloadListener() {
            @Override
            public void onDownloaded() {
                // This page rebuilds itself: with the pack now offline, refresh() hides the panel
                // and builds the grid.
                pack.setOnline(false);
                refresh();
            }

            @Override
            public void onDownloadProgress(int finished, int max) {
                if (max > 0) {
                    // The long product keeps 100 * finished within range; for example, 750 of 3000
                    // shows "25%". Callbacks with max 0 are skipped, which avoids dividing by
                    // zero.
                    downloadButton.setText((int) (100L * finished / max) + "%");
                }
            }

            @Override
            public void onDownloadFailure() {
                onDownloadError();
            }

            @Override
            public void onDownloadError() {
                // Puts the button back to its download label and makes it tappable again, so the
                // user can retry.
                downloadButton.setEnabled(true);
                downloadButton.setText(R.string.sticker_download);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.check_net, Toast.LENGTH_SHORT).show();
                }
            }
        }).downloadStickerIfEnabled(pack.getName());
    }

    private void showGrid() {
        grid.setVisibility(View.VISIBLE);
        // Emoji packs get four columns and every other pack gets three; the adapter receives the
        // same span so its item sizing matches.
        int span = pack == StickerPack.EMOJI || pack == StickerPack.EMOJI2 ? 4 : 3;
        grid.setLayoutManager(new GridLayoutManager(getActivity(), span));
        adapter = new Sticker2Adapter(getActivity(), pack, group, span);
        adapter.setItemSelectListener(new Sticker2Adapter.Sticker2ItemSelectListener() {
            @Override
            public void onItemSelected(View v, int visibility, int position) {
                StickerResource sticker = (StickerResource) adapter.getAssetsManager().getItem(position);
                String key = sticker.getName();
                // toggleSelection runs first, so the flag read after it holds the new state, which
                // decides whether the sticker is added to or removed from the shared list and map.
                adapter.toggleSelection(group, position, v);
                if (StickerForNew.getSlotUsage().get(group)[position]) {
                    StickerForNew.selectedStickers.add(key);
                    StickerForNew.selectedStickerItems.put(key, sticker);
                } else {
                    StickerForNew.selectedStickers.remove(key);
                    StickerForNew.selectedStickerItems.remove(key);
                }
                // Lets the host update the selection count.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });
        grid.setAdapter(adapter);
    }

    /**
     * Shows the grid again, e.g. once the pack has been downloaded.
     */
    public void refresh() {
        // Called before the view exists, or without a pack, it returns with no effect.
        if (grid == null || pack == null) {
            return;
        }
        if (!pack.isOnline()) {
            downloadLayout.setVisibility(View.GONE);
            // The first call after a download creates the adapter; later calls tell the existing
            // one to rebind.
            if (adapter == null) {
                showGrid();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
}

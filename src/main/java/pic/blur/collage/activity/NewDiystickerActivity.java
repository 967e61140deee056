/*
 * Keeps a grid adapter of stickers and a list of chosen full-size paths that both the tap handlers
 * and the confirm button read. Grid positions are one ahead of the adapter's sticker list because
 * position 0 is the add tile. Adding a sticker runs as two chained requests: the picker's result
 * starts the cutout screen with the picked image's uri as text, and the cutout's result clears the
 * selection and reloads the grid.
 */
package pic.blur.collage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

import midatix.github.com.diy_sticker.adapter.DiyStickerRecyAdapter;
import midatix.github.com.diy_sticker.res.DiyShapeItem;

import org.fenlavo.lib.activity.FragmentActivityTemplate;

import photoeditor.collagemaker.blur.R;

/**
 * The saved DIY stickers (the editor's clip tool). The add tile picks a photo and opens the
 * cutout, which saves a new sticker here; a tap selects or unselects a sticker; a long press
 * turns the delete marks on or off; confirm returns the chosen full-size paths as extra "data".
 */
public class NewDiystickerActivity extends FragmentActivityTemplate {

    /**
     * Folders under the app folder on external storage: full-size cutouts, and their small copies
     * under the same file names.
     */
    public static String diyFolder = "/.diysticker";
    public static String diySmallFolder = "/.diysticker_small";

    /**
     * Request codes that let onActivityResult tell the picker's result from the cutout's.
     */
    private static final int REQUEST_PICK = 9;
    private static final int REQUEST_CUTOUT = 4132;

    private RecyclerView stickerGrid;
    private DiyStickerRecyAdapter adapter;
    /**
     * Holds full-size paths, not the small listed ones; each path is held at most once, because a
     * second tap removes a path that is already present.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_new_diysticker);

        stickerGrid = (RecyclerView) findViewById(R.id.diy_sticker_grid);
        stickerGrid.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new DiyStickerRecyAdapter(this);
        stickerGrid.setAdapter(adapter);

        adapter.setOnItemClickListener(new DiyStickerRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While delete marks are shown, taps on stickers do not select them.
                if (position == 0) {
                    pickPhoto();
                } else if (!adapter.isDeleteMode()) {
                    toggleSelected(position);
                }
            }
        });
        adapter.setOnItemLongClickListener(new DiyStickerRecyAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile has no delete mode; toggling also drops the selection so no sticker
                // stays chosen across the switch.
                if (position != 0) {
                    clearSelection();
                    adapter.setDeleteMode(!adapter.isDeleteMode());
                }
            }
        });

        findViewById(R.id.diy_sticker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.diy_sticker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // An empty list is still returned with RESULT_OK when nothing was chosen.
                data.putStringArrayListExtra("data", selectedPaths);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    /** The full-size file of a sticker listed from the small folder. */
    private static String fullPath(DiyShapeItem item) {
        // For example, a path ending in "/.diysticker_small/a.png" becomes "/.diysticker/a.png";
        // every occurrence of the small folder name is replaced.
        return item.getImageFileName().replace(diySmallFolder, diyFolder);
    }

    private void toggleSelected(int position) {
        // Grid position 3, for example, maps to sticker index 2.
        String path = fullPath(adapter.getStickers().get(position - 1));
        boolean selected = !selectedPaths.contains(path);
        if (selected) {
            selectedPaths.add(path);
        } else {
            selectedPaths.remove(path);
        }
        // Only a tile that is currently laid out can be updated here; a tile off the screen gets
        // no mark from this call.
        RecyclerView.ViewHolder holder = stickerGrid.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.findViewById(R.id.item_selected)
                    .setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void clearSelection() {
        selectedPaths.clear();
        // Hides the marks only on tiles currently attached to the grid.
        for (int i = 0; i < stickerGrid.getChildCount(); i++) {
            stickerGrid.getChildAt(i).findViewById(R.id.item_selected).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one with no data does nothing; a result with no uri shows a warning
        // instead.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                Intent intent = new Intent(this, NewCutoutActivity.class);
                intent.putExtra("uri", uri.toString());
                startActivityForResult(intent, REQUEST_CUTOUT);
            } else {
                Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CUTOUT && resultCode == 4132) {
            // Clearing before the reload means no chosen path can point at a tile whose position
            // may have moved.
            clearSelection();
            adapter.loadStickers();
            adapter.notifyDataSetChanged();
        }
    }
}

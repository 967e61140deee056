/*
 * Shows user-made stickers found on external storage in a grid, with a fixed add tile in front of
 * them. The constructor scans the sticker folder into the stickers list. Binding maps adapter
 * position 0 to the add tile and any other position p to stickers.get(p - 1). Taps and long
 * presses go to listeners by adapter position. In delete mode each sticker tile shows a delete
 * button that removes that sticker's files, rescans the folder and redraws the grid.
 */
package midatix.github.com.diy_sticker.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import midatix.github.com.diy_sticker.res.DiyShapeItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.fenlavo.lib.app.AppVariant;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.NewDiystickerActivity;

public class DiyStickerRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DiyShapeItem> stickers;

    private Context context;

    private boolean showAddItem = true;

    private boolean deleteMode;

    private List<GridViewHolder> holders;

    public DiyStickerRecyAdapter(Context context) {
        this.context = context;
        this.holders = new ArrayList<GridViewHolder>();
        // The list must be filled before the RecyclerView asks for getItemCount, which reads
        // stickers.size().
        loadStickers();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * A new list replaces the old one, so a list taken earlier from getStickers keeps the old
     * contents. The path is the external storage root, a slash, the app name from AppVariant, and
     * then the small-sticker folder named in NewDiystickerActivity.
     */
    public void loadStickers() {
        this.stickers = new ArrayList<DiyShapeItem>();
        String packageName = context.getPackageName();
        String appname = AppVariant.getAppName(packageName);
        String foldername = Environment.getExternalStorageDirectory().getPath();
        final String SMALL_FOLDER = NewDiystickerActivity.diySmallFolder;
        scanDirectory(new File(foldername + "/" + appname + SMALL_FOLDER), stickers);
    }

    public List<DiyShapeItem> getStickers() {
        return stickers;
    }

    // 遍历指定路径，并填充targetList集合
    private void scanDirectory(File file, List<DiyShapeItem> targetList) {
        // Each nonempty file found becomes one item, and the list is sorted again after every add.
        // When the scan ends, the items are in the order given by DiyShapeItem.compareTo.
        String imageFileName, iconFileName, iconName;
        // Directories are walked recursively; only the files in them become items.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                scanDirectory(child, targetList);
            }
            return;
        }
        // A missing or zero-length file (such as a sticker folder not made yet) is no sticker.
        if (file == null || file.length() == 0) {
            file.delete();
            return;
        }
        imageFileName = file.getAbsolutePath();
        iconFileName = imageFileName;
        // The name is "diy_" plus the part after the last slash; for example "/a/b/cat_small.png"
        // becomes "diy_cat_small.png".
        iconName = "diy_" + iconFileName.substring(iconFileName.lastIndexOf("/") + 1);
        DiyShapeItem item = new DiyShapeItem();
        item.setContext(context);
        item.setName(iconName);
        // Icon and image point at the same file, and both are marked CACHE, so both are read from
        // that absolute path.
        item.setIconFileName(iconFileName);
        item.setImageFileName(imageFileName);
        item.setIconType(ResourceItem.LocationType.CACHE);
        item.setImageType(ResourceItem.LocationType.CACHE);

        targetList.add(item);

        // 升序排序
        Collections.sort(targetList, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                int ret = 0;
                DiyShapeItem sticker0 = (DiyShapeItem) arg0;
                DiyShapeItem sticker1 = (DiyShapeItem) arg1;
                ret = sticker0.compareTo(sticker1);
                return ret;
            }

        });
    }

    public GridViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.pcb_ds_layout_diysticker_grid_item,
                null, true);
        return new GridViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final GridViewHolder gridHolder = (GridViewHolder) holder;
        gridHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener must be set before a tap. The parent, view and id are always
                // null and 0, so only the position is meaningful, and it counts the add tile as 0.
                clickListener.onItemClick(null, null, position, 0);
            }
        });
        gridHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onItemLongClick(null, null, position, 0);
                // Returning false leaves the long press unconsumed, so Android can also deliver a
                // click when the finger lifts.
                return false;
            }
        });
        // Rows are recycled, so each branch resets the size, padding and visibilities that the
        // other branch changes. Otherwise a reused sticker row could keep the 70 dp size, or the
        // add tile could keep the padding.
        if (position == 0) {// “+”号图标
            gridHolder.iconView.getLayoutParams().width = DensityUtil.dpToPx(context, 70);
            gridHolder.iconView.getLayoutParams().height = DensityUtil.dpToPx(context, 70);

            Glide.with(context).load(R.drawable.pcb_diy_add).into(gridHolder.iconView);
            gridHolder.iconView.setPadding(0, 0, 0, 0);
            gridHolder.deleteView.setVisibility(View.INVISIBLE);
            gridHolder.selectedView.setVisibility(View.INVISIBLE);
        } else {
            // Position is shifted by one for the add tile: with three stickers, position 3 shows
            // stickers.get(2).
            final DiyShapeItem item = stickers.get(position - 1);
            gridHolder.iconView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            gridHolder.iconView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Padding is in raw pixels, not dp.
            gridHolder.iconView.setPadding(20, 20, 20, 20);
            Glide.with(context).load(item.getIconFileNameTest()).into(gridHolder.iconView);

            if (deleteMode) {
                gridHolder.deleteView.setVisibility(View.VISIBLE);
                gridHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the icon file and its full-size partner are removed. The partner's
                        // path is the icon path with "_small" taken out, so ".../cat_small.png"
                        // becomes ".../cat.png". Because replace removes every "_small" in the
                        // string, this includes any in folder names.
                        String pathName = item.getIconFileName();
                        File file = new File(pathName);
                        file.delete();
                        if (file.length() == 0) {
                            file.delete();
                        }
                        pathName = pathName.replace("_small", "");
                        file = new File(pathName);
                        file.delete();
                        if (file.length() == 0) {
                            file.delete();
                        }
                        // After a rescan from disk, the whole grid is redrawn, since every later
                        // position moves down by one.
                        loadStickers();
                        notifyDataSetChanged();

                    }
                });
            } else {
                gridHolder.deleteView.setVisibility(View.INVISIBLE);
            }
        }
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        private ImageView selectedView;

        private ImageView deleteView;

        public GridViewHolder(View v) {
            super(v);
            iconView = (ImageView) v.findViewById(org.filterlib.R.id.item_icon);
            selectedView = (ImageView) v.findViewById(R.id.item_selected);
            deleteView = (ImageView) v.findViewById(R.id.item_delete);
        }
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Redraws every row so that delete buttons appear on, or disappear from, all sticker tiles at
     * once.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // One extra row for the add tile, so an empty folder still shows a single item.
        return stickers.size() + 1;
    }

    private OnItemLongClickListener longClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public static interface OnItemLongClickListener {
        void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemMessageListener messageListener;

    public void setOnItemMessageListener(OnItemMessageListener listener) {
        this.messageListener = listener;
    }

    public static interface OnItemMessageListener {
    }

    private OnItemDeleteListener deleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    public static interface OnItemDeleteListener {
    }

}

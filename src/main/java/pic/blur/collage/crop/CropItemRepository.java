/*
 * Builds the fixed catalogue of crop choices once per process and hands the same lists to every
 * caller. The private constructor fills two lists: eight ratio items made by createRatioItem and
 * fifteen path items made by createPathItem. Each is a CropItem with a display width, name, icons,
 * label and ratio. getItems picks one list by its flag, while the ResourceProvider methods
 * getCount and getItem expose only the ratio list.
 */
package pic.blur.collage.crop;

import android.content.Context;

import java.util.ArrayList;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceProvider;

import photoeditor.collagemaker.blur.R;

public class CropItemRepository implements ResourceProvider {
    /**
     * Ratio presets. The first has ratio 0:0 with the free-crop label; the rest carry the ratio
     * they show, such as 16 wide by 9 high for 16:9.
     */
    private ArrayList<CropItem> freeItems = new ArrayList();
    /**
     * Path presets all share the name C9, have no selected icon, and have crop type 2 and a path
     * string. Their ratios are given either as 1:1 or as larger pairs such as 360:324.
     */
    private ArrayList<CropItem> pathItems = new ArrayList<>();
    private static CropItemRepository instance = null;

    private CropItemRepository(Context context) {
        // The label is read from a string resource rather than written as a literal, and the 0:0
        // ratio pairs with that free-crop label.
        this.freeItems.add(this.createRatioItem(context, 36, "C1", R.drawable.pcb_crop1, R.drawable.pcb_crop1_selected, context.getResources().getString(R.string.crop_free), 0, 0));
        this.freeItems.add(this.createRatioItem(context, 44, "C2", R.drawable.pcb_crop2, R.drawable.pcb_crop2_selected, "1:1", 1, 1));
        this.freeItems.add(this.createRatioItem(context, 44, "C3", R.drawable.pcb_crop3, R.drawable.pcb_crop3_selected, "4:5", 4, 5));
        this.freeItems.add(this.createRatioItem(context, 36, "C4", R.drawable.pcb_crop4, R.drawable.pcb_crop4_selected, "2:3", 2, 3));
        this.freeItems.add(this.createRatioItem(context, 40, "C5", R.drawable.pcb_crop5, R.drawable.pcb_crop5_selected, "3:4", 3, 4));
        this.freeItems.add(this.createRatioItem(context, 54, "C6", R.drawable.pcb_crop6, R.drawable.pcb_crop6_selected, "4:3", 4, 3));
        this.freeItems.add(this.createRatioItem(context, 54, "C7", R.drawable.pcb_crop7, R.drawable.pcb_crop7_selected, "16:9", 16, 9));
        this.freeItems.add(this.createRatioItem(context, 30, "C8", R.drawable.pcb_crop8, R.drawable.pcb_crop8_selected, "9:16", 9, 16));
        pathItems.add(this.createPathItem( context,52, "C9",  R.drawable.pcb_a1, "ceshi1", 360, 324, 2,"path/1.xml"));
        pathItems.add(this.createPathItem( context, 48, "C9", R.drawable.pcb_a2, "ceshi2", 1, 1, 2,"path/2.xml"));
        pathItems.add(this.createPathItem( context,48, "C9",  R.drawable.pcb_a3, "ceshi3", 1, 1, 2,"path/3.xml"));
        pathItems.add(this.createPathItem( context,56, "C9",  R.drawable.pcb_a4, "ceshi4", 360, 300, 2,"path/4.xml"));
        pathItems.add(this.createPathItem(context, 54, "C9",  R.drawable.pcb_a5, "ceshi5", 1, 1, 2,"path/5.xml"));
        pathItems.add(this.createPathItem(context, 44, "C9",  R.drawable.pcb_a6, "ceshi6", 316, 360, 2,"path/6.xml"));
        pathItems.add(this.createPathItem(context, 44, "C9",  R.drawable.pcb_a7, "ceshi7", 316, 360, 2,"path/7.xml"));
        pathItems.add(this.createPathItem( context, 42, "C9",  R.drawable.pcb_a8, "ceshi8", 1, 2, 2,"path/8.xml"));
        pathItems.add(this.createPathItem(context, 38, "C9",  R.drawable.pcb_a9, "ceshi9", 254, 360, 2,"path/9.xml"));
        pathItems.add(this.createPathItem( context,48, "C9",  R.drawable.pcb_a10, "ceshi10", 1, 1, 2,"path/10.xml"));
        pathItems.add(this.createPathItem( context,48, "C9",  R.drawable.pcb_a11, "ceshi11", 1, 1, 2,"path/11.xml"));
        pathItems.add(this.createPathItem( context,48, "C9",  R.drawable.pcb_a12, "ceshi12", 1, 1, 2,"path/12.xml"));
        pathItems.add(this.createPathItem( context, 50, "C9",  R.drawable.pcb_a13, "ceshi13", 360, 346, 2,"path/13.xml"));
        pathItems.add(this.createPathItem( context, 48, "C9",  R.drawable.pcb_a14, "ceshi14", 1, 1, 2,"path/14.xml"));
        pathItems.add(this.createPathItem( context,48, "C9",  R.drawable.pcb_a15, "ceshi15", 1, 1, 2,"path/15.xml"));
    }

    public static CropItemRepository getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used and later arguments are ignored. The
            // application context is stored in every cached item, so no activity is held by the
            // singleton.
            instance = new CropItemRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Passing true returns the path list and false the ratio list. The live field is returned, so
     * all callers share it and can change it.
     */
    public ArrayList<CropItem> getItems(boolean canTryPro) {
        return canTryPro ? this.pathItems : this.freeItems;
    }

    /**
     * The width argument becomes the item's display width. selectedRes is never set here and stays
     * 0.
     */
    private CropItem createPathItem(Context context, int width, String resName, int drawableRes,String showText,int ratioWidth,int ratioHeight,int cropType,String path) {
        CropItem item = new CropItem();
        item.setContext(context);
        item.setName(resName);
        item.setShowText(showText);
        item.setIconType(ResourceItem.LocationType.ASSERT);
        item.setRatioWidth(ratioWidth);
        item.setRatioHeight(ratioHeight);
        item.setItemWidth(width);
        item.setDrawableRes(drawableRes);
        item.setCropType(cropType);
        item.setPath(path);
        return item;
    }

    /**
     * widthGrid and heightGrid become the ratio. The crop type is not set here, so it keeps
     * CropItem's default of -1.
     */
    private CropItem createRatioItem(Context context, int width, String resName, int drawableRes, int selectedRes, String showText, int widthGrid, int heightGrid) {
        CropItem item = new CropItem();
        item.setContext(context);
        item.setName(resName);
        item.setDrawableRes(drawableRes);
        item.setSelectedRes(selectedRes);
        item.setShowText(showText);
        item.setIconType(ResourceItem.LocationType.ASSERT);
        item.setRatioWidth(widthGrid);
        item.setRatioHeight(heightGrid);
        item.setItemWidth(width);
        return item;
    }

    /**
     * Counts only the ratio list, so path items cannot be reached through the ResourceProvider
     * methods.
     */
    @Override
    public int getCount() {
        return freeItems.size();
    }

    @Override
    public ResourceItem getItem(int index) {
        return freeItems.get(index);
    }
}

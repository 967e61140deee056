/*
 * Lazily created singleton ResourceProvider listing the background choices in a fixed order: five
 * solid colours, then six asset images. Callers read them by position through getCount and
 * getItem. Colours are SolidColorRes items, and images are BgImageRes items whose icon and full
 * image both come from the same asset file.
 */
package pic.blur.collage.resource;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceItem.LocationType;
import org.fenlavo.lib.resource.ResourceProvider;

public class BgResourceManager implements ResourceProvider {

    private Context context;
    private List<ResourceItem> items;

    /**
     * The Context passed to the first getInstance call is kept for the life of the singleton;
     * contexts passed in later calls are ignored.
     */
    public static BgResourceManager instance;

    public static BgResourceManager getInstance(Context context) {
        if( instance == null ) {
            instance = new BgResourceManager(context);
        }

        return instance;
    }

    private BgResourceManager(Context context) {
        this.items = new ArrayList<ResourceItem>();
        this.context = context;

        // 纯色
        items.add(createColorBg("bg_1", 0xFFFFFFFF));
        items.add(createColorBg("bg_2",0xFF000000));

        items.add(createColorBg("bg_3", Color.parseColor("#4285f4")));   //蓝
        items.add(createColorBg("bg_4", Color.parseColor("#FF4081")));   //粉
        items.add(createColorBg("bg_5", Color.parseColor("#f8e71c")));   //黄

        // 图片
        items.add(createImageBg("bg_6", "backgrounds/icon/img_bg_5.jpg","backgrounds/icon/img_bg_5.jpg"));
        items.add(createImageBg("bg_7", "backgrounds/icon/img_bg_6.jpg","backgrounds/icon/img_bg_6.jpg"));
        items.add(createImageBg("bg_8", "backgrounds/icon/img_bg_1.jpg","backgrounds/icon/img_bg_1.jpg"));
        items.add(createImageBg("bg_9", "backgrounds/icon/img_bg_2.jpg","backgrounds/icon/img_bg_2.jpg"));
        items.add(createImageBg("bg_10", "backgrounds/icon/img_bg_3.jpg","backgrounds/icon/img_bg_3.jpg"));
        items.add(createImageBg("bg_11", "backgrounds/icon/img_bg_4.jpg","backgrounds/icon/img_bg_4.jpg"));
    }

    /**
     * The string is stored as the item name, not as an icon file name. The RES icon type has no
     * effect on drawing, because SolidColorRes replaces getIconBitmap with a generated fill.
     */
    private BgImageRes createColorBg(String iconFileName, int color) {
        SolidColorRes res = new SolidColorRes();
        res.setContext(context);
        res.setName(iconFileName);
        res.setColor(color);
        res.setIconType(LocationType.RES);
        return res;
    }

    protected BgImageRes createImageBg(String name, String iconFile,String imageFileName) {
        BgImageRes res = new BgImageRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFile);
        res.setIconType(LocationType.ASSERT);
        res.setImageFileName(imageFileName);
        res.setImageType(LocationType.ASSERT);
        return res;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ResourceItem getItem(int position) {
        // Positions run from 0 to getCount() - 1; any other position throws from the list.
        return items.get(position);
    }
}

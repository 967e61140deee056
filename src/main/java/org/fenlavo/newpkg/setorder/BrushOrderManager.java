/*
 * Keeps one process-wide list of brush banner items, a matching list of drawable ids, and a
 * comma-separated order string stored in SharedPreferences. getBanners and getIconIds build both
 * lists on first use, and index i means the same brush in each. getOrder reads the stored string
 * once and caches it in a static field. When the string's entry count differs from the number of
 * brushes, getOrder repairs it; saveOrder writes it and updates the cache only when the commit
 * succeeds.
 */
package org.fenlavo.newpkg.setorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceItem.LocationType;
import org.fenlavo.newpkg.sticker.category.BrushSticker;
import org.fenlavo.newpkg.sticker.loader.StickerBitmapItem;

import photoeditor.collagemaker.blur.R;

public class BrushOrderManager
{
    /**
     * Serves as both the SharedPreferences file name and the key of the order string inside it.
     */
    public static String prefsName = "stckerbrush";
    private static List<ResourceItem> banners;
    private static List<Integer> iconIds;
    /**
     * Holds one index for each of the four brushes added in initBanners.
     */
    private static String defaultOrder = "0,1,2,3";

    /**
     * Null until the first getOrder call; after that, getOrder and a successful saveOrder keep it
     * in step with storage.
     */
    private static String savedOrder;

    /**
     * Replaces both lists. The order in which addBanner is called fixes the index that each order
     * string refers to.
     */
    public static void initBanners(Context context){
        banners= new ArrayList<ResourceItem>();
        iconIds= new ArrayList<Integer>();
        addBanner(context, BrushSticker.MUSCLE1, R.drawable.pcb_brush_banner_muscle1);
        addBanner(context, BrushSticker.ANIMAL, R.drawable.pcb_brush_banner_animal);
        addBanner(context, BrushSticker.ACCESS, R.drawable.pcb_brush_banner_access);
        addBanner(context, BrushSticker.TATOO, R.drawable.pcb_brush_banner_tattoo);
    }

    private static void addBanner(Context context, BrushSticker type, int resId){
        iconIds.add(resId);
        banners.add(createBanner(context, "", "", type));
    }

    public static List<ResourceItem> getBanners(Context context)
    {
        if(banners==null)
            initBanners(context);
        return banners;
    }
    public static List<Integer> getIconIds(Context context){
        if(iconIds==null)
            initBanners(context);
        return iconIds;
    }
    public static String getOrder(Context context)
    {
        if(savedOrder==null){
            // Mode 0 is a private preferences file. The default is used only when the key was
            // never written.
            savedOrder=context.getApplicationContext().getSharedPreferences(prefsName, 0).getString(prefsName, defaultOrder);
        }
        if(iconIds==null){
            getIconIds(context);
        }
        if(!TextUtils.isEmpty(savedOrder) && iconIds!=null)
        {
            String[] savedIds=savedOrder.split(",");
            // Missing indices are inserted in descending order before the second saved entry
            if(savedIds.length<iconIds.size()){
                // For example, with four brushes and a stored "0,1", rest is ",1" and the loop
                // appends ",3,2", which gives "0,3,2,1". That result is saved and returned
                // straight away.
                String rest=savedOrder.substring(savedIds[0].length());
                StringBuilder sb=new StringBuilder();
                sb.append(savedIds[0]);
                for(int i=iconIds.size()-1; i>=savedIds.length; i--){
                    sb.append(","+i);
                }
                savedOrder=sb.toString()+rest;
                saveOrder(context, savedOrder);

                return savedOrder;
            }
            // When there are too many entries, the cache is reset to the default. The recursive
            // call checks the default again, and the default then falls through to the return
            // below.
            if(savedIds.length>iconIds.size()){
                savedOrder=defaultOrder;
                getOrder(context);
            }
        }
        // An empty stored value is replaced by the default and written back.
        if(TextUtils.isEmpty(savedOrder))
        {
            savedOrder=defaultOrder;
            saveOrder(context, savedOrder);
        }

        return savedOrder;
    }
    public static boolean saveOrder(Context context, String order)
    {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(prefsName, 0);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(prefsName, order);
        // commit writes synchronously and returns false on failure. In that case the toast and log
        // fire, and the cached order keeps its old value.
        if(editor.commit()==false)
        {
            Toast.makeText(context, R.string.errortoast,
                    Toast.LENGTH_SHORT).show();
            DebugLog.log("Test", order);
            return false;
        }
        else
        {
            savedOrder=order;
        }

        return true;
    }

    private static StickerBitmapItem createBanner(Context context, String header, String source, BrushSticker type)
    {
        StickerBitmapItem banner= new StickerBitmapItem();
        banner.setContext(context);
        banner.setImageType(LocationType.ASSERT);
        banner.setIconType(LocationType.ASSERT);
        banner.setImageFileName(source);
        banner.setIconFileName(source);
        banner.setName(header);
        banner.setBrush(type);
        return banner;
    }
}

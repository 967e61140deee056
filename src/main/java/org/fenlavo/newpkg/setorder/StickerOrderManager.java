/*
 * Keeps one process-wide list of sticker-pack banner items, a matching list of drawable ids, and a
 * comma-separated order string stored in SharedPreferences. Both lists are built on first use by
 * getBanners or getIconIds, and each string entry is an index into them. getOrder caches the
 * stored string in a static field and repairs it when its length no longer matches the pack count.
 * saveOrder persists a new string and updates the cache only after a successful commit.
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
import org.fenlavo.newpkg.sticker.category.StickerPack;
import org.fenlavo.newpkg.sticker.loader.StickerBitmapItem;

import photoeditor.collagemaker.blur.R;

public class StickerOrderManager
{
    /**
     * Serves as the preferences file name and as the key of the order string. SetOrderActivity
     * also keeps its first-launch flag in this file.
     */
    public static String prefsName = "stcker";
    private static List<ResourceItem> banners;
    private static List<Integer> iconIds;
    /**
     * Lists 35 indices, one for each banner. String.split drops the trailing empty element, so
     * this counts as exactly 35 entries.
     */
    private static String defaultOrder = "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,";
    
    /**
     * Null until the first getOrder call; after that it reflects the last string read or
     * successfully saved.
     */
    private static String savedOrder;
    
    /**
     * The order of these calls defines the indices. Appending a pack gives it the next index,
     * while inserting one in the middle shifts the meaning of stored order strings.
     */
    public static void initBanners(Context context){
		banners= new ArrayList<ResourceItem>();
		iconIds= new ArrayList<Integer>();
		addBanner(context, StickerPack.FOTO, R.drawable.pcb_banner_foto);
		addBanner(context, StickerPack.EMOJI, R.drawable.pcb_banner_emoji);
		addBanner(context, StickerPack.EMOJI2, R.drawable.pcb_banner_emoji2);
		addBanner(context, StickerPack.LOVE3, R.drawable.pcb_banner_love3);
        addBanner(context, StickerPack.LOVE, R.drawable.pcb_banner_love);
        addBanner(context, StickerPack.NEWYEAR, R.drawable.pcb_banner_newyear);
        addBanner(context, StickerPack.LOVE2, R.drawable.pcb_banner_love2);
		addBanner(context, StickerPack.MOTHRESDAY, R.drawable.pcb_banner_mothersday);
		addBanner(context, StickerPack.EASTEREGG, R.drawable.pcb_banner_easteregg);
		addBanner(context, StickerPack.EASTER, R.drawable.pcb_banner_easter);

		addBanner(context, StickerPack.FLOWERS, R.drawable.pcb_banner_flowers);
        addBanner(context, StickerPack.THUG, R.drawable.pcb_banner_thug);
		addBanner(context, StickerPack.GOLDEN, R.drawable.pcb_banner_golden);
		addBanner(context, StickerPack.HEADWEAR, R.drawable.pcb_banner_headwear);
        addBanner(context, StickerPack.SNAP, R.drawable.pcb_banner_popular);

		addBanner(context, StickerPack.FANTASYNEON, R.drawable.pcb_banner_fantasyneon);
		addBanner(context, StickerPack.LIFE, R.drawable.pcb_banner_life);
		addBanner(context, StickerPack.GIRL, R.drawable.pcb_banner_girlspower);
		addBanner(context, StickerPack.DOODLES, R.drawable.pcb_banner_doodles);
		addBanner(context, StickerPack.HOLIDAY, R.drawable.pcb_banner_text);
		addBanner(context, StickerPack.QUEEN, R.drawable.pcb_banner_queen);
		addBanner(context, StickerPack.STICKY, R.drawable.pcb_banner_sticky);
		addBanner(context, StickerPack.FUNNYFACE, R.drawable.pcb_banner_funnyface);
		addBanner(context, StickerPack.GIRLBOSS, R.drawable.pcb_banner_girlboss);
		addBanner(context, StickerPack.STRANGE, R.drawable.pcb_banner_strange);

		addBanner(context, StickerPack.WARMAUTUMN, R.drawable.pcb_banner_warmautumn);
		addBanner(context, StickerPack.XMASPIC, R.drawable.pcb_banner_xmaspic);
		addBanner(context, StickerPack.XMASFONT, R.drawable.pcb_banner_xmasfont);
		addBanner(context, StickerPack.HALLOWEEN, R.drawable.pcb_banner_halloween);
		addBanner(context, StickerPack.THANKSGIVING, R.drawable.pcb_banner_thanksgiving);
		addBanner(context, StickerPack.PRETTYNUMBER, R.drawable.pcb_banner_prettynumber);
		addBanner(context, StickerPack.ROUNDSTICKER, R.drawable.pcb_banner_round);
		addBanner(context, StickerPack.GIDDY, R.drawable.pcb_banner_giddylizer);
		addBanner(context, StickerPack.YUMMY, R.drawable.pcb_banner_yummy);
		addBanner(context, StickerPack.CARTOON, R.drawable.pcb_banner_cartoon);

	}
    
    /**
     * Keeps the two lists the same length and aligned by index.
     */
    private static void addBanner(Context context, StickerPack type, int resId){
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
    /**
     * Returns the stored or default order. Short orders gain the missing indices, and orders that
     * are too long fall back to the default.
     */
    public static String getOrder(Context context)
    {
    	if(savedOrder==null){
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
    			// For example, with 35 packs and a stored "0,1,...,32," (33 entries), rest is
    			// ",1,...,32," and the result is "0,34,33,1,2,...,32,". The new packs therefore
    			// show right after the first saved one.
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
    		// The default always matches the pack count, so the recursive call leaves it unchanged
    		// and it is returned below.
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
        // commit is synchronous. When it fails, the user sees a toast and the cached order is left
        // unchanged.
        if(editor.commit()==false)
        {
        	Toast.makeText(context, context.getString(R.string.errortoast),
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

	/**
	 * Every banner uses asset location types with an empty name and file name; only the pack
	 * differs.
	 */
	private static StickerBitmapItem createBanner(Context context, String header, String source, StickerPack type)
	{
		StickerBitmapItem banner= new StickerBitmapItem();
		banner.setContext(context);
		banner.setImageType(LocationType.ASSERT);
		banner.setIconType(LocationType.ASSERT);
		banner.setImageFileName(source);
		banner.setIconFileName(source);
		banner.setName(header);
		banner.setPack(type);
		return banner;
	}
}

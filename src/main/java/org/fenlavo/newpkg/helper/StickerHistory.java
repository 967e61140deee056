/*
 * Keeps a persisted usage count for each sticker the user adds, and turns that history back into a
 * list of sticker resources, most used first. Each entry's key is a JSON string holding the
 * sticker's name, icon path, image path and location type, and its value is the count as a decimal
 * string. The single instance loads the map from PreferenceStore, drops entries whose files or
 * assets can no longer be found, and saves the result; addToHistory raises a count and saves the
 * whole map again. The static context is replaced on every getInstance call and is used for later
 * asset checks and writes.
 */
package org.fenlavo.newpkg.helper;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenlavo.lib.util.PreferenceStore;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.newpkg.sticker.loader.StickerResource;

public class StickerHistory {
    private static StickerHistory instance;
    /**
     * Assigned by getInstance before the first construction; the history field initializer below
     * reads it, so it must be set before the instance is created.
     */
    private static Context context;
    /**
     * Cap on how many parsed entries getStickerList goes through.
     */
    private int maxHistorySize = 30;
    /**
     * Runs before the constructor body, using the context getInstance has just stored.
     */
    private HashMap<String, String> history = (HashMap<String, String>)PreferenceStore.getAll2(context, HISTORY_KEY);
    /**
     * True only when no entries were left after loading and pruning; cleared by any add.
     */
    private boolean empty;

    private static String HISTORY_KEY = "new_sticker_history";
    private StickerHistory() {

        final List<String> removeList = new ArrayList<String>();
        if (history == null) {
            history = new HashMap<String, String>();
        }
        if (history.size() > 0) {
            try {
                // A CACHE entry stays only if its file exists; any other entry stays only if the
                // asset at its path opens. If any key fails to parse, the exception ends the scan
                // and nothing is removed.
                for (String key : history.keySet()) {
                    JSONObject obj = new JSONObject(key);
                    String imagePath = obj.getString("imagePath");
                    String locationType = obj.getString("locationType");
                    if (locationType.equals("CACHE")) {
                        File file = new File(imagePath);
                        if (!file.exists()) {
                            removeList.add(key);
                        }
                    } else {
                        try {
                            context.getResources().getAssets().open(imagePath).close();
                        } catch (Exception ex) {
                            removeList.add(key);
                        }
                    }
                }
                for (String key : removeList) {
                    history.remove(key);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (history.size() == 0) {
            empty = true;
        }
        // Writes the pruned map back, so removed entries leave storage too.
        saveHistory();
    }

    /**
     * Updates the static context on every call, but only the first call builds the instance and
     * loads the history.
     */
    public static StickerHistory getInstance(Context currentContext) {
        context = currentContext;
        if (instance == null) {
            instance = new StickerHistory();
        }
        return instance;
    }

    public List<StickerResource> getStickerList() {
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>();

        Set<Map.Entry<String, String>> set = history.entrySet();
        Iterator<Map.Entry<String, String>> i = set.iterator();
        while (i.hasNext()) {
            Map.Entry m =(Map.Entry)i.next();
            list.add(m);
        }

        // most used first
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEntries((Map.Entry) o1, (Map.Entry) o2);
            }
            @SuppressWarnings("unchecked")
            public int compareEntries(Map.Entry e1, Map.Entry e2) {
                int e1Val = Integer.parseInt((String)e1.getValue());
                int e2Val = Integer.parseInt((String)e2.getValue());
                if (e1Val > e2Val)
                    return -1;
                else if (e1Val < e2Val)
                    return 1;
                else
                    return 0;
            }
        });

        List<StickerResource> stickerList = new ArrayList<StickerResource>();
        int count = 0;
        for (Map.Entry<String, String> entry : list) {
            try {
                JSONObject obj = new JSONObject(entry.getKey());
                String name = obj.getString("name");
                String iconPath = obj.getString("iconPath");
                String imageFileName = obj.getString("imagePath");
                String locationTypeStr = obj.getString("locationType");

                // Any location type other than CACHE maps to ASSERT, and the same type is applied
                // to both the icon and the image.
                ResourceItem.LocationType locationType = ResourceItem.LocationType.ASSERT;
                if (locationTypeStr != null && locationTypeStr.equals("CACHE")) {
                    locationType = ResourceItem.LocationType.CACHE;
                }
                StickerResource sticker = new StickerResource();
                sticker.setContext(context);
                sticker.setName(name);
                sticker.setIconFileName(iconPath);
                sticker.setIconType(locationType);
                sticker.setImageFileName(imageFileName);
                sticker.setImageType(locationType);

                // CACHE stickers whose image file is gone are left out, yet they still count
                // toward the cap; entries with unparseable JSON count toward neither.
                if (!locationTypeStr.equals("CACHE") || (locationTypeStr.equals("CACHE") && new File(imageFileName).exists())) {
                    stickerList.add(sticker);
                }
                count++;
                if (count == maxHistorySize)
                    break;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stickerList;
    }

    /**
     * Stored names get a history_ prefix, so stickers rebuilt by getStickerList start with history
     * and return early here instead of being recorded again. A sticker whose fields match an
     * existing entry has its count raised, for example from 4 to 5; otherwise it starts at 1.
     */
    public void addToHistory(StickerResource stickerResource) {
        if ((stickerResource.getName().equals("stickers/foto_1.png") || stickerResource.getName().equals("stickers/foto_2.png"))
            || (stickerResource.getName() != null && stickerResource.getName().startsWith("history"))) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "history_" +stickerResource.getName());
        map.put("iconPath", stickerResource.getIconFileName());
        map.put("imagePath", stickerResource.getImageFileName());
        // The location type comes from the icon type and is applied to both paths when the entry
        // is read back.
        map.put("locationType", stickerResource.getIconType().name());

        JSONObject obj = new JSONObject(map);
        String value = obj.toString();
        String ret = history.get(value);
        if (ret == null) {
            history.put(value, "1");
        } else {
            int cnt = Integer.parseInt(ret);
            cnt++;
            ret = "" + cnt;
            history.put(value, ret);
        }

        empty = false;
        saveHistory();


    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * Writes the whole map under the history key each time.
     */
    public void saveHistory() {
        PreferenceStore.saveStringMap(context, HISTORY_KEY, history);
    }
}

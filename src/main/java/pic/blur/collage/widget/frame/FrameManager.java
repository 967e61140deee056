/*
 * Loads the catalogue of photo frames from a bundled JSON asset that maps frame ids to lists of
 * Frambean pieces, and builds two ordered lists: plain frames and themed frames. The same class
 * serves as the lazily created singleton that holds both lists and as the type of each list entry,
 * which carries an icon file name, its pieces and its ad, purchase and download flags. For themed
 * entries created as needing download, the build checks each downloaded frame's config file
 * against the files present on disk and clears isDown only when every listed file exists.
 */
package pic.blur.collage.widget.frame;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.utils.FileUtils;

/**
 * Entries and the singleton share one type; entry instances leave both list fields null and never
 * call init.
 */
public class FrameManager {

    public static String Framerspkey = "frameradshow";

    /**
     * Created on the first getManager call and kept for the life of the process.
     */
    private static FrameManager manager;
    /**
     * Plain frames from init; null until a parse succeeds, and getlistlogo retries init while it
     * stays null.
     */
    private List<FrameManager> frameManagerList;
    /**
     * Themed frames from initGala; unlike the plain list, nothing retries this build if it fails.
     */
    private List<FrameManager> frameManagerListGala;
    private int icon_id;
    private String stringlogo;
    private ArrayList<Frambean> stringinfo;
    /**
     * true means the frame's files still need downloading; the folder scan in init/initGala sets
     * it to false once every file named in the frame's config exists.
     */
    private boolean isDown;
    /**
     * true for entries built by the constructors that take isDown, false for the bundled-frame
     * constructors.
     */
    private boolean isOnline;
    private String frameJson61 = "[{\"postion\":1,\"isOnline\":false,\"path\":\"framer/61/pcb_2.png\",\"w\":66,\"h\":96,\"marginleft\":2,\"margintop\":2,\"bottomcenter\":false,\"topcenter\":false},{\"postion\":2,\"isOnline\":false,\"path\":\"framer/61/pcb_3.png\",\"w\":64,\"h\":96,\"marginleft\":0,\"margintop\":2,\"bottomcenter\":false,\"topcenter\":false},{\"postion\":0,\"isOnline\":false,\"path\":\"framer/61/pcb_1.png\",\"w\":227,\"h\":80,\"marginleft\":0,\"margintop\":0,\"bottomcenter\":false,\"topcenter\":true},{\"postion\":0,\"isOnline\":false,\"path\":\"framer/61/pcb_4.png\",\"w\":270,\"h\":77,\"marginleft\":0,\"margintop\":0,\"bottomcenter\":true,\"topcenter\":false}]";
    private String frameJson62 = "[{\"postion\":1,\"isOnline\":false,\"path\":\"framer/62/pcb_1.png\",\"w\":48,\"h\":116,\"marginleft\":0,\"margintop\":0,\"bottomcenter\":false,\"topcenter\":false},{\"postion\":2,\"isOnline\":false,\"path\":\"framer/62/pcb_2.png\",\"w\":85,\"h\":156,\"marginleft\":0,\"margintop\":0,\"bottomcenter\":false,\"topcenter\":false},{\"postion\":4,\"isOnline\":false,\"path\":\"framer/62/pcb_3.png\",\"w\":70,\"h\":132,\"marginleft\":0,\"margintop\":0,\"bottomcenter\":false,\"topcenter\":false},{\"postion\":3,\"isOnline\":false,\"path\":\"framer/62/pcb_4.png\",\"w\":150,\"h\":108,\"marginleft\":0,\"margintop\":0,\"bottomcenter\":false,\"topcenter\":false}]";
    private String frameJson63 = "[{\"postion\":2,\"isOnline\":false,\"path\":\"framer/63/pcb_2.png\",\"w\":150,\"h\":152,\"marginleft\":0,\"margintop\":0,\"bottomcenter\":false,\"topcenter\":false},{\"postion\":4,\"isOnline\":false,\"path\":\"framer/63/pcb_1.png\",\"w\":167,\"h\":181,\"marginleft\":4,\"margintop\":0,\"bottomcenter\":false,\"topcenter\":false}]";

    private boolean isShowAd;
    private String ADKey;// framer_easter framer_mothersday framer_birthday
    private boolean isBuy;
    private String color;
    // Happy Easter Mother's Day
    private String name;
    private String size;// 3 4
    private String buyKey;
    private String price;

    /**
     * Runs init and initGala, so the first getManager call reads and parses the asset file on the
     * calling thread.
     */
    private FrameManager() {
        init();
        initGala();
    }

    /**
     * Id 0 gets the "pcb_noframer.png" icon; any other id gets "<id>.png" (for example, 52 gives
     * "52.png"). The entry is marked as bundled and already downloaded.
     */
    public FrameManager(int icon_id, ArrayList<Frambean> stringinfo,
                        boolean isShowAd, String ADKey, String color, String name,
                        String size) {
        super();
        this.icon_id = icon_id;
        if (icon_id == 0) {
            this.stringlogo = "pcb_noframer.png";
        } else {
            this.stringlogo = icon_id + ".png";
        }
        this.stringinfo = stringinfo;
        this.isDown = false;
        this.isOnline = false;
        this.isShowAd = isShowAd;
        this.ADKey = ADKey;
        this.name = name;
        this.size = size;
        this.color = color;
    }

    /**
     * Always marks the entry online; there is no id 0 case, so id 0 here would give "0.png".
     */
    public FrameManager(int icon_id, ArrayList<Frambean> stringinfo,
                        boolean isDown, boolean isShowAd, String ADKey) {
        super();
        this.icon_id = icon_id;
        this.stringlogo = icon_id + ".png";
        this.stringinfo = stringinfo;
        this.isDown = isDown;
        this.isOnline = true;
        this.isShowAd = isShowAd;
        this.ADKey = ADKey;
    }

    /**
     * The themed form used by initGala: ad flag, ad key, purchase flag, colour, display name and
     * size; buyKey and price stay null.
     */
    public FrameManager(int icon_id, ArrayList<Frambean> stringinfo,
                        boolean isDown, boolean isShowAd, boolean isBuy, String ADKey,
                        String color, String name, String size) {
        super();
        this.icon_id = icon_id;
        this.stringlogo = icon_id + ".png";
        this.stringinfo = stringinfo;
        this.isDown = isDown;
        this.isOnline = true;
        this.isShowAd = isShowAd;
        this.ADKey = ADKey;
        this.isBuy = isBuy;
        this.color = color;
        this.name = name;
        this.size = size;
    }

    /**
     * Purchase form that sets buyKey and price but leaves ADKey null.
     */
    public FrameManager(int icon_id, ArrayList<Frambean> stringinfo,
                        boolean isDown, boolean isShowAd, boolean isBuy, String buyKey,
                        String price, String color, String name, String size) {
        super();
        this.icon_id = icon_id;
        this.stringlogo = icon_id + ".png";
        this.stringinfo = stringinfo;
        this.isDown = isDown;
        this.isOnline = true;
        this.isShowAd = isShowAd;
        this.buyKey = buyKey;
        this.isBuy = isBuy;
        this.color = color;
        this.name = name;
        this.size = size;
        this.price = price;
    }

    /**
     * Bundled frame without ad or theme data; used for every entry in the plain list.
     */
    public FrameManager(int icon_id, ArrayList<Frambean> stringinfo) {
        super();
        this.icon_id = icon_id;
        if (icon_id == 0) {
            this.stringlogo = "pcb_noframer.png";
        } else {
            this.stringlogo = icon_id + ".png";
        }
        this.stringinfo = stringinfo;
        this.isDown = false;
        this.isOnline = false;
    }

    /**
     * Online frame that has only a download flag: ad and purchase flags default to false, and
     * ADKey, colour, name and size stay null.
     */
    public FrameManager(int icon_id, ArrayList<Frambean> stringinfo,
                        boolean isDown) {
        super();
        this.icon_id = icon_id;
        this.stringlogo = icon_id + ".png";
        this.stringinfo = stringinfo;
        this.isDown = isDown;
        this.isOnline = true;
    }

    /**
     * Synchronized so that concurrent first calls cannot build two catalogues; each build reads
     * the asset twice (once in init, once in initGala).
     */
    public static synchronized FrameManager getManager() {
        if (manager == null) {
            manager = new FrameManager();
        }
        return manager;
    }

    /**
     * Reads the whole asset into one string by joining lines without separators, parses it into a
     * map from id string to pieces, and replaces frameManagerList. Any exception is printed and
     * leaves the list as it was, possibly null.
     */
    private void init() {
        try {
            StringBuilder sb = new StringBuilder();
            Reader reader = new InputStreamReader(PicCollageApplication.appContext.getAssets().open(
                    "json/framer/pcb_framerRefresh.json"));
            BufferedReader buff = new BufferedReader(reader);
            String line;
            while ((line = buff.readLine()) != null) {
                sb.append(line);
            }

            String json = sb.toString();
            reader.close();
            buff.close();
            // The anonymous TypeToken subclass keeps the generic Map<String, ArrayList<Frambean>>
            // type so that Gson builds Frambean objects instead of generic maps.
            Map<String, ArrayList<Frambean>> pids = fromToJson(json,
                    new TypeToken<Map<String, ArrayList<Frambean>>>() {
                    }.getType());
            // An empty or null parse result leaves frameManagerList untouched, so getlistlogo will
            // retry.
            if (pids == null || pids.size() == 0) {
                return;
            }

            frameManagerList = new ArrayList<FrameManager>();

            // Id 0 is the "no frame" choice; it has null pieces and is always first in the list.
            frameManagerList.add(new FrameManager(0, null));
            // An id missing from the asset map yields null pieces, which looks the same as the id
            // 0 entry.
            frameManagerList.add(new FrameManager(52, pids.get("52")));
            frameManagerList.add(new FrameManager(15, pids.get("15")));
            frameManagerList.add(new FrameManager(32, pids.get("32")));
            frameManagerList.add(new FrameManager(18, pids.get("18")));
            frameManagerList.add(new FrameManager(16, pids.get("16")));
            frameManagerList.add(new FrameManager(9, pids.get("9")));
            frameManagerList.add(new FrameManager(10, pids.get("10")));
            frameManagerList.add(new FrameManager(39, pids.get("39")));
            frameManagerList.add(new FrameManager(40, pids.get("40")));
            frameManagerList.add(new FrameManager(34, pids.get("34")));
            frameManagerList.add(new FrameManager(11, pids.get("11")));
            frameManagerList.add(new FrameManager(12, pids.get("12")));

            // scan folder
            try {
                // Only entries with isDown true are checked; every entry built here uses the
                // two-argument constructor, which sets isDown to false.
                for (FrameManager info : frameManagerList) {
                    if (info.isDown) {
                        try {
                            int id = info.icon_id;
                            // The config for a frame is read as a JSON array of the file names
                            // that make up its download.
                            String framerConfig = FileUtils
                                    .readFile(DownloadManager.getFramerConfigPath(String
                                            .valueOf(id)));
                            if (framerConfig != null) {
                                Gson gson = new Gson();
                                List<String> framer = gson.fromJson(framerConfig,
                                        new TypeToken<List<String>>() {
                                        }.getType());
                                // Each file is checked in turn under "/.framer/<id>/<name>". For
                                // example, with ["a.png","b.png"] where only a.png exists, the
                                // first pass sets isDown false, the second sets it true and stops.
                                // An empty array leaves isDown true.
                                for (String fileName : framer) {
                                    if (!new File(DownloadManager
                                            .getPhotoCollagePath("/.framer/" + id
                                                    + "/" + fileName)).exists()) {
                                        info.setDown(true);
                                        break;
                                    } else {
                                        info.setDown(false);
                                    }
                                }
                            } else {
                                // No config on disk means the frame has not been downloaded.
                                info.setDown(true);
                            }

                        } catch (Exception e) {
                            // A failure for one entry (a bad config, or a null parse result making
                            // the loop throw) is printed and leaves that entry's flag as it was;
                            // the other entries are still scanned.
                            e.printStackTrace();
                        }

                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Repeats init's read and parse of the same asset for the themed list. The entries added here
     * use the constructors that mark them online, so the folder scan below does update isDown.
     */
    private void initGala() {
        try {
            StringBuilder sb = new StringBuilder();
            Reader reader = new InputStreamReader(PicCollageApplication.appContext.getAssets().open(
                    "json/framer/pcb_framerRefresh.json"));
            BufferedReader buff = new BufferedReader(reader);
            String line;
            while ((line = buff.readLine()) != null) {
                sb.append(line);
            }

            String json = sb.toString();
            reader.close();
            buff.close();
            Map<String, ArrayList<Frambean>> pids = fromToJson(json,
                    new TypeToken<Map<String, ArrayList<Frambean>>>() {
                    }.getType());
            if (pids == null || pids.size() == 0) {
                return;
            }

            frameManagerListGala = new ArrayList<FrameManager>();

            // The themed list also starts with the id 0 "no frame" entry.
            frameManagerListGala.add(new FrameManager(0, null));
            // 生日

            frameManagerListGala.add(new FrameManager(13, pids.get("13"), true, true, false, "framer_birthday", "#F98282", "Happy Birthday", "3"));
            frameManagerListGala.add(new FrameManager(43, pids.get("43"), true, true, false, "framer_birthday", "#F98282", "Happy Birthday", "3"));
            frameManagerListGala.add(new FrameManager(45, pids.get("45"), true, true, false, "framer_birthday", "#F98282", "Happy Birthday", "3"));

            // mother day

            frameManagerListGala.add(new FrameManager(61, pids.get("61"), true, true, false, "framer_mothersday", "#D17EF2", "Mother's Day", "3"));
            // The order of these adds is the order of the list; entries of the same theme share ad
            // key, colour, name and size.
            frameManagerListGala.add(new FrameManager(62, pids.get("62"), true, true, false, "framer_mothersday", "#D17EF2", "Mother's Day", "3"));
            frameManagerListGala.add(new FrameManager(63, pids.get("63"), true, true, false, "framer_mothersday", "#D17EF2", "Mother's Day", "3"));

            // Online entries with no ad or theme data; they are still scanned, because isDown
            // starts true.
            frameManagerListGala.add(new FrameManager(44, pids.get("44"), true));
            frameManagerListGala.add(new FrameManager(46, pids.get("46"), true));
            // easter day
            frameManagerListGala.add(new FrameManager(47, pids.get("47"), true, true, false, "framer_easter", "#75C4B8", "Happy Easter", "3"));
            frameManagerListGala.add(new FrameManager(49, pids.get("49"), true, true, false, "framer_easter", "#75C4B8", "Happy Easter", "3"));
            frameManagerListGala.add(new FrameManager(48, pids.get("48"), true, true, false, "framer_easter", "#75C4B8", "Happy Easter", "3"));
            // Christmas
            frameManagerListGala.add(new FrameManager(1, pids.get("1"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));
            frameManagerListGala.add(new FrameManager(6, pids.get("6"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));

            frameManagerListGala.add(new FrameManager(2, pids.get("2"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));
            frameManagerListGala.add(new FrameManager(4, pids.get("4"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));

            frameManagerListGala.add(new FrameManager(5, pids.get("5"), true));
            frameManagerListGala.add(new FrameManager(3, pids.get("3"), true));
            frameManagerListGala.add(new FrameManager(29, pids.get("29"), true));

            // newyear
            frameManagerListGala.add(new FrameManager(27, pids.get("27"), true, true, false, "framer_easter", "#8EAECC", "Happy New Year", "3"));
            frameManagerListGala.add(new FrameManager(28, pids.get("28"), true, true, false, "framer_easter", "#8EAECC", "Happy New Year", "3"));

            frameManagerListGala.add(new FrameManager(38, pids.get("38"), true, true, false, "framer_easter", "#8EAECC", "Happy New Year", "3"));
            frameManagerListGala.add(new FrameManager(30, pids.get("30"), true, true, false, "framer_easter", "#8EAECC", "Happy New Year", "3"));

            frameManagerListGala.add(new FrameManager(33, pids.get("33"), true));
            frameManagerListGala.add(new FrameManager(35, pids.get("35"), true));
            frameManagerListGala.add(new FrameManager(37, pids.get("37"), true));

            // scan folder
            try {
                // Same scan as in init: isDown becomes false only when a config exists, names at
                // least one file, and every named file is present.
                for (FrameManager info : frameManagerListGala) {
                    if (info.isDown) {
                        try {
                            int id = info.icon_id;
                            String framerConfig = FileUtils
                                    .readFile(DownloadManager.getFramerConfigPath(String
                                            .valueOf(id)));
                            if (framerConfig != null) {
                                Gson gson = new Gson();
                                List<String> framer = gson.fromJson(framerConfig,
                                        new TypeToken<List<String>>() {
                                        }.getType());
                                for (String fileName : framer) {
                                    if (!new File(DownloadManager
                                            .getPhotoCollagePath("/.framer/" + id
                                                    + "/" + fileName)).exists()) {
                                        info.setDown(true);
                                        break;
                                    } else {
                                        info.setDown(false);
                                    }
                                }
                            } else {
                                info.setDown(true);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-runs init while the list is null, so a failed first build is retried on each call and
     * this may still return null.
     */
    public List<FrameManager> getlistlogo() {
        if (frameManagerList == null) {
            init();
        }
        return frameManagerList;
    }

    /** The themed (online) frames, built by initGala. */
    public List<FrameManager> getlistGala() {
        // Returns null if initGala returned early or threw, because nothing rebuilds this list.
        return frameManagerListGala;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }

    public String getStringlogo() {
        return stringlogo;
    }

    public void setStringlogo(String stringlogo) {
        this.stringlogo = stringlogo;
    }

    public ArrayList<Frambean> getStringinfo() {
        return stringinfo;
    }

    public void setStringinfo(ArrayList<Frambean> stringinfo) {
        this.stringinfo = stringinfo;
    }

    public boolean isDown() {
        return isDown;
    }

    /**
     * Called by the folder scan; clear it once a download completes so that the entry counts as
     * present.
     */
    public void setDown(boolean isDown) {
        this.isDown = isDown;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setShowAd(boolean isShowAd) {
        this.isShowAd = isShowAd;
    }

    public String getADKey() {
        return ADKey;
    }

    public void setADKey(String aDKey) {
        ADKey = aDKey;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBuyKey() {
        return buyKey;
    }

    public void setBuyKey(String buyKey) {
        this.buyKey = buyKey;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Generic Gson parse; the caller passes a Type from a TypeToken to keep the generic type, and
     * a null result is handled by the callers' size checks.
     */
    public static <T> T fromToJson(String json, Type typeOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeOfT);
    }

}

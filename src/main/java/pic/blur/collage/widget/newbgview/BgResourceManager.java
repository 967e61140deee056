/*
 * Builds a catalog of background choices for the collage editor once per process and serves it by
 * flat index, by category or by name. The private constructor first adds three fixed entries. It
 * then calls loadCategory for each category in a fixed order, and each call appends that
 * category's items to the shared allItems list. Last, it sorts every item into the per-category
 * list that matches its bgType. Colour items come from an in-code palette, and the other
 * categories from numbered image paths. getCount and getItem(int) serve the flat list for the
 * ResourceProvider contract, while countItems and getItem(int, BgResource) read the per-category
 * lists, which keep the flat list's order.
 */
package pic.blur.collage.widget.newbgview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceProvider;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.resource.BgImageRes;

public class BgResourceManager implements ResourceProvider {
    /**
     * Created lazily by getInstance, and it keeps the Context of its first caller for as long as
     * it lives.
     */
    private static BgResourceManager instance;
    /**
     * Every item in creation order: the three fixed entries first, then each category in the order
     * loadCategory is called. The category lists below hold these same objects.
     */
    private List<ResourceItem> allItems;
    /**
     * The category lists are filled only by the constructor's sorting loop. Some are typed
     * BgImageRes and some ResourceItem, but every item put in them is a BgImageRes.
     */
    private List<BgImageRes> homeItems;
    private List<ResourceItem> colorItems;
    private List<BgImageRes> autumnItems;
    private List<BgImageRes> autumn2Items;
    private List<ResourceItem> imageItems;
    private List<ResourceItem> gradientItems;
    private List<ResourceItem> rippleItems;
    private List<BgImageRes> halloweenItems;
    private List<ResourceItem> mouthItems;
    private List<ResourceItem> loveRedItems;
    private List<ResourceItem> loveGreenItems;
    private List<ResourceItem> emojiItems;
    private List<ResourceItem> triangleItems;
    private List<ResourceItem> kimoItems;
    private List<ResourceItem> toyItems;
    private List<ResourceItem> valentineItems;
    private List<ResourceItem> valentine2Items;
    private List<BgImageRes> dessertItems;
    private List<BgImageRes> makeupItems;
    private List<BgImageRes> yellowItems;
    private List<BgImageRes> goldenItems;
    private List<BgImageRes> golden2Items;
    private List<BgImageRes> xmasItems;
    private List<BgImageRes> lightItems;
    private List<BgImageRes> scrubItems;
    private List<BgImageRes> darkItems;
    private List<BgImageRes> colorfulItems;
    private List<BgImageRes> lineItems;
    private List<BgImageRes> yellow2Items;
    /**
     * Handed to every item through setContext.
     */
    private Context context;

    /**
     * All lists must exist before loadCategory runs, because it appends to allItems. The sorting
     * loop must come last, since it only sees what allItems holds at that moment.
     */
    private BgResourceManager(Context context) {
        this.context = context;
        allItems = new ArrayList<ResourceItem>();
        homeItems = new ArrayList<BgImageRes>();
        colorItems = new ArrayList<ResourceItem>();
        imageItems = new ArrayList<ResourceItem>();
        gradientItems = new ArrayList<ResourceItem>();
        rippleItems = new ArrayList<ResourceItem>();
        halloweenItems = new ArrayList<BgImageRes>();
        autumnItems = new ArrayList<BgImageRes>();
        autumn2Items = new ArrayList<>();
        mouthItems = new ArrayList<ResourceItem>();
        loveRedItems = new ArrayList<ResourceItem>();
        loveGreenItems = new ArrayList<ResourceItem>();
        emojiItems = new ArrayList<ResourceItem>();
        triangleItems = new ArrayList<ResourceItem>();
        kimoItems = new ArrayList<ResourceItem>();
        toyItems = new ArrayList<ResourceItem>();
        valentineItems = new ArrayList<ResourceItem>();
        valentine2Items = new ArrayList<>();
        dessertItems = new ArrayList<BgImageRes>();
        makeupItems = new ArrayList<BgImageRes>();
        yellowItems = new ArrayList<BgImageRes>();
        goldenItems = new ArrayList<BgImageRes>();
        golden2Items = new ArrayList<>();
        xmasItems = new ArrayList<BgImageRes>();
        lightItems = new ArrayList<BgImageRes>();
        scrubItems = new ArrayList<BgImageRes>();
        darkItems = new ArrayList<BgImageRes>();
        colorfulItems = new ArrayList<>();
        lineItems = new ArrayList<>();
        yellow2Items = new ArrayList<>();
        // This entry's bgType is IMAGE and its paths are empty, so it lands in imageItems.
        // countItems and the category getItem have no IMAGE case, so it can only be reached
        // through the flat list or findItem("bg_blur").
        allItems.add(newItem("bg_blur", "", "", BgResource.IMAGE));
        // The white and blur entries are both in the home category, so homeItems holds white at
        // index 0 and blur at index 1. For each, name and showName are the same localized string.
        allItems.add(buildItem(context.getString(R.string.white), context.getString(R.string.white), "newbackgroud/color/pcb_01.jpg",
                "newbackgroud/color/pcb_01.jpg", BgResource.home));
        // The blur entry's icon is the blurred preview, but its image file is the same one the
        // white entry uses.
        allItems.add(buildItem(context.getString(R.string.blur), context.getString(R.string.blur), "newbackgroud/home/pcb_img_bg_blur.jpg",
                "newbackgroud/color/pcb_01.jpg", BgResource.home));

        // This call order sets the order of allItems, and so what getItem(int) and findItem
        // return. Moving a line shifts the flat indices of every later category, but each category
        // list keeps its own internal order.
        loadCategory(BgResource.COLOR); //Color
        loadCategory(BgResource.GRADIENT); //Gradient
        loadCategory(BgResource.VALENTINE); //Valentine
        loadCategory(BgResource.VALENTINE2);
        loadCategory(BgResource.SCRUB);
        loadCategory(BgResource.GOLDEN);
        loadCategory(BgResource.GOLDEN2);
        loadCategory(BgResource.MOUTH); //mouth
        loadCategory(BgResource.LOVERED); //love red
        loadCategory(BgResource.LIGHT);
        loadCategory(BgResource.DARK);
        loadCategory(BgResource.COLORFUL);
        loadCategory(BgResource.LINE);
        loadCategory(BgResource.MAKEUPS);
        loadCategory(BgResource.RIPPLE);
        loadCategory(BgResource.TOY);
        loadCategory(BgResource.XMAS);
        loadCategory(BgResource.LOVEGREEN); //love green
        loadCategory(BgResource.YELLOW);
        loadCategory(BgResource.YELLOW2);
        loadCategory(BgResource.HALLOWEEN); //halloween
        loadCategory(BgResource.AUTUMN);
        loadCategory(BgResource.AUTUMN2);
        loadCategory(BgResource.EMOJI); //emoji
        loadCategory(BgResource.TRIANGLE); //triangle
        loadCategory(BgResource.KIMO); //kimo
        loadCategory(BgResource.DESSERT);
        // Each item built by newItem or buildItem is a BgImageRes, so the instanceof check only
        // skips other ResourceItem types. Each item goes to at most one list, chosen by bgType,
        // and a bgType with no branch here stays only in allItems.
        for (ResourceItem item : allItems) {
            if (!(item instanceof BgImageRes)) {
                continue;
            }
            BgImageRes bgItem = (BgImageRes) item;
            if (bgItem.getBgType() == BgResource.home) {
                homeItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.COLOR) {
                colorItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.GRADIENT) {
                gradientItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.IMAGE) {
                imageItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.RIPPLE) {
                rippleItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.HALLOWEEN) {
                halloweenItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.AUTUMN) {
                autumnItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.MOUTH) {
                mouthItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.LOVERED) {
                loveRedItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.LOVEGREEN) {
                loveGreenItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.EMOJI) {
                emojiItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.TRIANGLE) {
                triangleItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.KIMO) {
                kimoItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.TOY) {
                toyItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.VALENTINE) {
                valentineItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.DESSERT) {
                dessertItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.MAKEUPS) {
                makeupItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.YELLOW) {
                yellowItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.GOLDEN) {
                goldenItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.GOLDEN2) {
                golden2Items.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.XMAS) {
                xmasItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.LIGHT) {
                lightItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.SCRUB) {
                scrubItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.DARK) {
                darkItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.VALENTINE2) {
                valentine2Items.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.COLORFUL) {
                colorfulItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.LINE) {
                lineItems.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.YELLOW2) {
                yellow2Items.add(bgItem);
            } else if (bgItem.getBgType() == BgResource.AUTUMN2) {
                autumn2Items.add(bgItem);
            }
        }
    }

    /**
     * Builds the instance on the first call, which does all the catalog loading, and returns the
     * same instance afterwards. Later calls ignore their context argument.
     */
    public static BgResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new BgResourceManager(context);
        }
        return instance;
    }

    /**
     * Appends one category's items to allItems and leaves the category lists alone, since the
     * constructor fills those afterwards. A category other than COLOR gets getNumber() items named
     * "1" upward, whose icon and image share the path name/i.jpg. For example, a category named
     * "x" with number 3 gives x/1.jpg, x/2.jpg and x/3.jpg. An exception is printed and swallowed,
     * so items appended before it stay and the remaining categories still load.
     */
    private void loadCategory(BgResource bgResource) {
        try {
            String categoryName = bgResource.getName();
            if (bgResource == BgResource.COLOR) {
                String[] colors = colorPalette();
                int cnt = 0;
                for (String color : colors) {
                    // The pre-increment starts names at "1". With the 52 palette strings, the
                    // colour items are named "1" to "52", and each uses its colour string as both
                    // icon and image file name.
                    allItems.add(newItem(String.valueOf(++cnt), color, color, bgResource));
                }
            } else {
                // Online categories go through newOnlineItem with the same names and paths, and
                // differ only in the online fields that buildOnlineItem sets.
                if (bgResource.isOnline()) {
                    for (int i = 1; i <= bgResource.getNumber(); i++) {
                        String imagePath = categoryName + "/" + i
                                + ".jpg";
                        allItems.add(newOnlineItem(String.valueOf(i), imagePath,
                                imagePath, bgResource, true));
                    }
                } else {
                    for (int i = 1; i <= bgResource.getNumber(); i++) {
                        String imagePath = categoryName + "/" + i
                                + ".jpg";
                        allItems.add(newItem(String.valueOf(i), imagePath,
                                imagePath, bgResource));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strings in the order they become colour items; each call builds a new array.
     */
    private String[] colorPalette() {
        return new String[]{
                "#",

                "#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000",


                "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f", "#fe0000",

                "#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10",

                "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77",

                "#e7d4e7", "#d2a6d7", "#b966ae", "#a43b8f", "#65228c",

                "#98d2f8", "#81adea", "#2861a8", "#0f2e89", "#161982",

                "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0", "#08457e",

                "#deefe9", "#b2d0c4", "#4db09e", "#20897b", "#0e664e",

                "#d2e4a6", "#aace88", "#a4af39", "#6e822b", "#366231",

                "#e4d8c0", "#d5c391", "#a3815b", "#73472c", "#3e3129",
        };
    }

    /**
     * A local item without a show name; buildItem is called with a null showName.
     */
    protected BgImageRes newItem(String name, String iconFileName,
                                 String imageFileName, BgResource bgType) {
        return buildItem(name, null, iconFileName, imageFileName, bgType);
    }

    /**
     * Like newItem, but the online flag is passed through to buildOnlineItem.
     */
    protected BgImageRes newOnlineItem(String name, String iconFileName,
                                       String imageFileName, BgResource bgType, boolean online) {
        return buildOnlineItem(name, null, iconFileName, imageFileName, bgType, online);
    }

    /**
     * Each call creates a new LocalImageView as the concrete BgImageRes. Both icon and image are
     * marked LocationType.ASSERT, so the file names given here are stored as they are for that
     * location type.
     */
    protected BgImageRes buildItem(String name, String showName,
                                   String iconFileName, String imageFileName, BgResource bgType) {
        BgImageRes item = new LocalImageView();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(ResourceItem.LocationType.ASSERT);
        item.setImageFileName(imageFileName);
        item.setImageType(ResourceItem.LocationType.ASSERT);
        item.setBgType(bgType);
        item.setShowName(showName);
        return item;
    }

    /**
     * Sets the same fields as buildItem, plus the online flag and an online resource name equal to
     * the image path. An online category's item i therefore carries name/i.jpg as its online
     * resource name.
     */
    private BgImageRes buildOnlineItem(String name, String showName, String iconFileName,
                                       String imageFileName, BgResource bgType, boolean online) {
        BgImageRes item = new LocalImageView();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(ResourceItem.LocationType.ASSERT);
        item.setImageFileName(imageFileName);
        item.setImageType(ResourceItem.LocationType.ASSERT);
        item.setBgType(bgType);
        item.setShowName(showName);
        item.setOnline(online);
        item.setOnlineResName(imageFileName);
        return item;
    }

    @Override
    public int getCount() {
        // Counts the flat list, so the three fixed entries are included.
        return allItems.size();
    }

    /**
     * Size of one category list. For example, countItems(home) is 2 after construction, for white
     * and blur. IMAGE, and any category without a case, gives 0.
     */
    public int countItems(BgResource bgResource) {
        switch (bgResource) {
            case COLOR:
                return colorItems.size();
            case GRADIENT:
                return gradientItems.size();
            case HALLOWEEN:
                return halloweenItems.size();
            case RIPPLE:
                return rippleItems.size();
            case MOUTH:
                return mouthItems.size();
            case LOVERED:
                return loveRedItems.size();
            case LOVEGREEN:
                return loveGreenItems.size();
            case EMOJI:
                return emojiItems.size();
            case TRIANGLE:
                return triangleItems.size();
            case KIMO:
                return kimoItems.size();
            case TOY:
                return toyItems.size();
            case VALENTINE:
                return valentineItems.size();
            case VALENTINE2:
                return valentine2Items.size();
            case home:
                return homeItems.size();
            case DESSERT:
                return dessertItems.size();
            case YELLOW:
                return yellowItems.size();
            case YELLOW2:
                return yellow2Items.size();
            case MAKEUPS:
                return makeupItems.size();
            case XMAS:
                return xmasItems.size();
            case GOLDEN:
                return goldenItems.size();
            case GOLDEN2:
                return golden2Items.size();
            case LIGHT:
                return lightItems.size();
            case SCRUB:
                return scrubItems.size();
            case DARK:
                return darkItems.size();
            case COLORFUL:
                return colorfulItems.size();
            case LINE:
                return lineItems.size();
            case AUTUMN2:
                return autumn2Items.size();
            case AUTUMN:
                return autumnItems.size();
        }
        return 0;
    }

    @Override
    public ResourceItem getItem(int index) {
        return allItems.get(index);
    }

    /**
     * Categories behave in two ways. For COLOR, GRADIENT, RIPPLE, MOUTH, LOVERED, LOVEGREEN,
     * EMOJI, TRIANGLE, KIMO, TOY, VALENTINE, VALENTINE2 and home, an index past the end throws
     * IndexOutOfBoundsException from List.get. The other listed categories check the upper bound
     * and return null instead. IMAGE, and any category without a case, returns null.
     */
    public ResourceItem getItem(int index, BgResource bgType) {
        switch (bgType) {
            case COLOR:
                return colorItems.get(index);
            case GRADIENT:
                return gradientItems.get(index);
            case HALLOWEEN:
                if (index < halloweenItems.size()) {
                    return halloweenItems.get(index);
                }
                break;
            case RIPPLE:
                return rippleItems.get(index);
            case MOUTH:
                return mouthItems.get(index);
            case LOVERED:
                return loveRedItems.get(index);
            case LOVEGREEN:
                return loveGreenItems.get(index);
            case EMOJI:
                return emojiItems.get(index);
            case TRIANGLE:
                return triangleItems.get(index);
            case KIMO:
                return kimoItems.get(index);
            case TOY:
                return toyItems.get(index);
            case VALENTINE:
                return valentineItems.get(index);
            case VALENTINE2:
                return valentine2Items.get(index);
            case home:
                return homeItems.get(index);
            case DESSERT:
                if (index < dessertItems.size()) {
                    return dessertItems.get(index);
                }
                break;
            case YELLOW:
                if (index < yellowItems.size()) {
                    return yellowItems.get(index);
                }
                break;
            case YELLOW2:
                if (index < yellow2Items.size()) {
                    return yellow2Items.get(index);
                }
                break;
            case MAKEUPS:
                if (index < makeupItems.size()) {
                    return makeupItems.get(index);
                }
                break;
            case XMAS:
                if (index < xmasItems.size()) {
                    return xmasItems.get(index);
                }
                break;
            case GOLDEN:
                if (index < goldenItems.size()) {
                    return goldenItems.get(index);
                }
                break;
            case GOLDEN2:
                if (index < golden2Items.size()) {
                    return golden2Items.get(index);
                }
                break;
            case LIGHT:
                if (index < lightItems.size()) {
                    return lightItems.get(index);
                }
                break;
            case SCRUB:
                if (index < scrubItems.size()) {
                    return scrubItems.get(index);
                }
                break;
            case DARK:
                if (index < darkItems.size()) {
                    return darkItems.get(index);
                }
                break;
            case COLORFUL:
                if (index < colorfulItems.size()) {
                    return colorfulItems.get(index);
                }
                break;
            case LINE:
                if (index < lineItems.size()) {
                    return lineItems.get(index);
                }
                break;
            case AUTUMN2:
                if (index < autumn2Items.size()) {
                    return autumn2Items.get(index);
                }
                break;
            case AUTUMN:
                if (index < autumnItems.size()) {
                    return autumnItems.get(index);
                }
                break;
        }
        return null;
    }

    /**
     * Linear search for an exact name, returning the first match in allItems order, or null. Each
     * category numbers its items from "1", so findItem("1") returns the first colour item, because
     * COLOR is loaded first. Same-named items in later categories can't be reached this way.
     */
    public ResourceItem findItem(String name) {
        for (int i = 0; i < allItems.size(); i++) {
            ResourceItem item = allItems.get(i);
            if (item.getName().compareTo(name) == 0) {
                return item;
            }
        }
        return null;
    }
}

/*
 * Describes the background categories a picker can show. Each constant holds an image count and a
 * name. Some constants also hold a size label and an online flag. Some also hold a purchase key
 * and a price. The first two constructors leave isBuy false, and the third sets it true. getBgRes
 * maps a picker index to a category through its own fixed ordering, which differs from declaration
 * order. Enum constants are single shared instances, so the setters change the category for every
 * caller in the process.
 */
package pic.blur.collage.widget.newbgview;

import org.fenlavo.newpkg.purchase.PurchaseManager;

public enum BgResource {
    /**
     * Constants built with the two-argument constructor have no size, logo path, buy key or price,
     * so those getters return null for them. Their name is an asset folder path, such as
     * "newbackgroud/color". Collage, home and IMAGE are declared here but are not in the getBgRes
     * ordering.
     */
    Collage(0, "collage"),
    home(0, "home"),
    IMAGE(0, "image"), COLOR(0, "newbackgroud/color"),
    /*gradient*/
    GRADIENT(27, "newbackgroud/gradient"),
    VALENTINE(17, "newbackgroud/valentine"),
    VALENTINE2(10, "newbackgroud/valentine2"),
    SCRUB(15, "newbackgroud/scrub"),
    DARK(14, "newbackgroud/dark"),
    LIGHT(14, "newbackgroud/light"),
    GOLDEN(11, "newbackgroud/golden"),
    GOLDEN2(9, "newbackgroud/golden2"),
    LOVERED(18, "newbackgroud/lovered"),
    MOUTH(15, "newbackgroud/mouth"),
    /**
     * These constants use the five-argument form. Here name is a bare key, and the logo path is
     * built from it; EMOJI gets "newbackgroud/online/emoji.png".
     */
    EMOJI(16, "197KB", "emoji", false, true),
    RIPPLE(12, "1.3M", "ripple", false, true),
    LOVEGREEN(15, "253KB", "lovegreen", false, true),
    COLORFUL(18, "161KB", "colorful", true, true),
    LINE(14, "243KB", "line", true, true),
    TOY(20, "534KB", "toy", true, true),
    YELLOW2(10, "147KB", "yellow2", true, true),
    AUTUMN2(10, "256KB", "autumn2", true, true),
    TRIANGLE(15, "257KB", "triangle", true, true),
    /*buydata*/
    AUTUMN(10, "312KB", "autumn", PurchaseManager.buyAutumnBackground, "$ 1.29", false, true),
    YELLOW(16, "406KB", "yellow", PurchaseManager.buyYellowBackground, "$ 0.99", false, true),
    MAKEUPS(16, "586KB", "makeups", PurchaseManager.buyKouhongBackground, "$ 1.29", false, true),
    KIMO(15, "437KB", "kimo", PurchaseManager.buyJapanBackground, "$ 1.29", false, true),
    DESSERT(21, "540KB", "dessert", PurchaseManager.buyFoodBackground, "$ 1.29", false, true),
    HALLOWEEN(20, "683KB", "halloween", PurchaseManager.buyHalloweenBackground, "$ 0.99", false, true),
    XMAS(22, "814KB", "xmas", PurchaseManager.buyChristmasBackground, "$ 0.99", false, true);
    /**
     * Built lazily on the first getBgRes call and then reused.
     */
    private static BgResource[] AllBgRes;

    /**
     * Index 0 is COLOR and index 26 is KIMO, the last of 27 entries. Any index outside 0..26
     * throws ArrayIndexOutOfBoundsException.
     */
    public static BgResource getBgRes(int index) {
        if (AllBgRes == null) {
            AllBgRes = new BgResource[]{COLOR, GRADIENT, VALENTINE,
                    VALENTINE2, SCRUB, DARK,
                    LIGHT, GOLDEN, GOLDEN2,
                    LOVERED, MOUTH, COLORFUL,
                    LINE, MAKEUPS, RIPPLE,
                    TOY, XMAS, HALLOWEEN,
                    LOVEGREEN, YELLOW, YELLOW2,
                    DESSERT, AUTUMN, AUTUMN2, EMOJI, TRIANGLE, KIMO};
        }
        return AllBgRes[index];
    }
    /**
     * The count of images the category holds, as given in each constant; GRADIENT has 27.
     */
    private int number;

    public boolean isIsad() {
        return false;
    }

    public String getSize() {
        return size;
    }

    public String getLogoPath() {
        return logoPath;
    }

    private boolean isad = false;

    private String size;

    private String logoPath;

    private String name;

    /**
     * Starts false unless the constructor passes true; setOnline can change it later.
     */
    private boolean online = false;
    private boolean isBuy = false;
    private String buyKey;
    private String price;

    BgResource(int number, String name) {
        this.number = number;
        this.name = name;
    }

    BgResource(int number, String size1, String name, boolean isad, boolean online1) {
        this.number = number;
        this.name = name;
        this.isad = isad;
        online = online1;
        this.size = size1;
        logoPath = "newbackgroud/online/" + name + ".png";
    }

    BgResource(int number, String size1, String name, String buyKey, String price, boolean isad, boolean online1) {
        this.number = number;
        this.name = name;
        this.isad = isad;
        online = online1;
        this.size = size1;
        this.buyKey = buyKey;
        this.price = price;
        logoPath = "newbackgroud/online/" + name + ".png";
        this.isBuy = true;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * True for a category built with a buy key (or set by setBuy): PurchaseManager decides whether
     * it is unlocked.
     */
    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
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
}

/*
 * Catalogue of sticker packs, one enum constant per pack, holding its name, sticker count, file
 * extension, display info and, for downloadable packs, how it is unlocked. Four constructors
 * decide the kind: built-in packs stay offline, while free, ad-unlocked and purchased packs are
 * marked online and get a download URL path and a local path derived from the same preview file
 * name through DownloadManager. Constants are shared singletons with setters, so changes are seen
 * app-wide; StickerResource.initStickerCache uses name, stickerNumber and imageType to find a
 * pack's files on disk and clears isOnline when all are present.
 */
package org.fenlavo.newpkg.sticker.category;

import java.io.Serializable;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.newpkg.purchase.PurchaseManager;
import org.fenlavo.newpkg.resourcelist.CategoryResourceList;

public enum StickerPack implements Serializable{
	
	/**
	 * DIY and HISTORY have zero stickers and no extension; the plain constructor keeps them
	 * offline, so the file scan skips them.
	 */
	DIY("DIY",0, ""),
	HISTORY("HISTORY",0,""),
	/**
	 * Bundled packs: the name is the asset folder path, and StickerResource.getScaledIconBitmap
	 * reads any icon whose file name contains foto or emoji from assets rather than from disk.
	 */
	FOTO("stickers/foto",67,".png"),
	EMOJI("stickers/emoji",89,".webp"),
	EMOJI2("stickers/emoji2",108,".webp"),
	/**
	 * Free online packs set neither isad nor isbuy. In every online entry the preview file is the
	 * name plus .webp, and info holds a title, the sticker count as text matching stickerNumber,
	 * and a size label.
	 */
	LOVE2("love2","love2.webp",new String[]{"Valentine's Day II","32","159KB"},32,".png"),
	/**
	 * Some entries add a fourth info element, a hex colour string, so info has three or four
	 * elements.
	 */
	HOLIDAY("holiday","holiday.webp",new String[]{"Happy Holiday","24","240KB","#ffffff"},24,".png"),
	STICKY("sticky","sticky.webp",new String[]{"Sticky","28","211KB"},28,".webp"),
	ROUNDSTICKER("roundsticker","roundsticker.webp",new String[]{"Social Media","28","188KB"},28,".webp"),
	SNAP("snap","snap.webp",new String[]{"Popular","34","385KB"},34,".png"),
	QUEEN("queen","queen.webp",new String[]{"Queen","25","329KB"},25,".webp"),
	PRETTYNUMBER("prettynumber","prettynumber.webp",new String[]{"Pretty Number","30","452KB"},30,".webp"),
	/**
	 * Ad-unlocked packs set isad and an adkey, leaving buykey and price empty. CARTOON's files are
	 * looked up without zero-padding, e.g. 5.png rather than 05.png.
	 */
	CARTOON("cartoon",true,"sticker_cartoon","cartoon.webp",new String[]{"Boom","23","347KB"},23,".png"),
	GIDDY("giddy","giddy.webp",new String[]{"Labels","36","127KB"},36,".png"),
	MOTHRESDAY("mothersday",true,"sticker_mothersday","mothersday.webp",new String[]{"Mother's Day","24","446KB"},24,".png"),//ad
	EASTEREGG("easteregg",true,"sticker_easteregg","easteregg.webp",new String[]{"Easter Egg","12","336KB"},12,".png"),//ad
	THUG("thug",true,"sticker_thug","thug.webp",new String[]{"Thug Life","24","426KB","#E0E0E0"},24,".png"),//ad
	HEADWEAR("headwear",true,"sticker_headwear","headwear.webp",new String[]{"Headwear","30","192KB"},30,".png"),//ad
	WARMAUTUMN("warmautumn",true,"sticker_autumn","warmautumn.webp",new String[]{"Warm Autumn","28","294KB"},28,".webp"),//ad
	XMASPIC("xmaspic",true,"sticker_xmaspic","xmaspic.webp",new String[]{"Merry Christmas","24","187KB"},24,".webp"),//ad
	THANKSGIVING("thanksgiving",true,"sticker_thanks","thanksgiving.webp",new String[]{"Thanksgiving","24","250KB"},24,".webp"),//ad
	NEWYEAR("newyear",true,"sticker_newyear","newyear.webp",new String[]{"Happy 2019","32","193KB"},32,".png"),//ad
	GIRL("girl",true,"sticker_girl","girl.webp",new String[]{"GirlsPower","39","349KB"},39,".webp"),
	DOODLES("doodles",true,"sticker_doodles","doodles.webp",new String[]{"Doodles","32","184KB"},32,".png"),
	GOLDEN("golden",true,"sticker_golden","golden.webp",new String[]{"Golden Love","32","478KB","#ffffff"},32,".webp"),
	GIRLBOSS("girlboss",true,"sticker_girlboss","girlboss.webp",new String[]{"Girlboss","24","237KB","#FFECEC"},24,".webp"),
	/**
	 * Purchased packs set isbuy, a buykey from PurchaseManager and a price kept only as display
	 * text, leaving adkey empty.
	 */
	FANTASYNEON(true,"fantasyneon",PurchaseManager.buyFantasyNeonSticker,"$ 0.99","fantasyneon.webp",new String[]{"Fantasy Neon","28","528KB"},28,".png"),
	LIFE(true,"life",PurchaseManager.buyArtfontSticker,"$ 0.99","life.webp",new String[]{"Life","20","215KB"},20,".png"),
	EASTER(true,"easter",PurchaseManager.buyEasterSticker,"$ 0.99","easter.webp",new String[]{"Happy Easter","24","204KB"},24,".png"),
	FLOWERS(true,"flowers",PurchaseManager.buyFlowerSticker,"$ 1.29","flowers.webp",new String[]{"Flowers","32","777KB"},32,".png"),
	LOVE(true,"love",PurchaseManager.buyValentineSticker,"$ 1.69","love.webp",new String[]{"Valentine's Day I","32","506KB"},32,".png"),
	HALLOWEEN(true,"halloween",PurchaseManager.buyHalloweenSticker,"$ 0.99","halloween.webp",new String[]{"Halloween","28","278KB","#3A3E45"},28,".webp"),
	FUNNYFACE(true,"funnyface",PurchaseManager.buyFunnyfaceSticker,"$ 0.99","funnyface.webp",new String[]{"Funny Face","28","190KB","#E0E0E0"},28,".png"),
	YUMMY(true,"yummy",PurchaseManager.buyYummySticker,"$ 0.99","yummy.webp",new String[]{"Yummy","24","330KB"},24,".png"),
	LOVE3(true,"love3",PurchaseManager.buyValentine2Sticker,"$ 1.29","love3.webp",new String[]{"Valentine's Day","24","423KB","#FFECEC"},24,".png"),
	STRANGE(true,"strange",PurchaseManager.buyStrangestorySticker,"$ 1.29","strange.webp",new String[]{"Strange story","20","204KB","#868585"},20,".webp"),
	XMASFONT(true,"xmasfont",PurchaseManager.buyMerrychristmas1Sticker,"$ 0.99","xmasfont.webp",new String[]{"Merry Christmas I","22","371KB"},22,".webp");

	private String name;
	private boolean isad = false;
	private boolean isbuy = false;
	/**
	 * True for every pack made by one of the three online constructors until initStickerCache
	 * finds all its files; built-in packs start and stay false.
	 */
	private boolean isOnline = false;
	private String onlinePath = null;
	private String localPath = null;
	private String adkey = "";
	private String buykey = "";
	private String price = "";
	private int [] shows;
	private String [] info;
	private CategoryResourceList stickerAssetsManager = null;
	private String imageType;
	private int stickerNumber;
	
	/**
	 * Ad constructor: marks the pack online and maps the preview file name to both its remote and
	 * local location; isbuy stays false.
	 */
	StickerPack(String name, boolean isad,String adkey,String onlinePath,String[] info,int stickerNumber,String type) {
		
		this.isad = isad;
		this.name = name;
		this.adkey = adkey;
		this.isOnline = true;
		this.info = info;
		this.onlinePath = DownloadManager.getBgStickerUrlPath(onlinePath);
		this.localPath = DownloadManager.getShoppingStickerBgPath(onlinePath);
		this.stickerNumber = stickerNumber;
		this.imageType = type;
	}
	
	StickerPack(boolean isbuy,String name, String buykey,String price,String onlinePath,String[] info,int stickerNumber,String type) {
		
		this.isbuy = isbuy;
		this.name = name;
		this.buykey = buykey;
		this.price = price;
		this.isOnline = true;
		this.info = info;
		
		this.onlinePath = DownloadManager.getBgStickerUrlPath(onlinePath);
		this.localPath = DownloadManager.getShoppingStickerBgPath(onlinePath);
		this.stickerNumber = stickerNumber;
		this.imageType = type;
	}
	
	/**
	 * 
	 * @param name sticker name
	 */
	StickerPack(String name,String onlinePath,String[] info,int stickerNumber,String type) {
		
		// Free online constructor: isad and isbuy stay false and adkey, buykey and price keep
		// their empty defaults.
		this.name = name;
		this.isOnline = true;
		this.info = info;
		this.onlinePath = DownloadManager.getBgStickerUrlPath(onlinePath);
		this.localPath = DownloadManager.getShoppingStickerBgPath(onlinePath);
		this.stickerNumber = stickerNumber;
		this.imageType = type;
	}
	
	/**
	 * Built-in constructor: info, onlinePath and localPath stay null, so callers reading them for
	 * these packs get null.
	 */
	StickerPack(String name,int stickerNumber,String type) {
		
		this.name = name;		
		this.stickerNumber = stickerNumber;
		this.imageType = type;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public boolean isIsad() {
		return isad;
	}

	public void setIsad(boolean isad) {
		this.isad = isad;
	}

	public boolean isIsbuy() {
		return isbuy;
	}

	public void setIsbuy(boolean isbuy) {
		this.isbuy = isbuy;
	}

	public boolean isOnline() {
		return isOnline;
	}

	/**
	 * Writes the shared constant, so every screen reading this pack sees the change;
	 * initStickerCache is one writer.
	 */
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getOnlinePath() {
		return onlinePath;
	}

	public void setOnlinePath(String onlinePath) {
		this.onlinePath = onlinePath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	
	public String getAdkey() {
		return adkey;
	}

	public void setAdkey(String adkey) {
		this.adkey = adkey;
	}

	public int[] getShows() {
		return shows;
	}

	public String getBuykey() {
		return buykey;
	}

	public void setBuykey(String buykey) {
		this.buykey = buykey;
	}

	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Returns the stored array itself, so writing into it alters this pack's info for all callers.
	 */
	public String[] getInfo() {
		return info;
	}

	public void setInfo(String[] infos) {
		this.info = infos;
	}	
	
	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	
	public int getStickerNumber() {
		return stickerNumber;
	}

	public void setStickerNumber(int stickerNumber) {
		this.stickerNumber = stickerNumber;
	}

	/**
	 * No constructor sets this; it stays null until setStickerAssetsManager is called.
	 */
	public CategoryResourceList getStickerAssetsManager() {
		return stickerAssetsManager;
	}

	public void setStickerAssetsManager(CategoryResourceList stickerAssetsManager) {
		this.stickerAssetsManager = stickerAssetsManager;
	}
}

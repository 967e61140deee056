/*
 * Catalogue of brush sticker sets, one enum constant per set, holding its name, sticker count,
 * file extension and, for downloadable sets, the ad or purchase key that unlocks it. The
 * constructor used decides the kind: the plain one leaves a set offline with no paths or info,
 * while the other two mark it online and derive both a download URL path and a local path from one
 * preview file name through DownloadManager. Constants are shared singletons with setters, so any
 * change is seen app-wide; StickerResource.initStickerCache rewrites isOnline after looking for
 * the set's files on disk.
 */
package org.fenlavo.newpkg.sticker.category;

import java.io.Serializable;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.newpkg.purchase.PurchaseManager;
import org.fenlavo.newpkg.resourcelist.StickerResourceList;

public enum BrushSticker implements Serializable{
	/**
	 * Built in: the name is a folder/prefix path rather than a bare set name, and the plain
	 * constructor leaves isOnline false, so initStickerCache never scans it.
	 */
	MUSCLE1("brushsticker/brush_muscle1",20,".webp"),
	/**
	 * In each online entry the preview file is the name plus .webp, and the second info string
	 * repeats stickerNumber as text; the disk check reads stickerNumber, not info.
	 */
	ANIMAL("brush_animalface",true,"brush_sticker_animalface","brush_animalface.webp",new String[]{"animalface","24","333KB"},24,".webp"),
	ACCESS("brush_accessories",true,"ad_id_xxx","brush_accessories.webp",new String[]{"accessories","27","215KB"},27,".webp"),
	TATOO(true,"brush_tatoo",PurchaseManager.buyWenshenSticker,"$ 0.99","brush_tatoo.webp",new String[]{"tatoo","28","467KB"},28,".webp");
	private String name;
	private boolean isad = false;
	private boolean isbuy = false;
	/**
	 * Starts true for every downloadable set; initStickerCache sets it false only when files
	 * 1.webp through stickerNumber.webp all exist under the folder named by name, e.g. ANIMAL
	 * needs brush_animalface/1.webp to 24.webp.
	 */
	private boolean isOnline = false;
	private String onlinePath = null;
	private String localPath = null;
	private String adkey = "";
	private String buykey = "";
	private String price = "";
	private int [] shows;
	private String [] info;
	private StickerResourceList stickerAssetsManager = null;
	private String imageType;
	private int stickerNumber;
	
	/**
	 * Purchase constructor: sets isbuy, a buykey from PurchaseManager and a price kept only as
	 * display text, leaving adkey empty.
	 */
	BrushSticker(boolean isbuy,String name, String buykey,String price,String onlinePath,String[] info,int stickerNumber,String type) {
		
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
	BrushSticker(String name, boolean isad,String adkey,String onlinePath,String[] info,int stickerNumber,String type) {
		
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
	
	/**
	 * Leaves info, onlinePath and localPath null, so their getters return null for MUSCLE1.
	 */
	BrushSticker(String name,int stickerNumber,String type) {
		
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

	public StickerResourceList getStickerAssetsManager() {
		return stickerAssetsManager;
	}

	public void setStickerAssetsManager(StickerResourceList stickerAssetsManager) {
		this.stickerAssetsManager = stickerAssetsManager;
	}	
}

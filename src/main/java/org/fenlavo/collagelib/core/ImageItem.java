/*
 * Holds the state of one collage picture: its source Uri, decoded bitmap, slot index, rotation,
 * scale, crop rect, an int mode and the sticker configs tied to it. Each setter only stores its
 * argument, and no input is checked.
 */
package org.fenlavo.collagelib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import java.util.ArrayList;

import midatix.github.com.config.StickerConfig;

public class ImageItem {
	/**
	 * Static, so one context is shared by every ImageItem.
	 */
	public static Context appContext;
	private Uri uri;
	private Bitmap bitmap;
	private int index;
	private boolean marked=false;
	private boolean locked=false;
	private float scale;
	private int rotation=0;
	int mode=0;
	private Rect cropRect;
	private ArrayList<StickerConfig> relatedItems;
	public ImageItem(Uri uri, Bitmap bitmap, int index) {
		super();
		this.uri = uri;
		this.bitmap = bitmap;
		this.index = index;
		
	} 

	
	public int getIndex() {
		return index;
	}
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	public Uri getUri() {
		return uri;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public void clearBitmap(){
		bitmap = null;
	}
	public boolean isLocked() {
		return locked;
	}
	/**
	 * The locked flag can only go from false to true; no method in this class clears it.
	 */
	public void lock() {
		if(!locked)
			locked = true;
	}
	public boolean isMarked() {
		return marked;
	}
	
	/**
	 * Marking is one-way, as with locking.
	 */
	public void mark() {
		marked= true;
	}
	
	public void rotate90() {
		// The angle keeps growing past 360: four calls give 360, not 0.
		rotation+=90;
	}
	
	public int getRotation() {
		return rotation;
	}
	
	public void setCropRect(Rect rect) {
		cropRect = rect;
	}
	
	public Rect getCropRect() {
		return cropRect;
	}
	
	public void setMode(int mode) {
		this.mode=mode;
	}
	
	public int getMode() {
		return mode;
	}


	public void setScale(float scale) {
		this.scale = scale;
	}


	public float getScale() {
		return scale;
	}


	public void setRelatedItems(ArrayList<StickerConfig> stickerList) {
		this.relatedItems = stickerList;
	}
	
	public ArrayList<StickerConfig> getRelatedItems() {
		return relatedItems;
	}
	
}

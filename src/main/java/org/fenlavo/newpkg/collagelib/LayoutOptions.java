/*
 * Mutable bean describing one layout choice: text, URLs, two JSON item arrays and six boolean
 * flags. Most setters return this so calls can be chained, but setSubtitle, setIconUrl,
 * setJsonItems, setExtraItems and setTag return void and end a chain. Nothing here validates
 * values, and every string and array starts as null.
 */
package org.fenlavo.newpkg.collagelib;

import org.json.JSONArray;

public class LayoutOptions {
	private String title;
	private String description;
	/**
	 * All six boolean flags start false until their setters are called.
	 */
	private boolean enabled = false;
	private boolean checked = false;
	private boolean locked = false;
	/**
	 * Starts at -1 until setLayoutType is called.
	 */
	private int layoutType = -1;
	private boolean hidden = false;
	private boolean pinned = false;
	private String imageUrl;
	private String iconUrl;
	/**
	 * Both JSON arrays are stored by reference, so later changes made through the caller's own
	 * reference, or through the getters, show up in this object.
	 */
	private JSONArray extraItems;
	private JSONArray jsonItems;
	private String subtitle;
	private String tag;
	
	public boolean isChecked() {
		return checked;
	}
	public LayoutOptions setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}
	public boolean isLocked() {
		return locked;
	}
	public LayoutOptions setLocked(boolean locked) {
		this.locked = locked;
		return this;
	}
	public int getLayoutType() {
		return layoutType;
	}
	public LayoutOptions setLayoutType(int layoutType) {
		this.layoutType = layoutType;
		return this;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public LayoutOptions setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public boolean isHidden() {
		return hidden;
	}
	public LayoutOptions setHidden(boolean hidden) {
		this.hidden = hidden;
		return this;
	}
	public String getDescription() {
		return description;
	}
	public LayoutOptions setDescription(String description) {
		this.description = description;
		return this;
	}
	public boolean isPinned() {
		return pinned;
	}
	public LayoutOptions setPinned(boolean pinned) {
		this.pinned = pinned;
		return this;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public LayoutOptions setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}
	public String getTitle() {
		return title;
	}
	public LayoutOptions setTitle(String title) {
		this.title = title;
		return this;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public JSONArray getJsonItems() {
		return jsonItems;
	}
	public void setJsonItems(JSONArray jsonItems) {
		this.jsonItems = jsonItems;
	}
	public JSONArray getExtraItems() {
		return extraItems;
	}
	public void setExtraItems(JSONArray extraItems) {
		this.extraItems = extraItems;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}

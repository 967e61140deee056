/*
 * Holds one parsed collage layout as separate lists of image layouts, line groups, borders,
 * stickers, path groups and composite controls, plus the config, image name and ratio. The add
 * methods fill the lists, and the getters hand the same lists out, so callers read and mutate them
 * in place. clearImage works through the attached CollageView, so setCollageView must come first.
 */
package org.fenlavo.newpkg.collagelib.layout;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.newpkg.collagelib.CollageView;
import org.fenlavo.newpkg.collagelib.LayoutOptions2;
import org.fenlavo.collagelib.core.CompositeImageLayout;
import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.collagelib.core.LayoutGroup;
import org.fenlavo.collagelib.core.LayoutLine;
import org.fenlavo.collagelib.core.LinePathImageLayout2;
import org.fenlavo.collagelib.core.StickerImageLayout;

public class CollageLayoutData {
	/**
	 * Starts true. It is the only field read and written through synchronized accessors.
	 */
	private boolean enabled = true;
	private List<LayoutGroup> lineLayouts = new ArrayList<LayoutGroup>();
	private List<ImageLayout> imageLayouts = new ArrayList<ImageLayout>();
	private List<LayoutLine> borders = new ArrayList<LayoutLine>();
	private List<StickerImageLayout> stickerLayouts = new ArrayList<StickerImageLayout>();
	private List<LinePathImageLayout2> groups = new ArrayList<LinePathImageLayout2>();
	/**
	 * Starts true, but unlike enabled it is read and written without synchronization.
	 */
	private boolean ready = true;
	private List<CompositeImageLayout> controls = new ArrayList<CompositeImageLayout>();
	/**
	 * extras and imageName stay null, and ratio stays 0.0f, until their setters run.
	 */
	private LayoutOptions2 extras;
	private String imageName;
	private float ratio;
	private CollageView collageView;

	/**
	 * Every add method ignores null, so the lists never hold null entries.
	 */
	public void addImageLayout(ImageLayout layout) {
		if (null != layout) {
			imageLayouts.add(layout);
		}
	}

	public void addLineLayout(LayoutGroup plainLayout) {
		if (null != plainLayout) {
			lineLayouts.add(plainLayout);
		}
	}

	public void addControl(CompositeImageLayout control) {
		if (null != control) {
			controls.add(control);
		}
	}

	public void addGroup(LinePathImageLayout2 group) {
		if (null != group) {
			groups.add(group);
		}
	}

	public void addBorder(LayoutLine line) {
		if (null != line) {
			borders.add(line);
		}
	}

	public void addStickerLayout(StickerImageLayout layout) {
		if (null != layout) {
			stickerLayouts.add(layout);
		}
	}

	/**
	 * The getters return the live lists, not copies, so any change a caller makes shows up here.
	 */
	public List<ImageLayout> getImageLayouts() {
		return imageLayouts;
	}

	public List<LayoutLine> getBorders() {
		return borders;
	}

	public List<LayoutGroup> getLineLayouts() {
		return lineLayouts;
	}

	public List<CompositeImageLayout> getControls() {
		return controls;
	}

	public List<LinePathImageLayout2> getGroups() {
		return groups;
	}

	public List<StickerImageLayout> getStickerLayouts() {
		return stickerLayouts;
	}

	public synchronized boolean getEnabled() {
		return enabled;
	}

	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setCollageView(CollageView view) {
		this.collageView = view;
	}

	public void clearImage(ImageLayout l, PointF lock) {
		// Throws NullPointerException if no view was attached. The switch layout is built before
		// the bitmap is cleared, so createSwitchLayout still sees the image's current bitmap.
		collageView.setSwitchLayout(l.createSwitchLayout(lock));
		l.setImageBitmap(null);
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public LayoutOptions2 getExtras() {
		return extras;
	}

	public void setExtras(LayoutOptions2 extras) {
		this.extras = extras;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String name) {
		this.imageName = name;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
}

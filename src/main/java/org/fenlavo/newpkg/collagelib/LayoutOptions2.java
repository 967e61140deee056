/*
 * Holds per-layout options, with most setters returning the same instance so calls chain, as in
 * new LayoutOptions2().setIndex(2).setVisible(true).
 */
package org.fenlavo.newpkg.collagelib;

public class LayoutOptions2 {
  private boolean rounded, visible, animated, mirrored, enabled, locked;
  /**
   * Scale starts at 1.0 and index at 0; every boolean flag starts false and both Strings start
   * null.
   */
  private float scale = 1.0f;
  private String tag;
  private int index = 0;
  private String name;

  public LayoutOptions2 setMirrored(boolean mirrored) {
    this.mirrored = mirrored;
    return this;
  }

  public LayoutOptions2 setAnimated(boolean animated) {
    this.animated = animated;
    return this;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public LayoutOptions2 setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  public int getIndex() {
    return index;
  }

  public LayoutOptions2 setIndex(int index) {
    this.index = index;
    return this;
  }

  public LayoutOptions2 setRounded(boolean rounded) {
    this.rounded = rounded;
    return this;
  }

  public boolean isVisible() {
    return visible;
  }

  public LayoutOptions2 setVisible(boolean visible) {
    this.visible = visible;
    return this;
  }

  public String getName() {
    return name;
  }

  /**
   * Unlike most setters here, setName and setTag return void, so they end a chain instead of
   * continuing it.
   */
  public void setName(String name) {
    this.name = name;
  }

  public LayoutOptions2 setLocked(boolean locked) {
    this.locked = locked;
    return this;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public LayoutOptions2 setScale(float scale) {
    this.scale = scale;
    return this;
  }
}

/*
 * Holds one path and one clip path, plus display attributes: selection, alignment, padding, a
 * label and an integer type. The two scaled setters copy the given path, scale it about the origin
 * and replace the stored path. The getters return the stored objects themselves.
 */
package org.fenlavo.collagelib.core;

import android.graphics.Matrix;
import android.graphics.Path;

public class LayoutPaths {

    /**
     * A boxed Boolean, so setSelected can store null and getSelected can return it.
     */
    private Boolean selected = false;
    private int alignment = 0;
    private int padding = 0;

    private Path path = new Path();
    private Path clipPath = new Path();
    private String label = "";

    private int type;

    public LayoutPaths() {
        super();
    }

    public void setPathScaled(Path path, float scaleValue) {
        if (path != null) {
            // The caller's path is copied before the transform, so that path is left unchanged; a
            // null argument keeps the current path. Scale 2 maps the point (10,20) to (20,40).
            Path copy = new Path(path);
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(scaleValue, scaleValue);
            copy.transform(scaleMatrix);
            this.path = copy;
        }
    }

    public void setClipPathScaled(Path path, float scaleValue) {
        if (path != null) {
            // Same copy-and-scale steps as setPathScaled, applied to the clip path.
            Path copy = new Path(path);
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(scaleValue, scaleValue);
            copy.transform(scaleMatrix);
            this.clipPath = copy;
        }
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public Path getPath() {
        return path;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Path getClipPath() {
        return clipPath;
    }
}

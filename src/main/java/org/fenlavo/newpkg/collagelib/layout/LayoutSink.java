package org.fenlavo.newpkg.collagelib.layout;

import android.graphics.Rect;

import java.util.List;

import org.fenlavo.newpkg.collagelib.LayoutOptions;
import org.fenlavo.newpkg.collagelib.LayoutOptions2;

/**
 * @see org.fenlavo.newpkg.collagelib.layout.CollageLayoutBuilder
 */

public interface LayoutSink {

    /**
     * set config
     */
    void setConfig(LayoutOptions2 extras);

    /**
     * add layout
     */
    void addLayout(String name, Rect location, LayoutOptions options);

    /**
     * add plain layout
     */
    void addPlainLayout(String name, Rect location);

    /**
     * add a layout whose rect is widened horizontally
     */
    void addTextLayout(String name, Rect location);

    /**
     * add item layout
     */
    void addItemLayout(String name, Rect location, String anchor);

    /**
     * add anchor
     */
    void addAnchor(String name, Rect location, boolean yy, float minBorder, float maxBorder);

    /**
     * add template item
     */
    void addTemplateItem(String name, Rect location);

    /**
     * link the nodes
     */
    void linkChildNodes(String parent, List<String> fill, List<String> outside);

    /**
     * link the nodes
     */
    void linkNodes(String root, List<String> top, List<String> bottom);

    /**
     * Add a sticker layout whose image comes from the given asset path.
     */
    void addStickerLayout(String name, Rect location, String url);
}

/*
 * Base resource type for brushes; getType returns the constant "BrushRes", which subclasses here
 * inherit.
 */
package org.fenlavo.brushcanvas;

import org.fenlavo.lib.resource.ImageResource;

public class BrushRes extends ImageResource {

    /**
     * @return the type
     */
    @Override
    public String getType() {
        return "BrushRes";
    }

}

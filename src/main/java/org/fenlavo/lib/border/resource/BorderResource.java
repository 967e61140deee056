package org.fenlavo.lib.border.resource;

import org.fenlavo.lib.resource.ImageResource;

/**
 * Border-specific type over ImageResource, so border code can require this type.
 */
public class BorderResource extends ImageResource {
}

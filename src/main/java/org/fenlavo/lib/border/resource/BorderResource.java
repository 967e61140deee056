package org.fenlavo.lib.border.resource;

import org.fenlavo.lib.resource.BaseResource;

/**
 * Border-specific type over BaseResource, so border code can require this type.
 */
public class BorderResource extends BaseResource {
}

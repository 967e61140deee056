/*
 * A BrushRes subclass that adds nothing, so it behaves exactly as BrushRes.
 */
package org.fenlavo.brushcanvas;

public class EmptyBrushRes extends BrushRes {

}

package org.fenlavo.newpkg.collagelib;

import android.graphics.PointF;

/**
 *
 * 两直线的交点，或两辅助线交接点
 */
public class CrossPoint extends PointF {
}

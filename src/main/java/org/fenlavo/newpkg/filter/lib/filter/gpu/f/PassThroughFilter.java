package org.fenlavo.newpkg.filter.lib.filter.gpu.f;

import org.fenlavo.newpkg.filter.lib.filter.gpu.core.FilterBase;

/** The "no filter" stage: the picture as it is. */
public class PassThroughFilter extends FilterBase {

    /**
     * Uses FilterBase's plain GPUImageFilter as its effect.
     */
    public PassThroughFilter() {
    }
}

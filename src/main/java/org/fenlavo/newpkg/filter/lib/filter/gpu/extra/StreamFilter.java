package org.fenlavo.newpkg.filter.lib.filter.gpu.extra;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import org.fenlavo.newpkg.filter.lib.filter.gpu.core.FilterBase;

/** A tone curve stage read from a Photoshop curve file (.acv). */
public class StreamFilter extends FilterBase {

    /**
     * Kept to load curves into; the private constructor makes it always a new tone curve filter.
     */
    private final GPUImageToneCurveFilter curveFilter;

    public StreamFilter() {
        this(new GPUImageToneCurveFilter());
    }

    private StreamFilter(GPUImageToneCurveFilter curveFilter) {
        super(curveFilter);
        this.curveFilter = curveFilter;
    }

    /** Reads the curves from the stream and closes it. */
    public void setFromInputStream(InputStream input) throws IOException {
        curveFilter.setFromCurveFileInputStream(input);
    }
}

/*
 * Keeps its stages both in its own list and in the GPUImageFilterGroup it wraps as its effect;
 * addFilter adds each stage to both, in the same order.
 */
package org.fenlavo.newpkg.filter.lib.filter.gpu.group;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import org.fenlavo.newpkg.filter.lib.filter.gpu.core.FilterBase;

/** Stages applied one after another in the order they were added. */
public class FilterGroup extends FilterBase {

    private final GPUImageFilterGroup group;
    private final List<FilterBase> filters = new ArrayList<FilterBase>();

    public FilterGroup() {
        this(new ArrayList<FilterBase>());
    }

    public FilterGroup(List<FilterBase> filters) {
        this(new GPUImageFilterGroup(), filters);
    }

    private FilterGroup(GPUImageFilterGroup group, List<FilterBase> filters) {
        super(group);
        this.group = group;
        // The stages are copied one by one, so later changes to the caller's list do not reach the
        // group.
        for (FilterBase filter : filters) {
            addFilter(filter);
        }
    }

    public void addFilter(FilterBase filter) {
        filters.add(filter);
        group.addFilter(filter);
    }

    public List<FilterBase> getFilters() {
        // Returns the live list; adding to it directly bypasses the GPUImageFilterGroup, so add
        // stages through addFilter.
        return filters;
    }
}

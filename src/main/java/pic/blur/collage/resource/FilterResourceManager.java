/*
 * Singleton ResourceProvider holding the fixed list of filter presets: the no-filter entry first,
 * then groups labelled N, L, S and A. Each FilterResource has the FILTERED icon type and a white
 * text label, which is what the user sees instead of the internal name. indexOf maps a FilterType
 * back to its list position for selection. release recycles the bitmaps held by each entry.
 */
package pic.blur.collage.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceProvider;
import org.fenlavo.newpkg.filter.FilterResource;
import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;

public class FilterResourceManager implements ResourceProvider {

    private Context context;
    private List<FilterResource> filters;

    /**
     * The Context passed to the first getInstance call is kept; contexts passed in later calls are
     * ignored.
     */
    private static FilterResourceManager instance;

    public static FilterResourceManager getInstance(Context context) {
        if( instance == null ) {
            instance = new FilterResourceManager(context);
        }

        return instance;
    }

    private FilterResourceManager(Context context) {
        this.filters = new ArrayList<FilterResource>();
        this.context = context;

        // NOFILTER must stay at index 0, because indexOf returns 0 for a type that is not in the
        // list, so an unknown type falls back to no filter.
        filters.add(createFilter("f0", FilterType.NOFILTER, "-"));

        // The internal names (f32 and so on) and the shown labels (N1 and so on) are independent
        // strings. The list order alone decides the positions.
        filters.add(createFilter("f32", FilterType.PIXEL_P13, "N1"));
        filters.add(createFilter("f33", FilterType.PIXEL_P14, "N2"));
        filters.add(createFilter("f34", FilterType.PIXEL_P15, "N3"));
        filters.add(createFilter("f35", FilterType.PIXEL_P16, "N4"));
        filters.add(createFilter("f36", FilterType.PIXEL_P17, "N5"));
        filters.add(createFilter("f37", FilterType.PIXEL_P18, "N6"));

        filters.add(createFilter("f19", FilterType.LOOKUP_01, "L1"));
        filters.add(createFilter("f21", FilterType.LOOKUP_03, "L2"));
        filters.add(createFilter("f23", FilterType.LOOKUP_05, "L3"));
        filters.add(createFilter("f24", FilterType.LOOKUP_12, "L4"));
        filters.add(createFilter("f25", FilterType.LOOKUP_14, "L5"));

        filters.add(createFilter("S1", FilterType.PIXEL_P1, "S1"));
        filters.add(createFilter("S2", FilterType.PIXEL_P2, "S2"));
        filters.add(createFilter("S3", FilterType.PIXEL_P3, "S3"));
        filters.add(createFilter("S4", FilterType.PIXEL_P4, "S4"));
        filters.add(createFilter("S5", FilterType.PIXEL_P5, "S5"));
        filters.add(createFilter("S6", FilterType.PIXEL_P6, "S6"));

        filters.add(createFilter("f1", FilterType.TONE_YOUNG, "A1"));
        filters.add(createFilter("f2", FilterType.TONE_WARM, "A2"));
        filters.add(createFilter("f3", FilterType.TONE_NATURAL, "A3"));
        filters.add(createFilter("f4", FilterType.TONE_ROMANCE, "A4"));
        filters.add(createFilter("f5", FilterType.TONE_PURE, "A5"));
        filters.add(createFilter("f6", FilterType.TONE_TIME, "A6"));
        filters.add(createFilter("f8", FilterType.TONE_ONCE, "A8"));
        filters.add(createFilter("f9", FilterType.TONE_CUPCAKE, "A9"));
        filters.add(createFilter("f10", FilterType.TONE_FROYO, "A10"));
        filters.add(createFilter("f11", FilterType.TONE_ECLAIR, "A11"));
        filters.add(createFilter("f12", FilterType.TONE_APPLE, "A12"));
        filters.add(createFilter("f13", FilterType.TONE_CHERRY, "A13"));
        filters.add(createFilter("f14", FilterType.TONE_COCONUT, "A14"));
        filters.add(createFilter("f15", FilterType.TONE_PINK, "A15"));
        filters.add(createFilter("f16", FilterType.TONE_YELLOW, "A16"));
        filters.add(createFilter("f17", FilterType.TONE_HULK, "A17"));
        filters.add(createFilter("f18", FilterType.TONE_BLUE, "A18"));
    }

    protected FilterResource createFilter(String filName, FilterType type, String showName) {
        FilterResource filter = new FilterResource();
        filter.setContext(context);
        filter.setName(filName);
        // The icon location is FILTERED rather than an asset or a resource.
        filter.setIconType(ResourceItem.LocationType.FILTERED);
        filter.setFilterType(type);

        // 设置滤镜名称
        filter.setIsShowText(true);
        filter.setTextColor(0xFFFFFFFF);
        filter.setShowText(showName);

        return filter;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public ResourceItem getItem(int position) {
        return filters.get(position);
    }

    /**
     * 查找滤镜类型的位置
     *
     * @param filterType 滤镜类型
     * @return 所在位置，找不到时返回0
     */
    public int indexOf(FilterType filterType) {
        // Linear scan for the first entry with the same enum constant. For example, LOOKUP_01 sits
        // after NOFILTER and the six N entries, so it returns 7.
        for(int i=0; i< filters.size(); i++) {
            if( filters.get(i).getFilterType() == filterType ) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The list and the singleton stay in place, so getInstance keeps returning the same entries
     * after release.
     */
    public void release() {
        if( filters != null ) {
            for( FilterResource res : filters ) {
                res.recycleBitmaps();
            }
        }
    }
}

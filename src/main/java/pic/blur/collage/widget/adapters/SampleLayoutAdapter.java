/*
 * Pages through prebuilt CollageView instances in a ViewPager, one page per layout. The page count
 * comes from layouts, or is 0 when that list is null. The pages come from views at the same index,
 * so views needs at least as many entries.
 */
package pic.blur.collage.widget.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;

import org.fenlavo.newpkg.collagelib.CollageView;

public class SampleLayoutAdapter extends PagerAdapter {
    private List<CollageView> views;
    private List<CollageLayoutData> layouts;

    public SampleLayoutAdapter(List<CollageView> views, List<CollageLayoutData> layouts) {
        this.views = views;
        this.layouts = layouts;
    }

    @Override
    public int getCount() {
        return layouts != null ? layouts.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page's own view is returned as its key, which isViewFromObject compares by identity.
        container.addView(views.get(position));
        return views.get(position);
    }
}

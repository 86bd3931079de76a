/*
 * Pages a ViewPager over a fixed list of prebuilt views: instantiateItem adds the view at a
 * position to the container and returns it as the key, destroyItem removes it, and
 * isViewFromObject compares by identity.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以 View 列表为页面的 PagerAdapter
 */
public class GuidePagerAdapter extends PagerAdapter {

    private final List<View> pages;

    public GuidePagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so it must have been removed by destroyItem before it
        // is added again.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

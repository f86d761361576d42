/*
 * Shows a fixed, caller-supplied list of views as ViewPager pages, using each view itself as its
 * page key, so instantiateItem adds the view at that position to the container and destroyItem
 * removes it again.
 */
package welrevex.android.tesla.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @description:车辆详情viewpager的适配器
 */
public class CarInfoPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference from the constructor, and getCount reads its size on each call.
     */
    List<View> views;

    public CarInfoPagerAdapter(List<View>views){
        this.views=views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

}

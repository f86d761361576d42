// Stand-in for TouchGallery's UrlPagerAdapter (not served): one page per image URL, loaded like the app's other
// images (GlideApp stand-in).
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import welrevex.android.tesla.GlideApp;

/**
 * Pages are plain ImageViews with no zoom, unlike TouchGallery's adapter, which builds zoomable
 * UrlTouchImageViews.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

    public UrlPagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GlideApp.with(mContext).load(mResources.get(position)).into(image);
        return image;
    }
}

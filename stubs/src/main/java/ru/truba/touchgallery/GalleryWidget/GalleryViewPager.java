// Stand-in for TouchGallery's GalleryViewPager (not served): the pager that shows the gallery's pages.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * This is a plain ViewPager with none of the pinch-zoom touch handling of TouchGallery's pager.
 */
public class GalleryViewPager extends ViewPager {
    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

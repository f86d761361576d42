// Stands in for support-v4 ViewPager (Google's repository is not reachable): the platform's own copy in android-all
// (its nested OnPageChangeListener is inherited).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

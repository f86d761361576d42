// Stands in for support-v4 PagerAdapter (Google's repository is not reachable): the platform's own copy in android-all.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}

// Stands in for support-v7 DefaultItemAnimator (Google's repository is not reachable): the platform's own copy.
package android.support.v7.widget;

public class DefaultItemAnimator extends com.android.internal.widget.DefaultItemAnimator {
}

/*
 * Callbacks marking when a wheel starts and finishes scrolling.
 */
package welrevex.android.tesla.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

/*
 * Callback reporting a wheel's value change from oldValue to newValue.
 */
package welrevex.android.tesla.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

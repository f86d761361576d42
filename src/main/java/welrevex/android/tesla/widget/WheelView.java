/*
 * Declares a View subclass with just a context constructor and no behavior of its own.
 */
package welrevex.android.tesla.widget;

import android.content.Context;
import android.view.View;

/**
 * 滚轮选择控件，OnWheelChangedListener、OnWheelScrollListener回调中的滚轮。
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }
}

// Stands in for support-v7 LinearLayoutManager (Google's repository is not reachable): the platform's own copy.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends com.android.internal.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }
}

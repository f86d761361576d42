// Stand-in for Glide 4's generated GlideApp (welrevex.android.tesla): Glide 4 is served but needs Android support
// libraries that are not, so this loads images itself (GlideRequests / GlideRequest hold the calls the app makes).
package welrevex.android.tesla;

import android.content.Context;

public final class GlideApp {
    private GlideApp() {
    }

    /**
     * Unlike Glide, this ignores any Activity lifecycle.
     */
    public static GlideRequests with(Context context) {
        return new GlideRequests(context);
    }
}

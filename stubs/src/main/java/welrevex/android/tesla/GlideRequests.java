// Stand-in for Glide 4's generated GlideRequests (see GlideApp: Glide 4 needs support libraries that are not served).
package welrevex.android.tesla;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class GlideRequests {
    private final Context context;

    /**
     * Unlike Glide's, takes only a Context, so no lifecycle pauses or clears requests.
     */
    GlideRequests(Context context) {
        this.context = context;
    }

    public GlideRequest<Drawable> load(String url) {
        return new GlideRequest<>(context, url);
    }
}

// Stands in for support-v7 CardView (Google's repository is not reachable): a frame with rounded corners and elevation.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius and elevation are fixed at 2dp whatever the layout sets, unlike the support
        // class, which reads its cardCornerRadius and cardElevation attributes.
        final float radius = 2 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        setElevation(radius);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }
}

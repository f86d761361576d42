// Stands in for the AMap map SDK (not reachable from the registries): the TextureView-backed map view; the
// stand-in draws both kinds alike (see MapView).
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stands in for the AMap map SDK (not reachable from the registries): a marker on the map; the map (AMap) draws it
// and its info window.
package com.amap.api.maps.model;

public abstract class Marker {
    private final MarkerOptions options;
    private LatLng position;
    private Object object;
    private boolean infoWindowShown;
    private boolean removed;

    protected Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.getPosition();
    }

    /** The map draws the marker's change (position, info window, removal). */
    protected abstract void onChanged();

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChanged();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public boolean isDraggable() {
        return options.isDraggable();
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** As the SDK, an info window already shown is drawn afresh (the adapter is asked again). */
    public void showInfoWindow() {
        if (infoWindowShown) {
            hideInfoWindow();
        }
        infoWindowShown = !removed;
        onChanged();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        onChanged();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        removed = true;
        infoWindowShown = false;
        onChanged();
    }

    public boolean isRemoved() {
        return removed;
    }
}

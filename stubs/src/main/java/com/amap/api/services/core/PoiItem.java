// Stands in for the AMap search SDK (not reachable from the registries): one place of the stand-in's POI data.
package com.amap.api.services.core;

/**
 * The id passed to the constructor is dropped and no getPoiId is offered, unlike the AMap SDK's
 * PoiItem, which keeps its POI id.
 */
public class PoiItem {
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    String cityName;
    String cityCode;
    String adCode;
    String adName;
    String typeDes;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAdName() {
        return adName;
    }

    public String getTypeDes() {
        return typeDes;
    }
}

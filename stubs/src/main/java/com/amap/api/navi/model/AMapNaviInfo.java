// Stands in for the AMap navigation SDK (not reachable from the registries): a navigation callback's data; the app
// only names the type in its AMapNaviListener, and the stand-in (which draws no guidance) never sends one.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}

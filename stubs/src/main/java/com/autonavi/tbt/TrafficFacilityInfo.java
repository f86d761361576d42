// Stands in for the AMap navigation SDK's com.autonavi.tbt (not reachable from the registries): a callback's data;
// the app only names the type in its AMapNaviListener, and the stand-in never sends one.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}

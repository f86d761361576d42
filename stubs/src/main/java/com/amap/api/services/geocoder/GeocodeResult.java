// Stands in for the AMap search SDK (not reachable from the registries): forward-geocoding answer; the app asks for
// none, it only names the type in its listener.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

// Part of the AMap stand-in (the SDK is not reachable from the registries): the places that its searches, geocoder
// and location answers are computed from (amap/poi.json on the classpath), and great-circle distances.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiData {
    private static List<PoiItem> items;

    private PoiData() {
    }

    public static synchronized List<PoiItem> all() {
        if (items == null) {
            List<PoiItem> list = new ArrayList<>();
            try (InputStream in = PoiData.class.getClassLoader().getResourceAsStream("amap/poi.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    PoiItem item = new PoiItem(String.valueOf(i),
                            new LatLonPoint(o.getDouble("lat"), o.getDouble("lng")),
                            o.getString("name"), o.getString("address"));
                    item.cityName = o.getString("city");
                    item.cityCode = o.getString("cityCode");
                    item.adCode = o.getString("adCode");
                    item.adName = o.getString("district");
                    item.typeDes = o.getString("type");
                    list.add(item);
                }
            } catch (Exception e) {
                throw new IllegalStateException("amap/poi.json unreadable", e);
            }
            items = Collections.unmodifiableList(list);
        }
        return items;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public static PoiItem nearest(double lat, double lng) {
        PoiItem best = null;
        double bestDistance = Double.MAX_VALUE;
        for (PoiItem item : all()) {
            double d = distance(lat, lng, item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            if (d < bestDistance) {
                best = item;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Whether a place lies in the city given by name ("上海"/"上海市"), city code ("021") or adcode ("310000"). */
    public static boolean inCity(PoiItem item, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        String name = item.getCityName();
        return name.startsWith(city) || city.startsWith(name) || city.equals(item.getCityCode())
                || (city.length() == 6 && item.getAdCode().startsWith(city.substring(0, city.endsWith("0000") ? 2 : 4)));
    }

    /**
     * Address of a point: the nearest place's full address when it lies within radius metres, its city and district
     * when it lies in the same city (within 50 km), else empty.
     */
    public static String address(double lat, double lng, float radius) {
        PoiItem p = nearest(lat, lng);
        if (p == null) {
            return "";
        }
        double d = distance(lat, lng, p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude());
        if (d > 50000) {
            return "";
        }
        String area = p.getCityName() + p.getAdName();
        return d > radius ? area : area + p.getSnippet() + p.getTitle();
    }

    /** City of a point: the nearest place's city when within 50 km, else empty. */
    public static String city(double lat, double lng) {
        PoiItem p = nearest(lat, lng);
        if (p == null
                || distance(lat, lng, p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude()) > 50000) {
            return "";
        }
        return p.getCityName();
    }
}

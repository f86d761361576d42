// Stands in for the search area of the app's server (dot, parking and pile search, parking list and detail),
// which can't be had; part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Searches the map's tables: "dots", "parks" (one per dot, by dotId) and "piles"; a pile station's operator is in
 * "pile_brands" (pileId, brandId = config brand). A place is in the area of its dot, else in the city area named
 * in its address. Results are nearest first, kilometres from the caller's latitude/longitude.
 */
final class SearchApi implements AppServer.Api {

    @Override
    public String[] names() {
        return new String[]{"search_dot_address", "carpos_search_list", "pile_charge_search_list",
                "location_carposlist_item", "parking_detail"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        switch (name) {
            case "search_dot_address":
                return AppServer.page(search("dots", p.get("name"), AppServer.intParam(p, "areaId", 0), 0, 0, p), p);
            case "carpos_search_list":
                return AppServer.page(search("parks", p.get("keyword"), AppServer.intParam(p, "zoneId", 0),
                        AppServer.intParam(p, "chargeFlag", 1), 0, p), p);
            case "pile_charge_search_list":
                return AppServer.page(search("piles", p.get("keyword"), AppServer.intParam(p, "zoneId", 0), 1,
                        AppServer.intParam(p, "brandId", 0), p), p);
            case "location_carposlist_item":
                return AppServer.page(parkingList(AppServer.intParam(p, "sortBy", 1), p), p);
            case "parking_detail":
                return parkingDetail(AppServer.intParam(p, "id", 0), p);
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    /**
     * Places of the table whose name or address holds the keyword, in the area (0 = any); parks by charge flag
     * (1 all, 2 paid, 3 free), piles by brand (0 = any). Parks answer with their dot's id, as on the map.
     */
    private static List<JSONObject> search(String table, String keyword, int areaId, int chargeFlag, int brandId,
                                           Map<String, String> p) {
        String key = keyword == null ? "" : keyword.trim();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : AppServer.table(table)) {
            JSONObject place = (JSONObject) o;
            boolean paid = place.getDoubleValue("fee") > 0;
            JSONObject brand = AppServer.findBy("pile_brands", "pileId", place.getString("id"));
            if (!(place.getString("name") + place.getString("address")).contains(key)
                    || areaId > 0 && area(place) != areaId
                    || chargeFlag == 2 && !paid || chargeFlag == 3 && paid
                    || brandId > 0 && (brand == null || brand.getIntValue("brandId") != brandId)) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("id", place.getIntValue("parks".equals(table) ? "dotId" : "id"));
            for (String field : new String[]{"name", "address", "latitude", "longitude"}) {
                row.put(field, place.get(field));
            }
            row.put("distance", AppServer.distance(place, p));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble(r -> r.getDoubleValue("distance")));
        return rows;
    }

    /** The area id of a dot, of the dot a park or pile belongs to, or of the area its address names (0 if none). */
    private static int area(JSONObject place) {
        if (place.containsKey("area")) {
            return place.getIntValue("area");
        }
        JSONObject dot = AppServer.findById("dots", place.getIntValue("dotId"));
        if (dot != null) {
            return dot.getIntValue("area");
        }
        for (Object o : AppServer.table("areas")) {
            JSONObject area = (JSONObject) o;
            if (String.valueOf(place.getString("address")).contains(area.getString("descp"))) {
                return area.getIntValue("id");
            }
        }
        return 0;
    }

    /** Every car park, by fee (sortBy 1) or distance (2). */
    private static List<JSONObject> parkingList(int sortBy, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : AppServer.table("parks")) {
            JSONObject park = (JSONObject) o;
            JSONObject row = new JSONObject();
            row.put("spaceId", park.getIntValue("dotId"));
            row.put("dotName", park.getString("name"));
            row.put("location", park.getString("address"));
            row.put("fee", park.getDoubleValue("fee"));
            row.put("distance", AppServer.distance(park, p));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble(r -> r.getDoubleValue(sortBy == 2 ? "distance" : "fee")));
        return rows;
    }

    private static JSONObject parkingDetail(int dotId, Map<String, String> p) throws ApiError {
        JSONObject park = AppServer.findBy("parks", "dotId", String.valueOf(dotId));
        if (park == null) {
            throw new ApiError(1, "停车场不存在");
        }
        JSONObject row = new JSONObject();
        for (String field : new String[]{"imgUrl", "name", "address", "parkingFeeDescp", "openTimeDescp", "descp",
                "latitude", "longitude"}) {
            row.put(field, park.get(field));
        }
        row.put("distance", AppServer.distance(park, p));
        return row;
    }
}

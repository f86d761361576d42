// Stands in for the map area of the app's server (city config, network dots, cars, pile and parking markers),
// which can't be had; part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * The city config is "config" (cities, fees, prompts) with the city's "areas" and the pile options "electricPile";
 * network dots live in "dots", their cars in "cars" (dotId, state 0 = free, coordinates in GPS), their car parks
 * in "parks" (by dotId), pile stations in "piles" (dotId when at a dot); marker taps are kept in "dot_clicks".
 * A dot's car, space and pile numbers are counted from those tables.
 */
final class MapApi implements AppServer.Api {

    @Override
    public String[] names() {
        return new String[]{"config", "location_all", "dot_car", "pile_charge_all_list", "location_dot", "dot_click",
                "location_car", "location_carpos"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        switch (name) {
            case "config":
                return config(p.get("city"));
            case "location_all":
                return AppServer.page(dots(AppServer.intParam(p, "type", 1)), p);
            case "dot_car":
                return AppServer.page(cars(0), p);
            case "pile_charge_all_list":
                return AppServer.page(pileMarkers(), p);
            case "location_dot":
                return dotWithDistance(dot(AppServer.intParam(p, "dotId", 0)), p);
            case "dot_click":
                return click(p);
            case "location_car":
                return cars(dot(AppServer.intParam(p, "dotId", 0)).getIntValue("id"));
            case "location_carpos":
                return carPos(AppServer.intParam(p, "dotId", 0), p);
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    /** The config of the city named (or coded) by the param; an unknown city gets no city code and no areas. */
    private static Object config(String city) {
        JSONObject config = JSON.parseObject(AppServer.db().getJSONObject("config").toJSONString());
        config.put("electricPile", AppServer.db().get("electricPile"));
        String code = null;
        for (Object o : config.getJSONArray("citys")) {
            JSONObject c = (JSONObject) o;
            if (city != null && (city.equals(c.getString("descp")) || city.equals(c.getString("callIndex")))) {
                code = c.getString("callIndex");
            }
        }
        List<Object> areas = new ArrayList<Object>();
        for (Object o : AppServer.table("areas")) {
            if (code != null && code.equals(((JSONObject) o).getString("city"))) {
                areas.add(o);
            }
        }
        config.put("city", code);
        config.put("areas", areas);
        return config;
    }

    private static JSONObject dot(int id) throws ApiError {
        JSONObject dot = AppServer.findById("dots", id);
        if (dot == null) {
            throw new ApiError(1, "网点不存在");
        }
        return counted(dot);
    }

    /** A copy of the dot with its free cars, free spaces and piles counted. */
    private static JSONObject counted(JSONObject dot) {
        JSONObject row = (JSONObject) dot.clone();
        int id = dot.getIntValue("id");
        row.put("carNumber", cars(id).size());
        JSONObject park = AppServer.findBy("parks", "dotId", String.valueOf(id));
        row.put("spaceNumber", park == null ? 0 : park.getIntValue("freeSpaceNumber"));
        int piles = 0;
        for (Object o : AppServer.table("piles")) {
            JSONObject pile = (JSONObject) o;
            if (pile.getIntValue("dotId") == id) {
                piles += pile.getIntValue("totalQuickNumber") + pile.getIntValue("totalSlowNumber");
            }
        }
        row.put("pileNumber", piles);
        return row;
    }

    /** type 4: the dots with a car park, at the park; otherwise every dot. */
    private static List<JSONObject> dots(int type) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : AppServer.table("dots")) {
            JSONObject row = counted((JSONObject) o);
            if (type == 4) {
                JSONObject park = AppServer.findBy("parks", "dotId", row.getString("id"));
                if (park == null) {
                    continue;
                }
                row.put("latitude", park.get("latitude"));
                row.put("longitude", park.get("longitude"));
            }
            rows.add(row);
        }
        return rows;
    }

    /** Free cars of one dot, or of every dot (dotId 0). */
    private static List<JSONObject> cars(int dotId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : AppServer.table("cars")) {
            JSONObject car = (JSONObject) o;
            if (car.getIntValue("state") == 0 && (dotId == 0 || car.getIntValue("dotId") == dotId)) {
                rows.add(car);
            }
        }
        return rows;
    }

    /** One marker per pile station with its free piles. */
    private static List<JSONObject> pileMarkers() {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : AppServer.table("piles")) {
            JSONObject pile = (JSONObject) o;
            JSONObject row = new JSONObject();
            row.put("id", pile.getIntValue("id"));
            row.put("latitude", pile.get("latitude"));
            row.put("longitude", pile.get("longitude"));
            row.put("count", pile.getIntValue("freeQuickNumber") + pile.getIntValue("freeSlowNumber"));
            rows.add(row);
        }
        return rows;
    }

    private static JSONObject dotWithDistance(JSONObject dot, Map<String, String> p) {
        dot.put("distance", AppServer.distance(dot, p));
        return dot;
    }

    private static Object click(Map<String, String> p) throws ApiError {
        JSONObject click = new JSONObject();
        click.put("id", AppServer.nextId("dot_clicks"));
        click.put("userId", p.get("id"));
        click.put("dotId", dot(AppServer.intParam(p, "dotId", 0)).getIntValue("id"));
        click.put("carCount", AppServer.intParam(p, "carCount", 0));
        click.put("time", System.currentTimeMillis());
        AppServer.table("dot_clicks").add(click);
        return null;
    }

    private static Object carPos(int dotId, Map<String, String> p) throws ApiError {
        JSONObject park = AppServer.findBy("parks", "dotId", String.valueOf(dotId));
        if (park == null) {
            throw new ApiError(1, "该网点暂无停车位");
        }
        JSONObject row = new JSONObject();
        for (String key : new String[]{"name", "freeSpaceNumber", "totalSpaceNumber", "parkingFeeDescp", "latitude",
                "longitude"}) {
            row.put(key, park.get(key));
        }
        row.put("distance", AppServer.distance(park, p));
        return row;
    }
}

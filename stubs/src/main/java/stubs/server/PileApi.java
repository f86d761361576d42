// Stands in for the charging-pile area of the app's server (pile list and detail, comments, charging orders),
// which can't be had; part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Pile stations live in "piles" (each with the codes of its quick and slow piles), the filter options with their
 * ranges in "electricPile", comments and replies in "pile_comments", charging orders in "charge_orders".
 */
final class PileApi implements AppServer.Api {

    @Override
    public String[] names() {
        return new String[]{"location_pilelist", "location_pile_detail", "location_piles", "pile_comm", "send_comm",
                "pile_start_charge", "pile_charge_state", "pile_end_charge"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        switch (name) {
            case "location_pilelist":
                return pileList(p);
            case "location_pile_detail":
                return detail(pile(AppServer.intParam(p, "id", 0)), p);
            case "location_piles":
                return summary(dotPile(p), p);
            case "pile_comm":
                return comments(AppServer.intParam(p, "id", 0), p);
            case "send_comm":
                return sendComment(p, s.requireUser());
            case "pile_start_charge":
                return startCharge(p, s.requireUser());
            case "pile_charge_state":
                return chargeState(order(p, s.requireUser()));
            case "pile_end_charge":
                endCharge(order(p, s.requireUser()));
                return null;
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    private static JSONObject pile(int id) throws ApiError {
        JSONObject pile = AppServer.findById("piles", id);
        if (pile == null) {
            throw new ApiError(1, "充电站不存在");
        }
        return pile;
    }

    /** type 1: the station at the network dot dotId (its "dotId"); otherwise dotId is the station's own id. */
    private static JSONObject dotPile(Map<String, String> p) throws ApiError {
        int dotId = AppServer.intParam(p, "dotId", 0);
        if (AppServer.intParam(p, "type", 2) != 1) {
            return pile(dotId);
        }
        JSONObject pile = AppServer.findBy("piles", "dotId", String.valueOf(dotId));
        if (pile == null) {
            throw new ApiError(1, "该网点暂无充电桩");
        }
        return pile;
    }

    /** Stations matching the chosen options (0 = any), nearest first. */
    private static Object pileList(Map<String, String> p) {
        JSONObject options = AppServer.db().getJSONObject("electricPile");
        JSONObject price = zone(options.getJSONArray("priceZones"), AppServer.intParam(p, "priceZone", 0));
        JSONObject range = zone(options.getJSONArray("distanceZones"), AppServer.intParam(p, "distanceZone", 0));
        int charge = AppServer.intParam(p, "charge", 0);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : AppServer.table("piles")) {
            JSONObject pile = (JSONObject) o;
            double km = AppServer.distance(pile, p);
            double fee = pile.getDoubleValue("electricFee") + pile.getDoubleValue("serviceFee");
            if (!same(p, "interface", pile) || !same(p, "type", pile) || !same(p, "property", pile)
                    || charge == 1 && pile.getIntValue("totalQuickNumber") == 0
                    || charge == 2 && pile.getIntValue("totalSlowNumber") == 0
                    || price != null && (fee < price.getDoubleValue("min") || fee >= price.getDoubleValue("max"))
                    || range != null && km > range.getDoubleValue("max")) {
                continue;
            }
            JSONObject row = counts(pile);
            row.put("dotName", pile.getString("name"));
            row.put("electricFee", pile.getDoubleValue("electricFee"));
            row.put("serviceFee", pile.getDoubleValue("serviceFee"));
            row.put("latitude", pile.getDoubleValue("latitude"));
            row.put("longitude", pile.getDoubleValue("longitude"));
            row.put("distance", km);
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble(r -> r.getDoubleValue("distance")));
        return AppServer.page(rows, p);
    }

    private static JSONObject zone(JSONArray zones, int id) {
        for (Object z : zones) {
            if (((JSONObject) z).getIntValue("id") == id) {
                return (JSONObject) z;
            }
        }
        return null;
    }

    private static boolean same(Map<String, String> p, String key, JSONObject pile) {
        int wanted = AppServer.intParam(p, key, 0);
        return wanted == 0 || wanted == pile.getIntValue(key);
    }

    private static JSONObject counts(JSONObject pile) {
        JSONObject row = new JSONObject();
        row.put("pileDotId", pile.getIntValue("id"));
        for (String key : new String[]{"freeQuickNumber", "totalQuickNumber", "freeSlowNumber", "totalSlowNumber"}) {
            row.put(key, pile.getIntValue(key));
        }
        return row;
    }

    private static Object detail(JSONObject pile, Map<String, String> p) {
        JSONObject row = counts(pile);
        for (String key : new String[]{"name", "address", "image", "beginTime", "endTime", "parkingFeeDescp",
                "payType", "electricFee", "serviceFee", "latitude", "longitude"}) {
            row.put(key, pile.get(key));
        }
        row.put("commentNumber", commentCount(pile.getIntValue("id")));
        row.put("distance", AppServer.distance(pile, p));
        return row;
    }

    /** The station's sheet on the map and the comment count of its detail screen. */
    private static Object summary(JSONObject pile, Map<String, String> p) {
        JSONObject row = counts(pile);
        row.put("dotName", pile.getString("name"));
        row.put("commentNumber", commentCount(pile.getIntValue("id")));
        row.put("distance", AppServer.distance(pile, p));
        row.put("latitude", pile.getDoubleValue("latitude"));
        row.put("longitude", pile.getDoubleValue("longitude"));
        row.put("payType", pile.getIntValue("payType"));
        row.put("electricFee", String.format(Locale.US, "%.2f", pile.getDoubleValue("electricFee")));
        row.put("serviceFee", String.format(Locale.US, "%.2f", pile.getDoubleValue("serviceFee")));
        row.put("parkingFee", pile.getString("parkingFee"));
        return row;
    }

    // ---- comments ----

    private static int commentCount(int pileDotId) {
        int n = 0;
        for (Object o : AppServer.table("pile_comments")) {
            if (((JSONObject) o).getIntValue("pileDotId") == pileDotId) {
                n++;
            }
        }
        return n;
    }

    /** Top comments of a station, newest first, each with its replies, oldest first. */
    private static Object comments(int pileDotId, Map<String, String> p) {
        List<JSONObject> tops = new ArrayList<JSONObject>();
        for (Object o : AppServer.table("pile_comments")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("pileDotId") == pileDotId && c.getIntValue("commentId") == 0) {
                tops.add(0, comment(c));
            }
        }
        for (JSONObject top : tops) {
            List<JSONObject> replies = new ArrayList<JSONObject>();
            for (Object o : AppServer.table("pile_comments")) {
                if (((JSONObject) o).getIntValue("commentId") == top.getIntValue("id")) {
                    replies.add(comment((JSONObject) o));
                }
            }
            top.put("replies", replies);
        }
        return AppServer.page(tops, p);
    }

    private static JSONObject comment(JSONObject c) {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"id", "avatar", "userName", "content", "commentTime"}) {
            row.put(key, c.get(key));
        }
        return row;
    }

    private static Object sendComment(Map<String, String> p, JSONObject user) throws ApiError {
        int pileDotId = pile(AppServer.intParam(p, "pileDotId", 0)).getIntValue("id");
        int parent = AppServer.intParam(p, "commentId", 0);
        if (parent != 0) {
            JSONObject target = AppServer.findById("pile_comments", parent);
            if (target == null || target.getIntValue("pileDotId") != pileDotId) {
                throw new ApiError(1, "回复的评论不存在");
            }
            parent = target.getIntValue("commentId") != 0 ? target.getIntValue("commentId") : parent;
        }
        JSONObject c = new JSONObject();
        c.put("id", AppServer.nextId("pile_comments"));
        c.put("pileDotId", pileDotId);
        c.put("commentId", parent);
        c.put("userId", user.getIntValue("id"));
        c.put("userName", displayName(user));
        String avatar = user.getString("avatar");
        c.put("avatar", avatar == null || avatar.isEmpty() ? null : avatar);
        c.put("content", AppServer.param(p, "content"));
        c.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        AppServer.table("pile_comments").add(c);
        JSONObject total = new JSONObject();
        total.put("total", commentCount(pileDotId));
        return total;
    }

    private static String displayName(JSONObject user) {
        for (String key : new String[]{"nickName", "name"}) {
            String value = user.getString(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        String mobile = user.getString("mobile");
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    // ---- charging ----

    /** Starts charging on the pile whose code was scanned at the station chargecode. */
    private static Object startCharge(Map<String, String> p, JSONObject user) throws ApiError {
        String code = AppServer.param(p, "code");
        JSONObject pile = pile(AppServer.intParam(p, "chargecode", 0));
        boolean quick = pile.getJSONArray("quickCodes").contains(code);
        if (!quick && !pile.getJSONArray("slowCodes").contains(code)) {
            throw new ApiError(1, "充电桩编号有误，请核对后重试");
        }
        for (Object o : AppServer.table("charge_orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("status") == 1 && order.getIntValue("userId") == user.getIntValue("id")) {
                throw new ApiError(1, "您有正在充电的订单，请先结束充电");
            }
            if (order.getIntValue("status") == 1 && code.equals(order.getString("code"))) {
                throw new ApiError(1, "该充电桩正在使用中");
            }
        }
        String free = quick ? "freeQuickNumber" : "freeSlowNumber";
        pile.put(free, pile.getIntValue(free) - 1);
        JSONObject order = new JSONObject();
        int id = AppServer.nextId("charge_orders");
        Date now = new Date();
        order.put("id", id);
        order.put("chargeOrderNo", "CD" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now) + id);
        order.put("userId", user.getIntValue("id"));
        order.put("pileDotId", pile.getIntValue("id"));
        order.put("code", code);
        order.put("quick", quick);
        order.put("status", 1);
        order.put("startTime", now.getTime());
        AppServer.table("charge_orders").add(order);
        JSONObject data = new JSONObject();
        data.put("chargeOrderNo", order.getString("chargeOrderNo"));
        return data;
    }

    private static JSONObject order(Map<String, String> p, JSONObject user) throws ApiError {
        JSONObject order = AppServer.findBy("charge_orders", "chargeOrderNo", AppServer.param(p, "chargeOrderNo"));
        if (order == null || order.getIntValue("userId") != user.getIntValue("id")) {
            throw new ApiError(1, "充电订单不存在");
        }
        return order;
    }

    private static Object chargeState(JSONObject order) {
        JSONObject pile = AppServer.findById("piles", order.getIntValue("pileDotId"));
        JSONObject state = new JSONObject();
        state.put("status", order.getIntValue("status"));
        state.put("name", pile.getString("name"));
        state.put("address", pile.getString("address"));
        state.put("electricFee", pile.getDoubleValue("electricFee"));
        state.put("serviceFee", pile.getDoubleValue("serviceFee"));
        state.put("opentime", pile.getString("beginTime") + "~" + pile.getString("endTime"));
        return state;
    }

    private static void endCharge(JSONObject order) throws ApiError {
        if (order.getIntValue("status") != 1) {
            throw new ApiError(1, "该订单已结束充电");
        }
        order.put("status", 2);
        order.put("endTime", System.currentTimeMillis());
        JSONObject pile = AppServer.findById("piles", order.getIntValue("pileDotId"));
        String free = order.getBooleanValue("quick") ? "freeQuickNumber" : "freeSlowNumber";
        pile.put(free, pile.getIntValue(free) + 1);
    }
}

// Stands in for the wedding-car area of the app's server (stores, car types, booking, orders, cancel, renew);
// part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Stores ("weddingStores": id, address, area) and car types ("weddingCarTypes") are seeded; orders booked by
 * the app are kept in "weddingOrders" (orderId, userId, state 1 进行中 / 2 已完成 / 10 已取消, times
 * "yyyy/MM/dd HH:mm"). An order can be cancelled until its begin time, and renewed after it.
 */
final class WeddingApi implements AppServer.Api {

    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    @Override
    public String[] names() {
        return new String[]{"wedding_store_list", "wedding_cartype_list", "wedding_order_confirm", "wedding_order",
                "wedding_order_detail", "wedding_cancel_order", "wedding_renew"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        switch (name) {
            case "wedding_store_list":
                return stores(p);
            case "wedding_cartype_list":
                return carTypes(p);
            case "wedding_order_confirm":
                confirm(p, s.requireUser());
                return null;
            case "wedding_order":
                return orders(p, s.requireUser());
            case "wedding_order_detail":
                return view(order(p, s.requireUser()));
            case "wedding_cancel_order":
                cancel(order(p, s.requireUser()));
                return null;
            case "wedding_renew":
                renew(order(p, s.requireUser()), AppServer.param(p, "renewTime"));
                return null;
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    /** Stores of the area (area 0: all) whose address contains the keyword; sortBy 2 = by address, else by id. */
    private static Object stores(Map<String, String> p) {
        int area = AppServer.intParam(p, "area", 0);
        String keyword = p.get("address") == null ? "" : p.get("address").trim();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object row : AppServer.table("weddingStores")) {
            JSONObject store = (JSONObject) row;
            if ((area == 0 || store.getIntValue("area") == area) && store.getString("address").contains(keyword)) {
                found.add(store);
            }
        }
        found.sort(AppServer.intParam(p, "sortBy", 1) == 2 ? Comparator.comparing((JSONObject r) -> r.getString("address"))
                : Comparator.comparingInt((JSONObject r) -> r.getIntValue("id")));
        return AppServer.page(found, p);
    }

    /** Car types; sortBy 1 = price from low to high, 2 = from high to low, else by id. */
    private static Object carTypes(Map<String, String> p) {
        List<JSONObject> types = new ArrayList<JSONObject>();
        for (Object row : AppServer.table("weddingCarTypes")) {
            types.add((JSONObject) row);
        }
        int sortBy = AppServer.intParam(p, "sortBy", 0);
        Comparator<JSONObject> byPrice = Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue("price"));
        types.sort(sortBy == 1 ? byPrice : sortBy == 2 ? byPrice.reversed()
                : Comparator.comparingInt((JSONObject r) -> r.getIntValue("id")));
        return AppServer.page(types, p);
    }

    private static void confirm(Map<String, String> p, JSONObject user) throws ApiError {
        JSONObject type = AppServer.findById("weddingCarTypes", AppServer.intParam(p, "modelId", 0));
        if (type == null) {
            throw new ApiError(1, "请选择车型");
        }
        Date begin = time(AppServer.param(p, "beginTime"));
        Date end = time(AppServer.param(p, "endTime"));
        if (!end.after(begin)) {
            throw new ApiError(1, "还车时间须晚于取车时间");
        }
        long days = (end.getTime() - begin.getTime() + ONE_DAY - 1) / ONE_DAY;
        double price = type.getDoubleValue("price");
        int orderId = 1;
        for (Object row : AppServer.table("weddingOrders")) {
            orderId = Math.max(orderId, ((JSONObject) row).getIntValue("orderId") + 1);
        }
        JSONObject order = new JSONObject();
        order.put("orderId", orderId);
        order.put("userId", user.getIntValue("id"));
        order.put("state", 1);
        order.put("orderTime", format(new Date()));
        order.put("beginTime", format(begin));
        order.put("endTime", format(end));
        order.put("modelId", type.getIntValue("id"));
        order.put("modelDescp", type.getString("model"));
        order.put("image", type.getString("imgUrl"));
        order.put("fuelTypeDescp", type.getString("fuelTypeDescp"));
        order.put("seatNumber", type.getIntValue("seatNumber"));
        order.put("maxMileage", type.getDoubleValue("maxMileage"));
        order.put("pricePerDay", price);
        order.put("pickDotId", AppServer.intParam(p, "pickDotId", 0));
        order.put("pickAddress", AppServer.param(p, "pickAddress"));
        order.put("returnDotId", AppServer.intParam(p, "returnDotId", 0));
        order.put("returnAddress", AppServer.param(p, "returnAddress"));
        order.put("insuranceFlag", AppServer.intParam(p, "insuranceFlag", 1));
        order.put("nonDeductibleFlag", AppServer.intParam(p, "nonDeductibleFlag", 0));
        order.put("city", p.get("city"));
        order.put("fee", price * days);
        order.put("priceDescp", "租金" + price + "元/天 × " + days + "天");
        AppServer.table("weddingOrders").add(order);
    }

    /** The user's orders, newest first. */
    private static Object orders(Map<String, String> p, JSONObject user) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (Object row : AppServer.table("weddingOrders")) {
            JSONObject order = (JSONObject) row;
            if (order.getIntValue("userId") == user.getIntValue("id")) {
                mine.add(view(order));
            }
        }
        mine.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("orderId")).reversed());
        return AppServer.page(mine, p);
    }

    private static JSONObject order(Map<String, String> p, JSONObject user) throws ApiError {
        JSONObject order = AppServer.findBy("weddingOrders", "orderId", AppServer.param(p, "orderId"));
        if (order == null || order.getIntValue("userId") != user.getIntValue("id")) {
            throw new ApiError(1, "订单不存在");
        }
        return order;
    }

    /** The order as the app reads it: cancelFlag 1 while it may still be cancelled (before its begin time). */
    private static JSONObject view(JSONObject order) {
        JSONObject view = (JSONObject) order.clone();
        view.put("cancelFlag", order.getIntValue("state") == 1 && !started(order) ? 1 : 0);
        return view;
    }

    private static boolean started(JSONObject order) {
        try {
            return !time(order.getString("beginTime")).after(new Date());
        } catch (ApiError e) {
            return true;
        }
    }

    private static void cancel(JSONObject order) throws ApiError {
        if (order.getIntValue("state") != 1) {
            throw new ApiError(1, "订单已结束，不能取消");
        }
        if (started(order)) {
            throw new ApiError(1, "已过取车时间，不能取消订单");
        }
        order.put("state", 10);
        order.put("cancelTime", format(new Date()));
    }

    private static void renew(JSONObject order, String renewTime) throws ApiError {
        if (order.getIntValue("state") != 1) {
            throw new ApiError(1, "订单已结束，不能续租");
        }
        Date end = time(order.getString("endTime"));
        Date renewed = time(renewTime);
        if (!renewed.after(end)) {
            throw new ApiError(1, "续租时间须晚于当前还车时间");
        }
        long days = (renewed.getTime() - time(order.getString("beginTime")).getTime() + ONE_DAY - 1) / ONE_DAY;
        double price = order.getDoubleValue("pricePerDay");
        order.put("endTime", format(renewed));
        order.put("fee", price * days);
        order.put("priceDescp", "租金" + price + "元/天 × " + days + "天");
    }

    private static Date time(String text) throws ApiError {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(text.trim().replaceAll("\\s+", " "));
        } catch (ParseException e) {
            throw new ApiError(1, "时间格式有误");
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
    }
}

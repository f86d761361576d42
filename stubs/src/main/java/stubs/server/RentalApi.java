// Stands in for the rules the rental areas of the app's server (short rent, wedding cars) share: stores, car types,
// booking, orders, cancel, renew; part of the AppServer stand-in. Each area gives its names and its sorting.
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
 * Stores ("<table>Stores": id, address, area = the config's area id) and car types ("<table>CarTypes") are seeded;
 * orders booked by the app are kept in "<table>Orders" (orderId, userId, state 1 进行中 / 2 已完成 / 10 已取消, times
 * "yyyy/MM/dd HH:mm"). An order may be cancelled before its begin time and renewed after it.
 */
abstract class RentalApi implements AppServer.Api {

    private static final long ONE_DAY = 24L * 60 * 60 * 1000;
    private static final String[] CALLS = {"store_list", "cartype_list", "order_confirm", "order", "order_detail",
            "cancel_order", "renew"};
    static final Comparator<JSONObject> BY_ID = Comparator.comparingInt((JSONObject r) -> r.getIntValue("id"));
    static final Comparator<JSONObject> BY_PRICE = Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue("price"));

    /** The api names' prefix ("shortrent" answers api/shortrent_store_list, ...). */
    private final String mApi;
    /** The tables' prefix ("shortRent" keeps shortRentStores, shortRentCarTypes, shortRentOrders). */
    private final String mTable;

    RentalApi(String api, String table) {
        mApi = api;
        mTable = table;
    }

    /** The order of the found stores for the param sortBy (0 when not given). */
    abstract Comparator<JSONObject> storeOrder(int sortBy);

    /** The order of the car types for the param sortBy (0 when not given). */
    abstract Comparator<JSONObject> typeOrder(int sortBy);

    @Override
    public String[] names() {
        String[] names = new String[CALLS.length];
        for (int i = 0; i < CALLS.length; i++) {
            names[i] = mApi + "_" + CALLS[i];
        }
        return names;
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        switch (name.substring(mApi.length() + 1)) {
            case "store_list":
                return stores(p);
            case "cartype_list":
                return carTypes(p);
            case "order_confirm":
                confirm(p, s.requireUser());
                return null;
            case "order":
                return orders(p, s.requireUser());
            case "order_detail":
                return view(order(p, s.requireUser()));
            case "cancel_order":
                cancel(order(p, s.requireUser()));
                return null;
            case "renew":
                renew(order(p, s.requireUser()), AppServer.param(p, "renewTime"));
                return null;
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    /** Stores of the area (0: every area) whose address contains the keyword. */
    private Object stores(Map<String, String> p) {
        int area = AppServer.intParam(p, "area", 0);
        String keyword = p.get("address") == null ? "" : p.get("address").trim();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object row : AppServer.table(mTable + "Stores")) {
            JSONObject store = (JSONObject) row;
            if ((area == 0 || store.getIntValue("area") == area) && store.getString("address").contains(keyword)) {
                found.add(store);
            }
        }
        found.sort(storeOrder(AppServer.intParam(p, "sortBy", 0)));
        return AppServer.page(found, p);
    }

    private Object carTypes(Map<String, String> p) {
        List<JSONObject> types = new ArrayList<JSONObject>();
        for (Object row : AppServer.table(mTable + "CarTypes")) {
            types.add((JSONObject) row);
        }
        types.sort(typeOrder(AppServer.intParam(p, "sortBy", 0)));
        return AppServer.page(types, p);
    }

    private void confirm(Map<String, String> p, JSONObject user) throws ApiError {
        JSONObject type = AppServer.findById(mTable + "CarTypes", AppServer.intParam(p, "modelId", 0));
        if (type == null) {
            throw new ApiError(1, "请选择车型");
        }
        Date begin = time(AppServer.param(p, "beginTime"));
        Date end = time(AppServer.param(p, "endTime"));
        if (!end.after(begin)) {
            throw new ApiError(1, "还车时间须晚于取车时间");
        }
        int orderId = 1;
        for (Object row : AppServer.table(mTable + "Orders")) {
            orderId = Math.max(orderId, ((JSONObject) row).getIntValue("orderId") + 1);
        }
        JSONObject order = new JSONObject();
        order.put("orderId", orderId);
        order.put("userId", user.getIntValue("id"));
        order.put("state", 1);
        order.put("orderTime", format(new Date()));
        order.put("beginTime", format(begin));
        order.put("modelId", type.getIntValue("id"));
        order.put("modelDescp", type.getString("model"));
        order.put("image", type.getString("imgUrl"));
        order.put("fuelTypeDescp", type.getString("fuelTypeDescp"));
        order.put("seatNumber", type.getIntValue("seatNumber"));
        order.put("maxMileage", type.getDoubleValue("maxMileage"));
        order.put("pricePerDay", type.getDoubleValue("price"));
        order.put("pickDotId", AppServer.intParam(p, "pickDotId", 0));
        order.put("pickAddress", AppServer.param(p, "pickAddress"));
        order.put("returnDotId", AppServer.intParam(p, "returnDotId", 0));
        order.put("returnAddress", AppServer.param(p, "returnAddress"));
        order.put("insuranceFlag", AppServer.intParam(p, "insuranceFlag", 1));
        order.put("nonDeductibleFlag", AppServer.intParam(p, "nonDeductibleFlag", 0));
        order.put("city", p.get("city"));
        setEnd(order, end);
        AppServer.table(mTable + "Orders").add(order);
    }

    /** The user's orders, newest first. */
    private Object orders(Map<String, String> p, JSONObject user) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject order : AppServer.rowsOf(mTable + "Orders", user)) {
            mine.add(view(order));
        }
        mine.sort(Comparator.comparingInt((JSONObject r) -> -r.getIntValue("orderId")));
        return AppServer.page(mine, p);
    }

    private JSONObject order(Map<String, String> p, JSONObject user) throws ApiError {
        JSONObject order = AppServer.findBy(mTable + "Orders", "orderId", AppServer.param(p, "orderId"));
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
        Date renewed = time(renewTime);
        if (!renewed.after(time(order.getString("endTime")))) {
            throw new ApiError(1, "续租时间须晚于当前还车时间");
        }
        setEnd(order, renewed);
    }

    /** The end time, and the rent it comes to: whole days begun × the daily price. */
    private static void setEnd(JSONObject order, Date end) throws ApiError {
        long days = (end.getTime() - time(order.getString("beginTime")).getTime() + ONE_DAY - 1) / ONE_DAY;
        double price = order.getDoubleValue("pricePerDay");
        order.put("endTime", format(end));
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

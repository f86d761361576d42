// Stands in for the chauffeur ("送你" 专车) area of the app's server: passenger orders, dispatch to drivers on duty,
// the driver's steps and his month figures; part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Orders live in "sendYouOrders" (bean names of SendYouOrderEntity plus userId, driverUserId, city and the
 * coordinates of both places). orderState: 1 待派单, 2 已派单, 3 司机到达上车点, 4 乘客已上车, 5 已完成, 101 乘客取消.
 * Drivers are "sendYouDrivers" (userId, user_name, avatar, car_num, phone, driverstatus 1 接单中 / 0 休息).
 * A waiting order goes to a driver on duty (not its own passenger) who has no order under way; he is then off duty
 * until he asks again. The fare ("sendYouFare": startFee, kmFee, minuteFee) runs from the passenger's boarding.
 */
final class SendYouApi implements AppServer.Api {

    private static final String ORDERS = "sendYouOrders";
    private static final String DRIVERS = "sendYouDrivers";

    @Override
    public String[] names() {
        return new String[]{"car_send_you_order", "car_send_you_order_info", "car_send_you_order_cancel",
                "car_send_you_order_list", "send_you_unfinish", "send_you_order_status", "send_you_driver_status",
                "send_you_nearby_search_record", "driver_info"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        JSONObject user = s.requireUser();
        int me = user.getIntValue("id");
        switch (name) {
            case "car_send_you_order":
                return view(create(p, user));
            case "car_send_you_order_info":
                return view(order(p, me, false));
            case "car_send_you_order_cancel": {
                JSONObject order = order(p, me, true);
                if (order.getIntValue("orderState") >= 4) {
                    throw new ApiError(1, "行程已开始，无法取消订单");
                }
                order.put("orderState", 101);
                return null;
            }
            case "car_send_you_order_list":
                return list(p, me);
            case "send_you_unfinish":
                return unfinished(AppServer.intParam(p, "type", 0) == 1, me);
            case "send_you_order_status":
                step(p, driver(me));
                return null;
            case "send_you_driver_status":
                driver(me).put("driverstatus", AppServer.intParam(p, "driverstatus", 0) == 1 ? 1 : 0);
                dispatch();
                return null;
            case "send_you_nearby_search_record":
                return places(p, me);
            case "driver_info":
                return driverInfo(driver(me));
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    private static JSONObject create(Map<String, String> p, JSONObject user) throws ApiError {
        int me = user.getIntValue("id");
        if (unfinished(false, me) != null) {
            throw new ApiError(1, "您还有未完成的专车订单");
        }
        JSONObject order = new JSONObject(new LinkedHashMap<String, Object>());
        int id = AppServer.nextId(ORDERS);
        order.put("id", id);
        order.put("orderNo", "SY" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
        order.put("userId", me);
        order.put("orderState", 1);
        order.put("city", AppServer.param(p, "city"));
        order.put("startPlace", AppServer.param(p, "startplace"));
        order.put("startLat", AppServer.doubleParam(p, "startlat", 0));
        order.put("startLng", AppServer.doubleParam(p, "startlng", 0));
        order.put("endPlace", AppServer.param(p, "endplace"));
        order.put("endLat", AppServer.doubleParam(p, "endlat", 0));
        order.put("endLng", AppServer.doubleParam(p, "endlng", 0));
        order.put("reservetime", AppServer.param(p, "reservetime"));
        order.put("leave_words", p.get("leave_words") == null ? "" : p.get("leave_words").trim());
        order.put("passengerPhone", user.getString("mobile"));
        AppServer.table(ORDERS).add(order);
        dispatch();
        return order;
    }

    /** The order by orderno, seen by its passenger (or, unless passengerOnly, its driver). */
    private static JSONObject order(Map<String, String> p, int me, boolean passengerOnly) throws ApiError {
        JSONObject order = AppServer.findBy(ORDERS, "orderNo", AppServer.param(p, "orderno"));
        if (order == null || order.getIntValue("userId") != me
                && (passengerOnly || order.getIntValue("driverUserId") != me)) {
            throw new ApiError(1, "订单不存在");
        }
        return order;
    }

    /** type 0: my orders as passenger, type 1: the orders I drove; newest first. */
    private static Object list(Map<String, String> p, int me) {
        String owner = AppServer.intParam(p, "type", 0) == 1 ? "driverUserId" : "userId";
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (Object row : AppServer.table(ORDERS)) {
            if (((JSONObject) row).getIntValue(owner) == me) {
                mine.add(view((JSONObject) row));
            }
        }
        mine.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("id")).reversed());
        return AppServer.page(mine, p);
    }

    /** The order under way (states 1-4) of the passenger, or (driver) the one given to him; null when none. */
    private static JSONObject unfinished(boolean asDriver, int me) {
        if (asDriver) {
            dispatch();
        }
        for (Object row : AppServer.table(ORDERS)) {
            JSONObject order = (JSONObject) row;
            int state = order.getIntValue("orderState");
            if (order.getIntValue(asDriver ? "driverUserId" : "userId") == me && state >= (asDriver ? 2 : 1) && state <= 4) {
                return view(order);
            }
        }
        return null;
    }

    /** Gives each waiting order, oldest first, to a driver on duty with nothing under way. */
    private static void dispatch() {
        for (Object row : AppServer.table(ORDERS)) {
            JSONObject order = (JSONObject) row;
            if (order.getIntValue("orderState") != 1) {
                continue;
            }
            for (Object d : AppServer.table(DRIVERS)) {
                JSONObject driver = (JSONObject) d;
                int id = driver.getIntValue("userId");
                if (driver.getIntValue("driverstatus") == 1 && id != order.getIntValue("userId") && !busy(id)) {
                    order.put("orderState", 2);
                    order.put("driverUserId", id);
                    order.put("driverName", driver.getString("user_name"));
                    order.put("driverPhone", driver.getString("phone"));
                    order.put("driverHeadImg", driver.getString("avatar"));
                    order.put("carNum", driver.getString("car_num"));
                    driver.put("driverstatus", 0);
                    break;
                }
            }
        }
    }

    private static boolean busy(int driver) {
        for (Object row : AppServer.table(ORDERS)) {
            JSONObject order = (JSONObject) row;
            int state = order.getIntValue("orderState");
            if (order.getIntValue("driverUserId") == driver && state >= 2 && state <= 4) {
                return true;
            }
        }
        return false;
    }

    /** The driver's next step: 3 arrived at the start, 4 passenger on board, 5 arrived at the end. */
    private static void step(Map<String, String> p, JSONObject driver) throws ApiError {
        JSONObject order = AppServer.findBy(ORDERS, "orderNo", AppServer.param(p, "orderno"));
        if (order == null || order.getIntValue("driverUserId") != driver.getIntValue("userId")) {
            throw new ApiError(1, "订单不存在");
        }
        int state = order.getIntValue("orderState");
        if (state > 5) {
            throw new ApiError(1, "订单已取消");
        }
        int next = AppServer.intParam(p, "orderstatus", 0);
        if (next < 3 || next > 5 || next != state + 1) {
            throw new ApiError(1, "订单状态已变更，请刷新");
        }
        String now = AppServer.now();
        if (next == 4) {
            order.put("orderStartTime", now);
        } else if (next == 5) {
            order.put("orderEndTime", now);
            fare(order, new Date());
        }
        order.put("orderState", next);
    }

    /** Minutes since boarding, straight-line km between the places, and the fare they make. */
    private static void fare(JSONObject order, Date end) {
        JSONObject fare = AppServer.db().getJSONObject("sendYouFare");
        long minutes = 0;
        try {
            minutes = (end.getTime() - new SimpleDateFormat(AppServer.TIME).parse(order.getString("orderStartTime")).getTime()) / 60000;
        } catch (Exception e) {
            // no boarding time: no minutes
        }
        double km = Math.round(AppServer.km(order.getDoubleValue("startLat"), order.getDoubleValue("startLng"),
                order.getDoubleValue("endLat"), order.getDoubleValue("endLng")) * 10) / 10.0;
        order.put("timespan", (int) minutes);
        order.put("mileage", km);
        double total = fare.getDoubleValue("startFee") + km * fare.getDoubleValue("kmFee") + minutes * fare.getDoubleValue("minuteFee");
        order.put("orderTotalFee", AppServer.round2(total));
    }

    /** The order as the app reads it; while the passenger is on board the fare so far. */
    private static JSONObject view(JSONObject order) {
        if (order.getIntValue("orderState") == 4) {
            fare(order, new Date());
        }
        return order;
    }

    /** Places of my past orders in the city: where I got on (type org) or off (dest), newest first, no repeats. */
    private static Object places(Map<String, String> p, int me) {
        String side = "org".equals(p.get("type")) ? "start" : "end";
        List<String> seen = new ArrayList<String>();
        List<JSONObject> found = new ArrayList<JSONObject>();
        List<Object> rows = new ArrayList<Object>(AppServer.table(ORDERS));
        rows.sort(Comparator.comparingInt((Object r) -> ((JSONObject) r).getIntValue("id")).reversed());
        for (Object row : rows) {
            JSONObject order = (JSONObject) row;
            String place = order.getString(side + "Place");
            if (order.getIntValue("userId") == me && order.getString("city").equals(p.get("city")) && !seen.contains(place)) {
                seen.add(place);
                JSONObject po = new JSONObject(new LinkedHashMap<String, Object>());
                po.put("name", place);
                po.put("city", order.getString("city"));
                po.put("lat", order.getDoubleValue(side + "Lat"));
                po.put("lng", order.getDoubleValue(side + "Lng"));
                found.add(po);
            }
        }
        return AppServer.page(found, p);
    }

    private static JSONObject driver(int me) throws ApiError {
        JSONObject driver = AppServer.findBy(DRIVERS, "userId", String.valueOf(me));
        if (driver == null) {
            throw new ApiError(1, "您还不是专车司机");
        }
        return driver;
    }

    /** The driver's card with this month's orders (all given to him / done) and their amounts. */
    private static JSONObject driverInfo(JSONObject driver) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int total = 0;
        int done = 0;
        double totalMoney = 0;
        double doneMoney = 0;
        for (Object row : AppServer.table(ORDERS)) {
            JSONObject order = (JSONObject) row;
            int state = order.getIntValue("orderState");
            if (order.getIntValue("driverUserId") == driver.getIntValue("userId") && state <= 5
                    && order.getString("reservetime").startsWith(month)) {
                total++;
                totalMoney += order.getDoubleValue("orderTotalFee");
                if (state == 5) {
                    done++;
                    doneMoney += order.getDoubleValue("orderTotalFee");
                }
            }
        }
        JSONObject info = new JSONObject(new LinkedHashMap<String, Object>());
        info.put("avatar", driver.getString("avatar"));
        info.put("user_name", driver.getString("user_name"));
        info.put("car_num", driver.getString("car_num"));
        info.put("totalorder", total);
        info.put("presentorder", done);
        info.put("totalmoney", AppServer.round2(totalMoney));
        info.put("presentmoney", AppServer.round2(doneMoney));
        return info;
    }
}

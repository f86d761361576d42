// Stands in for the car control area of the app's server (it commands the rented car: open, lock, cancel, fee,
// car position, Bluetooth key), which can't be had; part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Works on the user's time-share order in "orders" (see ReserveApi) and its car in "cars" (GPS coordinates,
 * restMileage, electricityPer, totalMileage). Each command sent to a car is kept in "carCommands" (id, orderId,
 * carId, userId, command open/lock, time). Opening a reserved order starts the rent (state 2, beginTime,
 * beginMileage); its doorState (1 open, 2 locked) follows its last command. Cancelling a reserved order ends it
 * (state 10), counts the user's cancelNum, clears the user's "order" and frees the car. The Bluetooth lock of a
 * car is in "carLocks" (carId, bluetoothName, bluetoothPwd); Bluetooth operation records the app uploads are kept
 * in "bluetoothRecords" as posted, with the uploader's userId.
 */
final class CarControlApi implements AppServer.Api {

    @Override
    public String[] names() {
        return new String[]{"orderCar", "remote_search_fee", "remote_open", "remote_lock", "remote_cancel",
                "get_bluetooth_info", "upload_bluetooth_records", "carLocation", "walkNav"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        JSONObject user = s.requireUser();
        if ("upload_bluetooth_records".equals(name)) {
            JSONObject record = new JSONObject();
            record.putAll(p);
            record.remove("token");
            record.put("id", AppServer.nextId("bluetoothRecords"));
            record.put("uploaderId", user.getIntValue("id"));
            AppServer.table("bluetoothRecords").add(record);
            return null;
        }
        JSONObject order = AppServer.findById("orders", AppServer.intParam(p, "orderId", 0));
        if (order == null || order.getIntValue("userId") != user.getIntValue("id")) {
            throw new ApiError(1, "订单不存在");
        }
        int state = order.getIntValue("state");
        JSONObject car = AppServer.findById("cars", order.getIntValue("carId"));
        switch (name) {
            case "orderCar":
                return orderCar(order, car);
            case "remote_search_fee":
                return fee(order, car);
            case "remote_open":
                if (state != 1 && state != 2 || car == null) {
                    throw new ApiError(1, car == null ? "尚未完成车辆调度" : "订单已结束，无法开门");
                }
                if (state == 1) {
                    order.put("state", 2);
                    order.put("beginTime", AppServer.now());
                    order.put("beginMileage", car.getDoubleValue("totalMileage"));
                }
                command(order, user, "open");
                return order;
            case "remote_lock":
                if (state != 2) {
                    throw new ApiError(1, "订单不在用车中，无法锁车");
                }
                command(order, user, "lock");
                return null;
            case "remote_cancel":
                if (state != 1) {
                    throw new ApiError(1, "已取车的订单不能取消");
                }
                if (user.getIntValue("cancelNum") >= user.getIntValue("timeshareCancelLimit")) {
                    throw new ApiError(1, "对不起，您今天取消过作废订单次数已达上限。今天无法下单！");
                }
                order.put("state", 10);
                order.put("endTime", AppServer.now());
                user.put("cancelNum", user.getIntValue("cancelNum") + 1);
                user.put("order", null);
                if (car != null) {
                    car.put("state", 0);
                }
                return null;
            case "get_bluetooth_info":
                return bluetoothInfo(order, car);
            default:
                // carLocation, walkNav: where the car is (GPS)
                if (car == null) {
                    throw new ApiError(1, "尚未完成车辆调度");
                }
                JSONObject point = new JSONObject();
                point.put("latitude", car.getDoubleValue("latitude"));
                point.put("longitude", car.getDoubleValue("longitude"));
                return point;
        }
    }

    private static JSONObject orderCar(JSONObject order, JSONObject car) {
        JSONObject info = new JSONObject();
        info.put("carNum", order.getString("carNum"));
        info.put("remainKilometres", car == null ? "0" : String.valueOf(car.getDoubleValue("restMileage")));
        info.put("remainPower", car == null ? "0" : String.valueOf(car.getIntValue("electricityPer")));
        JSONObject lock = car == null ? null : AppServer.findBy("carLocks", "carId", car.getString("id"));
        info.put("bleName", lock == null ? "" : lock.getString("bluetoothName"));
        info.put("blePasswordCode", lock == null ? "" : lock.getString("bluetoothPwd"));
        return info;
    }

    /** CostNowEntity: the time left to pick the car up, or the fee so far (minutes begun and km driven). */
    private static JSONObject fee(JSONObject order, JSONObject car) {
        JSONObject cost = new JSONObject();
        int state = order.getIntValue("state");
        cost.put("id", order.getIntValue("id"));
        cost.put("state", state);
        cost.put("carNum", order.getString("carNum"));
        cost.put("plateNumber", order.getString("carNum"));
        cost.put("modelDescp", order.getString("modelDescp"));
        cost.put("seatNumber", order.getIntValue("seatNumber"));
        cost.put("maxMileage", order.getDoubleValue("maxMileage"));
        cost.put("frontImg", order.getString("frontImg"));
        cost.put("pricePerMinute", order.getDoubleValue("pricePerMinute"));
        cost.put("pricePerKm", order.getDoubleValue("pricePerKm"));
        cost.put("money", order.getDoubleValue("money"));
        JSONObject dot = AppServer.findById("dots", order.getIntValue("dotId"));
        cost.put("backCar", dot == null ? 0 : dot.getDoubleValue("backCar"));
        long reserved = order.getString("reserveTime") == null ? 0 : seconds(order.getString("reserveTime"));
        cost.put("secondsRemain", Math.max(0, order.getIntValue("secondsRemain") - (int) reserved));
        if (state == 2) {
            double km = car == null ? 0 : car.getDoubleValue("totalMileage") - order.getDoubleValue("beginMileage");
            long minutes = Math.max(1, (seconds(order.getString("beginTime")) + 59) / 60);
            cost.put("beginTime", order.getString("beginTime"));
            cost.put("km", km);
            cost.put("fee", AppServer.round2(minutes * order.getDoubleValue("pricePerMinute")
                    + km * order.getDoubleValue("pricePerKm")));
            cost.put("doorState", lastCommandIsOpen(order) ? 1 : 2);
        }
        return cost;
    }

    private static JSONObject bluetoothInfo(JSONObject order, JSONObject car) throws ApiError {
        JSONObject lock = car == null ? null : AppServer.findBy("carLocks", "carId", car.getString("id"));
        if (lock == null) {
            throw new ApiError(1, "该车辆未安装蓝牙锁");
        }
        if (order.getString("orderNum") == null) {
            String day = order.getString("reserveTime") == null ? AppServer.now() : order.getString("reserveTime");
            order.put("orderNum", "TS" + day.replaceAll("\\D", "").substring(0, 8)
                    + String.format("%06d", order.getIntValue("id")));
        }
        JSONObject info = new JSONObject();
        info.put("bluetoothName", lock.getString("bluetoothName"));
        info.put("orderNum", order.getString("orderNum"));
        info.put("bluetoothPwd", lock.getString("bluetoothPwd"));
        return info;
    }

    private static void command(JSONObject order, JSONObject user, String command) {
        JSONObject c = new JSONObject();
        c.put("id", AppServer.nextId("carCommands"));
        c.put("orderId", order.getIntValue("id"));
        c.put("carId", order.getIntValue("carId"));
        c.put("userId", user.getIntValue("id"));
        c.put("command", command);
        c.put("time", AppServer.now());
        AppServer.table("carCommands").add(c);
    }

    private static boolean lastCommandIsOpen(JSONObject order) {
        String last = null;
        for (Object o : AppServer.table("carCommands")) {
            if (((JSONObject) o).getIntValue("orderId") == order.getIntValue("id")) {
                last = ((JSONObject) o).getString("command");
            }
        }
        return "open".equals(last);
    }

    /** Seconds from the given time until now. */
    private static long seconds(String time) {
        try {
            return Math.max(0, (System.currentTimeMillis() - new SimpleDateFormat(AppServer.TIME).parse(time).getTime()) / 1000);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}

// Stands in for the trip-end area of the app's server (return the car, settle and take payment, time-share order
// history, enterprise orders, rental comments), which can't be had; part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Ends the time-share orders of "orders" (see ReserveApi; CarControlApi opens them: state 2, beginTime,
 * beginMileage). Returning (state 2 only) makes the order state 3 with endTime, minutes, km and its fees: rent =
 * minutes x pricePerMinute + km x pricePerKm, totalFee = rent + reservationFee + parking fees (the order's
 * "parkings": parkName, inTime, outTime, parkingFee), backCar = the return fee of its dot; the car is free again
 * (state 0) and the return place the user posts (floor, packingNum, photo1) is kept on the order. Paying from the
 * balance (users[i].amount) pays totalFee + backCar - coupon, state 4, and clears the user's "order". "coupons"
 * (id, userId, type 1 time-share, title, denominations, used) are the user's; UnionPay pre-pays are kept in
 * "payments" (state 0 unpaid: the billing stand-in never pays). Comments go to "rentComments", shares to "shares".
 * An enterprise order is an order of a user whose "company" is not "0", listed to the users of that company.
 */
final class TripApi implements AppServer.Api {

    @Override
    public String[] names() {
        return new String[]{"return_car_position", "remote_return", "order_returncost", "order_returnpay", "prePay",
                "timeshare_order", "timeshare_order_detail", "share_recording", "order_list_enterprise",
                "order_detail_enterprise", "rent_comm"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        JSONObject user = s.requireUser();
        switch (name) {
            case "timeshare_order": {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject order : orders(user.getIntValue("id"), null)) {
                    rows.add(view(order));
                }
                return AppServer.page(rows, p);
            }
            case "order_list_enterprise": {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                String company = user.getString("company");
                for (JSONObject order : orders(0, company == null || "0".equals(company) ? null : company)) {
                    JSONObject row = new JSONObject();
                    row.put("orderId", order.getIntValue("id"));
                    row.put("state", order.getIntValue("state"));
                    row.put("orderTime", order.getString("reserveTime"));
                    row.put("plateNumber", order.getString("carNum"));
                    row.put("fee", order.getDoubleValue("fee"));
                    rows.add(row);
                }
                return AppServer.page(rows, p);
            }
            case "order_detail_enterprise": {
                JSONObject order = AppServer.findById("orders", AppServer.intParam(p, "orderId", 0));
                JSONObject owner = order == null ? null : AppServer.findById("users", order.getIntValue("userId"));
                String company = user.getString("company");
                if (owner == null || company == null || "0".equals(company) || !company.equals(owner.getString("company"))) {
                    throw new ApiError(1, "订单不存在");
                }
                JSONObject detail = view(order);
                detail.put("id", order.getIntValue("id"));
                detail.put("totalFee", (int) Math.round(order.getDoubleValue("totalFee")));
                detail.put("maxMileage", (int) order.getDoubleValue("maxMileage"));
                detail.put("city", order.getString("city"));
                return detail;
            }
            default:
                break;
        }
        boolean byNo = "return_car_position".equals(name) || "share_recording".equals(name);
        JSONObject order = myOrder(user, AppServer.intParam(p, byNo ? "orderNo" : "orderId", 0));
        int state = order.getIntValue("state");
        switch (name) {
            case "share_recording": {
                JSONObject share = new JSONObject();
                share.put("id", AppServer.nextId("shares"));
                share.put("orderId", order.getIntValue("id"));
                share.put("userId", user.getIntValue("id"));
                share.put("time", AppServer.now());
                AppServer.table("shares").add(share);
                return null;
            }
            case "rent_comm": {
                if (state != 4) {
                    throw new ApiError(1, "订单完成后才能评论");
                }
                if (AppServer.findBy("rentComments", "orderId", order.getString("id")) != null) {
                    throw new ApiError(1, "该订单已评论");
                }
                JSONObject comment = new JSONObject();
                comment.put("id", AppServer.nextId("rentComments"));
                comment.put("orderId", order.getIntValue("id"));
                comment.put("userId", user.getIntValue("id"));
                comment.put("borrowCarDotRate", Math.max(0, Math.min(5, AppServer.intParam(p, "borrowCarDotRate", 5))));
                comment.put("returnCarDotRate", Math.max(0, Math.min(5, AppServer.intParam(p, "returnCarDotRate", 5))));
                comment.put("content", p.get("content") == null ? "" : p.get("content"));
                comment.put("time", AppServer.now());
                AppServer.table("rentComments").add(comment);
                return null;
            }
            case "return_car_position":
                if (state != 2) {
                    throw new ApiError(1, state == 1 ? "车辆尚未开启，无法还车" : "订单不在用车中，无法还车");
                }
                for (String key : new String[]{"floor", "packingNum", "photo1"}) {
                    if (p.get(key) != null) {
                        order.put(key, p.get(key));
                    }
                }
                return null;
            case "remote_return":
                if (state != 2) {
                    throw new ApiError(1, state == 1 ? "车辆尚未开启，无法还车" : "订单不在用车中，无法还车");
                }
                settle(order, AppServer.now());
                order.put("state", 3);
                JSONObject car = AppServer.findById("cars", order.getIntValue("carId"));
                if (car != null) {
                    car.put("state", 0);
                }
                return order;
            case "order_returncost":
                if (state == 4 || state == 10) {
                    throw new ApiError(1, state == 4 ? "订单已支付" : "订单已取消");
                }
                JSONObject sofar = state == 2 ? (JSONObject) order.clone() : order;
                if (state == 2) {
                    settle(sofar, AppServer.now());
                }
                return cost(sofar, user);
            case "order_returnpay": {
                requirePayable(order);
                JSONObject coupon = coupon(user, AppServer.intParam(p, "couponId", 0));
                double due = due(order, coupon);
                if (user.getDoubleValue("amount") < due) {
                    throw new ApiError(1, "账户余额不足，请先充值");
                }
                user.put("amount", AppServer.round2(user.getDoubleValue("amount") - due));
                if (coupon != null) {
                    coupon.put("used", true);
                    order.put("coupon", couponView(coupon));
                }
                order.put("fee", due);
                order.put("payType", 1);
                order.put("payTime", AppServer.now());
                order.put("state", 4);
                JSONObject current = user.getJSONObject("order");
                if (current != null && current.getIntValue("id") == order.getIntValue("id")) {
                    user.put("order", null);
                }
                return null;
            }
            case "prePay": {
                requirePayable(order);
                JSONObject pay = new JSONObject();
                pay.put("id", AppServer.nextId("payments"));
                pay.put("orderId", order.getIntValue("id"));
                pay.put("userId", user.getIntValue("id"));
                pay.put("payType", AppServer.intParam(p, "payType", 5));
                pay.put("amount", AppServer.doubleParam(p, "amount", 0));
                // The tn is a random 21-character string made here and the reply always reports
                // success with respcode 00, whereas UnionPay issues the tn from its own server.
                pay.put("tn", UUID.randomUUID().toString().replace("-", "").substring(0, 21));
                pay.put("state", 0);
                AppServer.table("payments").add(pay);
                JSONObject cloud = new JSONObject();
                cloud.put("respcode", "00");
                cloud.put("respMsg", "成功");
                cloud.put("tn", pay.getString("tn"));
                return cloud;
            }
            default: // timeshare_order_detail
                return view(order);
        }
    }

    /** Orders of a user (userId > 0) or of a company's users, newest first. */
    private static List<JSONObject> orders(int userId, String company) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (userId <= 0 && company == null) {
            return rows;
        }
        for (Object o : AppServer.table("orders")) {
            JSONObject order = (JSONObject) o;
            JSONObject owner = AppServer.findById("users", order.getIntValue("userId"));
            if (userId > 0 ? order.getIntValue("userId") == userId
                    : owner != null && company.equals(owner.getString("company"))) {
                rows.add(0, order);
            }
        }
        return rows;
    }

    private static JSONObject myOrder(JSONObject user, int orderId) throws ApiError {
        JSONObject order = AppServer.findById("orders", orderId);
        if (order == null || order.getIntValue("userId") != user.getIntValue("id")) {
            throw new ApiError(1, "订单不存在");
        }
        return order;
    }

    private static void requirePayable(JSONObject order) throws ApiError {
        int state = order.getIntValue("state");
        if (state != 3 && state != 7) {
            throw new ApiError(1, state == 4 ? "订单已支付" : state == 10 ? "订单已取消" : "请先还车再支付");
        }
    }

    /** Minutes begun, km driven and the fees up to the given end. */
    private static void settle(JSONObject order, String end) {
        JSONObject car = AppServer.findById("cars", order.getIntValue("carId"));
        double km = car == null ? 0 : Math.max(0, car.getDoubleValue("totalMileage") - order.getDoubleValue("beginMileage"));
        long minutes = Math.max(1, (seconds(order.getString("beginTime"), end) + 59) / 60);
        double parking = 0;
        JSONArray parkings = order.getJSONArray("parkings");
        for (int i = 0; parkings != null && i < parkings.size(); i++) {
            parking += parkings.getJSONObject(i).getDoubleValue("parkingFee");
        }
        double rent = minutes * order.getDoubleValue("pricePerMinute") + km * order.getDoubleValue("pricePerKm");
        JSONObject dot = AppServer.findById("dots", order.getIntValue("dotId"));
        order.put("endTime", end);
        order.put("minutes", minutes);
        order.put("km", AppServer.round2(km));
        order.put("rent", AppServer.round2(rent));
        order.put("totalFee", AppServer.round2(rent + order.getDoubleValue("reservationFee") + parking));
        order.put("backCar", dot != null && dot.getBooleanValue("if_parking_fee") ? dot.getDoubleValue("backCar") : 0.0);
    }

    /** CostNowEntity of an order: its car, times and fees, and the best unused coupon. */
    private static JSONObject cost(JSONObject order, JSONObject user) {
        JSONObject cost = new JSONObject();
        cost.put("id", order.getIntValue("id"));
        cost.put("state", order.getIntValue("state"));
        cost.put("carNum", order.getString("carNum"));
        cost.put("plateNumber", order.getString("carNum"));
        cost.put("modelDescp", order.getString("modelDescp"));
        cost.put("seatNumber", order.getIntValue("seatNumber"));
        cost.put("maxMileage", order.getDoubleValue("maxMileage"));
        cost.put("frontImg", order.getString("frontImg") == null ? "" : order.getString("frontImg"));
        cost.put("pricePerMinute", order.getDoubleValue("pricePerMinute"));
        cost.put("pricePerKm", order.getDoubleValue("pricePerKm"));
        cost.put("beginTime", order.getString(order.getString("beginTime") == null ? "planBeginTime" : "beginTime"));
        cost.put("endTime", order.getString(order.getString("endTime") == null ? "planEndTime" : "endTime"));
        cost.put("fee", order.containsKey("totalFee") ? order.getDoubleValue("totalFee") : order.getDoubleValue("reservationFee"));
        cost.put("money", order.getDoubleValue("money"));
        cost.put("backCar", order.getDoubleValue("backCar"));
        cost.put("km", order.getDoubleValue("km"));
        cost.put("parkDetail", parkDetail(order));
        JSONObject best = null;
        for (Object o : AppServer.table("coupons")) {
            JSONObject c = (JSONObject) o;
            if (usable(c, user) && (best == null || c.getDoubleValue("denominations") > best.getDoubleValue("denominations"))) {
                best = c;
            }
        }
        cost.put("coupon", best == null ? null : couponView(best));
        return cost;
    }

    private static JSONObject coupon(JSONObject user, int couponId) throws ApiError {
        if (couponId <= 0) {
            return null;
        }
        JSONObject coupon = AppServer.findById("coupons", couponId);
        if (coupon == null || !usable(coupon, user)) {
            throw new ApiError(1, "优惠券不可用");
        }
        return coupon;
    }

    private static boolean usable(JSONObject coupon, JSONObject user) {
        return coupon.getIntValue("userId") == user.getIntValue("id") && coupon.getIntValue("type") == 1
                && !coupon.getBooleanValue("used");
    }

    private static double due(JSONObject order, JSONObject coupon) {
        double due = order.getDoubleValue("totalFee") + order.getDoubleValue("backCar")
                - (coupon == null ? 0 : coupon.getDoubleValue("denominations"));
        return AppServer.round2(Math.max(0, due));
    }

    private static JSONObject couponView(JSONObject coupon) {
        JSONObject view = new JSONObject();
        view.put("id", coupon.getIntValue("id"));
        view.put("title", coupon.getString("title"));
        view.put("denominations", coupon.getDoubleValue("denominations"));
        return view;
    }

    private static JSONObject parkDetail(JSONObject order) {
        JSONArray detail = order.getJSONArray("parkings") == null ? new JSONArray() : order.getJSONArray("parkings");
        double total = 0;
        for (int i = 0; i < detail.size(); i++) {
            total += detail.getJSONObject(i).getDoubleValue("parkingFee");
        }
        JSONObject park = new JSONObject();
        park.put("totalFee", AppServer.round2(total));
        park.put("detail", detail);
        return park;
    }

    /** TimeShareOrderEntity of an order. */
    private static JSONObject view(JSONObject order) {
        JSONObject v = new JSONObject();
        int state = order.getIntValue("state");
        JSONObject model = AppServer.findBy("carModels", "carModelId", order.getString("carModelId"));
        v.put("orderId", order.getIntValue("id"));
        v.put("state", state);
        v.put("orderTime", order.getString("reserveTime"));
        v.put("reserveTime", order.getString("reserveTime"));
        v.put("plateNumber", order.getString("carNum"));
        v.put("modelDescp", order.getString("modelDescp"));
        v.put("fuelTypeDescp", model == null ? "" : model.getString("fuelTypeDescp"));
        v.put("seatNumber", order.getIntValue("seatNumber"));
        v.put("maxMileage", String.valueOf(order.getDoubleValue("maxMileage")));
        v.put("frontImg", order.getString("frontImg") == null ? "" : order.getString("frontImg"));
        v.put("pricePerMinute", order.getDoubleValue("pricePerMinute"));
        v.put("pricePerKm", order.getDoubleValue("pricePerKm"));
        v.put("dotName", order.getString("dotName"));
        v.put("beginTime", order.getString("beginTime"));
        v.put("endTime", order.getString("endTime"));
        v.put("cancelTime", state == 10 ? order.getString("endTime") : null);
        v.put("totalFee", order.getDoubleValue("totalFee"));
        v.put("fee", order.getDoubleValue("fee"));
        v.put("payType", order.getIntValue("payType"));
        v.put("reservation_fee", order.getDoubleValue("reservationFee"));
        v.put("money", order.getDoubleValue("money"));
        v.put("backCar", order.getDoubleValue("backCar"));
        v.put("km", order.getDoubleValue("km"));
        v.put("coupon", order.getJSONObject("coupon"));
        v.put("parkDetail", parkDetail(order));
        return v;
    }

    /** Seconds from begin to end (0 when unknown). */
    private static long seconds(String begin, String end) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(AppServer.TIME);
            return Math.max(0, (f.parse(end).getTime() - f.parse(begin).getTime()) / 1000);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}

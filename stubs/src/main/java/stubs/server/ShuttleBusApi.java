// Stands in for the shuttle-bus area of the app's server (routes, ticket pre-order and pre-pay, transport orders);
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
 * Routes ("shuttleLines": id, city, startPoint, destination, fee per seat, remainNumber seats left, timetalbe of
 * {id, time}) are seeded. A ticket bought by the app is kept in "transportOrders" (orderId, userId, lineId, timeId,
 * departureTime "yyyy/MM/dd HH:mm", number, fee per seat, coupon, deductionScore in yuan (100 points = 1 yuan),
 * totalFee = fee x number - coupon - deductionScore, payType, memo, state 1 待支付 / 2 已支付 / 3 已完成 /
 * 10 已取消). Balance (payType 1) pays at once from users[i].amount; the other channels (2 WeChat, 3 Alipay, 4 CMB,
 * 5 UnionPay) get the channel's pay request and the order stays unpaid (the billing stand-ins never pay).
 * "coupons" of type 3 (shuttle bus) are the user's, as in TripApi.
 */
final class ShuttleBusApi implements AppServer.Api {

    private static final String DAY = "yyyy/MM/dd";
    private static final String TIME = "yyyy/MM/dd HH:mm";
    private static final int COUPON_TYPE = 3;

    @Override
    public String[] names() {
        return new String[]{"carselection", "shuttle_bus_preorder", "shuttle_bus_prepay", "transport_order",
                "transport_order_detail"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        switch (name) {
            case "carselection":
                return lines(p);
            case "shuttle_bus_preorder": {
                JSONObject line = line(AppServer.intParam(p, "lineId", 0));
                JSONObject pre = new JSONObject();
                pre.put("availableScore", s.requireUser().getIntValue("score"));
                pre.put("remainNumber", line.getIntValue("remainNumber"));
                pre.put("city", line.getString("city"));
                return pre;
            }
            case "shuttle_bus_prepay":
                return prepay(p, s.requireUser());
            case "transport_order": {
                List<JSONObject> mine = AppServer.rowsOf("transportOrders", s.requireUser());
                mine.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("orderId")).reversed());
                return AppServer.page(mine, p);
            }
            case "transport_order_detail":
                return order(s.requireUser(), AppServer.intParam(p, "orderId", 0));
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    /** Routes; sortBy 1 = price from low to high, 2 = from high to low, else by id. */
    private static Object lines(Map<String, String> p) {
        List<JSONObject> lines = new ArrayList<JSONObject>();
        for (Object row : AppServer.table("shuttleLines")) {
            lines.add((JSONObject) row);
        }
        Comparator<JSONObject> byId = Comparator.comparingInt((JSONObject r) -> r.getIntValue("id"));
        Comparator<JSONObject> byFee = Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue("fee"));
        int sortBy = AppServer.intParam(p, "sortBy", 0);
        lines.sort(sortBy == 1 ? byFee.thenComparing(byId) : sortBy == 2 ? byFee.reversed().thenComparing(byId) : byId);
        return AppServer.page(lines, p);
    }

    private static JSONObject line(int id) throws ApiError {
        JSONObject line = AppServer.findById("shuttleLines", id);
        if (line == null) {
            throw new ApiError(1, "班车线路不存在");
        }
        return line;
    }

    private static JSONObject order(JSONObject user, int orderId) throws ApiError {
        JSONObject order = AppServer.findBy("transportOrders", "orderId", String.valueOf(orderId));
        if (order == null || order.getIntValue("userId") != user.getIntValue("id")) {
            throw new ApiError(1, "订单不存在");
        }
        return order;
    }

    /** Books a ticket (orderId 0) or takes up an unpaid order, then pays it by the asked channel. */
    private static Object prepay(Map<String, String> p, JSONObject user) throws ApiError {
        int payType = AppServer.intParam(p, "payType", 1);
        int orderId = AppServer.intParam(p, "orderId", 0);
        JSONObject order;
        if (orderId > 0) {
            order = order(user, orderId);
            if (order.getIntValue("state") != 1) {
                throw new ApiError(1, "订单已支付或已取消");
            }
            payable(user, payType, order.getDoubleValue("totalFee"));
        } else {
            order = book(p, user, payType);
        }
        order.put("payType", payType);
        if (payType == 1) {
            user.put("amount", AppServer.round2(user.getDoubleValue("amount") - order.getDoubleValue("totalFee")));
            order.put("state", 2);
            return null;
        }
        return channel(order, payType, user);
    }

    /** A new unpaid order of a route, departure time, seats, coupon and points; its seats and coupon are taken. */
    private static JSONObject book(Map<String, String> p, JSONObject user, int payType) throws ApiError {
        JSONObject line = line(AppServer.intParam(p, "lineId", 0));
        int timeId = AppServer.intParam(p, "time", 0);
        JSONObject slot = null;
        for (Object t : line.getJSONArray("timetalbe")) {
            if (((JSONObject) t).getIntValue("id") == timeId) {
                slot = (JSONObject) t;
            }
        }
        if (slot == null) {
            throw new ApiError(1, "请选择发车时间");
        }
        String departure = AppServer.param(p, "date") + " " + slot.getString("time").trim();
        try {
            SimpleDateFormat f = new SimpleDateFormat(TIME);
            f.setLenient(false);
            if (!f.parse(departure).after(new Date())) {
                throw new ApiError(1, "该班次已发车，请选择其他时间");
            }
        } catch (ParseException e) {
            throw new ApiError(1, "乘车日期有误");
        }
        int number = AppServer.intParam(p, "number", 0);
        if (number < 1) {
            throw new ApiError(1, "乘车人数有误");
        }
        if (number > line.getIntValue("remainNumber")) {
            throw new ApiError(1, "余票不足");
        }
        JSONObject coupon = null;
        int couponId = AppServer.intParam(p, "couponId", 0);
        if (couponId > 0) {
            coupon = AppServer.findById("coupons", couponId);
            if (coupon == null || coupon.getIntValue("userId") != user.getIntValue("id")
                    || coupon.getIntValue("type") != COUPON_TYPE || coupon.getBooleanValue("used")) {
                throw new ApiError(1, "优惠券不可用");
            }
        }
        int points = AppServer.intParam(p, "scoreUsed", 0);
        if (points < 0 || points > user.getIntValue("score")) {
            throw new ApiError(1, "积分不足");
        }
        double fee = line.getDoubleValue("fee");
        double due = fee * number - (coupon == null ? 0 : coupon.getDoubleValue("denominations")) - points / 100;
        due = AppServer.round2(Math.max(0, due));
        payable(user, payType, due);

        JSONObject order = new JSONObject();
        order.put("orderId", nextOrderId());
        order.put("userId", user.getIntValue("id"));
        order.put("lineId", line.getIntValue("id"));
        order.put("timeId", timeId);
        order.put("startPoint", line.getString("startPoint"));
        order.put("destination", line.getString("destination"));
        order.put("departureTime", departure);
        order.put("number", number);
        order.put("fee", fee);
        order.put("deductionScore", points / 100);
        order.put("totalFee", due);
        order.put("memo", p.get("memo") == null ? "" : p.get("memo"));
        order.put("orderTime", new SimpleDateFormat(TIME).format(new Date()));
        order.put("state", 1);
        if (coupon != null) {
            coupon.put("used", true);
            JSONObject view = new JSONObject();
            view.put("id", coupon.getIntValue("id"));
            view.put("title", coupon.getString("title"));
            view.put("denominations", coupon.getDoubleValue("denominations"));
            order.put("coupon", view);
        }
        user.put("score", user.getIntValue("score") - points / 100 * 100);
        line.put("remainNumber", line.getIntValue("remainNumber") - number);
        AppServer.table("transportOrders").add(order);
        return order;
    }

    private static void payable(JSONObject user, int payType, double due) throws ApiError {
        if (payType < 1 || payType > 5) {
            throw new ApiError(1, "请选择支付方式");
        }
        if (payType == 1 && user.getDoubleValue("amount") < due) {
            throw new ApiError(1, "账户余额不足，请先充值");
        }
    }

    /** PayEntity: the pay request of the channel for the order's due amount, kept on the order as its payNo. */
    private static Object channel(JSONObject order, int payType, JSONObject user) {
        String payNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%07d", order.getIntValue("orderId"));
        order.put("payNo", payNo);
        String amount = String.format("%.2f", order.getDoubleValue("totalFee"));
        String subject = "班车票 " + order.getString("startPoint") + "-" + order.getString("destination");
        String base = AppServer.baseUrl();
        JSONObject pay = new JSONObject();
        if (payType == 2) {
            JSONObject wx = new JSONObject();
            wx.put("noncestr", payNo.substring(payNo.length() - 8));
            wx.put("packagePrice", "Sign=WXPay");
            wx.put("partnerid", "1230000000");
            wx.put("prepayid", "wx" + payNo);
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is only the hex hash code of payNo and amount, and partnerid is a fixed
            // value, so this is not a WeChat Pay signature made with a merchant key; WeChat Pay
            // checks that signature and would not accept this request.
            wx.put("sign", Integer.toHexString((payNo + amount).hashCode()));
            pay.put("wxResult", wx);
        } else if (payType == 3) {
            JSONObject zfb = new JSONObject();
            zfb.put("partner", "2088000000000000");
            zfb.put("seller_id", "pay@tesla.example");
            zfb.put("out_trade_no", payNo);
            zfb.put("subject", subject);
            zfb.put("body", subject + " " + order.getString("departureTime"));
            zfb.put("total_fee", amount);
            zfb.put("notify_url", base + "api/alipay_notify");
            zfb.put("service", "mobile.securitypay.pay");
            // Despite sign_type RSA, this sign is a hash code of payNo and amount, not an RSA
            // signature, so it would not pass the check Alipay makes with the merchant's key.
            zfb.put("sign", Integer.toHexString((payNo + amount).hashCode()));
            zfb.put("sign_type", "RSA");
            pay.put("zfbResult", zfb);
        } else if (payType == 4) {
            Date now = new Date();
            JSONObject req = new JSONObject();
            req.put("agrNo", String.format("%010d", user.getIntValue("id")));
            req.put("amount", amount);
            req.put("branchNo", "0021");
            req.put("cardType", "");
            req.put("clientIP", "127.0.0.1");
            req.put("date", new SimpleDateFormat("yyyyMMdd").format(now));
            req.put("dateTime", new SimpleDateFormat("yyyyMMddHHmmss").format(now));
            req.put("expireTimeSpan", "30");
            req.put("lat", "");
            req.put("lon", "");
            req.put("merchantNo", "000000");
            req.put("merchantSerialNo", payNo);
            req.put("mobile", user.getString("mobile"));
            req.put("orderNo", payNo.substring(payNo.length() - 10));
            req.put("payNoticePara", String.valueOf(order.getIntValue("orderId")));
            req.put("payNoticeUrl", base + "api/cmb_notify");
            req.put("returnUrl", base + "h5/cmb_return");
            req.put("riskLevel", "3");
            req.put("signNoticePara", "");
            req.put("signNoticeUrl", base + "api/cmb_sign_notify");
            req.put("userID", String.valueOf(user.getIntValue("id")));
            JSONObject cmb = new JSONObject();
            cmb.put("charset", "UTF-8");
            cmb.put("reqData", req);
            // signType names SHA-256, but the sign here is the same hash code of payNo and amount
            // that the other channels get, not a SHA-256 signature over reqData.
            cmb.put("sign", Integer.toHexString((payNo + amount).hashCode()));
            cmb.put("signType", "SHA-256");
            cmb.put("version", "1.0");
            pay.put("cmbResult", cmb);
        } else {
            JSONObject acp = new JSONObject();
            // The tn is the locally built payNo and the reply always reports success, whereas
            // UnionPay issues the tn itself in answer to a merchant's order.
            acp.put("tn", payNo);
            acp.put("respcode", "00");
            acp.put("respMsg", "成功");
            pay.put("acpResult", acp);
        }
        return pay;
    }

    private static int nextOrderId() {
        int max = 0;
        for (Object row : AppServer.table("transportOrders")) {
            max = Math.max(max, ((JSONObject) row).getIntValue("orderId"));
        }
        return max + 1;
    }
}

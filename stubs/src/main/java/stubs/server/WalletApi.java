// Stands in for the wallet area of the app's server (recharge packages, recharge orders, invoices, invites);
// part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Recharge packages are in "packages" (basic) and "tailored_packages"; a recharge asked for is kept in
 * "recharges" (status 0 unpaid, 1 paid) with its UnionPay order number "tn": the balance ("amount" on the
 * user's record) only grows when the payment network reports the order paid, which nothing here can do.
 * Invoices applied for are kept in "invoices"; the invoiceable amount is the paid recharges minus the
 * invoices. Invites: the users who registered with the user's mobile as "recommandedMobile"; each share
 * asked for is kept in "invite_shares" with its sequence.
 */
final class WalletApi implements AppServer.Api {

    private static final double CENT = 0.005;

    @Override
    public String[] names() {
        return new String[]{"user_package", "user_tailored_package", "user_pay", "invoice_detail", "invoice_apply",
                "user_invite", "user_invite_list"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        JSONObject user = s.requireUser();
        switch (name) {
            case "user_package":
                return AppServer.table("packages");
            case "user_tailored_package":
                return AppServer.table("tailored_packages");
            case "user_pay":
                return pay(user, p);
            case "invoice_detail":
                return invoiceDetail(user);
            case "invoice_apply":
                applyInvoice(user, p);
                return null;
            case "user_invite":
                return invite(user);
            case "user_invite_list":
                return AppServer.page(invites(user), p);
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    /** A recharge order, unpaid, answered as the UnionPay order (CloudEntity: tn, respcode, respMsg). */
    private static Object pay(JSONObject user, Map<String, String> p) throws ApiError {
        double amount = AppServer.doubleParam(p, "amount", 0);
        if (amount < 0.01) {
            throw new ApiError(1, "充值金额须大于0");
        }
        JSONObject recharge = new JSONObject();
        recharge.put("id", AppServer.nextId("recharges"));
        recharge.put("userId", user.getIntValue("id"));
        recharge.put("amount", amount);
        recharge.put("payType", AppServer.intParam(p, "payType", 0));
        recharge.put("packageId", AppServer.intParam(p, "packageId", 0));
        recharge.put("planId", AppServer.intParam(p, "planId", 0));
        recharge.put("tn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%07d", recharge.getIntValue("id")));
        recharge.put("status", 0);
        recharge.put("createTime", System.currentTimeMillis());
        AppServer.table("recharges").add(recharge);
        JSONObject cloud = new JSONObject();
        cloud.put("tn", recharge.getString("tn"));
        cloud.put("respcode", "00");
        cloud.put("respMsg", "成功");
        return cloud;
    }

    /** InvoiceDetailEntity: the invoiceable amount and the receiver data of the last invoice. */
    private static Object invoiceDetail(JSONObject user) {
        JSONObject detail = new JSONObject();
        List<JSONObject> invoices = AppServer.rowsOf("invoices", user);
        if (!invoices.isEmpty()) {
            JSONObject last = invoices.get(invoices.size() - 1);
            for (String key : new String[]{"title", "address", "receiverName", "contact", "taxnumber"}) {
                detail.put(key, last.getString(key));
            }
        }
        detail.put("available", available(user));
        return detail;
    }

    private static double available(JSONObject user) {
        double sum = 0;
        for (JSONObject r : AppServer.rowsOf("recharges", user)) {
            if (r.getIntValue("status") == 1) {
                sum += r.getDoubleValue("amount");
            }
        }
        for (JSONObject i : AppServer.rowsOf("invoices", user)) {
            sum -= i.getDoubleValue("amount");
        }
        return AppServer.round2(sum);
    }

    private static void applyInvoice(JSONObject user, Map<String, String> p) throws ApiError {
        double amount = AppServer.doubleParam(p, "amount", 0);
        if (amount < 0.01) {
            throw new ApiError(1, "发票金额不能为0");
        }
        if (amount > available(user) + CENT) {
            throw new ApiError(1, "发票金额不能大于可开票金额");
        }
        String contact = AppServer.param(p, "contact");
        if (!contact.matches("1[3-9]\\d{9}")) {
            throw new ApiError(1, "手机号格式有误");
        }
        JSONObject invoice = new JSONObject();
        invoice.put("id", AppServer.nextId("invoices"));
        invoice.put("userId", user.getIntValue("id"));
        invoice.put("amount", amount);
        for (String key : new String[]{"title", "receiverName", "taxnumber", "address"}) {
            invoice.put(key, AppServer.param(p, key));
        }
        invoice.put("contact", contact);
        invoice.put("status", 0);
        invoice.put("applyTime", System.currentTimeMillis());
        AppServer.table("invoices").add(invoice);
    }

    /** A new share of the invite page: its sequence number, kept with the user. */
    private static Object invite(JSONObject user) {
        JSONObject share = new JSONObject();
        share.put("id", AppServer.nextId("invite_shares"));
        share.put("userId", user.getIntValue("id"));
        share.put("sequence", String.format("%d%06d", user.getIntValue("id"), share.getIntValue("id")));
        share.put("createTime", System.currentTimeMillis());
        AppServer.table("invite_shares").add(share);
        return share.getString("sequence");
    }

    /** InviteEntity of each user registered with this user as recommender, latest first. */
    private static List<JSONObject> invites(JSONObject user) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        String mobile = user.getString("mobile");
        for (Object row : AppServer.table("users")) {
            JSONObject invitee = (JSONObject) row;
            if (mobile.equals(invitee.getString("recommandedMobile"))) {
                String m = invitee.getString("mobile");
                JSONObject e = new JSONObject();
                e.put("inviter", Long.parseLong(mobile));
                e.put("invitee", Long.parseLong(m));
                e.put("inviteDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(invitee.getLongValue("registerTime"))));
                e.put("inviteDesc", "好友" + m.substring(0, 3) + "****" + m.substring(7) + "已通过您的邀请注册");
                e.put("registerTime", invitee.getLongValue("registerTime"));
                list.add(e);
            }
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("registerTime"), a.getLongValue("registerTime")));
        for (JSONObject e : list) {
            e.remove("registerTime");
        }
        return list;
    }
}

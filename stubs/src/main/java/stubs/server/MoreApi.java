// Stands in for the "more" area of the app's server (daily check-in); part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Map;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Check-ins are kept in "checkins" (userId, date, point), one a day per user; each earns the user
 * "checkinPoint" points, added to the user's "score".
 */
final class MoreApi implements AppServer.Api {

    @Override
    public String[] names() {
        return new String[]{"user_checkin"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        if (!"user_checkin".equals(name)) {
            throw new ApiError(404, "接口不存在：" + name);
        }
        JSONObject user = s.requireUser();
        String today = LocalDate.now().toString();
        for (Object row : AppServer.table("checkins")) {
            JSONObject r = (JSONObject) row;
            if (r.getIntValue("userId") == user.getIntValue("id") && today.equals(r.getString("date"))) {
                throw new ApiError(1, "今天已经签到过了，明天再来吧");
            }
        }
        int point = AppServer.db().getIntValue("checkinPoint");
        JSONObject checkin = new JSONObject();
        checkin.put("id", AppServer.nextId("checkins"));
        checkin.put("userId", user.getIntValue("id"));
        checkin.put("date", today);
        checkin.put("point", point);
        AppServer.table("checkins").add(checkin);
        user.put("score", user.getIntValue("score") + point);
        JSONObject data = new JSONObject();
        data.put("point", point);
        return data;
    }
}

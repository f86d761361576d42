// Stands in for the profile area of the app's server (profile details, profile field changes, avatar);
// part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Profile fields live on the user's record in "users" (bean names of UserDetailEntity: email, qq, address,
 * phone = emergency contact, idCardNo, scoreDeduct, and the certificate images and audit states). The avatar
 * is a file key of the image store (Qiniu, see QiniuApi); the record keeps its address, where the file is served.
 */
final class ProfileApi implements AppServer.Api {

    @Override
    public String[] names() {
        return new String[]{"perfect_information", "modify_nickname", "modify_mail", "modify_qq", "modify_phone",
                "modify_id_card", "modify_address", "modify_score_deduct", "user_updateavatar"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        JSONObject user = s.requireUser();
        switch (name) {
            case "perfect_information":
                JSONObject view = (JSONObject) user.clone();
                view.remove("password");
                return view;
            case "modify_nickname":
                user.put("nickName", check(p, "nickName", "[\\u4e00-\\u9fa5_a-zA-Z0-9]{2,15}", "昵称格式有误"));
                return null;
            case "modify_mail":
                user.put("email", check(p, "email", "[\\w.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+", "邮箱格式有误"));
                return null;
            case "modify_qq":
                user.put("qq", check(p, "qq", "[1-9]\\d{4,11}", "QQ号格式有误"));
                return null;
            case "modify_phone":
                String phone = check(p, "phone", "1\\d{10}", "手机号格式有误");
                if (phone.equals(user.getString("mobile"))) {
                    throw new ApiError(1, "紧急联系人号码不能与会员手机号相同");
                }
                user.put("phone", phone);
                return null;
            case "modify_id_card":
                user.put("idCardNo", check(p, "idCardNo", "\\d{15}|\\d{17}[\\dXx]", "身份证号格式有误").toUpperCase());
                return null;
            case "modify_address":
                user.put("address", AppServer.param(p, "address"));
                return null;
            case "modify_score_deduct":
                user.put("scoreDeduct", AppServer.intParam(p, "flag", 0) == 1 ? 1 : 0);
                return null;
            case "user_updateavatar":
                String key = AppServer.param(p, "avatar");
                if (AppServer.findBy("uploads", "key", key) == null) {
                    throw new ApiError(1, "头像文件不存在，请重新上传");
                }
                user.put("avatar", AppServer.baseUrl() + "download/qiniu_file?key=" + key);
                JSONObject data = new JSONObject();
                data.put("url", user.getString("avatar"));
                return data;
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    private static String check(Map<String, String> p, String key, String pattern, String msg) throws ApiError {
        String value = AppServer.param(p, key);
        if (!value.matches(pattern)) {
            throw new ApiError(1, msg);
        }
        return value;
    }
}

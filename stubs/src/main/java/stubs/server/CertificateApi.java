// Stands in for the certificate area of the app's server (photo uploads, ID card / driving licence / vehicle
// licence submissions) and for the outside OCR service the app names by URL; part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Uploaded photos are kept in "uploads" (id, userId, fileName, size, data = Base64) and served at
 * download/uploaded_file?id=. A submitted certificate goes onto the user's record in "users" (the bean names of
 * UserDetailEntity: idCard, idCardInHand, idCardNo, idCardState, ...; state 1 = under audit) with its details.
 * The OCR service (ocr/api/recog.do) checks the upload and the card type; it has no character recognition, so
 * it finds no fields on any picture and answers the failure status with the reason.
 */
final class CertificateApi implements AppServer.Api {

    static final String OCR = "ocr/api/recog.do";
    /** netocr card types: 2 ID card, 5 driving licence, 6 vehicle licence */
    private static final String[] OCR_TYPES = {"2", "5", "6"};

    @Override
    public String[] names() {
        return new String[]{"upload_server", "uploaded_file", "update_id_card", "update_driving_licence",
                "update_vehicle_licence", OCR};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        switch (name) {
            case "upload_server":
                return upload(s.requireUser(), p);
            case "uploaded_file":
                JSONObject file = AppServer.findById("uploads", AppServer.intParam(p, "id", 0));
                return file == null ? null : Base64.getDecoder().decode(file.getString("data"));
            case "update_id_card": {
                JSONObject user = s.requireUser();
                String idNumber = AppServer.param(p, "idNumber").toUpperCase();
                if (!idNumber.matches("\\d{15}|\\d{17}[\\dX]")) {
                    throw new ApiError(1, "身份证号格式有误");
                }
                String realName = AppServer.param(p, "name");
                user.put("idCard", photo(user, p, "image"));
                user.put("idCardInHand", photo(user, p, "imageInHand"));
                user.put("idCardNo", idNumber);
                user.put("name", realName);
                user.put("idCardState", 1);
                return null;
            }
            case "update_driving_licence": {
                JSONObject user = s.requireUser();
                JSONObject info = details(p, "number", "dateOfFirstIssue", "licenceClass", "validDateBegin",
                        "validDateEnd");
                Date begin = date(info, "validDateBegin");
                Date end = date(info, "validDateEnd");
                date(info, "dateOfFirstIssue");
                if (!end.after(begin)) {
                    throw new ApiError(1, "有效期截止日期须晚于起始日期");
                }
                if (end.before(new Date())) {
                    throw new ApiError(1, "驾驶证已过期");
                }
                user.put("drivingLicense", photo(user, p, "image"));
                user.put("secondaryDrivingLicense", photo(user, p, "imageSecondary"));
                user.put("drivingLicenseInfo", info);
                user.put("drivingLicenseState", 1);
                return null;
            }
            case "update_vehicle_licence": {
                JSONObject user = s.requireUser();
                JSONObject info = details(p, "plateNo", "model", "vin", "engineNo");
                if (info.getString("vin").length() != 17) {
                    throw new ApiError(1, "车辆识别代号应为17位");
                }
                user.put("vehicleLicense", photo(user, p, "image"));
                user.put("secondaryVehicleLicense", photo(user, p, "imageSecondary"));
                user.put("vehicleLicenseInfo", info);
                user.put("vehicleLicenseState", 1);
                return null;
            }
            case OCR:
                return recognise(p);
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    /** Keeps the posted file (multipart part "file") if it is a picture; answers its address. */
    private static JSONObject upload(JSONObject user, Map<String, String> p) throws ApiError {
        byte[] bytes = Base64.getDecoder().decode(AppServer.param(p, "file"));
        if (!isImage(bytes)) {
            throw new ApiError(1, "请上传图片文件");
        }
        JSONObject file = new JSONObject();
        file.put("id", AppServer.nextId("uploads"));
        file.put("userId", user.getIntValue("id"));
        file.put("fileName", p.get("file.filename"));
        file.put("size", bytes.length);
        file.put("data", Base64.getEncoder().encodeToString(bytes));
        AppServer.table("uploads").add(file);
        JSONObject data = new JSONObject();
        data.put("url", AppServer.baseUrl() + "download/uploaded_file?id=" + file.get("id"));
        return data;
    }

    /** The address of a photo this user has uploaded, else an error. */
    private static String photo(JSONObject user, Map<String, String> p, String key) throws ApiError {
        String url = AppServer.param(p, key);
        int at = url.indexOf("download/uploaded_file?id=");
        JSONObject file = at < 0 ? null : AppServer.findBy("uploads", "id", url.substring(at + 26));
        if (file == null || file.getIntValue("userId") != user.getIntValue("id")) {
            throw new ApiError(1, "请先上传证件照片");
        }
        return url;
    }

    private static JSONObject details(Map<String, String> p, String... keys) throws ApiError {
        JSONObject info = new JSONObject(true);
        for (String key : keys) {
            info.put(key, AppServer.param(p, key));
        }
        return info;
    }

    private static Date date(JSONObject info, String key) throws ApiError {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            format.setLenient(false);
            return format.parse(info.getString(key));
        } catch (ParseException e) {
            throw new ApiError(1, "日期格式有误：" + info.getString(key));
        }
    }

    /** The OCR service's answer: {"message":{"status","value"},"cardsinfo":[{"type","items":[{desc,content}]}]}. */
    private static JSONObject recognise(Map<String, String> p) {
        String error;
        String file = p.get("file");
        if (isEmpty(p.get("key")) || isEmpty(p.get("secret"))) {
            error = "缺少授权参数";
        } else if (!java.util.Arrays.asList(OCR_TYPES).contains(p.get("typeId"))) {
            error = "不支持的证件类型";
        } else if (isEmpty(file) || !isImage(Base64.getDecoder().decode(file))) {
            error = "未上传图片";
        } else {
            error = "未识别出证件字段";
        }
        JSONObject message = new JSONObject(true);
        message.put("status", -1);
        message.put("value", error);
        JSONObject answer = new JSONObject(true);
        answer.put("message", message);
        answer.put("cardsinfo", new JSONArray());
        return answer;
    }

    private static boolean isImage(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

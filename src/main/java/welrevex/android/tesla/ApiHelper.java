/*
 * Keeps a static table from resource ids to server paths and result kinds, filled once in the
 * static initializer. Data requests go through load, which hands the id to DataManager. getUrl
 * turns H5 pages into full URLs and rejects every other kind. find returns a table entry, and
 * Api.parse converts the data part of a response into that entry's result type, so the kind chosen
 * at registration decides what a caller receives. A duplicate id stops class initialization, so
 * each id maps to exactly one path.
 */
package welrevex.android.tesla;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tordavia.android2.base.DataManager;
import com.tordavia.android2.base.ErrorHandler;
import com.tordavia.android2.base.net.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welrevex.android.tesla.entity.BasePackageEntity;
import welrevex.android.tesla.entity.BluetoothInfoEntity;
import welrevex.android.tesla.entity.CarDetailEntity;
import welrevex.android.tesla.entity.CarEntity;
import welrevex.android.tesla.entity.CarPosListEntity;
import welrevex.android.tesla.entity.CarTypeEntity;
import welrevex.android.tesla.entity.CloudEntity;
import welrevex.android.tesla.entity.ConfigEntity;
import welrevex.android.tesla.entity.CostNowEntity;
import welrevex.android.tesla.entity.DotCarPosDetailEntity;
import welrevex.android.tesla.entity.DotEntity;
import welrevex.android.tesla.entity.DotPileDetailEntity;
import welrevex.android.tesla.entity.DriverInfo;
import welrevex.android.tesla.entity.EnterpriseOrderDetailEntity;
import welrevex.android.tesla.entity.EnterpriseTimeShareOrderEntity;
import welrevex.android.tesla.entity.IntegralEntity;
import welrevex.android.tesla.entity.InviteEntity;
import welrevex.android.tesla.entity.InvoiceDetailEntity;
import welrevex.android.tesla.entity.OrderCarEntity;
import welrevex.android.tesla.entity.OrderEntity;
import welrevex.android.tesla.entity.ParkingDetailEntity;
import welrevex.android.tesla.entity.PayEntity;
import welrevex.android.tesla.entity.Pile2Entity;
import welrevex.android.tesla.entity.PileChargeStateEntity;
import welrevex.android.tesla.entity.PileCommEntity;
import welrevex.android.tesla.entity.PileDetailEntity;
import welrevex.android.tesla.entity.PileLocationEntity;
import welrevex.android.tesla.entity.PileStartChargeEntity;
import welrevex.android.tesla.entity.PointEntity;
import welrevex.android.tesla.entity.RapidReservationEntity;
import welrevex.android.tesla.entity.SearchDotEntity;
import welrevex.android.tesla.entity.SendYouOrderEntity;
import welrevex.android.tesla.entity.ServerInfoEntity;
import welrevex.android.tesla.entity.ShortRentCarTypeEntity;
import welrevex.android.tesla.entity.ShortRentOrderEntity;
import welrevex.android.tesla.entity.ShortRentStoreEntity;
import welrevex.android.tesla.entity.ShuttleBusEntity;
import welrevex.android.tesla.entity.ShuttleBusPreOrderEntity;
import welrevex.android.tesla.entity.TailoredPackage;
import welrevex.android.tesla.entity.TimeShareOrderEntity;
import welrevex.android.tesla.entity.TotalCommEntity;
import welrevex.android.tesla.entity.TransportOrderEntity;
import welrevex.android.tesla.entity.UploadImgEntity;
import welrevex.android.tesla.entity.UserDetailEntity;
import welrevex.android.tesla.entity.UserInfoEntity;
import welrevex.android.tesla.entity.VerifyCodeEntity;
import welrevex.android.tesla.entity.WeddingCarTypeEntity;
import welrevex.android.tesla.entity.WeddingOrderEntity;
import welrevex.android.tesla.entity.WeddingStoreEntity;
import welrevex.android.tesla.po.ChooseNearbyPlacePo;

/**
 * 接口表：每个接口id对应服务端路径（api/xxx、H5页面h5/xxx）与返回数据的类型。
 */
public final class ApiHelper {

    /**
     * Result kinds stored in each Api. NONE yields no result object, ENTITY yields one typed
     * object, and LIST yields an ArrayList of typed objects.
     */
    private static final int NONE = 0;
    private static final int ENTITY = 1;
    private static final int LIST = 2;
    /**
     * TEXT yields a String. JSON_RAW yields the response data untouched. H5 marks pages that only
     * getUrl accepts; parse gives null for them.
     */
    private static final int TEXT = 3;
    private static final int JSON_RAW = 4;
    private static final int H5 = 5;

    /**
     * Declared before the static block so it already exists when the registrations run, because
     * static initializers execute in textual order. It is written only during class initialization
     * and only read afterwards.
     */
    private static final Map<Integer, Api> TABLE = new HashMap<Integer, Api>();

    static {
        // Each call registers one id, and the order does not matter for lookups. A second
        // registration of an id throws, so class initialization fails and every use of ApiHelper
        // then errors.
        one(R.id.api_carLocation, "carLocation", PointEntity.class);
        one(R.id.api_car_send_you_order, "car_send_you_order", SendYouOrderEntity.class);
        // NONE entries carry no type, so parse returns null for them whatever the server sends.
        none(R.id.api_car_send_you_order_cancel, "car_send_you_order_cancel");
        one(R.id.api_car_send_you_order_info, "car_send_you_order_info", SendYouOrderEntity.class);
        // A type can serve both kinds, as here: the list call and the single-order calls all map
        // to SendYouOrderEntity.
        list(R.id.api_car_send_you_order_list, "car_send_you_order_list", SendYouOrderEntity.class);
        list(R.id.api_carpos_search_list, "carpos_search_list", SearchDotEntity.class);
        list(R.id.api_carselection, "carselection", ShuttleBusEntity.class);
        none(R.id.api_change_password, "change_password");
        list(R.id.api_choose_send_car_car_type, "choose_send_car_car_type", CarTypeEntity.class);
        one(R.id.api_config, "config", ConfigEntity.class);
        list(R.id.api_dot_car, "dot_car", CarEntity.class);
        none(R.id.api_dot_click, "dot_click");
        one(R.id.api_driver_info, "driver_info", DriverInfo.class);
        one(R.id.api_get_bluetooth_info, "get_bluetooth_info", BluetoothInfoEntity.class);

        // H5 entries use the h5/ prefix instead of api/ and have no type. getUrl accepts only
        // these.
        h5(R.id.api_h5_car_check, "car_check");
        h5(R.id.api_h5_charge_history, "charge_history");
        h5(R.id.api_h5_coupon_list, "coupon_list");
        h5(R.id.api_h5_groupbuy_notice, "groupbuy_notice");
        h5(R.id.api_h5_invoice_history, "invoice_history");
        h5(R.id.api_h5_nocompensate, "nocompensate");
        h5(R.id.api_h5_op_descp, "op_descp");
        h5(R.id.api_h5_parkrate_descp, "parkrate_descp");
        h5(R.id.api_h5_peccancy_detail, "peccancy_detail");
        h5(R.id.api_h5_user_point, "user_point");
        h5(R.id.api_h5_user_protocol, "user_protocol");
        h5(R.id.api_h5_withdraw, "withdraw");

        none(R.id.api_invoice_apply, "invoice_apply");
        one(R.id.api_invoice_detail, "invoice_detail", InvoiceDetailEntity.class);
        list(R.id.api_location_all, "location_all", DotEntity.class);
        list(R.id.api_location_car, "location_car", CarEntity.class);
        list(R.id.api_location_carlist, "location_carlist", CarDetailEntity.class);
        one(R.id.api_location_carlist_item_reservation, "location_carlist_item_reservation", RapidReservationEntity.class);
        one(R.id.api_location_carpos, "location_carpos", DotCarPosDetailEntity.class);
        list(R.id.api_location_carposlist_item, "location_carposlist_item", CarPosListEntity.class);
        one(R.id.api_location_dot, "location_dot", DotEntity.class);
        one(R.id.api_location_pile_detail, "location_pile_detail", Pile2Entity.class);
        list(R.id.api_location_pilelist, "location_pilelist", PileDetailEntity.class);
        one(R.id.api_location_piles, "location_piles", DotPileDetailEntity.class);
        one(R.id.api_location_rapid_reservation, "location_rapid_reservation", RapidReservationEntity.class);

        none(R.id.api_modify_address, "modify_address");
        none(R.id.api_modify_id_card, "modify_id_card");
        none(R.id.api_modify_mail, "modify_mail");
        none(R.id.api_modify_nickname, "modify_nickname");
        none(R.id.api_modify_phone, "modify_phone");
        none(R.id.api_modify_qq, "modify_qq");
        none(R.id.api_modify_score_deduct, "modify_score_deduct");

        one(R.id.api_orderCar, "orderCar", OrderCarEntity.class);
        one(R.id.api_order_detail_enterprise, "order_detail_enterprise", EnterpriseOrderDetailEntity.class);
        list(R.id.api_order_list_enterprise, "order_list_enterprise", EnterpriseTimeShareOrderEntity.class);
        one(R.id.api_order_reserve, "order_reserve", OrderEntity.class);
        one(R.id.api_order_returncost, "order_returncost", CostNowEntity.class);
        none(R.id.api_order_returnpay, "order_returnpay");
        one(R.id.api_parking_detail, "parking_detail", ParkingDetailEntity.class);
        one(R.id.api_perfect_information, "perfect_information", UserDetailEntity.class);

        list(R.id.api_pile_charge_all_list, "pile_charge_all_list", PileLocationEntity.class);
        list(R.id.api_pile_charge_search_list, "pile_charge_search_list", SearchDotEntity.class);
        one(R.id.api_pile_charge_state, "pile_charge_state", PileChargeStateEntity.class);
        list(R.id.api_pile_comm, "pile_comm", PileCommEntity.class);
        none(R.id.api_pile_end_charge, "pile_end_charge");
        one(R.id.api_pile_start_charge, "pile_start_charge", PileStartChargeEntity.class);
        one(R.id.api_prePay, "prePay", CloudEntity.class);
        // 七牛上传凭证：由服务器用七牛密钥签发
        text(R.id.api_qiniu_token, "qiniu_token");

        none(R.id.api_remote_cancel, "remote_cancel");
        none(R.id.api_remote_lock, "remote_lock");
        one(R.id.api_remote_open, "remote_open", OrderEntity.class);
        one(R.id.api_remote_return, "remote_return", OrderEntity.class);
        one(R.id.api_remote_search_fee, "remote_search_fee", CostNowEntity.class);
        none(R.id.api_rent_comm, "rent_comm");
        none(R.id.api_return_car_position, "return_car_position");

        list(R.id.api_search_dot_address, "search_dot_address", SearchDotEntity.class);
        one(R.id.api_send_comm, "send_comm", TotalCommEntity.class);
        none(R.id.api_send_you_driver_status, "send_you_driver_status");
        // The target class can come from outside the entity package; parse only needs fastjson to
        // bind its fields.
        list(R.id.api_send_you_nearby_search_record, "send_you_nearby_search_record", ChooseNearbyPlacePo.class);
        none(R.id.api_send_you_order_status, "send_you_order_status");
        one(R.id.api_send_you_unfinish, "send_you_unfinish", SendYouOrderEntity.class);
        none(R.id.api_share_recording, "share_recording");

        none(R.id.api_shortrent_cancel_order, "shortrent_cancel_order");
        list(R.id.api_shortrent_cartype_list, "shortrent_cartype_list", ShortRentCarTypeEntity.class);
        list(R.id.api_shortrent_order, "shortrent_order", ShortRentOrderEntity.class);
        none(R.id.api_shortrent_order_confirm, "shortrent_order_confirm");
        one(R.id.api_shortrent_order_detail, "shortrent_order_detail", ShortRentOrderEntity.class);
        none(R.id.api_shortrent_renew, "shortrent_renew");
        list(R.id.api_shortrent_store_list, "shortrent_store_list", ShortRentStoreEntity.class);

        one(R.id.api_shuttle_bus_preorder, "shuttle_bus_preorder", ShuttleBusPreOrderEntity.class);
        one(R.id.api_shuttle_bus_prepay, "shuttle_bus_prepay", PayEntity.class);
        list(R.id.api_timeshare_order, "timeshare_order", TimeShareOrderEntity.class);
        one(R.id.api_timeshare_order_detail, "timeshare_order_detail", TimeShareOrderEntity.class);
        list(R.id.api_transport_order, "transport_order", TransportOrderEntity.class);
        one(R.id.api_transport_order_detail, "transport_order_detail", TransportOrderEntity.class);

        none(R.id.api_update_driving_licence, "update_driving_licence");
        none(R.id.api_update_id_card, "update_id_card");
        none(R.id.api_update_vehicle_licence, "update_vehicle_licence");
        none(R.id.api_upload_bluetooth_records, "upload_bluetooth_records");
        one(R.id.api_upload_img, "upload_img", UploadImgEntity.class);
        // 文件上传：地址由DataManager.getRequestUrl给出，应答由调用方自己解析
        none(R.id.api_upload_server, "upload_server");

        one(R.id.api_user_checkin, "user_checkin", IntegralEntity.class);
        one(R.id.api_user_getvcode, "user_getvcode", VerifyCodeEntity.class);
        one(R.id.api_user_info, "user_info", UserInfoEntity.class);
        // TEXT results come back as a String even when the server sends an object, because parse
        // re-serialises it to JSON text.
        text(R.id.api_user_invite, "user_invite");
        list(R.id.api_user_invite_list, "user_invite_list", InviteEntity.class);
        // 登录应答是用握手AES密钥加密的用户数据，由SecurityUserCallback解密
        text(R.id.api_user_login, "user_login");
        list(R.id.api_user_package, "user_package", BasePackageEntity.class);
        one(R.id.api_user_pay, "user_pay", CloudEntity.class);
        none(R.id.api_user_register, "user_register");
        none(R.id.api_user_resetpswd, "user_resetpswd");
        one(R.id.api_user_resetvcode, "user_resetvcode", VerifyCodeEntity.class);
        list(R.id.api_user_tailored_package, "user_tailored_package", TailoredPackage.class);
        // 安全握手：应答是用握手AES密钥加密的SecurityEntity，由SecurityTokenCallback解密
        text(R.id.api_user_token, "user_token");
        // The only JSON_RAW entry: parse returns the response data as it arrived, with no
        // conversion.
        raw(R.id.api_user_updateavatar, "user_updateavatar");
        one(R.id.api_version, "version", ServerInfoEntity.class);
        one(R.id.api_walkNav, "walkNav", PointEntity.class);

        none(R.id.api_wedding_cancel_order, "wedding_cancel_order");
        list(R.id.api_wedding_cartype_list, "wedding_cartype_list", WeddingCarTypeEntity.class);
        list(R.id.api_wedding_order, "wedding_order", WeddingOrderEntity.class);
        none(R.id.api_wedding_order_confirm, "wedding_order_confirm");
        one(R.id.api_wedding_order_detail, "wedding_order_detail", WeddingOrderEntity.class);
        none(R.id.api_wedding_renew, "wedding_renew");
        list(R.id.api_wedding_store_list, "wedding_store_list", WeddingStoreEntity.class);
    }

    private ApiHelper() {
    }

    /**
     * All overloads end in the five-argument form and fill a missing params or errorHandler with
     * null.
     */
    public static void load(Context ctx, int apiId, DataCallback callback) {
        load(ctx, apiId, null, callback, null);
    }

    public static void load(Context ctx, int apiId, Bundle params, DataCallback callback) {
        load(ctx, apiId, params, callback, null);
    }

    /**
     * @param errorHandler 接口返回错误码时的处理，null时使用默认的DefaultErrorHandler
     */
    public static void load(Context ctx, int apiId, Bundle params, DataCallback callback, ErrorHandler errorHandler) {
        // DataManager makes the request; this class passes the id, params, callback and error
        // handler through unchanged.
        DataManager.getInstance().getData(ctx, apiId, params, callback, errorHandler);
    }

    /**
     * Same as the three-argument form with no query parameters; the token is still appended when
     * present.
     */
    public static String getUrl(Context ctx, int apiId) {
        return getUrl(ctx, apiId, null);
    }

    /**
     * H5页面的地址：{服务器}h5/xxx?参数（登录后附带token）
     */
    public static String getUrl(Context ctx, int apiId, Bundle params) {
        // Unregistered ids and non-H5 ids both throw IllegalArgumentException, so a data API id
        // cannot be opened as a page by mistake.
        Api api = find(apiId);
        if (api == null || api.kind != H5) {
            throw new IllegalArgumentException("不是H5页面的接口: " + apiId);
        }
        Uri.Builder builder = Uri.parse(AppConfig.getServerUrl() + api.path).buildUpon();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Keys starting with & and null values are skipped. Other values go through
                // String.valueOf and are URL-encoded by the builder, so {page: 2} adds ?page=2.
                if (!key.startsWith("&") && value != null) {
                    builder.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }
        // Appended last, and only when SecurityHelper.getToken returns non-null, so a URL built
        // while that returns null carries no token parameter.
        String token = SecurityHelper.getToken();
        if (token != null) {
            builder.appendQueryParameter("token", token);
        }
        return builder.build().toString();
    }

    /** 接口表中的一项，未登记的id返回null */
    public static Api find(int apiId) {
        // Returns null for ids that were never registered; getUrl checks for that case.
        return TABLE.get(apiId);
    }

    private static void put(int id, String path, int kind, Class<?> type) {
        // HashMap.put returns the previous value, so a non-null result means the id was already
        // taken. Paths themselves are not checked for duplicates.
        if (TABLE.put(id, new Api(path, kind, type)) != null) {
            throw new IllegalStateException("接口重复登记: " + path);
        }
    }

    private static void none(int id, String name) {
        // Paths are relative to the server URL, so "config" becomes "api/config".
        put(id, "api/" + name, NONE, null);
    }

    private static void one(int id, String name, Class<?> type) {
        put(id, "api/" + name, ENTITY, type);
    }

    private static void list(int id, String name, Class<?> type) {
        put(id, "api/" + name, LIST, type);
    }

    private static void text(int id, String name) {
        // TEXT entries record String.class, but parse decides by kind alone.
        put(id, "api/" + name, TEXT, String.class);
    }

    private static void raw(int id, String name) {
        put(id, "api/" + name, JSON_RAW, null);
    }

    private static void h5(int id, String name) {
        // Uses the h5/ prefix and no result type.
        put(id, "h5/" + name, H5, null);
    }

    /**
     * Immutable description of one registered interface: its relative path, its result kind and,
     * for ENTITY and LIST, the class to parse into.
     */
    public static final class Api {
        private final String path;
        private final int kind;
        private final Class<?> type;

        private Api(String path, int kind, Class<?> type) {
            this.path = path;
            this.kind = kind;
            this.type = type;
        }

        /** 相对服务器地址的路径 */
        public String getPath() {
            return path;
        }

        /** 把应答信封中的data转换为本接口的结果类型 */
        public Object parse(Object data) {
            // Null data gives null for every kind, before the kind is checked.
            if (data == null) {
                return null;
            }
            switch (kind) {
                case ENTITY:
                    // Round-trips through JSON text, so data in any form, such as a parsed JSON
                    // object from the response envelope, is bound to the target class by fastjson.
                    return JSON.parseObject(JSON.toJSONString(data), type);
                case LIST:
                    // Copied into an ArrayList so callers always get that concrete type. For
                    // example, carselection data holding two objects gives an ArrayList of two
                    // ShuttleBusEntity.
                    return new ArrayList<Object>(JSON.parseArray(JSON.toJSONString(data), type));
                case TEXT:
                    // Strings pass through; other values are written as JSON, so the number 5
                    // becomes "5" and a map becomes its JSON object text.
                    return data instanceof String ? data : JSON.toJSONString(data);
                case JSON_RAW:
                    return data;
                // NONE, H5 and any unknown kind produce null.
                default:
                    return null;
            }
        }
    }
}

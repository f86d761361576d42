// Stands in for the time-share reservation area of the app's server (car list, rapid / chosen / no-car reservation,
// send a car to the door), which can't be had; part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Reads the map's "dots", "cars" (state 0 free, 1 held by an order) and "parks" (return place of a dot) and the
 * "config" (sendCitys); car models are "carModels" (CarTypeEntity fields; a car's "model" is its carModel), fees and
 * rules "reserveRules". A reservation is a row of "orders": id, userId, state (1 reserved), orderType (1 a car at a
 * dot, 2 no-car pre-order at a dot, 3 car sent to the door), carId (0 and carNum "待定" until a car is assigned),
 * carNum, carModelId, modelDescp, seatNumber, maxMileage, frontImg, pricePerMinute, pricePerKm, dotId, dotName,
 * secondsRemain, reserveTime, planBeginTime, planEndTime, money (red packet), reservationFee, city, and for
 * orderType 3 address, sendCarTime, latitude, longitude. The same row is the user's current "order".
 */
final class ReserveApi implements AppServer.Api {

    @Override
    public String[] names() {
        return new String[]{"location_carlist", "location_rapid_reservation", "location_carlist_item_reservation",
                "choose_send_car_car_type", "order_reserve"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        switch (name) {
            case "location_carlist":
                return AppServer.page(carList(p), p);
            case "location_rapid_reservation":
                requireNoOrder(s.requireUser());
                return nearestCar(p);
            case "location_carlist_item_reservation":
                requireNoOrder(s.requireUser());
                return itemReservation(p);
            case "choose_send_car_car_type":
                return AppServer.page(sendableModels(), p);
            case "order_reserve":
                return reserve(p, s.requireUser());
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    /** Free cars with their dot and distance; sortBy 1 price, 2 distance, 3 charge (highest first). */
    private static List<JSONObject> carList(Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject car : freeCars()) {
            JSONObject row = new JSONObject();
            row.put("id", car.getIntValue("id"));
            row.put("imgUrl", car.getString("imgFront") == null ? "" : car.getString("imgFront"));
            row.put("model", car.getString("model"));
            row.put("price", car.getDoubleValue("price"));
            row.put("electricityPer", car.getIntValue("electricityPer"));
            row.put("dotName", AppServer.findById("dots", car.getIntValue("dotId")).getString("name"));
            row.put("distance", AppServer.distance(car, p));
            rows.add(row);
        }
        int sortBy = AppServer.intParam(p, "sortBy", 1);
        rows.sort(sortBy == 1 ? Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue("price"))
                : sortBy == 2 ? Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue("distance"))
                : Comparator.comparingInt((JSONObject r) -> -r.getIntValue("electricityPer")));
        return rows;
    }

    private static Object nearestCar(Map<String, String> p) throws ApiError {
        JSONObject nearest = null;
        for (JSONObject car : freeCars()) {
            if (nearest == null || AppServer.distance(car, p) < AppServer.distance(nearest, p)) {
                nearest = car;
            }
        }
        if (nearest == null) {
            throw new ApiError(1, "附近暂无可用车辆");
        }
        return carReservation(nearest);
    }

    /** A chosen car (id), a no-car pre-order at a dot (id -1, dot_id), or a car type sent to the door (order_type 3). */
    private static Object itemReservation(Map<String, String> p) throws ApiError {
        if (AppServer.intParam(p, "order_type", 0) == 3) {
            return sendCarReservation(AppServer.intParam(p, "car_model_id", 0), AppServer.param(p, "city"));
        }
        int carId = AppServer.intParam(p, "id", -1);
        if (carId > 0) {
            JSONObject car = AppServer.findById("cars", carId);
            if (car == null || car.getIntValue("state") != 0) {
                throw new ApiError(1, "该车辆已被预约，请选择其他车辆");
            }
            return carReservation(car);
        }
        JSONObject dot = AppServer.findById("dots", AppServer.intParam(p, "dot_id", -1));
        if (dot == null || dot.getIntValue("no_car") != 2) {
            throw new ApiError(1, "该网点暂不支持无车预约");
        }
        JSONArray types = new JSONArray();
        for (Object o : AppServer.table("carModels")) {
            types.add(typeItem((JSONObject) o));
        }
        return reservation(dot, null, (JSONObject) AppServer.table("carModels").get(0), types, 0);
    }

    private static Object carReservation(JSONObject car) {
        JSONArray cars = new JSONArray();
        cars.add(carItem(car));
        for (JSONObject other : freeCars()) {
            if (other.getIntValue("dotId") == car.getIntValue("dotId") && other != car) {
                cars.add(carItem(other));
            }
        }
        return reservation(AppServer.findById("dots", car.getIntValue("dotId")), car, model(car), cars, 0);
    }

    /** The model sent from the dot of its best charged free car in the city. */
    private static Object sendCarReservation(int modelId, String city) throws ApiError {
        if (!isSendCity(city)) {
            throw new ApiError(1, "该城市暂未开通送车上门服务");
        }
        JSONObject type = AppServer.findBy("carModels", "carModelId", String.valueOf(modelId));
        JSONObject best = null;
        for (JSONObject car : freeCars()) {
            if (type != null && type.getString("carModel").equals(car.getString("model"))
                    && city.equals(AppServer.findById("dots", car.getIntValue("dotId")).getString("city"))
                    && (best == null || car.getIntValue("electricityPer") > best.getIntValue("electricityPer"))) {
                best = car;
            }
        }
        if (best == null) {
            throw new ApiError(1, "该城市暂无此车型可送，请选择其他车型");
        }
        JSONArray types = new JSONArray();
        types.add(typeItem(type));
        return reservation(AppServer.findById("dots", best.getIntValue("dotId")), best, type, types,
                rules().getDoubleValue("sendCarFee"));
    }

    /** RapidReservationEntity: the car (or, without one, its model), the dot and its return place, the choices. */
    private static JSONObject reservation(JSONObject dot, JSONObject car, JSONObject type, JSONArray choices, double fee) {
        JSONObject r = new JSONObject();
        r.put("id", car == null ? -1 : car.getIntValue("id"));
        r.put("plateNumber", car == null ? "待定" : car.getString("plateNumber"));
        r.put("modelDescp", car == null ? type.getString("carModel") : car.getString("modelDescp"));
        r.put("maxMileage", String.valueOf(car == null ? type.getDoubleValue("max_mileage") : car.getDoubleValue("maxMileage")));
        r.put("restMileage", String.valueOf(car == null ? type.getDoubleValue("max_mileage") : car.getDoubleValue("restMileage")));
        r.put("electricityPer", car == null ? 100 : car.getIntValue("electricityPer"));
        r.put("priceDescp", car == null ? type.getDoubleValue("price") + "元/分钟" : car.getString("priceDescp"));
        r.put("money", car == null ? 0 : car.getFloatValue("money"));
        r.put("seatNumber", type.getIntValue("max_number"));
        r.put("fuelTypeDescp", type.getString("fuelTypeDescp"));
        r.put("reservation_fee", fee);
        r.put("reservation_fee_str", String.format("%.2f", fee));
        r.put("dot_id", dot.getIntValue("id"));
        r.put("dotName", dot.getString("name"));
        JSONObject park = AppServer.findBy("parks", "dotId", dot.getString("id"));
        r.put("floor", park == null ? dot.getString("address") : park.getString("name"));
        r.put("packingNum", park == null ? "" : park.getString("descp"));
        r.put("photo1", park == null ? "" : park.getString("imgUrl"));
        r.put("rule", rules().getString("rule"));
        r.put("carTypeList", choices);
        return r;
    }

    /** Models with a free car in a send-car city. */
    private static List<JSONObject> sendableModels() {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : AppServer.table("carModels")) {
            JSONObject type = (JSONObject) o;
            for (JSONObject car : freeCars()) {
                if (type.getString("carModel").equals(car.getString("model"))
                        && isSendCity(AppServer.findById("dots", car.getIntValue("dotId")).getString("city"))) {
                    rows.add(type);
                    break;
                }
            }
        }
        return rows;
    }

    /** carId is a car (no_car 1) or a car model (no_car 2 and 3); the car is held until the order ends. */
    private static Object reserve(Map<String, String> p, JSONObject user) throws ApiError {
        requireNoOrder(user);
        int kind = AppServer.intParam(p, "no_car", 1);
        int choice = AppServer.intParam(p, "carId", 0);
        String begin = AppServer.param(p, "start_time");
        String end = AppServer.param(p, "end_time");
        if (begin.compareTo(end) > 0) {
            throw new ApiError(1, "开始时间不能大于结束时间");
        }
        JSONObject order = new JSONObject();
        JSONObject car = null;
        JSONObject type;
        JSONObject dot;
        if (kind == 1) {
            car = AppServer.findById("cars", choice);
            if (car == null || car.getIntValue("state") != 0) {
                throw new ApiError(1, "该车辆已被预约，请选择其他车辆");
            }
            type = model(car);
            dot = AppServer.findById("dots", car.getIntValue("dotId"));
        } else {
            type = AppServer.findBy("carModels", "carModelId", String.valueOf(choice));
            if (type == null) {
                throw new ApiError(1, "请选择车型");
            }
            dot = AppServer.findById("dots", AppServer.intParam(p, "dotId", -1));
        }
        if (kind == 3) {
            order.put("address", AppServer.param(p, "address"));
            order.put("sendCarTime", AppServer.param(p, "sendcartime"));
            order.put("latitude", AppServer.doubleParam(p, "lat", 0));
            order.put("longitude", AppServer.doubleParam(p, "lon", 0));
        }
        order.put("id", AppServer.nextId("orders"));
        order.put("userId", user.getIntValue("id"));
        order.put("state", 1);
        order.put("orderType", kind);
        order.put("carId", car == null ? 0 : car.getIntValue("id"));
        order.put("carNum", car == null ? "待定" : car.getString("plateNumber"));
        order.put("carModelId", type.getIntValue("carModelId"));
        order.put("modelDescp", car == null ? type.getString("carModel") : car.getString("modelDescp"));
        order.put("seatNumber", type.getIntValue("max_number"));
        order.put("maxMileage", type.getDoubleValue("max_mileage"));
        order.put("frontImg", car == null ? type.getString("carImg") : car.getString("imgFront"));
        order.put("pricePerMinute", car == null ? type.getDoubleValue("price") : car.getDoubleValue("price"));
        order.put("pricePerKm", car == null ? 0.0 : car.getDoubleValue("kmPrice"));
        order.put("dotId", dot == null ? 0 : dot.getIntValue("id"));
        order.put("dotName", dot == null ? "" : dot.getString("name"));
        order.put("secondsRemain", rules().getIntValue("holdSeconds"));
        order.put("reserveTime", AppServer.now());
        order.put("planBeginTime", begin);
        order.put("planEndTime", end);
        order.put("money", AppServer.doubleParam(p, "money", 0));
        order.put("reservationFee", kind == 3 ? rules().getDoubleValue("sendCarFee") : 0.0);
        order.put("city", p.get("city") != null ? p.get("city") : dot == null ? null : dot.getString("city"));
        if (car != null) {
            car.put("state", 1);
        }
        AppServer.table("orders").add(order);
        user.put("order", order);
        return order;
    }

    private static void requireNoOrder(JSONObject user) throws ApiError {
        JSONObject order = user.getJSONObject("order");
        if (order != null && order.getIntValue("state") != 4 && order.getIntValue("state") != 10) {
            throw new ApiError(1, "您有未完成的订单，请先完成订单");
        }
    }

    private static List<JSONObject> freeCars() {
        List<JSONObject> cars = new ArrayList<JSONObject>();
        for (Object o : AppServer.table("cars")) {
            if (((JSONObject) o).getIntValue("state") == 0) {
                cars.add((JSONObject) o);
            }
        }
        return cars;
    }

    private static JSONObject model(JSONObject car) {
        JSONObject type = AppServer.findBy("carModels", "carModel", car.getString("model"));
        return type != null ? type : new JSONObject();
    }

    private static JSONObject carItem(JSONObject car) {
        JSONObject item = new JSONObject();
        item.put("id", car.getIntValue("id"));
        item.put("title", car.getString("modelDescp") + " " + car.getString("plateNumber"));
        return item;
    }

    private static JSONObject typeItem(JSONObject type) {
        JSONObject item = new JSONObject();
        item.put("id", type.getIntValue("carModelId"));
        item.put("title", type.getString("carModel"));
        return item;
    }

    private static boolean isSendCity(String city) {
        for (Object o : AppServer.db().getJSONObject("config").getJSONArray("sendCitys")) {
            if (((JSONObject) o).getString("callIndex").equals(city)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject rules() {
        return AppServer.db().getJSONObject("reserveRules");
    }
}

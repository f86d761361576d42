/*
 * Keeps one in-memory record of the user's position and city. The cacheNewLocation overloads and
 * cacheCityCodeFromConfig fill it, and getCityCode and getCityName read it back. Whichever method
 * touches the record first creates it. Both getters return a default code or name when the record
 * is missing or the field is empty, so callers always get a non-empty city.
 */
package welrevex.android.tesla.location;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.tordavia.android2.base.util.LogUtils;

import java.util.List;

import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.entity.ConfigCityEntity;
import welrevex.android.tesla.entity.ConfigEntity;

public class LocationHelper extends LocationMachine {

    public static final String defaultCityCode = "sh";
    public static final String defaultCityName = "上海市";

    private static LocationHelper ins;
    /**
     * Creates the instance on the first call and returns the same object afterwards, so all cached
     * location state is shared across the process.
     */
    public static LocationHelper getInstance(){
        if (ins == null)
            ins = new LocationHelper();
        return ins;
    }

    /**
     * 用户实时的位置
     */
    private UserLocation location;
    public UserLocation getLocation() {
        if (location == null)
            location = new UserLocation();
        return location;
    }

    /**
     * Replaces both the coordinates and the city name, and leaves any city code set earlier
     * untouched.
     */
    @Override
    public void cacheNewLocation(LatLng latLng, String cityName){
        if (location == null)
            location = new UserLocation();
        location.setLatLng(latLng);
        location.setCityName(cityName);
    }
    public void cacheNewLocation(UserLocation model){
        if (location == null)
            location = new UserLocation();
        // copy takes only the coordinates and city name from model, so a code set earlier by
        // cacheCityCodeFromConfig survives.
        location.copy(model);
    }
    public void cacheNewLocation(String cityName) {
        if (location == null)
            location = new UserLocation();
        location.setCityName(cityName);
    }

    /**
     * 拿到城市就在缓存里面修改，拿不到就默认为上海吧
     * @return false:定位获取的城市为空
     */
    public boolean cacheCityCodeFromConfig(ConfigEntity configEntity) {
        if (location == null)
            location = new UserLocation();
        // An empty city from the config still stores the default code, so getCityCode keeps
        // returning a usable value; the false result only signals that no city came back.
        if (TextUtils.isEmpty(configEntity.getCity())) {
            LogUtils.e("Location", "未返回城市名");
            location.setCityCode(defaultCityCode);
            return false;
        }
        location.setCityCode(configEntity.getCity());
        boolean success = false;
        List<ConfigCityEntity> cities = AppContext.getInstance().getConfig().getCitys();
        // Searches the configured city list for an entry whose call index equals the code. The
        // loop does not stop at a match, so if several entries share the code the last description
        // wins. For example, code "bj" with no matching entry keeps "bj" as the code but sets the
        // default name.
        for (ConfigCityEntity city : cities) {
            if (city.getCallIndex().equals(configEntity.getCity())) {
                location.setCityName(city.getDescp());
                success = true;
            }
        }
        if (!success) {
            location.setCityName(defaultCityName);
        }
        // Returns true whenever a code was present, whether or not a matching city name was found.
        return true;
    }

    public String getCityCode(){
        if (location == null)
            return defaultCityCode;
        if (TextUtils.isEmpty(location.getCityCode()))
            return defaultCityCode;
        return location.getCityCode();
    }
    public String getCityName(){
        if (location == null)
            return defaultCityName;
        if (TextUtils.isEmpty(location.getCityName()))
            return defaultCityName;
        return location.getCityName();
    }

    /**
     * 用户定位模型
     */
    public class UserLocation {
        private LatLng latLng;//经纬度
        private String cityName;//城市名称
        private String cityCode;//城市代码

        public UserLocation() {

        }

        public UserLocation(String cityName){
            this.cityName = cityName;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        /**
         * copy from another model
         */
        public void copy(UserLocation model) {
            latLng = model.latLng;
            cityName = model.cityName;
        }
    }
}

/*
 * Mutable holder for one place: a name, a city and a latitude/longitude pair, read and written
 * only through plain getters and setters that do no checking.
 */
package welrevex.android.tesla.po;

/**
 * 送你: 历史搜索地点
 */
public class ChooseNearbyPlacePo {
    private String name;
    private String city;
    /**
     * Coordinates are primitive doubles, so an unset latitude or longitude reads as 0 rather than
     * null.
     */
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}

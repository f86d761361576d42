/*
 * Turns a nearby-place record into a SearchPlaceEntity by copying its city and name and building a
 * coordinate point.
 */
package welrevex.android.tesla.po;

import com.amap.api.services.core.LatLonPoint;

import welrevex.android.tesla.entity.SearchPlaceEntity;

public class PoConvertor {
    
    public static SearchPlaceEntity convert(ChooseNearbyPlacePo chooseNearbyPlacePo){
        
        SearchPlaceEntity searchPlaceEntity = new SearchPlaceEntity();

        searchPlaceEntity.setCity(chooseNearbyPlacePo.getCity());
        searchPlaceEntity.setAddress(chooseNearbyPlacePo.getName());
        searchPlaceEntity.setName(chooseNearbyPlacePo.getName());
        // LatLonPoint takes latitude first and longitude second, so the two getters must stay in
        // this order.
        searchPlaceEntity.setPoint(new LatLonPoint(chooseNearbyPlacePo.getLat(), chooseNearbyPlacePo.getLng()));

        return searchPlaceEntity;
    }
}

// Stands in for the wedding-car area of the app's server (stores, car types, booking, orders, cancel, renew);
// part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/** Api wedding_*, tables weddingStores, weddingCarTypes, weddingOrders (seeded from WeddingApi.json). */
final class WeddingApi extends RentalApi {

    WeddingApi() {
        super("wedding", "wedding");
    }

    /** sortBy 2 = by address, else by id. */
    @Override
    Comparator<JSONObject> storeOrder(int sortBy) {
        return sortBy == 2 ? Comparator.comparing((JSONObject r) -> r.getString("address")) : BY_ID;
    }

    /** sortBy 1 = by daily price from low to high, 2 = from high to low, else by id. */
    @Override
    Comparator<JSONObject> typeOrder(int sortBy) {
        return sortBy == 1 ? BY_PRICE : sortBy == 2 ? BY_PRICE.reversed() : BY_ID;
    }
}

// Stands in for the short-rent (self-drive) area of the app's server (stores, car types, booking, orders,
// cancel, renew); part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/** Api shortrent_*, tables shortRentStores, shortRentCarTypes, shortRentOrders (seeded from ShortRentApi.json). */
final class ShortRentApi extends RentalApi {

    ShortRentApi() {
        super("shortrent", "shortRent");
    }

    /** Stores by id. */
    @Override
    Comparator<JSONObject> storeOrder(int sortBy) {
        return BY_ID;
    }

    /** sortBy 1 = by daily price from low to high, else by id. */
    @Override
    Comparator<JSONObject> typeOrder(int sortBy) {
        return sortBy == 1 ? BY_PRICE : BY_ID;
    }
}

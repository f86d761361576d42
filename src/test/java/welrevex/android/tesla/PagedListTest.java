/*
 * Checks paging in the short-rent store list. The seed table is padded to 25 stores. The first
 * page then shows 20 rows plus the autoload row (21). Asking the adapter for that last row loads
 * the next page, giving 25 stores plus the row (26). A further request for the final row finds
 * nothing: the row switches to the no-data text and the count stays at 26.
 */
package welrevex.android.tesla;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AppServer;
import welrevex.android.tesla.ui.ShortRentStoreActivity;

/** A paged list through DataManager: a full first page ends in the autoload row, which loads the next pages. */
public class PagedListTest extends AppTest {

    @Test
    public void theAutoloadRowLoadsPagesUntilNoneIsLeft() {
        JSONArray stores = AppServer.table("shortRentStores");
        // Pads from the current table size up to 25 stores with ids 100+i. If the seed already
        // holds 25 or more, nothing is added and the counts below no longer match.
        for (int i = stores.size(); i < 25; i++) {
            JSONObject store = new JSONObject();
            store.put("id", 100 + i);
            store.put("area", 1);
            store.put("address", "上海市长宁区天山路" + i + "号");
            stores.add(store);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortRentStoreActivity.class)
                .putExtra("areas", "[]");
        ListView list = Robolectric.buildActivity(ShortRentStoreActivity.class, intent).setup().get()
                .findViewById(R.id.ptr_content);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
        ListAdapter adapter = list.getAdapter();

        // Building position 20, the autoload row, is what starts the load of page two. The list is
        // never scrolled.
        adapter.getView(20, null, list);
        await(() -> adapter.getCount() == 26);
        // Index 24 is the last padded store, so the second page's rows follow the first page's
        // rows in table order.
        assertEquals(stores.getJSONObject(24).getString("address"),
                ((TextView) adapter.getView(24, null, list).findViewById(R.id.tv_address)).getText().toString());

        View lastRow = adapter.getView(25, null, list);
        TextView loading = lastRow.findViewById(R.id.tv_loading);
        // The row after the 25 stores triggers another load that returns nothing. The row then
        // reads no_data and no row is added.
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.no_data).equals(loading.getText().toString()));
        assertEquals(26, adapter.getCount());
    }
}

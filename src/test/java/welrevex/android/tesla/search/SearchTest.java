package welrevex.android.tesla.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.ui.SearchDotActivity;
import welrevex.android.tesla.ui.SplashActivity;

/** Search screens (J31, J32), parking list and detail (J33), navigation (J34, J35). */
public class SearchTest extends AppTest {

    @Before
    public void standAtLujiazui() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2417);
        here.setLongitude(121.495351);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        com.tordavia.android2.base.util.SpfUtils.saveInt(app, "isFirst", 1);
    }

    private static Activity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        await(() -> ((MapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers().size() == 6);
        return main;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.ptr_content);
    }

    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }

    @Test
    public void dotSearchFindsByKeywordInTheAreaAndShowsTheDotOnTheMap() {
        Activity main = startApp();
        main.findViewById(R.id.rl_search).performClick();
        Activity search = start(shadowOf(main).getNextStartedActivity());
        assertEquals(SearchDotActivity.class, search.getClass());
        ListView list = list(search);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_address)).setText("张江");
        search.findViewById(R.id.tv_search).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        CharSequence name = text(row, R.id.tv_address);
        assertEquals("张江高科网点", name.toString());
        assertEquals(1, ((Spanned) name).getSpans(0, 2, ForegroundColorSpan.class).length);

        row.performClick();
        assertTrue(search.isFinishing());
        MapView map = main.findViewById(R.id.map);
        await(() -> map.findViewById(R.id.ll_info) != null);
        assertEquals("上海市浦东新区祖冲之路899号", text(map, R.id.tv_address).toString());
    }
}

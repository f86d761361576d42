package welrevex.android.tesla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.util.SpfUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.server.AppServer;
import welrevex.android.tesla.security.model.LoginModel;
import welrevex.android.tesla.ui.MainActivity;
import welrevex.android.tesla.ui.SplashActivity;

/** Base of the app's tests: the server stand-in is up with its seed data, and answers reach the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void serverUp() {
        AppServer.ensureStarted();
        // Runs before every test, so each test starts from the seed data and not from what the
        // previous test wrote.
        AppServer.reset();
    }

    /** Robolectric keeps the starts for a result of all activities in one list: drops the ones already handled. */
    protected static void dropEarlierStartsForResult(Activity activity) {
        // Each call takes one start off the shared list. The loop ends once the list is empty.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            continue;
        }
    }

    /** Runs the main looper until the condition holds (the server answers on another thread), at most 10 s. */
    protected static void await(BooleanSupplier done) {
        // The deadline is 10 s from the first call. fail() throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before checking, so posts already queued count. The condition is checked at
            // least once.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ---- the server ----

    /** Logs the seeded user (13800000000) in; a refusal fails the test with the server's message. */
    protected static void login() {
        Answer answer = new Answer();
        SecurityHelper.login(RuntimeEnvironment.getApplication(), answer, new LoginModel("13800000000", "abc123456"));
        // The test waits for SecurityHelper to report the login as well as for the answer itself.
        await(() -> answer.done && SecurityHelper.isLogin());
    }

    /** Calls the api and waits for its answer (the result); a refusal fails the test with the server's message. */
    protected static Object load(int api, Bundle params) {
        Answer answer = new Answer();
        ApiHelper.load(RuntimeEnvironment.getApplication(), api, params, answer);
        await(() -> answer.done);
        // This is null when the server's success carries no data.
        return answer.result;
    }

    private static class Answer implements DataCallback {
        boolean done;
        Object result;

        @Override
        public void onSuccess(int apiId, Bundle params, Object data) {
            done = true;
            result = data;
        }

        @Override
        public void onFailure(int apiId, Bundle params, AppException e) {
            // Thrown inside the callback, this error surfaces through idle() in await, so the test
            // fails with the server's message.
            throw new AssertionError(e.getMessage());
        }
    }

    /** The server offers release 1.2.0 of the app (64 KB), newer than the installed 1.0.0. */
    protected static void newerRelease() {
        JSONObject release = new JSONObject();
        release.put("type", 1);
        release.put("version", "1.2.0");
        release.put("descp", "修复已知问题");
        release.put("updateTime", "20261201");
        // 65536 bytes = 64 × 1024, the 64 KB of the release.
        release.put("size", 65536);
        AppServer.table("versions").add(release);
    }

    // ---- where the phone is ----

    /** A GPS fix at the place, as the phone's GPS would give it. */
    protected static void standAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        // Only the GPS provider gets this position. A lookup on another provider does not see it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Location allowed, and the phone at Lujiazui, Shanghai. */
    protected static void standAtLujiazui() {
        // The permission is granted before the position is set, so the app's permission check
        // passes when it asks for location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        standAt(31.2417, 121.495351);
    }

    /** At Lujiazui, the launcher's guide already seen (not the first run). */
    protected static void pastTheGuideAtLujiazui() {
        standAtLujiazui();
        // Without this flag the splash goes to the guide, as LauncherTest's first run shows.
        SpfUtils.saveInt(RuntimeEnvironment.getApplication(), "isFirst", 1);
    }

    // ---- screens ----

    /** Builds and shows the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) {
        try {
            // The intent must name a component. An implicit intent makes getComponent() null and
            // this line throws NullPointerException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, as on a phone.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the screen started, which must be of the class, built and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // This consumes the started intent. It is null if the screen started nothing, and the next
        // line then throws NullPointerException rather than a readable assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The launcher's way in: the splash, then the main screen it starts. */
    protected static Activity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent in place, so the get on the next line returns that same intent.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return start(shadowOf(splash).getNextStartedActivity());
    }

    /** The main screen once its map shows the six seeded markers around Lujiazui. */
    protected static Activity startAppOnTheMap() {
        Activity main = startApp();
        await(() -> markers(main).size() == 6);
        return main;
    }

    /** The markers the main screen's map shows. */
    protected static List<Marker> markers(Activity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers();
    }

    /** The city config with its options, as the launcher loads it. */
    protected static void loadConfig() {
        // The splash is built only for the config it loads. The screen it starts is never
        // followed.
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> AppContext.getInstance().getConfig() != null);
    }

    /** The main screen on its user tab: the account once loaded when logged in, else the login form. */
    protected static MainActivity userTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_main_tab_user);
        // Which view means ready depends on the login state: the user name when logged in, else
        // the login button.
        await(() -> SecurityHelper.isLogin() ? text(main, R.id.tv_username).length() > 0 : shown(main, R.id.btn_login));
        // Cleared so that later getNextStartedActivity calls see only the starts the test itself
        // triggers.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    // ---- views ----

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static boolean shown(Activity a, int id) {
        // Returns false, not an exception, when the id is not in this screen's layout.
        return a.findViewById(id) != null && a.findViewById(id).isShown();
    }

    /** Image-only buttons: each shows a solid shape of its own colour, and its word right under it. */
    protected static void assertShapesWithWords(View root, int[] ids, String... words) {
        Set<Integer> colors = new HashSet<Integer>();
        for (int i = 0; i < ids.length; i++) {
            ImageView button = (ImageView) root.findViewById(ids[i]);
            // Each button's drawable must be a ColorDrawable, or the cast throws.
            colors.add(((ColorDrawable) button.getDrawable()).getColor());
            ViewGroup parent = (ViewGroup) button.getParent();
            // The word must be the button's next sibling in the same parent.
            TextView word = (TextView) parent.getChildAt(parent.indexOfChild(button) + 1);
            assertEquals(words[i], word.getText().toString());
            assertTrue(word.isShown());
        }
        // Any two buttons sharing a colour make the set smaller than ids. Six buttons need six
        // distinct colours.
        assertEquals(ids.length, colors.size());
    }

    /** The views of the type in the tree, depth first. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // The root itself comes first, so the order is pre-order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The list (R.id.ptr_content) of the screen's shown tab, as on the order and message centres. */
    protected static ListView shownList(Activity screen) {
        for (ListView list : views(screen.getWindow().getDecorView(), ListView.class)) {
            // Tabs can each hold a list with this id. The first shown one wins, and null means
            // none is shown.
            if (list.isShown() && list.getId() == R.id.ptr_content) {
                return list;
            }
        }
        return null;
    }
}

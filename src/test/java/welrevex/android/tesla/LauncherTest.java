/*
 * Drives the launcher flow with Robolectric controllers. On the first run, the splash starts the
 * guide. The guide's input button starts the main screen, whose more and user tabs each swap their
 * own content in. A second splash start in the same test, after the guide has been passed, goes
 * straight to the main screen.
 */
package welrevex.android.tesla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import welrevex.android.tesla.ui.GuidActivity;
import welrevex.android.tesla.ui.MainActivity;
import welrevex.android.tesla.ui.SplashActivity;

/** The app's start: the guide on the first run only, then the main screen, whose tabs switch. */
public class LauncherTest extends AppTest {

    @Test
    public void theGuideShowsOnTheFirstRunThenTheMainScreenComesStraightAway() {
        Intent guide = nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(GuidActivity.class.getName(), guide.getComponent().getClassName());
        Activity guideScreen = Robolectric.buildActivity(GuidActivity.class, guide).setup().get();
        // The input button is awaited before the click, because findViewById returns null until it
        // is in the tree.
        await(() -> guideScreen.findViewById(R.id.tv_input) != null);
        guideScreen.findViewById(R.id.tv_input).performClick();
        Intent main = shadowOf(guideScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Activity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(mainScreen.findViewById(R.id.tv_choose).isShown());
        mainScreen.findViewById(R.id.tv_main_tab_more).performClick();
        await(() -> mainScreen.findViewById(R.id.ll_shuttle_bus) != null
                && mainScreen.findViewById(R.id.ll_shuttle_bus).isShown());
        // Switching tabs must also hide the map tab's choose view, not only show the more tab's
        // content.
        assertFalse(mainScreen.findViewById(R.id.tv_choose).isShown());
        mainScreen.findViewById(R.id.tv_main_tab_user).performClick();
        await(() -> mainScreen.findViewById(R.id.et_phonenumber) != null
                && mainScreen.findViewById(R.id.et_phonenumber).isShown());

        // Same preferences as the first start, so this splash sees the guide as already passed and
        // starts the main screen.
        Intent again = nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the lambda keeps it in a one-slot
     * array. A second call after await would not see it again.
     */
    private static Intent nextScreen(Activity launcher) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        return next[0];
    }
}

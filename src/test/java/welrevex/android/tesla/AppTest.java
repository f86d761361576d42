package welrevex.android.tesla;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.server.AppServer;

/** Base of the app's tests: the server stand-in is up with its seed data, and answers reach the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void serverUp() {
        AppServer.ensureStarted();
        AppServer.reset();
    }

    /** Runs the main looper until the condition holds (the server answers on another thread), at most 10 s. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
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
}

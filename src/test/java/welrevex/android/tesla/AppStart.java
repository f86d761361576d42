/*
 * Runs the app from its launcher entry as a command-line check under Robolectric with native
 * graphics. It starts the server, grants location, and simulates a GPS fix at Lujiazui. It then
 * resolves the launcher activity through the package manager and follows each activity the current
 * one starts, clicking through the guide when it appears. When no further start comes, it drains
 * the main looper for about two seconds and prints the final screen's class and its shown texts.
 * Last, it renders the decor view at 1080×1920 into target/start.png and stops the server.
 */
package welrevex.android.tesla;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.server.AppServer;
import welrevex.android.tesla.ui.GuidActivity;

/**
 * The start command (README): starts the launcher as Android would, with the server stand-in up, follows it to
 * the main screen, prints the screen's visible texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // AppStart does not extend AppTest, so no @Before runs here: the server is only ensured
        // up, and its data is never reset by this test.
        AppServer.ensureStarted();
        AppTest.standAtLujiazui();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher activity as the system would. found.get(0) needs at least one
        // match, and with several matches the first one wins.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The explicit component is needed because AppTest.start reads intent.getComponent(),
        // which a package-only intent lacks.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = AppTest.start(launch);
        // Each pass builds the activity the previous one started. The loop ends when nextStarted
        // gives null, that is, when the last screen started nothing within its wait, so activity
        // is left holding that last screen.
        for (Intent next; (next = nextStarted(activity)) != null; ) {
            activity = AppTest.start(next);
            if (activity instanceof GuidActivity) {
                System.out.println("First run: the guide shows; tapping 下一步 as a new user would.");
                // Clicking next makes the guide start the following screen, which the next
                // nextStarted call picks up.
                activity.findViewById(R.id.next).performClick();
            }
        }
        // Twenty rounds of 100 ms, about two seconds, let answers arriving from the server's
        // thread reach the screen before it is printed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // The decor view is measured and laid out at exactly 1080×1920, the bitmap's size, so the
        // drawing has a known size matching the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        // FileOutputStream fails if target/ does not exist. try-with-resources closes the stream
        // even if compress throws.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        AppServer.stop();
    }

    /** The activity this one starts, once the main looper has run it (the splash waits for the server). */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Makes up to 100 polls 50 ms apart, about five seconds, which gives the splash time to
        // hear from the server. Idling first runs any posted work, so a start it issues is
        // recorded before being read. getNextStartedActivity removes what it returns.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Walks depth first over shown views only. A hidden parent returns early, so none of its
     * children are printed. TextViews with empty text are left out.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

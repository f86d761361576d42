/*
 * Shadows SoLoader.init for Robolectric. When the application info has no native library folder,
 * it creates dataDir/lib and sets that as nativeLibraryDir. It then runs the real init through a
 * reflector.
 */
package welrevex.android.tesla;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.IOException;

/** Gives Fresco's SoLoader the native library folder that a phone's ApplicationInfo has and Robolectric's lacks. */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) throws IOException {
        ApplicationInfo info = context.getApplicationInfo();
        // Only filled in when null, so a folder already set is kept. mkdirs makes sure the folder
        // exists before SoLoader looks in it.
        if (info.nativeLibraryDir == null) {
            File dir = new File(info.dataDir, "lib");
            dir.mkdirs();
            info.nativeLibraryDir = dir.getPath();
        }
        // @Direct reaches the real SoLoader.init rather than this shadow, which would otherwise
        // call itself.
        reflector(SoLoaderReflector.class).init(context, flags);
    }

    @ForType(SoLoader.class)
    interface SoLoaderReflector {
        @Static
        @Direct
        void init(Context context, int flags) throws IOException;
    }
}

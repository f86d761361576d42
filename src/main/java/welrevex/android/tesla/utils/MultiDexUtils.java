/*
 * Lists the class names stored in the secondary dex files extracted under
 * code_cache/secondary-dexes, and narrows them to those the app's class loader has already loaded.
 * getSourcePaths builds the path list from the installed APK plus one extracted zip per secondary
 * dex, using the dex count kept in the multidex preferences. getExternalDexClasses opens each of
 * those zips and reads its entries. getLoadedExternalDexClasses filters that list through the
 * class loader and turns the names into resource paths. Failures surface as IOException in the
 * first two methods and as a null result in the last.
 */
package welrevex.android.tesla.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 描述：  多dex问题上加载类问题解决
 */
public class MultiDexUtils {

    private static final String PREFS_FILE = "multidex.version";
    private static final String KEY_DEX_NUMBER = "dex.number";

    /**
     * Zip file containing one secondary dex file.
     */
    private static final String EXTRACTED_SUFFIX = ".zip";

    /**
     * Directory name inside application data directory (see {@link
     * ApplicationInfo#dataDir}) where secondary dex files are extracted.
     */
    private static final String SECONDARY_FOLDER_NAME = "code_cache" + File.separator +
            "secondary-dexes";
    private static final String EXTRACTED_NAME_EXT = ".classes";

    private SharedPreferences getMultiDexPreferences(Context context) {
        // Below Honeycomb only MODE_PRIVATE is used; from Honeycomb on, MODE_MULTI_PROCESS is
        // added so a dex count written by another process is picked up.
        return context.getSharedPreferences(PREFS_FILE,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_PRIVATE
                        | Context.MODE_MULTI_PROCESS
        );
    }

    /**
     * 得到apk及所有已解压的副dex文件的路径
     *
     * @param context
     * @return
     * @throws PackageManager.NameNotFoundException
     * @throws IOException
     */
    public List<String> getSourcePaths(Context context) throws PackageManager
            .NameNotFoundException,
            IOException {
        ApplicationInfo mApplicationInfo = context.getPackageManager().getApplicationInfo
                (context.getPackageName(), 0);
        File sourceApk = new File(mApplicationInfo.sourceDir);
        File dexDir = new File(mApplicationInfo.dataDir, SECONDARY_FOLDER_NAME);

        List<String> sourcePaths = new ArrayList<>();
        sourcePaths.add(mApplicationInfo.sourceDir); //add the default apk path

        //the prefix of extracted file, ie: test.classes
        String extractedFilePrefix = sourceApk.getName() + EXTRACTED_NAME_EXT;
        //the total dex numbers
        int totalDexNumber = getMultiDexPreferences(context).getInt(KEY_DEX_NUMBER, 1);

        // Secondary dex numbering starts at 2 because the first dex lives in the APK, and with the
        // default count of 1 the loop does not run. For an APK named base.apk and a count of 3, it
        // looks for base.apk.classes2.zip and base.apk.classes3.zip.
        for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; secondaryNumber++) {
            //for each dex file, ie: test.classes2.zip, test.classes3.zip...
            String fileName = extractedFilePrefix + secondaryNumber + EXTRACTED_SUFFIX;
            File extractedFile = new File(dexDir, fileName);
            if (extractedFile.isFile()) {
                sourcePaths.add(extractedFile.getAbsolutePath());
            } else {
                // Any gap in the numbered sequence fails the whole lookup instead of returning a
                // partial list.
                throw new IOException("Missing extracted secondary dex file '" + extractedFile.getPath() + "'");
            }
        }

        return sourcePaths;
    }

    /**
     * 得到副dex文件中的所有类名
     *
     * @param context
     * @return
     * @throws PackageManager.NameNotFoundException
     * @throws IOException
     */
    public List<String> getExternalDexClasses(Context context) throws PackageManager
            .NameNotFoundException,
            IOException {
        List<String> sourcePaths = getSourcePaths(context);
        // Callers get null rather than an empty list here, so they must null-check the result.
        if (sourcePaths.size() <= 1) { //have only one default path, return null
            return null;
        }

        //remove the default apk path
        sourcePaths.remove(0);
        List<String> classList = new ArrayList<>();
        DexFile dexFile = null;
        for (String path : sourcePaths) {
            try {
                // Extracted zips are opened with loadDex, which writes an optimized copy beside
                // the zip named path plus .tmp; any other path is opened directly.
                if (path.endsWith(EXTRACTED_SUFFIX)) {
                    dexFile = DexFile.loadDex(path, path + ".tmp", 0);
                } else {
                    dexFile = new DexFile(path);
                }

                for (Enumeration<String> classNames = dexFile.entries(); classNames.hasMoreElements(); ) {
                    String className = classNames.nextElement();
                    classList.add(className);
                }
                // Each file is closed once its entry names are copied into classList, so the
                // returned strings do not depend on the open DexFile.
                dexFile.close();

            } catch (IOException e) {
                // Any read failure stops the loop and reports the path that failed.
                throw new IOException("Error at loading dex file '" + path + "'");
            }
        }

        return classList;
    }

    public List<String> getLoadedExternalDexClasses(Context context) {
        List<String> classList = null;
        try {
            // Errors from the lookup are only logged; they leave classList null, which the next
            // check turns into a null result.
            classList = getExternalDexClasses(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (classList == null || classList.isEmpty()) {
            return null;
        }

        List<String> outList = new ArrayList<>();
        ClassLoader cl;
        Method method;
        try {
            // findLoadedClass is protected in ClassLoader, so it is reached through reflection. It
            // returns non-null only for classes this loader has already loaded and does not load
            // new ones.
            method = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
            method.setAccessible(true);
            cl = context.getClassLoader();
            for (String className : classList) {
                if (method.invoke(cl, className) != null) {
                    // Converts a binary name to a resource path. The regex $ matches the end of
                    // the string, so a.b.C becomes a/b/C.class.
                    outList.add(className.replaceAll("\\.", "/").replaceAll("$", ".class"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure discards the partial results and returns null.
            outList = null;
        }

        return outList;
    }
}

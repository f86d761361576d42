/*
 * Lists the app's dex sources and finds which classes from its secondary dex files the app's class
 * loader has already loaded. getSourcePaths builds the path list from the APK plus the extracted
 * secondary zips counted in the multidex preferences. getExternalDexClasses opens each secondary
 * file and collects its class names. getLoadedExternalDexClasses checks each of those names
 * through ClassLoader.findLoadedClass, reached by reflection.
 */
package welrevex.android.tesla.utils.utils;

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

public class MultiDexUtils {

    private static final String PREFS_FILE = "multidex.version";

    private static final String KEY_DEX_NUMBER = "dex.number";


    private static final String SECONDARY_FOLDER_NAME =
            "code_cache" + File.separator + "secondary-dexes";

    private static final String EXTRACTED_NAME_EXT = ".classes";

    private static final String EXTRACTED_SUFFIX = ".zip";

    /**
     * From HONEYCOMB on, MODE_MULTI_PROCESS is added so that the stored dex count is re-read when
     * another process changes it.
     */
    private SharedPreferences getMultiDexPreferences(Context context) {
        return context.getSharedPreferences(PREFS_FILE,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE
                        : Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public List<String> getSourcePaths(Context context)
            throws PackageManager.NameNotFoundException, IOException {
        final ApplicationInfo applicationInfo = context
                .getPackageManager()
                .getApplicationInfo(context.getPackageName(), 0);


        final File sourceApk = new File(applicationInfo.sourceDir);

        File dexDir = new File(applicationInfo.dataDir, SECONDARY_FOLDER_NAME);

        List<String> sourcePaths = new ArrayList<String>();
        sourcePaths.add(applicationInfo.sourceDir); //add the default apk path

        //the prefix of extracted file, ie: test.classes
        String extractedFilePrefix = sourceApk.getName() + EXTRACTED_NAME_EXT;

        //the total dex numbers
        int totalDexNumber = getMultiDexPreferences(context).getInt(KEY_DEX_NUMBER, 1);

        //add the dex files
        for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; secondaryNumber++) {
            //for each dex file, ie: test.classes2.zip, test.classes3.zip...
            String fileName = extractedFilePrefix + secondaryNumber + EXTRACTED_SUFFIX;
            // For an APK named base.apk and a stored count of 3, this checks base.apk.classes2.zip
            // and base.apk.classes3.zip in secondary-dexes. With the default count of 1 the loop
            // never runs and only the APK path is returned.
            File extractedFile = new File(dexDir, fileName);
            if (extractedFile.isFile()) {
                sourcePaths.add(extractedFile.getAbsolutePath());
                //we ignore the verify zip part
            } else {
                // A single missing file aborts the whole listing rather than returning a partial
                // list.
                throw new IOException("Missing extracted secondary dex file '" +
                        extractedFile.getPath() + "'");
            }
        }
        return sourcePaths;
    }

    /**
     * 获取其他dex包中的类
     */
    public List<String> getExternalDexClasses(Context context) throws
            PackageManager.NameNotFoundException, IOException {
        List<String> sourcePaths = getSourcePaths(context);
        // null, not an empty list, means there is no secondary dex at all.
        if (sourcePaths.size() <= 1) {
            return null;
        }

        //去除主包内的类
        sourcePaths.remove(0);

        DexFile dex;
        final List<String> classNames = new ArrayList<String>();
        for (String path : sourcePaths) {
            try {
                // Extracted zips are opened with loadDex, which needs a writable output path, here
                // the zip path plus ".tmp"; any other path is opened directly.
                dex = path.endsWith(EXTRACTED_SUFFIX)
                        ? DexFile.loadDex(path, path + ".tmp", 0)
                        : new DexFile(path);

                for (Enumeration<String> enumeration = dex.entries(); enumeration.hasMoreElements(); ) {
                    String className = enumeration.nextElement();
                    classNames.add(className);
                }
                dex.close();
            } catch (IOException e) {
                // Any IO failure stops the scan, and the exception is rethrown naming the file
                // that failed.
                throw new IOException("Error at loading dex file '" + path + "'");
            }
        }

        return classNames;
    }

    /**
     * 判断是否被加载了
     */
    public List<String> getLoadedExternalDexClasses(Context context) {

        try {
            List<String> externalDexClasses = getExternalDexClasses(context);
            if (externalDexClasses != null && !externalDexClasses.isEmpty()) {
                List<String> loadedClasses = new ArrayList<>();
                // findLoadedClass is protected on ClassLoader, so it is fetched reflectively and
                // made accessible; it only reports classes already loaded and never triggers
                // loading.
                Method findLoadedClassMethod = ClassLoader.class.getDeclaredMethod("findLoadedClass",
                        String.class);
                findLoadedClassMethod.setAccessible(true);

                ClassLoader cl = context.getClassLoader();
                for (String class_ : externalDexClasses) {
                    Object cls = findLoadedClassMethod.invoke(cl, class_);
                    if (cls != null) {
                        // Dots become slashes, and because "$" in a regex matches the end of
                        // input, ".class" is appended; for example, "com.a.B" becomes
                        // "com/a/B.class".
                        loadedClasses.add(class_.replaceAll("\\.", "/").replaceAll("$", ".class"));
                    }
                }

                return loadedClasses;
            }
        } catch (Exception e) {
            // Any failure, including reflection errors, is printed and the method falls through to
            // return null.
            e.printStackTrace();
        }

        // null covers both failure and having no secondary classes; an empty list means secondary
        // classes exist but none has been loaded.
        return null;
    }
}

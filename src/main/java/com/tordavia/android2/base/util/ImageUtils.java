/*
 * Turns image Uris into file paths. File Uris are read directly; other Uris go through a
 * content-resolver query for the media DATA column. The two methods signal "no path" differently:
 * one returns null, the other an empty string.
 */
package com.tordavia.android2.base.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片路径工具
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * file://形式的Uri对应的文件路径, 其它形式返回null
     */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * 通过媒体库查询content://形式的Uri对应的图片路径, 查不到时返回""
     */
    public static String getAbsoluteImagePath(Activity context, Uri uri) {
        String imagePath = "";
        if (uri == null) {
            return imagePath;
        }
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            // Any RuntimeException from the query or from the column lookup, such as a missing
            // DATA column, is logged, and the method returns an empty string.
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cursor.getString(column);
                if (path != null) {
                    imagePath = path;
                }
            }
        } catch (RuntimeException e) {
            LogUtils.e("ImageUtils", e);
        } finally {
            // Closed in finally so the cursor is released on every path, including after an
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return imagePath;
    }
}

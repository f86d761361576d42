/*
 * Loads an image URL into an ImageView through the app's generated Glide API. The overloads add
 * circular cropping and custom placeholder or error drawables. Each circular variant builds its
 * own request, and each non-circular branch delegates to the matching plain overload.
 */
package welrevex.android.tesla.utils;

import android.content.Context;
import android.widget.ImageView;

import welrevex.android.tesla.GlideApp;
import welrevex.android.tesla.R;

public class ImageLoader {

    /**
     * The default car picture is shown both while loading and when loading fails.
     */
    public static void load(Context context, ImageView imageView, String url) {
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.ic_dot_cars_default_pic)
                .error(R.drawable.ic_dot_cars_default_pic)
                .into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url, boolean isCircleImage) {
        // circleCrop clips the loaded image to a circle; the false branch falls back to the plain
        // overload, which uses the default picture for both states.
        if (isCircleImage) {
            GlideApp.with(context)
                    .load(url)
                    .circleCrop()
                    .placeholder(R.drawable.ic_dot_cars_default_pic)
                    .error(R.drawable.ic_dot_cars_default_pic)
                    .into(imageView);
        } else {
            load(context, imageView, url);
        }
    }

    /**
     * Of the two placeholder calls, the later one takes effect, so placeHolderId replaces the
     * default picture; no error drawable is set in this variant.
     */
    public static void load(Context context, ImageView imageView, String url, int placeHolderId) {
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.ic_dot_cars_default_pic)
                .placeholder(placeHolderId)
                .into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url, int placeHolderId, boolean isCircle) {
        if (isCircle) {
            GlideApp.with(context)
                    .load(url)
                    .circleCrop()
                    .placeholder(R.drawable.ic_dot_cars_default_pic)
                    .placeholder(placeHolderId)
                    .into(imageView);
        } else {
            load(context, imageView, url, placeHolderId);
        }
    }


    /**
     * Same as the placeholder overload, plus errorId, which is shown when the load fails.
     */
    public static void load(Context context, ImageView imageView, String url, int placeHolderId, int errorId) {
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.ic_dot_cars_default_pic)
                .placeholder(placeHolderId)
                .error(errorId)
                .into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url, int placeHolderId, int errorId, boolean isCircle) {
        if (isCircle) {
            GlideApp.with(context)
                    .load(url)
                    .circleCrop()
                    .placeholder(R.drawable.ic_dot_cars_default_pic)
                    .placeholder(placeHolderId)
                    .error(errorId)
                    .into(imageView);
        } else {
            load(context, imageView, url, placeHolderId, errorId);
        }
    }


}

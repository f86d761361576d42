/*
 * Loads a URL into an ImageView through Glide, with overloads that vary the placeholder, the error
 * drawable and optional circular cropping. Every overload starts from the same default car
 * picture. The shortest overloads use that picture as both placeholder and error image. Overloads
 * taking placeHolder apply it after the default, so the caller's drawable is the one kept. Each
 * request is bound to the given context through GlideApp.with.
 */
package welrevex.android.tesla.utils.utils;

import android.content.Context;
import android.widget.ImageView;

import welrevex.android.tesla.GlideApp;
import welrevex.android.tesla.R;

public class ImageLoader {

    public static void load(Context context, ImageView imageView, String url) {
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.ic_dot_cars_default_pic)
                .error(R.drawable.ic_dot_cars_default_pic)
                .into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url,
                            boolean isCircleImg) {
        if (isCircleImg) {
            GlideApp.with(context)
                    .load(url)
                    .circleCrop()
                    .placeholder(R.drawable.ic_dot_cars_default_pic)
                    .error(R.drawable.ic_dot_cars_default_pic)
                    .into(imageView);
        } else {
            GlideApp.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_dot_cars_default_pic)
                    .error(R.drawable.ic_dot_cars_default_pic)
                    .into(imageView);
        }
    }

    /**
     * Unlike the shorter overloads, this one and the next set no error drawable.
     */
    public static void load(Context context, ImageView imageView, String url, int placeHolder) {
        // The second placeholder call replaces the first, so placeHolder is what shows while
        // loading; for example, a round avatar drawable overrides the default car picture.
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.ic_dot_cars_default_pic)
                .placeholder(placeHolder)
                .into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url, int placeHolder,
                            boolean isCircleImg) {
        if (isCircleImg) {
            GlideApp.with(context)
                    .load(url)
                    .circleCrop()
                    .placeholder(R.drawable.ic_dot_cars_default_pic)
                    .placeholder(placeHolder)
                    .into(imageView);
        } else {
            GlideApp.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_dot_cars_default_pic)
                    .placeholder(placeHolder)
                    .into(imageView);
        }
    }

    public static void load(Context context, ImageView imageView, String url, int placeHolder,
                            int error) {
        // The error drawable here also comes from the caller, so both the loading image and the
        // failure image can differ from the default.
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.ic_dot_cars_default_pic)
                .placeholder(placeHolder)
                .error(error)
                .into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url, int placeHolder,
                            int error, boolean isCircleImg) {
        if (isCircleImg) {
            GlideApp.with(context)
                    .load(url)
                    .circleCrop()
                    .placeholder(R.drawable.ic_dot_cars_default_pic)
                    .placeholder(placeHolder)
                    .error(error)
                    .into(imageView);
        } else {
            GlideApp.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_dot_cars_default_pic)
                    .placeholder(placeHolder)
                    .error(error)
                    .into(imageView);
        }
    }

}

// Stand-in for Glide 4's generated GlideRequest (see GlideApp: Glide 4 needs support libraries that are not served).
// Loads an http(s) URL, file path or content/resource URI on a background thread with HttpURLConnection and
// BitmapFactory, keeps a small memory cache, and sets the result on the ImageView if it still wants that URL.
package welrevex.android.tesla;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlideRequest<T> {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "image-loader");
        t.setDaemon(true);
        return t;
    });
    /**
     * Holds at most 40 bitmaps, counted by entry rather than by byte size as in Glide's memory
     * cache, and nothing is kept on disk, where Glide caches by default.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(40);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;
    private int placeholderId;
    private int errorId;
    private boolean circle;

    GlideRequest(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public GlideRequest<T> placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public GlideRequest<T> error(int resId) {
        errorId = resId;
        return this;
    }

    public GlideRequest<T> circleCrop() {
        circle = true;
        return this;
    }

    public void into(final ImageView view) {
        final String key = (circle ? "circle:" : "") + url;
        view.setTag(key);
        Bitmap cached = url == null ? null : CACHE.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        if (url == null || url.isEmpty()) {
            showError(view);
            return;
        }
        // An earlier load for the same view is not cancelled as Glide cancels it; it keeps
        // running, and the tag check below only drops its result.
        POOL.execute(() -> {
            Bitmap bitmap = decode();
            if (bitmap != null && circle) {
                bitmap = toCircle(bitmap);
            }
            final Bitmap result = bitmap;
            if (result != null) {
                CACHE.put(key, result);
            }
            MAIN.post(() -> {
                if (!key.equals(view.getTag())) {
                    return; // the view was given another image meanwhile
                }
                if (result != null) {
                    view.setImageBitmap(result);
                } else {
                    showError(view);
                }
            });
        });
    }

    private void showError(ImageView view) {
        int res = errorId != 0 ? errorId : placeholderId;
        if (res != 0) {
            view.setImageResource(res);
        }
    }

    private Bitmap decode() {
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(20000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                in = conn.getInputStream();
            } else if (url.startsWith("/")) {
                return BitmapFactory.decodeFile(url);
            } else {
                in = context.getContentResolver().openInputStream(Uri.parse(url));
            }
            // The bitmap is decoded at full size, whereas Glide by default downsamples to the
            // ImageView's size.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Bitmap toCircle(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(out);
        canvas.translate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        canvas.drawCircle(src.getWidth() / 2f, src.getHeight() / 2f, size / 2f, paint);
        return out;
    }
}

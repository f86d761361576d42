/*
 * Owns one shared OkHttpClient with fixed timeouts and offers two request styles: post blocks the
 * caller and returns the body text, while uploadFile is asynchronous and hands its results back on
 * the main thread. Both send only non-null parameter values and pass the URL through
 * AppConfig.resolveUrl. A non-2xx status is an IOException in post but is passed to onResponse by
 * uploadFile, so upload callbacks must check the status themselves.
 */
package com.tordavia.android2.base.net;

import android.content.Context;
import android.os.Handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import welrevex.android.tesla.AppConfig;

/**
 * HTTP请求（OkHttp）：表单POST与文件上传。
 */
public class HttpManager {

    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static HttpManager sInstance;

    private final OkHttpClient mClient;

    /**
     * Connect times out after 15 seconds, and reads and writes after 30. A single client is shared
     * by every request.
     */
    private HttpManager() {
        mClient = new OkHttpClient();
        mClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mClient.setReadTimeout(30, TimeUnit.SECONDS);
        mClient.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Created lazily under the class lock; the context is not used to build the client, so any
     * context gives the same instance.
     */
    public static synchronized HttpManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpManager();
        }
        return sInstance;
    }

    /**
     * 同步的表单POST，返回应答正文。须在子线程调用。
     */
    public String post(String url, Map<String, String> params) throws IOException {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        Request request = new Request.Builder().url(AppConfig.resolveUrl(url)).post(form.build()).build();
        Response response = mClient.newCall(request).execute();
        try {
            // The status is checked before the body is read. The error text holds the status code
            // and the url as passed in, before resolveUrl.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        } finally {
            // The finally block closes the body on both paths, including the non-2xx throw.
            response.body().close();
        }
    }

    /**
     * 以multipart表单上传一个文件（字段名file）及其他参数。应答正文在子线程读完，回调在主线程执行。
     */
    public void uploadFile(Context context, String url, Map<String, String> params, File file, final Callback callback) {
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    body.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        // The file is always the last part, under field "file", with its own file name and an
        // octet-stream type; the other parameters come first in map order.
        body.addFormDataPart("file", file.getName(), RequestBody.create(OCTET, file));
        Request request = new Request.Builder().url(AppConfig.resolveUrl(url)).post(body.build()).build();
        // Bound to the main looper of the given context, because OkHttp runs enqueue callbacks on
        // its own threads.
        final Handler mainHandler = new Handler(context.getMainLooper());
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request req, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(req, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final Response buffered;
                try {
                    ResponseBody raw = response.body();
                    // The body is read fully on the OkHttp thread and replaced with an in-memory
                    // copy, so the main-thread callback can read it without doing network I/O
                    // there.
                    buffered = response.newBuilder().body(ResponseBody.create(raw.contentType(), raw.bytes())).build();
                } catch (final IOException e) {
                    // A failure while reading is routed through this object's own onFailure, so
                    // the caller sees it on the main thread like a transport failure.
                    onFailure(response.request(), e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An IOException thrown by the caller's onResponse is turned into a
                            // call to its onFailure with the same request.
                            callback.onResponse(buffered);
                        } catch (IOException e) {
                            callback.onFailure(buffered.request(), e);
                        }
                    }
                });
            }
        });
    }
}

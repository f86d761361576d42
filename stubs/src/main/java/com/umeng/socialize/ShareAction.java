// Stand-in for Umeng's ShareAction (Umeng SDK, not served): hands the title, text, link and thumb to Android's
// ACTION_SEND (a chooser for open(), the platform's app for share()) and reports through UMShareListener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Opens the share panel: Android's chooser. */
    public void open() {
        // Callbacks get the first display-list platform (WEIXIN if none) whatever app is picked in
        // the chooser, while Umeng's share board reports the platform actually tapped.
        SHARE_MEDIA shown = displayList != null && displayList.length > 0 ? displayList[0] : SHARE_MEDIA.WEIXIN;
        send(Intent.createChooser(buildIntent(), web != null ? web.getTitle() : null), shown);
    }

    /** Shares straight to the platform's app; an error when it is not installed. */
    public void share() {
        SHARE_MEDIA target = platform != null ? platform : SHARE_MEDIA.WEIXIN;
        Intent intent = buildIntent();
        intent.setPackage(target.packageName);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null) {
                callback.onError(target, new Throwable("没有安装应用"));
            }
            return;
        }
        send(intent, target);
    }

    private void send(Intent intent, SHARE_MEDIA media) {
        if (callback != null) {
            callback.onStart(media);
        }
        try {
            activity.startActivity(intent);
            // onResult comes as soon as the other app starts, not when sharing ends, and onCancel
            // never fires here, unlike Umeng.
            if (callback != null) {
                callback.onResult(media);
            }
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(media, e);
            }
        }
    }

    private Intent buildIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (web != null) {
            StringBuilder text = new StringBuilder();
            if (web.getDescription() != null) {
                text.append(web.getDescription()).append('\n');
            }
            text.append(web.toUrl());
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            intent.putExtra(Intent.EXTRA_TITLE, web.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            if (web.getThumbImage() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, web.getThumbImage().toUri());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        return intent;
    }
}

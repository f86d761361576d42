/*
 * Shares a web link through the Umeng share library, with a title, a description and a thumbnail
 * from a drawable resource. It either opens a panel offering WEIXIN and WEIXIN_CIRCLE or shares
 * directly to one of them. The instance registers itself as the library callback, logs each event
 * and forwards it to the listener stored by the latest share call. A later call replaces that
 * listener, so one instance serves one share at a time.
 */
package welrevex.android.tesla.utils.utils;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class Share implements UMShareListener {

    public void ShareWx(Activity mContext, String title, String content, int icon, String url, UMShareListener listener) {
        /*友盟提供的分享面板*/
        this.listener = listener;
        UMImage image = new UMImage(mContext, icon);
        UMWeb web = new UMWeb(url);
        web.setThumb(image);  //缩略图
        web.setDescription(content);//描述
        web.setTitle(title);//标题
        // open shows the selection panel, whereas the methods below call share and go straight to
        // the set platform.
        new ShareAction(mContext)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(this)
                .open();
    }

    /**
     * 单独分享微信
     */
    public void ShareOnlyWx(Activity mContext, String title, String content, int icon, String
            url, UMShareListener listener) {
        this.listener = listener;
        UMImage image = new UMImage(mContext, icon);
        UMWeb web = new UMWeb(url);
        web.setThumb(image);  //缩略图
        web.setDescription(content);//描述
        web.setTitle(title);//标题
        new ShareAction(mContext)
                .withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(this)
                .share();
    }

    /**
     * 单独分享微信朋友圈
     */
    public void ShareOnlyWxCircle(Activity mContext, String title, String content, int icon, String
            url, UMShareListener listener) {
        this.listener = listener;
        UMImage image = new UMImage(mContext, icon);
        UMWeb web = new UMWeb(url);
        web.setThumb(image);  //缩略图
        web.setDescription(content);//描述
        web.setTitle(title);//标题
        new ShareAction(mContext)
                .withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(this)
                .share();
    }

    /**
     * Each share method replaces this; null is allowed and only skips the forwarding.
     */
    private UMShareListener listener;


    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Each event is logged under a tag naming the event before being passed on.
        Log.i("start", share_media.toString());
        if (listener != null) {
            listener.onStart(share_media);
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.i("result", share_media.toString());
        if (listener != null) {
            listener.onResult(share_media);

        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Log.i("error", share_media.toString());
        if (listener != null) {
            listener.onError(share_media, throwable);

        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.i("cancel", share_media.toString());
        if (listener != null) {
            listener.onCancel(share_media);

        }
    }
}

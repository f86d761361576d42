/*
 * Shares a web link card (title, description, thumbnail drawable, URL) to WeChat through the Umeng
 * share SDK and relays the SDK's callbacks. Each share method stores the caller's listener and
 * registers this object as the SDK callback. Every event is then logged and passed on to that
 * listener, and a successful result also posts a ShareEvent on the default EventBus. ShareWx opens
 * a panel offering both WeChat targets, while the other two methods share straight to one target.
 */
package welrevex.android.tesla.utils;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.event.ShareEvent;

/**
 * 微信分享
 */

public class Share implements UMShareListener {
    /**
     * Replaced by each share call, so one instance reports only to the most recent caller's
     * listener; null is allowed and just skips forwarding.
     */
    private UMShareListener listener;
    /**
     * @param wxImage 图片
     * @param title  标题
     * @param wxMessage 信息
     * @param wxWeb  链接
     * @param listener 分完享后的回调
     */

     public void ShareWx(Activity wxActivity,String title, String wxMessage, int wxImage, String wxWeb,UMShareListener listener){
         this.listener=listener;
         // wxImage is a drawable resource id used as the card thumbnail.
         UMImage umImage=new UMImage(wxActivity,wxImage);
         UMWeb umWeb=new UMWeb(wxWeb);
         umWeb.setThumb(umImage);
         umWeb.setDescription(wxMessage);
         umWeb.setTitle(title);
         // open shows the SDK's share board limited to the two listed platforms, and the user
         // picks one there.
         new ShareAction(wxActivity).withMedia(umWeb)
                 .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this).open();
    }
    public void ShareOnlyWx(Activity wxActivity,String title, String wxMessage, int wxImage, String wxWeb,UMShareListener listener){
        this.listener=listener;
        UMImage umImage=new UMImage(wxActivity,wxImage);
        UMWeb umWeb=new UMWeb(wxWeb);
        umWeb.setThumb(umImage);
        umWeb.setDescription(wxMessage);
        umWeb.setTitle(title);
        // share skips the board and goes straight to the single platform set here.
        new ShareAction(wxActivity).withMedia(umWeb)
                .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this).share();
    }
    public void ShareOnlyWxCircle(Activity wxActivity,String title, String wxMessage, int wxImage, String wxWeb, UMShareListener listener){
        this.listener=listener;
        UMImage umImage=new UMImage(wxActivity,wxImage);
        UMWeb umWeb=new UMWeb(wxWeb);
        umWeb.setThumb(umImage);
        umWeb.setDescription(wxMessage);
        umWeb.setTitle(title);
        new ShareAction(wxActivity).withMedia(umWeb)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this).share();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Log.i("start",share_media.toString());
        if(listener!=null){
            listener.onStart(share_media);
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.i("result",share_media.toString());
        // Posted only on success and before the listener runs, so subscribers hear about completed
        // shares even when no listener was given.
        EventBus.getDefault().post(new ShareEvent());
        if(listener!=null){
            listener.onResult(share_media);
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Log.i("error",share_media.toString());
        if(listener!=null){
            listener.onError(share_media,throwable);
        }

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.i("cancel",share_media.toString());
        if(listener!=null){
            listener.onCancel(share_media);
        }
    }
}

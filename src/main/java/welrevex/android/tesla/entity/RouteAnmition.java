/*
 * Starts and stops a view animation on an ImageView, marking the view unclickable while the
 * animation runs and hiding it once stopped.
 */
package welrevex.android.tesla.entity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Timer;

import welrevex.android.tesla.R;

public class RouteAnmition {
    private Timer timer;
    private Timer tcounttime;
    private long startCountTime;//开始时间
    private int countTime;
    private Context context;
    private ImageView iv_img;
    public RouteAnmition(){}

    public void setStartRound(Context context, ImageView iv_img){
    	this.context=context;
        // Each call loads a new Animation from R.anim.route. The linear interpolator keeps its
        // rate constant, and setFillAfter keeps the final transformation after it ends.
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.route);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setFillAfter(true);
        iv_img.startAnimation(operatingAnim);
        iv_img.setClickable(false);
    }


    /**
     * 取消旋转动画
     */
    public void setStopRound(Context context,ImageView iv_img){
    	iv_img.setClickable(true);
        // GONE removes the view from layout, and setStartRound does not make it visible again, so
        // callers that restart the animation must reset visibility themselves.
        iv_img.setVisibility(View.GONE);
        iv_img.clearAnimation();
    }
}

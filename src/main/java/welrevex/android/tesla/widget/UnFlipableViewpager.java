/*
 * A ViewPager that ignores all touch input, so pages change only through calls such as
 * setCurrentItem. setScrollDuration gives animated page changes a fixed duration by swapping
 * ViewPager's private scroller, through reflection, for one that ignores the requested duration.
 */
package welrevex.android.tesla.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.tordavia.android2.base.util.LogUtils;

import java.lang.reflect.Field;

/**
 * 不能手指滑动翻页的ViewPager，只能由代码切换页面；可设置切换动画的时长。
 */
public class UnFlipableViewpager extends ViewPager {

    private static final String TAG = "UnFlipableViewpager";

    public UnFlipableViewpager(Context context) {
        super(context);
    }

    public UnFlipableViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false never takes touches away from child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves drags unhandled, so swipes never move pages.
        return false;
    }

    /**
     * 设置页面切换（setCurrentItem(item, true)）的动画时长，单位毫秒
     */
    public void setScrollDuration(int duration) {
        // ViewPager没有公开设置时长的方法，只能替换其私有的Scroller
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            // Starts at the runtime class and walks up the superclasses, taking the first field
            // named mScroller whose type is a Scroller.
            try {
                Field field = c.getDeclaredField("mScroller");
                if (!Scroller.class.isAssignableFrom(field.getType())) {
                    // A same-named field of another type is skipped and the search goes on in the
                    // superclass.
                    continue;
                }
                field.setAccessible(true);
                field.set(this, new FixedDurationScroller(getContext(), duration));
                return;
            } catch (NoSuchFieldException e) {
                // 在父类中继续查找
            } catch (Exception e) {
                // Access or other reflection errors are logged and leave the default duration in
                // place.
                LogUtils.e(TAG, "setScrollDuration failed: " + e);
                return;
            }
        }
    }

    private static class FixedDurationScroller extends Scroller {
        private final int duration;

        FixedDurationScroller(Context context, int duration) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // ViewPager默认的减速插值
                    t -= 1.0f;
                    // Ease-out curve: t = 0.5 gives (-0.5)^5 + 1 = 0.96875, so most of the travel
                    // happens early.
                    return t * t * t * t * t + 1.0f;
                }
            });
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            // The caller's duration is discarded and the constructor's value is used for every
            // scroll.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}

/*
 * Builds a bar holding a left arrow icon, centred text and right-aligned text, and fires a
 * completion callback after a rightward swipe. init creates the three children in code, and
 * calculate records the bar's measured size at its first draw. onTouchEvent arms the gesture when
 * a press starts within 40 dp of the left edge and, while armed, moves a yellow vertical line with
 * the finger, which onDraw paints. On release it calls complete() if the finger lifts within 10 dp
 * of the right edge, then clears the line.
 */
package welrevex.android.tesla.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import welrevex.android.tesla.R;

public class RightFlipActionBar extends RelativeLayout {
    private WeakReference<Context> wkContext;

    //分割线位置
    private float divideLine = 0;

    //view总高度
    private int totalHeight = 0;

    //view的宽度
    private int totalWidth = 0;

    //滑动是否成功
    private boolean openSuccess = false;

    private Paint paint;

    private TextView middleText;
    private TextView rightText;
    private ImageView ivLeft;

    private FlipListener flipListener;

    public interface FlipListener {
        void complete();
    }

    public RightFlipActionBar(Context context) {
        super(context);
        init(context, null, -1);
    }

    public RightFlipActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public RightFlipActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        wkContext = new WeakReference<>(context);

        middleText = new TextView(wkContext.get());
        rightText = new TextView(wkContext.get());
        ivLeft = new ImageView(wkContext.get());

        addView(ivLeft);
        addView(middleText);
        addView(rightText);

        // Reading the params back works because addView gave each child default
        // RelativeLayout.LayoutParams; setting them again applies the changed rules and sizes.
        LayoutParams param = (LayoutParams) ivLeft.getLayoutParams();
        param.width = (int) dp2px(wkContext.get(), 25);
        param.height = (int) dp2px(wkContext.get(), 25);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        param.leftMargin = (int) dp2px(wkContext.get(), 10);
        param.topMargin = (int) dp2px(wkContext.get(), 10);
        param.bottomMargin = (int) dp2px(wkContext.get(), 10);
        ivLeft.setLayoutParams(param);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.right_arr));

        param = (LayoutParams) middleText.getLayoutParams();
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        param.topMargin = (int) dp2px(wkContext.get(), 10);
        param.bottomMargin = (int) dp2px(wkContext.get(), 10);
        middleText.setLayoutParams(param);
        middleText.setGravity(Gravity.CENTER);
        middleText.setTextColor(Color.WHITE);
        // Sizes are passed in pixels already scaled from dp, so they follow screen density but not
        // the user's font scale.
        middleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(wkContext.get(), 14));
        middleText.setText("右滑");

        param = (LayoutParams) rightText.getLayoutParams();
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightText.setLayoutParams(param);
        rightText.setTextColor(Color.WHITE);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(wkContext.get(), 11));

        // The size is only known after layout, so it is read later from a pre-draw listener rather
        // than here.
        calculate();
    }

    private float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void calculate() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the listener fire once, so the size is captured at
                // the first draw only.
                getViewTreeObserver().removeOnPreDrawListener(this);
                totalHeight = getMeasuredHeight();
                totalWidth = getMeasuredWidth();
                // Returning true lets that first draw go ahead.
                return true;
            }
        });
    }

    private void complete() {
        if (flipListener != null) {
            flipListener.complete();
        }
    }

    public void setMiddleText(String text) {
        middleText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public FlipListener getFlipListener() {
        return flipListener;
    }

    public void setFlipListener(FlipListener flipListener) {
        this.flipListener = flipListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (openSuccess) {
            // The Paint is built on the first armed draw and reused after that; the line is 6 dp
            // thick.
            if (paint == null) {
                paint = new Paint();
                paint.setColor(Color.parseColor("#ffe599"));
                paint.setStrokeWidth(dp2px(wkContext.get(), 6));
            }

            // Spans the full measured height at the finger's last X position.
            canvas.drawLine(divideLine, 0, divideLine, totalHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press within 40 dp of the left edge, where the arrow sits, arms the
                // gesture; returning true here is what makes the following move events arrive.
                if (x < dp2px(wkContext.get(), 40)) {
                    openSuccess = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (openSuccess) {
                    // Each move shifts the line to the finger's X and requests a redraw.
                    divideLine = x;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 65 - 55 is 10 dp, so on a 1080 px wide bar at density 3 the finger must lift
                // past x = 1050.
                if (x > totalWidth - dp2px(wkContext.get(), 65 - 55)) {
                    complete();
                }

                // Every release clears the armed state and the line, whether or not complete() was
                // called.
                openSuccess = false;
                divideLine = 0;
                invalidate();
                return true;
        }

        return super.onTouchEvent(event);
    }
}

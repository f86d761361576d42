/*
 * Drives a verification-code button countdown. Each tick makes the TextView unclickable and shows
 * the seconds left, and onFinish restores the text and makes it clickable again.
 */
package welrevex.android.tesla;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中显示剩余秒数且不可点击，结束后恢复。
 */
public class TimeCount extends CountDownTimer {

    private final TextView mTarget;

    public TimeCount(long millisInFuture, long countDownInterval, TextView target) {
        super(millisInFuture, countDownInterval);
        mTarget = target;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTarget.setClickable(false);
        // Integer division truncates, so 59,800 ms left shows 59.
        mTarget.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTarget.setText("重新获取验证码");
        mTarget.setClickable(true);
    }
}

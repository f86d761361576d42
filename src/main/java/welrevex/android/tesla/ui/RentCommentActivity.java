/*
 * Collects a review after a rental: pick-up and return ratings plus a text comment for the order
 * id passed in. Submit sends them through ApiHelper and closes the screen on success. A share
 * button sends a link built from the order id.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.R;
import welrevex.android.tesla.utils.Share;

public class RentCommentActivity extends ProgressActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener, DataCallback {
    private int mOrderId;
    private EditText etComm;
    private TextView btnShare;
    private TextView btnClose;
    /**
     * Both ratings start at 5, so a bar the user never touches is submitted as 5.
     */
    private int borrowCarDotRate = 5;
    private int returnCarDotRate = 5;

    private RelativeLayout ctShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_rent_comm);
    }

    @Override
    protected void initContentView(View contentView) {
        // A missing intent or missing "orderId" extra leaves the id at 0, and that 0 is what gets
        // submitted and shared.
        mOrderId = 0;
        if (getIntent() != null)
            mOrderId = getIntent().getIntExtra("orderId", 0);
        RatingBar rbrentrate = (RatingBar) contentView.findViewById(R.id.rb_rent_rate);
        RatingBar rbreturnrate = (RatingBar) contentView.findViewById(R.id.rb_return_rate);
        etComm = (EditText) contentView.findViewById(R.id.et_comm);
        TextView tvcommcancle = (TextView) contentView.findViewById(R.id.tv_comm_cancle);
        TextView tvcommsubmit = (TextView) contentView.findViewById(R.id.tv_comm_submit);
        ctShare = (RelativeLayout) contentView.findViewById(R.id.ct_share);
        btnShare = (TextView) contentView.findViewById(R.id.btn_share);
        btnClose = (TextView) contentView.findViewById(R.id.btn_close);

        tvcommcancle.setOnClickListener(this);
        tvcommsubmit.setOnClickListener(this);
        rbrentrate.setOnRatingBarChangeListener(this);
        rbreturnrate.setOnRatingBarChangeListener(this);

        btnClose.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.comm_title;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onFailure(int reqId, Bundle params, AppException ex) {

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (ratingBar.getId()) {
            case R.id.rb_rent_rate://取车等级评分
                // The float rating is truncated, so a half-star value such as 3.5 is stored as 3;
                // the same holds for the return rating.
                borrowCarDotRate = (int) rating;
                break;
            case R.id.rb_return_rate://还车等级评分
                returnCarDotRate = (int) rating;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_comm_cancle:
            case R.id.btn_close:
                // Cancel and close both leave without submitting anything.
                finish();
                break;
            case R.id.tv_comm_submit:
                String content = etComm.getText().toString().trim();
                // The limit counts bytes in the platform default charset, not characters. With
                // Android's UTF-8 default, a Chinese character takes 3 bytes, so about 133 of them
                // fit in 400 bytes.
                if (content.getBytes().length > 400) {
                    androidToast("评论字数超过限制");
                } else {
                    Bundle data = new Bundle();
                    data.putInt("orderId", mOrderId);
                    data.putInt("borrowCarDotRate", borrowCarDotRate);
                    data.putInt("returnCarDotRate", returnCarDotRate);
                    data.putString("content", content);
                    // No loading dialog is shown, so the user can tap submit again before the
                    // reply arrives.
                    ApiHelper.load(mContext, R.id.api_rent_comm, data, this);
                }
                break;
            case R.id.btn_share:
                Share share = new Share();
                // The link is AppConfig's share address with the order id appended as text, so
                // order 42 gives that address followed by "42".
                share.ShareWx(RentCommentActivity.this, getString(R.string.share_title), getString(R.string.share_content), R.drawable.launcher_logo_for_share, AppConfig.getShareIP() + String.valueOf(mOrderId), null);
                break;
        }
    }

    @Override
    public void onSuccess(int reqId, Bundle params, Object res) {
        // Only the reply to the comment request shows the success toast and finishes the screen;
        // other request ids are ignored.
        switch (reqId) {
            case R.id.api_rent_comm:
                Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }
}

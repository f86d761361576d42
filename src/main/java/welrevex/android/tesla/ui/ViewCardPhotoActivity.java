/*
 * Shows two stored card photos from URLs passed in the intent, with a status line and captions. An
 * integer "type" picks the title and captions, and an integer "state" picks the status text, its
 * colour and whether a submit button shows. Pressing that button returns the type and a
 * "type_state" string to the caller as an OK result and closes the screen.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.ui.ProgressActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import welrevex.android.tesla.R;

public class ViewCardPhotoActivity extends ProgressActivity implements View.OnClickListener {

    /**
     * Read from the "type" extra; 1, 2 and 3 pick specific title and caption strings, and any
     * other value, including the default 0, gets the generic title and leaves the captions as the
     * layout sets them.
     */
    private int mType;
    /**
     * Read from the "state" extra; only 1, 2 and 3 change the status text and the button, and
     * other values leave both as the layout defines them.
     */
    private int mState;

    private String mUrl1, mUrl2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = super.getIntent().getIntExtra("type", 0);
        mState = super.getIntent().getIntExtra("state", 0);
        mUrl1 = super.getIntent().getStringExtra("url1");
        mUrl2 = super.getIntent().getStringExtra("url2");
        setContentView(R.layout.act_view_card_photo);
    }

    @Override
    protected int getMenuTitleResId() {
        if (mType == 1) {
            return R.string.pagemenu_view_idcard;
        } else if (mType == 2) {
            return R.string.pagemenu_view_drivinglicence;
        } else if (mType == 3) {
            return R.string.pagemenu_view_vehiclelicenc;
        } else {
            return R.string.pagemenu_view_photo;
        }
    }

    @Override
    protected void initContentView(View mContentView) {

        SimpleDraweeView iv_image1 = (SimpleDraweeView) mContentView
                .findViewById(R.id.iv_img);
        // Both images load straight from the URL extras through the drawee views.
        iv_image1.setImageURI(Uri.parse(mUrl1));
        SimpleDraweeView iv_image2 = (SimpleDraweeView) mContentView
                .findViewById(R.id.iv_img2);
        iv_image2.setImageURI(Uri.parse(mUrl2));

        TextView tv_state_descp = (TextView) mContentView.findViewById(R.id.tv_state_descp);
        TextView tv_photo_descp1 = (TextView) mContentView.findViewById(R.id.tv_photo_descp1);
        TextView tv_photo_descp2 = (TextView) mContentView.findViewById(R.id.tv_photo_descp2);

        View tv_submit = mContentView.findViewById(R.id.tv_submit);
        // States 1 and 3 show the submit button and attach this listener; state 2 hides it and
        // removes the listener, so no result can be sent from that screen.
        if (mState == 1) {
            // 审核中
            tv_submit.setVisibility(View.VISIBLE);
            tv_submit.setOnClickListener(this);
            tv_state_descp.setText(R.string.auditing);
            tv_state_descp.setTextColor(super.getResources().getColor(R.color.blue));
        } else if (mState == 2) {
            // 审核通过
            tv_submit.setVisibility(View.GONE);
            tv_submit.setOnClickListener(null);
            tv_state_descp.setText(R.string.audit_success);
            tv_state_descp.setTextColor(super.getResources().getColor(R.color.light_green));
        } else if (mState == 3) {
            tv_submit.setVisibility(View.VISIBLE);
            tv_submit.setOnClickListener(this);
            tv_state_descp.setText(R.string.audit_error);
            tv_state_descp.setTextColor(super.getResources().getColor(R.color.red));
        }

        // Captions follow the same type numbering as the title.
        if (mType == 1) {
            tv_photo_descp1.setText(R.string.viewphoto_idcard);
            tv_photo_descp2.setText(R.string.viewphoto_idcard_inhand);
        } else if (mType == 2) {
            tv_photo_descp1.setText(R.string.viewphoto_drivinglicence);
            tv_photo_descp2.setText(R.string.viewphoto_drivinglicence_secondary);
        } else if (mType == 3) {
            tv_photo_descp1.setText(R.string.viewphoto_vehiclelicence);
            tv_photo_descp2.setText(R.string.viewphoto_vehiclelicence_secondary);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, so its own views keep working before the submit check.
        super.onClick(v);
        if (v.getId() == R.id.tv_submit) {
            Intent intent = new Intent();
            intent.putExtra("type", mType);
            // Packs type and state as "type_state", e.g. type 2 and state 3 give "2_3".
            intent.putExtra("data", "" + mType + "_" + mState);
            setResult(RESULT_OK, intent);
            // 返回
            ViewCardPhotoActivity.this.finish();
        }
    }

}

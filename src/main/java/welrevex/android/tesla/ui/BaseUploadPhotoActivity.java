/*
 * Base screen for uploading a pair of photos. Subclasses supply the picker intents, restore saved
 * paths, send the upload and clear stored state. This class owns the layout, the two image slots
 * and the submit button. onCreate reads the type and two URLs from the intent, and initContentView
 * inflates the type-specific layout and shows any restored paths. Picker results fill mKey and
 * mKey2, and submit hands both paths to doSubmit. When the request succeeds, onSuccess returns the
 * paths to the caller, clears saved state, posts a refresh event and closes the screen.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.R;
import welrevex.android.tesla.event.RefreshStatusEvent;

/**
 * @ClassName BaseUploadPhotoActivity
 * @Description 上传图片的基类
 */
public abstract class BaseUploadPhotoActivity extends ProgressActivity implements
        View.OnClickListener, DataCallback {

    /**
     * Picks the per-type layout. It is read from the "type" extra and is 0 when the extra is
     * absent.
     */
    private int mType;
    protected String url1;
    protected String url2;
    protected SimpleDraweeView ivUploadImage;
    protected SimpleDraweeView ivUploadImage2;
    protected TextView btnSubmitAudit;
    /**
     * Both paths must be non-empty before a submit goes through.
     */
    protected String mKey, mKey2; // 所选图片的路径
    /**
     * JSON returned with the first slot's picker result under "entity". The second slot never sets
     * it.
     */
    protected String ocrJsonData;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("type", 0);
        url1 = getIntent().getStringExtra("url1");
        url2 = getIntent().getStringExtra("url2");
        setContentView(R.layout.act_upload_photo);
    }

    @Override
    protected final void initContentView(View contentView) {
        ViewGroup vgData = (ViewGroup) contentView.findViewById(R.id.ll_data);
        // The layout is looked up by name, so type 2 loads include_photo_type2. The type must
        // therefore name an existing layout resource.
        getLayoutInflater().inflate(
                getResources().getIdentifier("include_photo_type" + mType, "layout",
                        getPackageName()), vgData, true);

        ivUploadImage = (SimpleDraweeView) vgData.findViewById(R.id.iv_upload_img);
        ivUploadImage2 = (SimpleDraweeView) vgData.findViewById(R.id.iv_upload_img2);
        ivUploadImage.setOnClickListener(this);
        ivUploadImage2.setOnClickListener(this);
        btnSubmitAudit = (TextView) contentView.findViewById(R.id.tv_submit_audit);
        btnSubmitAudit.setOnClickListener(this);

        // The subclass fills mKey and mKey2 from its stored state here, so restored photos and the
        // button state are shown before any picking.
        getImageUriFromLocalStorage();
        if (!TextUtils.isEmpty(mKey)) {
            ivUploadImage.setImageURI(Uri.parse(mKey));
        }
        if (!TextUtils.isEmpty(mKey2)) {
            ivUploadImage2.setImageURI(Uri.parse(mKey2));
        }
        checkSubmitBtn();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_upload_img:
                // Request codes 1 and 2 tell onActivityResult which slot the returned path belongs
                // to.
                startActivityForResult(getImageClickIntent(), 1);
                break;
            case R.id.iv_upload_img2:
                startActivityForResult(getImage2ClickIntent(), 2);
                break;
            case R.id.tv_submit_audit:
                // Tapping submit does nothing until both photos are chosen, which matches the gray
                // state set by checkSubmitBtn.
                if (TextUtils.isEmpty(mKey) || TextUtils.isEmpty(mKey2)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("image", mKey);
                bundle.putString("imageSecondary", mKey2);
                doSubmit(bundle);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current paths and images unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            mKey = data.getStringExtra("path");
            ocrJsonData = data.getStringExtra("entity");
            ivUploadImage.setImageURI(Uri.parse(mKey));
        } else if (requestCode == 2) {
            mKey2 = data.getStringExtra("path");
            ivUploadImage2.setImageURI(Uri.parse(mKey2));
        }
        checkSubmitBtn();
    }

    /**
     * Shows the button gray while either path is empty and uses the green selector once both are
     * set. Only the background changes; the check in onClick is what blocks the submit.
     */
    private void checkSubmitBtn() {
        if (TextUtils.isEmpty(mKey) || TextUtils.isEmpty(mKey2)) {
            btnSubmitAudit.setBackgroundResource(R.color.gray2);
        } else {
            btnSubmitAudit.setBackgroundResource(R.drawable.selector_rectangle_green_n_darkgeen_p);
        }
    }

    protected abstract Intent getImageClickIntent();

    protected abstract Intent getImage2ClickIntent();

    protected void returnBundle(Intent data) {
    }

    protected abstract void getImageUriFromLocalStorage();

    protected abstract void doSubmit(Bundle bundle);

    protected abstract void removeSpf();

    @Override
    public final void onSuccess(int apiId, Bundle reqBundle, Object result) {
        // Returns both paths as "data" and "data2". returnBundle lets a subclass add extras before
        // the result is set.
        Intent data = new Intent();
        data.putExtra("data", mKey);
        data.putExtra("data2", mKey2);
        returnBundle(data);
        setResult(RESULT_OK, data);
        // Saved state is cleared and other screens are told to refresh before the activity
        // finishes.
        removeSpf();
        EventBus.getDefault().post(new RefreshStatusEvent(true));
        finish();
    }

    @Override
    public final void onFailure(int apiId, Bundle reqBundle, AppException e) {
    }
}

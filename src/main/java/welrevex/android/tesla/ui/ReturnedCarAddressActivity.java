/*
 * Records where a rented car was returned (an optional photo, floor and parking spot), sends it
 * for the order, then triggers the remote return and opens payment. A chosen photo flows through
 * PhotoAbleManager into photoAccessResult, which uploads it. The OkHttp callback parses the reply
 * into entity and hands off to mHandle, which re-checks the submit button. Submit sends the
 * position, and its onSuccess chains the remote-return call, whose success posts events and moves
 * to PaymentActivity. The submit button only gets a click listener once detectSubmitBtnAble finds
 * something to send.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.DataManager;
import com.tordavia.android2.base.net.HttpManager;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.LogUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nigalinson.tools.widget.WhiteProgressHelper;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.OrderEntity;
import welrevex.android.tesla.entity.UploadSingleImgEntity;
import welrevex.android.tesla.event.DistroyLoopEvent;
import welrevex.android.tesla.event.OrderStateChangeEvent;
import welrevex.android.tesla.event.UnBindServiceEvent;
import welrevex.android.tesla.ui.interfaces.PhotoAble;
import welrevex.android.tesla.utils.AlertHelper;
import welrevex.android.tesla.utils.PhotoAbleManager;

/**<p/>
 *修改还车点数据
 */
public class ReturnedCarAddressActivity extends ProgressActivity implements View.OnClickListener, DataCallback, PhotoAble,com.squareup.okhttp.Callback,TextWatcher{
    private LinearLayout ctUpLoadPic;//拍照布局
    private Button btnSubmit;//提交
    private ImageView ivUpload;//上传的图片
    private ImageView ivDefault;//默认显示的图片
    private EditText etFloor;//楼层
    private EditText etPosition;//放车位置

    private PhotoAbleManager photoAbleManager;

    /**
     * Parsed result of the last upload that returned HTTP 200; null until then. Its URL becomes
     * photo1 on submit, and detectSubmitBtnAble treats a non-null value as enough to submit.
     */
    private UploadSingleImgEntity entity;
    private WhiteProgressHelper whiteProgressHelper;

    /**
     * Stays -1 when the launching intent has no orderId extra. It is sent as the string orderNo
     * for the position call, and as an int for the remote return and the payment screen.
     */
    private int mOrderId;

    @Override
    protected int getMenuTitleResId() {
        return R.string.return_car_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returned_car_address);
        mOrderId = getIntent().getIntExtra("orderId", -1);
        photoAbleManager = PhotoAbleManager.newInstance(this, this);

    }

    @Override
    protected void initContentView(View view) {
        ivUpload = (ImageView) view.findViewById(R.id.iv_upload_pic);
        ivDefault = (ImageView) view.findViewById(R.id.iv_default_pic);
        etFloor = (EditText) view.findViewById(R.id.et_floor);
        etFloor.addTextChangedListener(this);
        etPosition = (EditText) view.findViewById(R.id.et_position);
        etPosition.addTextChangedListener(this);
        // No click listener is set here, so the button does nothing until detectSubmitBtnAble
        // attaches one.
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        ctUpLoadPic = (LinearLayout) view.findViewById(R.id.ct_upload_pic);
        ctUpLoadPic.setOnClickListener(this);
        view.findViewById(R.id.tv_call).setOnClickListener(this);

        // Keys tell WhiteProgressHelper which child ids inside panel_bg are the panel, the bar and
        // the message.
        Map<String, Integer> map = new HashMap<>();
        map.put("PANEL_ID", R.id.progress_panel);
        map.put("PROGRESS_BAR_ID", R.id.progress);
        map.put("MSG_ID", R.id.msg);
        whiteProgressHelper = WhiteProgressHelper.newIns(view.findViewById(R.id.panel_bg), map);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Branches compare view ids; the submit branch only fires while detectSubmitBtnAble has
        // registered this activity as the listener.
        if (v.getId() == ctUpLoadPic.getId()) {
            photoAbleManager.startDialog(PhotoAbleManager.TAKE_PHOTO);
        } else if (v.getId() == btnSubmit.getId()) {
            whiteProgressHelper.show();
            whiteProgressHelper.setMsg("正在上传车辆位置信息..");
            // Progress goes to 20 here, 50 when the position call succeeds, and 100 after the
            // remote return.
            whiteProgressHelper.setProgress(20);

            // Optional fields are added only when present. For example, with no photo and floor
            // "B2" typed, the bundle holds just orderNo and floor.
            Bundle bundle = new Bundle();
            bundle.putString("orderNo", String.valueOf(mOrderId));
            if(entity!=null&&entity.getData()!=null&&entity.getData().getUrl()!=null){
                bundle.putString("photo1", entity.getData().getUrl());
            }
            if (!TextUtils.isEmpty(etFloor.getText())) {
                bundle.putString("floor", etFloor.getText().toString());
            }
            if (!TextUtils.isEmpty(etPosition.getText())) {
                bundle.putString("packingNum", etPosition.getText().toString());
            }

            ApiHelper.load(this, R.id.api_return_car_position, bundle, this);
        } else if (v.getId() == R.id.tv_call) {
            AlertHelper.makeDefaultPhoneCallDialog(this);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void photoAccessResult(File file) {
        ivUpload.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivUpload.setImageURI(Uri.parse(file.getAbsolutePath()));
        uploadServer(file);
    }

    @Override
    public void onFailure(int apiId, Bundle reqArgs, AppException e) {
        whiteProgressHelper.setProgress(0);
        whiteProgressHelper.hide();
        androidToast(e.getServerMsg());
    }

    @Override
    public void onSuccess(int apiId, Bundle reqArgs, Object result) {
        // The two calls run in sequence: success of the position upload starts the remote return,
        // and only success of the remote return leaves the screen.
        switch (apiId) {
            case R.id.api_return_car_position:
                androidToast("上传成功");

                Bundle bundle = new Bundle();
                bundle.putInt("orderId", mOrderId);
                whiteProgressHelper.setMsg("正在还车..");
                whiteProgressHelper.setProgress(50);
                ApiHelper.load(mContext, R.id.api_remote_return, bundle, this);
                break;
            case R.id.api_remote_return:
                whiteProgressHelper.setMsg("还车成功..");
                whiteProgressHelper.setProgress(100);
                whiteProgressHelper.hide();

                // For the remote-return call the result is expected to be an OrderEntity.
                OrderEntity order = (OrderEntity) result;
                //SEND SYS_EVENT TO NOTIFY TIMELOOP DISTROY
                EventBus.getDefault().post(new DistroyLoopEvent(order));
                // The returned order is stored on the cached user after the loop event and before
                // the state-change and unbind events are posted.
                SecurityHelper.findUserData().getUser().setOrder(order);

                EventBus.getDefault().post(
                        new OrderStateChangeEvent(order.getId(), order.getState()));
                EventBus.getDefault().post(new UnBindServiceEvent());

                // Opening payment also finishes this activity.
                jump2PaymentActivity();
                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e) {
        super.closeLoadingProgress();
        androidToast("上传失败");
    }

    @Override
    public void onResponse(final Response resp) throws IOException {
        System.out.println("response====="+resp);
        super.closeLoadingProgress();
        // Only a 200 reply is parsed. Any other code shows a failure toast and leaves entity
        // unchanged.
        if (resp.code() == 200) {
            entity = JSON.parseObject(resp.body().string(), UploadSingleImgEntity.class);
            // arg1 of 100 marks the upload-finished message that mHandle checks; the view work
            // runs on the handler's thread.
            Message message = mHandle.obtainMessage();
            message.arg1 = 100;
            mHandle.sendMessage(message);
        } else {
            androidToast("上传失败");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Either text field changing re-evaluates whether submit is allowed.
        detectSubmitBtnAble();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are dropped before PhotoAbleManager or the base class see them.
        if (resultCode != RESULT_OK)
            return;
        // When PhotoAbleManager reports the result as its own, handling stops; otherwise the base
        // class gets it.
        if (photoAbleManager.interceptResult(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        photoAbleManager.destroy();
        super.onDestroy();
    }

    private void uploadServer(File file) {
        // The dialog opened here is closed in both OkHttp callbacks.
        super.showLoadingDialog(R.string.data_uploading);
        HashMap<String, String> map = new HashMap<>();
        Bundle bundle = new Bundle();
        // The upload URL comes from the api_upload_server id with an empty bundle, and the form
        // map is empty, so only the file is sent.
        HttpManager.getInstance(this).uploadFile(this, DataManager.getInstance().getRequestUrl(this, R.id.api_upload_server, bundle), map, file, this);
    }

    private void detectSubmitBtnAble() {
        // Submit is enabled when an upload result exists or either field has text. For example,
        // with no photo, typing floor "3" enables it, and clearing it again removes the listener
        // and greys the button.
        boolean submittable = false;
        //判断是否满足提交按钮可以被点击
        if (entity != null) {
            submittable = true;
        }
        if (!TextUtils.isEmpty(etFloor.getText()) || !TextUtils.isEmpty(etPosition.getText())) {
            submittable = true;
        }
        if (submittable) {
            btnSubmit.setOnClickListener(this);
            btnSubmit.setBackgroundResource(R.drawable.selector_rectangle_green_n_darkgeen_p);
        } else {
            btnSubmit.setOnClickListener(null);
            btnSubmit.setBackgroundResource(R.color.divider);
        }
    }

    /**
     * 跳转到支付界面
     */
    private void jump2PaymentActivity() {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("orderId", mOrderId);
        startActivity(intent);
        // finish removes this screen, so going back from payment does not return here.
        finish();
    }

    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 100) {
                // A reply without a URL counts as a failed upload even though it parsed.
                if (entity == null || entity.getData() == null || entity.getData().getUrl() == null) {
                    androidToast("上传失败");
                } else {
                    LogUtils.d("img : ", entity.getData().getUrl());
                    detectSubmitBtnAble();

                }
            }
        }
    };

}

/*
 * Shows a photo taken earlier, sends it for text recognition and lets a subclass fill and check a
 * form from the result. The image path arrives as the "file" intent extra in onCreate. When
 * initContentView runs, the subclass's initView comes first, then the submit and retake buttons
 * are wired and the upload starts under a loading dialog. OkHttp reports back on a background
 * thread, so onFailure and onResponse only post private events. EventBus hands these to the
 * onEventMainThread handlers on the UI thread, which close the dialog and either toast an error or
 * call onSuccess. Submitting runs checkSubmit, then putData, and returns the intent with
 * RESULT_OK.
 */
package welrevex.android.tesla.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tordavia.android2.base.net.HttpManager;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.R;
import welrevex.android.tesla.ocr.entity.OcrResultEntity;

public abstract class BaseOcrResultActivity extends ProgressActivity implements View.OnClickListener,
        com.squareup.okhttp.Callback {

    protected String filePath;
    protected View vSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = super.getIntent().getStringExtra("file");
        // Pairs with the unregister in onDestroy; without registration the posted result events
        // would have no subscriber here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Retaking a photo finishes without setting a result, so the caller sees a cancelled
        // result.
        if (v.getId() == R.id.tv_rephoto){
            finish();
        }else if (v.getId() == R.id.tv_submit){
            //提交检查
            if (checkSubmit()) {
                Intent intent = new Intent();
                putData(intent);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected final void initContentView(View v) {
        //初始化界面
        initView(v);
        vSubmit = v.findViewById(R.id.tv_submit);
        vSubmit.setOnClickListener(this);
        v.findViewById(R.id.tv_rephoto).setOnClickListener(this);
        //构建参数列表
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_NETOCR_KEY");
        params.put("secret", "YOUR_NETOCR_SECRET");
        // The per-subclass number from getOcrType is sent as the typeId field.
        params.put("typeId", "" + getOcrType());
        params.put("format", "json");
        //提交识别请求
        super.showLoadingDialog(R.string.ocr_parsing);
        HttpManager.getInstance(this).uploadFile(this, "http://netocr.com/api/recog.do", params,
                new File(filePath), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OcrFailureEvent event){
        super.closeLoadingProgress();
        androidToast(event.getError(), Toast.LENGTH_LONG);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OcrSuccessEvent event){
        super.closeLoadingProgress();
        onSuccess(event.getEntity());
    }

    @Override
    public void onFailure(Request request, IOException e) {
        EventBus.getDefault().post(new OcrFailureEvent(super.getString(R.string.ocr_parse_error)));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // Only HTTP 200 is parsed, and a positive message status counts as success. A null parse,
        // a status of zero or below, or any other HTTP code all end in the same generic
        // parse-error event.
        if (response.code() == 200) {
            OcrResultEntity entity = JSON.parseObject(response.body().string(), OcrResultEntity.class);
            if (entity != null) {
                if (entity.getMessage().getStatus() > 0)
                    EventBus.getDefault().post(new OcrSuccessEvent(entity));
                else
                    EventBus.getDefault().post(new OcrFailureEvent(super.getString(R.string.ocr_parse_error)));
            }else {
                EventBus.getDefault().post(new OcrFailureEvent(super.getString(R.string.ocr_parse_error)));
            }
        } else {
            // Non-200 bodies are never read, so the body is closed here to release the connection.
            response.body().close();
            EventBus.getDefault().post(new OcrFailureEvent(super.getString(R.string.ocr_parse_error)));
        }
    }

    private class OcrFailureEvent {
        private String error;
        public OcrFailureEvent(String error){
            this.error = error;
        }
        public String getError() {
            return error;
        }
    }
    private class OcrSuccessEvent {
        private OcrResultEntity entity;
        public OcrSuccessEvent(OcrResultEntity entity){
            this.entity = entity;
        }
        public OcrResultEntity getEntity() {
            return entity;
        }
    }

    /**
     * 初始化识别界面
     */
    protected abstract void initView(View v);

    /**
     * 识别结果回调
     */
    protected abstract void onSuccess(OcrResultEntity entity);

    /**
     * 获取识别类型
     */
    protected abstract int getOcrType();

    /**
     * 结果提交数据准备
     */
    protected abstract void putData(Intent intent);

    /**
     * 检查数据是否正确
     */
    protected abstract boolean checkSubmit();
}

/*
 * Identity card form built on the recognition screen. The recognized name and card number go into
 * two editable boxes, are checked on submit and are returned as an IdCardOcrModel under the
 * "entity" extra.
 */
package welrevex.android.tesla.ocr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import welrevex.android.tesla.R;
import welrevex.android.tesla.ValidateHelper;
import welrevex.android.tesla.ocr.entity.CardsinfoEntity;
import welrevex.android.tesla.ocr.entity.ItemsEntity;
import welrevex.android.tesla.ocr.entity.OcrResultEntity;
import welrevex.android.tesla.ocr.model.IdCardOcrModel;

public class IDCardOcrActivity extends BaseOcrResultActivity {

    private SimpleDraweeView ivIdcard;// 身份证
    private EditText etName;// 姓名
    private EditText etIdcard;// 身份证号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_idcard_ocr);
    }

    @Override
    protected void initView(View v) {
        etName = (EditText) v.findViewById(R.id.et_name);
        etIdcard = (EditText) v.findViewById(R.id.et_idcard);
        ivIdcard = (SimpleDraweeView) v.findViewById(R.id.iv_card);
        //设置界面图片为裁剪后的图片
        ivIdcard.setImageURI(Uri.fromFile(new File(filePath)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_rephoto){
            finish();
        }
    }

    @Override
    protected void putData(Intent intent) {
        IdCardOcrModel entity = new IdCardOcrModel();
        entity.setName(etName.getText().toString().trim());
        entity.setIdNumber(etIdcard.getText().toString().trim());
        // Runs only after checkSubmit has passed, so both values are the checked, trimmed text.
        intent.putExtra("entity", entity);
    }

    @Override
    protected void onSuccess(OcrResultEntity entity) {
        // Stops once two fields have been filled: the check at the top of each item returns on the
        // first item after the second match. A field that appears twice counts twice, so the other
        // field may stay unread.
        int count = 0;
        for (CardsinfoEntity cardsinfoEntity : entity.getCardsinfo()) {
            for (ItemsEntity itemsEntity : cardsinfoEntity.getItems()) {
//                只捕获了2个字段
                if (count > 1)
                    return;
                if ("姓名".equalsIgnoreCase(itemsEntity.getDesc())) {// 姓名
                    etName.setText(itemsEntity.getContent());
                    count ++;
                } else if ("公民身份号码".equalsIgnoreCase(itemsEntity.getDesc())) {// 身份证号
                    etIdcard.setText(itemsEntity.getContent());
                    count ++;
                }
            }
        }
    }

    @Override
    protected boolean checkSubmit() {
        // The name only has to be non-empty after trimming, while the number must pass
        // ValidateHelper.isIdcard. A name failure is reported first.
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            androidToast(R.string.idcard_orc_name_error);
            return false;
        }
        if (!ValidateHelper.isIdcard(etIdcard.getText().toString().trim())) {
            androidToast(R.string.idcard_orc_idcard_error);
            return false;
        }
        return true;
    }

    @Override
    protected int getOcrType() {
        // Sent as typeId in the upload that the base class builds.
        return 2;
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.idcard_info;
    }
}

/*
 * Shows a photographed vehicle licence and four editable fields: plate number, brand model, VIN
 * and engine number. An OCR result fills those fields. The entries are then checked and packed
 * into a VehicleLicenceOcrModel on an intent. Each method here is an override: initView binds the
 * views and loads the image from the inherited filePath, onSuccess copies recognised items into
 * the fields, checkSubmit validates what the user left there, and putData builds the model from
 * the trimmed field text.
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
import welrevex.android.tesla.ocr.model.VehicleLicenceOcrModel;

public class VehicleLicenceOcrActivity extends BaseOcrResultActivity {

    /**
     * Preview of the captured licence image, loaded from a local file rather than a network
     * address.
     */
    private SimpleDraweeView ivVehicleLicence;
    private EditText         etCarNumber;
    private EditText         etModel;
    private EditText         etCarIdNumber;
    private EditText         etEngineNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vechcle_licence_ocr);
    }

    @Override
    protected void initView(View contentView) {

        ivVehicleLicence = (SimpleDraweeView) contentView.findViewById(R.id.iv_card);
        etCarNumber = (EditText) contentView.findViewById(R.id.et_carnumber);
        etModel = (EditText) contentView.findViewById(R.id.et_model);
        etCarIdNumber = (EditText) contentView.findViewById(R.id.et_car_id_number);
        etEngineNumber = (EditText) contentView.findViewById(R.id.et_engine_number);

        // filePath is inherited and must point to an existing image file by the time initView
        // runs, since Uri.fromFile builds the URI from it directly.
        ivVehicleLicence.setImageURI(Uri.fromFile(new File(filePath)));

    }

    @Override
    protected void putData(Intent intent) {

        // Every value is trimmed before storing, so whitespace around a typed or recognised value
        // never reaches the model.
        VehicleLicenceOcrModel vehicleLicenceOcrModel = new VehicleLicenceOcrModel();

        vehicleLicenceOcrModel.setPlateNo(etCarNumber.getText().toString().trim());
        vehicleLicenceOcrModel.setModel(etModel.getText().toString().trim());
        vehicleLicenceOcrModel.setVin(etCarIdNumber.getText().toString().trim());
        vehicleLicenceOcrModel.setEngineNo(etEngineNumber.getText().toString().trim());

        // The receiver reads the model back under the key "entity".
        intent.putExtra("entity", vehicleLicenceOcrModel);

    }

    /**
     * Matches each recognised item by its label text and copies its content into the matching
     * field. Items with other labels are ignored.
     */
    @Override
    protected void onSuccess(OcrResultEntity result) {
        // 每识别出一个字段计数一次，超过后停止
        int count = 0;

        for (CardsinfoEntity cardsinfo : result.getCardsinfo()) {
            for (ItemsEntity item : cardsinfo.getItems()) {
                
                // The check runs before each item, so processing ends on the first item seen after
                // four matches. Duplicate labels also count: two plate items and two model items
                // bring count to 4, and any VIN or engine items after them are never read.
                if (count > 3) {
                    return;
                }
                
                if ("号牌号码".equalsIgnoreCase(item.getDesc())) {//号牌号码
                    etCarNumber.setText(item.getContent());
                    count++;
                } else if ("品牌型号".equalsIgnoreCase(item.getDesc())) {//品牌型号
                    etModel.setText(item.getContent());
                    count++;
                } else if ("车辆识别代号".equalsIgnoreCase(item.getDesc())) {//车辆识别代号
                    etCarIdNumber.setText(item.getContent());
                    count++;
                } else if ("发动机号码".equalsIgnoreCase(item.getDesc())) {//发动机号码
                    etEngineNumber.setText(item.getContent());
                    count++;
                }

            }
        }

    }

    /**
     * Checks run in field order and stop at the first failure, so only one toast is shown at a
     * time. Returning true means every field passed.
     */
    @Override
    protected boolean checkSubmit() {
        if (!ValidateHelper.isCarNumber(etCarNumber.getText().toString().trim())) {
            androidToast(R.string.vehiclelicence_orc_number_error);
            return false;
        }
        if (TextUtils.isEmpty(etModel.getText().toString().trim())) {
            androidToast(R.string.vehiclelicence_orc_model_error);
            return false;
        }
        // The VIN must be exactly 17 characters after trimming; for example "LSV123" has length 6
        // and shows the VIN error.
        if (TextUtils.isEmpty(etCarIdNumber.getText().toString().trim()) || etCarIdNumber.getText().toString().trim().length() != 17) {
            androidToast(R.string.vehiclelicence_orc_vin_error);
            return false;
        }
        if (TextUtils.isEmpty(etEngineNumber.getText().toString().trim())) {
            androidToast(R.string.vehiclelicence_orc_engine_error);
            return false;
        }
        return true;
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.vehicle_licence_info;
    }
    
    /**
     * Type code this screen reports for its OCR request, returned unchanged.
     */
    @Override
    protected int getOcrType() {
        return 6;
    }
    
}

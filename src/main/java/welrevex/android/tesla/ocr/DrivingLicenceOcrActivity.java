/*
 * Driving licence form built on the recognition screen. Recognized fields fill a number box, three
 * date labels and a licence class label, and the user can correct each by hand. Dates are shown
 * and parsed with one yyyy/MM/dd formatter. Tapping a date label records which date is being
 * edited in selectedTime and opens a year-month-day picker, whose choice comes back through
 * onOptionsSelect. The class label opens a ButtonPickerView of the allowed classes, and
 * onButtonSelect writes the choice back. checkSubmit validates the fields in form order before
 * putData packs them into a DrivingLicenceOcrModel.
 */
package welrevex.android.tesla.ocr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import welrevex.android.tesla.R;
import welrevex.android.tesla.TimeModel;
import welrevex.android.tesla.TimePickerHelper;
import welrevex.android.tesla.ValidateHelper;
import welrevex.android.tesla.ocr.entity.CardsinfoEntity;
import welrevex.android.tesla.ocr.entity.ItemsEntity;
import welrevex.android.tesla.ocr.entity.OcrResultEntity;
import welrevex.android.tesla.ocr.model.DrivingLicenceOcrModel;

/**
 * 驾驶证识别
 */
public class DrivingLicenceOcrActivity extends BaseOcrResultActivity
         implements OptionsPickerView.OnOptionsSelectListener<TimeModel>,
        ButtonPickerView.OnButtonSelectListener {

    /**
     * The allowed licence classes, used both as the picker's buttons and by checkCarClass; the 16
     * entries fill exactly four rows of four.
     */
    private static final String[] CAR_CLASS_ARRAY = {"A1", "A2", "A3", "B1", "B2", "C1", "C2",
            "C3", "C4", "C5", "D", "E", "F", "M", "N", "P"};

    private EditText etCardNumber;// 驾驶证号(证号)
    private TextView tvFirstDate;// 初次领证日期
    private TextView tvAcar;// 准驾车类
    private TextView tvAtime1;// 有效起始时间
    private TextView tvAtime2;// 有效结束时间
    private SimpleDraweeView ivDrivingLicence;
    private ButtonPickerView btnPickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_driving_licence_ocr);

        // Built once and reused; onSuccess also uses it to highlight the recognized class.
        btnPickerView = new ButtonPickerView(this);
        btnPickerView.setOnButtonSelectListener(this);
        btnPickerView.setTitle(R.string.drivercard_car);
        btnPickerView.setCancelable(true);
        btnPickerView.setDataList(CAR_CLASS_ARRAY);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_first_date){// 初次领证日期
            selectedTime = 1;
            // selectedTime must be set before the picker opens, because onOptionsSelect reads it
            // to decide which label and stored date to update.
            TimePickerHelper.showYMD_sub(this, new Date(), selectedFirstDate, R.string.drivercard_first_date, this, -30);
        }else if (v.getId() == R.id.tv_atime1){// 有效起始时间
            selectedTime = 2;
            TimePickerHelper.showYMD_sub(this, new Date(), selectedBeginDate, R.string.drivercard_begindate, this, -30);
        }else if (v.getId() == R.id.tv_atime2){// 有效结束时间
            selectedTime = 3;
            TimePickerHelper.showYMD(this, null,
                    selectedEndDate, R.string.drivercard_enddate, this, 30);
        }else if (v.getId() == R.id.tv_acar){// 准驾车类
            btnPickerView.show();
        }
    }

    @Override
    protected void putData(Intent intent) {
        DrivingLicenceOcrModel entity = new DrivingLicenceOcrModel();
        // Only the number and the two validity dates are trimmed; the first-issue date and the
        // class are stored as displayed.
        entity.setNumber(etCardNumber.getText().toString().trim());
        entity.setDateOfFirstIssue(tvFirstDate.getText().toString());
        entity.setLicenceClass(tvAcar.getText().toString());
        entity.setValidDateBegin(tvAtime1.getText().toString().trim());
        entity.setValidDateEnd(tvAtime2.getText().toString().trim());
        intent.putExtra("entity", entity);
    }

    @Override
    protected void initView(View v) {
        ivDrivingLicence = (SimpleDraweeView) v.findViewById(R.id.iv_card);
        etCardNumber = (EditText) v.findViewById(R.id.et_card_number);
        tvFirstDate = (TextView) v.findViewById(R.id.tv_first_date);
        tvAcar = (TextView) v.findViewById(R.id.tv_acar);
        tvAtime1 = (TextView) v.findViewById(R.id.tv_atime1);
        tvAtime2 = (TextView) v.findViewById(R.id.tv_atime2);
        tvFirstDate.setOnClickListener(this);
        tvAcar.setOnClickListener(this);
        tvAtime1.setOnClickListener(this);
        tvAtime2.setOnClickListener(this);
        //设置界面图片为裁剪后的图片
        ivDrivingLicence.setImageURI(Uri.fromFile(new File(filePath)));
    }

    @Override
    protected void onSuccess(OcrResultEntity entity) {
        // count tracks fields filled successfully. Once five are taken, the check at the top of
        // the next item returns and the remaining items are not read. A date that fails to parse
        // still shows its text but does not add to count.
        int count = 0;
        for (CardsinfoEntity cardsinfoEntity : entity.getCardsinfo()) {
            for (ItemsEntity itemsEntity : cardsinfoEntity.getItems()) {
//                只捕获了5个字段
                if (count > 4)
                    return;
                if ("证号".equalsIgnoreCase(itemsEntity.getDesc())) {// 证号
                    etCardNumber.setText(itemsEntity.getContent());
                    count ++;
                } else if ("初始领证日期".equalsIgnoreCase(itemsEntity.getDesc())) {// 初次领证时间
                    // Recognized dates use '-' while sdf expects '/'. For example, "2012-05-14"
                    // becomes "2012/05/14" and is then parsed into the date the picker opens on.
                    tvFirstDate.setText(itemsEntity.getContent().replaceAll("-", "/"));
                    try {
                        selectedFirstDate = sdf.parse(tvFirstDate.getText().toString());
                        count ++;
                    } catch (ParseException e) {
                    }
                } else if ("准驾车型".equalsIgnoreCase(itemsEntity.getDesc())) {// 准驾车型
                    tvAcar.setText(itemsEntity.getContent());
                    // Also highlights the recognized class in the picker when it matches an entry
                    // of CAR_CLASS_ARRAY, ignoring case.
                    btnPickerView.setSelectData(tvAcar.getText().toString().trim());
                    count ++;
                } else if ("有效起始日期".equalsIgnoreCase(itemsEntity.getDesc())) {// 有效起始日期
                    tvAtime1.setText(itemsEntity.getContent().replaceAll("-", "/"));
                    try {
                        selectedBeginDate = sdf.parse(tvAtime1.getText().toString());
                        count ++;
                    } catch (ParseException e) {
                    }
                } else if ("有效截止日期".equalsIgnoreCase(itemsEntity.getDesc())) {// 有效截止日期
                    tvAtime2.setText(itemsEntity.getContent().replaceAll("-", "/"));
                    try {
                        selectedEndDate = sdf.parse(tvAtime2.getText().toString());
                        count ++;
                    } catch (ParseException e) {
                    }
                }
            }
        }
    }

    @Override
    public void onButtonSelect(String value) {
        tvAcar.setText(value);
    }

    @Override
    protected boolean checkSubmit() {
        //识别结果校验严格按照 证号->初次领证时间->准驾车型->有效起始日期->有效截止日期->输入的顺序排序
        String number = etCardNumber.getText().toString().trim();
        // The licence number goes through the same ValidateHelper.isIdcard check that
        // IDCardOcrActivity uses for card numbers.
        if (!ValidateHelper.isIdcard(number)) {
            androidToast(R.string.drivinglicence_orc_number_error);
            return false;
        }
        String data = tvFirstDate.getText().toString().trim();
        // Each date must be non-empty and parse with sdf. Only the first failing field's message
        // is shown; later fields are not checked.
        if (TextUtils.isEmpty(data) || !checkDate(data)) {
            androidToast(R.string.drivinglicence_orc_firstdate_error);
            return false;
        }
        data = tvAcar.getText().toString().trim();
        if (TextUtils.isEmpty(data) || !checkCarClass(data)) {
            androidToast(R.string.drivinglicence_orc_class_error);
            return false;
        }
        data = tvAtime1.getText().toString().trim();
        if (TextUtils.isEmpty(data) || !checkDate(data)) {
            androidToast(R.string.drivinglicence_orc_begindate_error);
            return false;
        }
        data = tvAtime2.getText().toString().trim();
        if (TextUtils.isEmpty(data) || !checkDate(data)) {
            androidToast(R.string.drivinglicence_orc_enddate_error);
            return false;
        }
        return true;
    }

    /**
     * The comparison ignores case, so "c1" passes even though the picker lists "C1".
     */
    private boolean checkCarClass(String data) {
        for (String carClass : CAR_CLASS_ARRAY) {
            if (carClass.equalsIgnoreCase(data))
                return true;
        }
        return false;
    }

    private boolean checkDate(String data) {
        try {
            sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 选择时间返回 日期选择器
     */
    private Date selectedFirstDate = new Date();
    /**
     * All three dates start at the current date, so a picker opened before recognition or manual
     * entry starts there.
     */
    private Date selectedBeginDate = new Date();
    private Date selectedEndDate = new Date();
    private int selectedTime = 0;// 0:无 1:selectedFirstDate; 2:selectedBeginDate; 3:selectedEndDate;
    /**
     * One formatter is shared by the labels, the parsing of recognized text in onSuccess, and
     * checkDate.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    @Override
    public void onOptionsSelect(TimeModel year, TimeModel month, TimeModel day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance supplies the current time of day. Only year, month and day come
        // from the picker values, which are passed to Calendar.set unchanged.
        calendar.set(Integer.parseInt(year.getValue()), Integer.parseInt(month.getValue()), Integer.parseInt(day.getValue()));
        // When selectedTime is still 0, no date label opened the picker, so the choice is dropped.
        if (selectedTime == 1) {
            selectedFirstDate = calendar.getTime();
            tvFirstDate.setText(sdf.format(selectedFirstDate));
        } else if (selectedTime == 2) {
            selectedBeginDate = calendar.getTime();
            tvAtime1.setText(sdf.format(selectedBeginDate));
        } else if (selectedTime == 3) {
            selectedEndDate = calendar.getTime();
            tvAtime2.setText(sdf.format(selectedEndDate));
        }
    }

    @Override
    protected int getOcrType() {
        // This screen sends 5 as the typeId of the recognition request.
        return 5;
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.driving_licence_info;
    }
}

/*
 * Invoice request form that first loads the invoiceable amount and any saved invoice details, then
 * submits a new application. onCreate may show a notice dialog after the 25th of the month, then
 * requests the invoice detail. Its response sets the available amount and pre-fills the form from
 * server values, falling back to values saved in preferences. A single TextWatcher keeps the
 * submit button disabled, with a divider background and no listener, until all six fields are
 * filled. onClick checks the amount and phone number before sending the application. On success,
 * the entered values are saved as next time's fallbacks and the screen closes.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.util.SpfUtils;

import java.util.Calendar;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.ValidateHelper;
import welrevex.android.tesla.entity.InvoiceDetailEntity;

public class ApplyInvoiceActivity extends ProgressActivity implements DataCallback, TextWatcher {

    private TextView tvAmount;
    private EditText etAmount;
    private EditText etTitle;
    private EditText etAddress;
    private EditText etReceiver;
    private EditText etContact;
    private EditText etDutyParagraph;
    /**
     * Submit view whose click listener is attached and removed by afterTextChanged, so the submit
     * branch of onClick is reachable only while every field is filled.
     */
    private View vSubmit;
    private ReceiptDialog receiptDialog;

    /**
     * Null until the detail request succeeds; onClick skips the available-amount check while it is
     * null.
     */
    private InvoiceDetailEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second layout is the menu's right view, which initMenuRightView turns into the
        // history link.
        setContentView(R.layout.act_apply_invoice, R.layout.widget_remote_right_view);
        calculateDate();
        super.showLoadingDialog();
        ApiHelper.load(this, R.id.api_invoice_detail, this);
    }

    private void calculateDate() {
        // Uses the device's local day of month. For example, on the 26th or later the dialog is
        // shown, and on the 25th it is not.
        int now = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (now > 25) {
            receiptDialog = new ReceiptDialog(this, R.style.MyDialogStyle);
            receiptDialog.setonRecepitclick(new ReceiptDialog.OnBtnOkCLick() {
                @Override
                public void OnBtnOkClick() {
                    receiptDialog.dismiss();
                }
            });
            receiptDialog.show();
        }
    }

    @Override
    protected void initMenuRightView(View rightView) {
        TextView tvHistory = (TextView) rightView.findViewById(R.id.tv_remote_right_view);
        tvHistory.setText(R.string.pagemenu_history);
        tvHistory.setOnClickListener(this);

        super.initMenuRightView(rightView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tv_remote_right_view) {
            Intent inten = new Intent(this, DefaultWebViewActivity.class);
            // Opens the invoice history as a web page whose URL comes from ApiHelper for the
            // history endpoint id.
            inten.putExtra("link", ApiHelper.getUrl(mContext, R.id.api_h5_invoice_history));
            inten.putExtra("title", super.getString(R.string.pagemenu_history));
            super.startActivity(inten);
        } else if (v.getId() == R.id.tv_submit) {
            double applyAmount;
            try {
                // The trimmed text must parse as a double. An empty or non-numeric string goes to
                // the format-error toast and stops here.
                applyAmount = Double.parseDouble(etAmount.getText().toString().trim());
            } catch (NumberFormatException e) {
                androidToast("发票金额格式有误");
                return;
            }
            // Exact comparison with zero, so 0, 0.0 and 0.00 are all rejected.
            if (applyAmount == 0) {
                androidToast("发票金额不能为0");
                return;
            }

            // With an available amount of 100.00, an entry of 100.01 is rejected here, while 100
            // passes.
            if (mEntity != null && applyAmount > mEntity.getAvailable()) {//可开票金额未取到时由服务器校验
                androidToast("发票金额不能大于可开票金额");
                return;
            }

            if (!ValidateHelper.isMobile(etContact.getText().toString().trim())) {
                androidToast("手机号格式有误");
                return;
            }

            Bundle param = new Bundle();
            // The amount is sent as the trimmed text the user typed, not as the parsed double.
            param.putString("amount", etAmount.getText().toString().trim());
            param.putString("title", etTitle.getText().toString().trim());
            param.putString("receiverName", etReceiver.getText().toString().trim());
            param.putString("taxnumber", etDutyParagraph.getText().toString().trim());
            param.putString("contact", etContact.getText().toString().trim());
            param.putString("address", etAddress.getText().toString().trim());
            super.showLoadingDialog();
            ApiHelper.load(this, R.id.api_invoice_apply, param, this);
        }
    }

    @Override
    public void onFailure(int resId, Bundle params, AppException e) {
        super.closeLoadingProgress();
    }

    @Override
    public void onSuccess(int resId, Bundle params, Object result) {
        super.closeLoadingProgress();

        // Both requests share this callback, and resId tells them apart.
        if (resId == R.id.api_invoice_detail) {
            mEntity = (InvoiceDetailEntity) result;
            tvAmount.setText("¥" + DoubleUtils.round2(mEntity.getAvailable()));

            // Each field prefers the server value, then the saved preference of the same form
            // field, and otherwise uses an empty string.
            String strTitle = nil(mEntity.getTitle(),
                    SpfUtils.getPreference(this, "InvoiceTitle"));
            String strAddress = nil(mEntity.getAddress(),
                    SpfUtils.getPreference(this, "InvoiceAddress"));
            String strReceiver = nil(mEntity.getReceiverName(),
                    SpfUtils.getPreference(this, "InvoiceReceiver"));
            String strMobile = nil(mEntity.getContact(),
                    SpfUtils.getPreference(this, "InvoiceMobile"));
            String strDuty = nil(mEntity.getTaxnumber(),
                    SpfUtils.getPreference(this, "InvoiceDutyParagraph"));

            // The amount field is always filled with 0.00 here; the saved InvoiceAmount preference
            // is not read back.
            String strAmount = "0.00";

            // Each setText below fires afterTextChanged, so the submit button state is recomputed
            // as the fields fill in.
            if (!TextUtils.isEmpty(strAmount)) {
                etAmount.setText(strAmount);
            }

            if (!TextUtils.isEmpty(strTitle)) {
                etTitle.setText(strTitle);
            }

            if (!TextUtils.isEmpty(strAddress)) {
                etAddress.setText(strAddress);
            }

            if (!TextUtils.isEmpty(strReceiver)) {
                etReceiver.setText(strReceiver);
            }

            if (!TextUtils.isEmpty(strMobile)) {
                etContact.setText(strMobile);
            }

            if (!TextUtils.isEmpty(strDuty)) {
                etDutyParagraph.setText(strDuty);
            }
        } else if (resId == R.id.api_invoice_apply) {
            androidToast(R.string.apply_invoice_success);
            // Saves the text as displayed, untrimmed, under the keys that onSuccess reads as
            // fallbacks on the next visit.
            SpfUtils.keepPreference(this, "InvoiceAmount", etAmount.getText().toString());
            SpfUtils.keepPreference(this, "InvoiceTitle", etTitle.getText().toString());
            SpfUtils.keepPreference(this, "InvoiceAddress", etAddress.getText().toString());
            SpfUtils.keepPreference(this, "InvoiceReceiver", etReceiver.getText().toString());
            SpfUtils.keepPreference(this, "InvoiceMobile", etContact.getText().toString());
            SpfUtils.keepPreference(this, "InvoiceDutyParagraph",
                    etDutyParagraph.getText().toString());
            finish();
        }
    }

    @Override
    protected void initContentView(View contentView) {
        tvAmount = (TextView) contentView.findViewById(R.id.tv_can_invoice_amount);
        etAmount = (EditText) contentView.findViewById(R.id.et_invoice_amount);
        // All six editable fields share one watcher, so any edit re-checks the whole form.
        etAmount.addTextChangedListener(this);
        etTitle = (EditText) contentView.findViewById(R.id.et_invoice_title);
        etTitle.addTextChangedListener(this);
        etReceiver = (EditText) contentView.findViewById(R.id.et_invoice_receiver);
        etReceiver.addTextChangedListener(this);
        etContact = (EditText) contentView.findViewById(R.id.et_invoice_contact);
        etContact.addTextChangedListener(this);
        etAddress = (EditText) contentView.findViewById(R.id.et_invoice_address);
        etAddress.addTextChangedListener(this);
        etDutyParagraph = (EditText) contentView.findViewById(R.id.et_invoice_duty_paragraph);
        etDutyParagraph.addTextChangedListener(this);
        vSubmit = contentView.findViewById(R.id.tv_submit);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the amount is trimmed, so a field containing only spaces still counts as filled for
        // the other five.
        if (TextUtils.isEmpty(etAmount.getText().toString().trim())) {
            vSubmit.setBackgroundResource(R.color.divider);
            vSubmit.setOnClickListener(null);
            return;
        }

        String strTitle = etTitle.getText().toString();
        String strAddress = etAddress.getText().toString();
        String strReceiver = etReceiver.getText().toString();
        String strMobile = etContact.getText().toString();
        Editable strDuty = etDutyParagraph.getText();

        if (TextUtils.isEmpty(strTitle)) {
            vSubmit.setBackgroundResource(R.color.divider);
            vSubmit.setOnClickListener(null);
            return;
        }

        if (TextUtils.isEmpty(strAddress)) {
            vSubmit.setBackgroundResource(R.color.divider);
            vSubmit.setOnClickListener(null);
            return;
        }

        if (TextUtils.isEmpty(strReceiver)) {
            vSubmit.setBackgroundResource(R.color.divider);
            vSubmit.setOnClickListener(null);
            return;
        }

        if (TextUtils.isEmpty(strMobile)) {
            vSubmit.setBackgroundResource(R.color.divider);
            vSubmit.setOnClickListener(null);
            return;
        }

        if (TextUtils.isEmpty(strDuty)) {
            vSubmit.setBackgroundResource(R.color.divider);
            vSubmit.setOnClickListener(null);
            return;
        }

        // Enabling restores the listener, so onClick can now reach the submit validation.
        vSubmit.setBackgroundResource(R.drawable.selector_rectangle_green_n_darkgeen_p);
        vSubmit.setOnClickListener(this);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.pagemenu_invoice;
    }

    /**
     * Returns the first non-empty argument, or an empty string when both are null or empty. For
     * example, nil(null, "A") gives "A", and nil("", null) gives "".
     */
    private String nil(String s, String def) {
        if (!TextUtils.isEmpty(s)) {
            return s;
        }

        if (!TextUtils.isEmpty(def)) {
            return def;
        }

        return "";
    }
}

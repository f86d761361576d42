package welrevex.android.tesla.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.fragment.ProgressFragment;
import com.tordavia.android2.base.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.ValidateHelper;
import welrevex.android.tesla.event.LogoutEvent;
import welrevex.android.tesla.jpush.JPushHelper;
import welrevex.android.tesla.security.model.LoginModel;
import welrevex.android.tesla.ui.ForgetPasswordActivity;
import welrevex.android.tesla.ui.RegisterActivity;

/**
 * Login form. On success it toasts, updates the push registration id and hides the keyboard.
 */
public class MainLoginFragment extends ProgressFragment implements View.OnClickListener, DataCallback, TextView.OnEditorActionListener {
    private EditText etPhoneNumber;
    private EditText etPassword;
    private Button btnLogin;
    private Button btnRedirectRegister;
    private TextView tvForgetPassword;

    private String mPhoneNumber;
    private String mPassword;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.setContentView(R.layout.frag_login);
        super.setContentShown(true);
        // Registered here and unregistered in onDestroyView, matching the view lifetime, because
        // LogoutEvent writes to the edit texts.
        EventBus.getDefault().register(this);

        initView(super.getContentView());
    }

    protected void initView(View view) {
        tvForgetPassword = (TextView) view.findViewById(R.id.tv_forgetpassword);
        etPhoneNumber = (EditText) view.findViewById(R.id.et_phonenumber);
        etPassword = (EditText) view.findViewById(R.id.et_password);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        btnRedirectRegister = (Button) view.findViewById(R.id.btn_redirectregister);

        etPhoneNumber.setOnEditorActionListener(this);
        etPassword.setOnEditorActionListener(this);
        tvForgetPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRedirectRegister.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        // A logout clears both fields so the next user starts blank.
        etPassword.setText("");
        etPhoneNumber.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                mPhoneNumber = etPhoneNumber.getText().toString();
                mPassword = etPassword.getText().toString();

                // Order matters: both empty, then a valid phone with an empty password, then any
                // invalid phone. An empty phone with a password set gets the format message.
                if (mPhoneNumber.equals("") && mPassword.equals("")) {
                    androidToast("手机号或密码不能为空");
                    break;
                } else if (ValidateHelper.isMobile(mPhoneNumber) && mPassword.equals("")) {
                    androidToast("手机号或密码不能为空");
                    break;
                } else if (!ValidateHelper.isMobile(mPhoneNumber)) {
                    androidToast("手机号格式有误，请重新输入");
                    break;

                } else {
                    // The loading dialog is closed in both onSuccess and onFailure.
                    mContext.showLoadingDialog();
                    SecurityHelper.login(mContext, this, new LoginModel(mPhoneNumber, mPassword));
                    break;
                }

            case R.id.btn_redirectregister:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;

            case R.id.tv_forgetpassword:
                startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                break;

            case R.id.act_header_back:
                clickBackBtn();
                break;

            default:
                break;
        }
    }

    /**
     * Empty hook; subclasses can override it to react to the header back button.
     */
    protected void clickBackBtn() {

    }

    @Override
    public void onFailure(int apiCode, Bundle args, AppException e) {
        LogUtils.d(TAG, "failed");
        mContext.closeLoadingProgress();
    }

    @Override
    public void onSuccess(int apiCode, Bundle args, Object result) {
        Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
        JPushHelper.setRegistrationId();
        mContext.closeLoadingProgress();
        closeImm();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done on the password field hides the keyboard.
        if (v.getId() == R.id.et_password) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                closeImm();
            }
        }
        // Returning false lets the default IME action run as well.
        return false;
    }

    private void closeImm() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Any view in the window would do; the password field's token is used.
        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
    }

}

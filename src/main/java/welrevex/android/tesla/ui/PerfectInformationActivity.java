/*
 * Shows the signed-in user's profile and the review status of three kinds of document photos, and
 * sends users to child screens to edit or upload them. initData requests the profile, and
 * onSuccess fills the views from the returned UserDetailEntity and only then attaches click
 * listeners. onClick starts child screens with request codes 1 to 10, and onActivityResult uses
 * the same codes to write the returned values back into the views and the entity. The
 * score-deduction switch is flipped on screen before its request is sent, and onFailure turns it
 * back if the request fails. EventBus login and refresh events rerun initData, so the screen
 * reloads after either one.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.UserDetailEntity;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.event.RefreshStatusEvent;

/**
 * 完善资料
 *
 */
public class PerfectInformationActivity extends ProgressActivity implements View.OnClickListener, DataCallback, CompoundButton.OnCheckedChangeListener {



    /**
     * Editable profile text fields. onSuccess fills them from the loaded entity, and results for
     * request codes 1 to 6 in onActivityResult overwrite them.
     */
    private TextView tvUserName;
    private TextView tvNickName;
    private TextView tvMail;
    private TextView tvQQNumber;
    private TextView tvAddress;
    private TextView tvEmergencyContact;



    private TextView tvIdNumber;

    /**
     * Photo views load their image from a URL string with setImageURI. Tapping one opens either
     * the photo viewer (request 10) or an uploader (requests 7 to 9).
     */
    private SimpleDraweeView ivVehicleLicence;



    private SimpleDraweeView ivIdLicence;
    private SimpleDraweeView ivDrivingLicence;
    /**
     * Review-state labels. onSuccess maps state codes 1, 2 and 3 to a text and a colour, and hides
     * the label for any other code.
     */
    private TextView tvVehicleLicenceState;
    private TextView tvIdCardStateAgain;
    private TextView tvDrivingLicenceState;
    /**
     * Profile loaded by the api_perfect_information task, null until the first success. onClick
     * and onActivityResult cases 7 to 10 read it without a null check; they are reached only
     * through listeners that onSuccess attaches after setting it.
     */
    private UserDetailEntity mUserDetailEntity;
    private String mUserName;
    /**
     * Mirrors the score-deduction switch: 0 for off, 1 for on. onSuccess sets it from
     * getScoreDeduct, onClick flips it, and onFailure restores it.
     */
    private int mIsSelected;
    private ImageView ivGreditAutomaticDeduction;
    /**
     * Badges that onSuccess and onActivityResult switch to the upload-done drawable once their
     * photo conditions hold.
     */
    private ImageView ivChargeUploadCertificates;
    private ImageView ivLeaseUploadCertificates;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.act_perfect_information);//加载activity布局

        // Registered here and unregistered in onDestroy, so the two event handlers only run while
        // this activity exists.
        EventBus.getDefault().register(this);//注册eventbus

        initData();

    }


    /**
     * Runs on the main thread because it ends up touching views through onSuccess. Only a
     * successful login triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//eventbus注解 消费者
    public void onEventMainThread(LoginEvent event) {
        if (event.isSuccess()) {
            initData();

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // Case 10 only reads "type", but it still needs a non-empty "data" extra to get past
            // this check.
            String result = data.getStringExtra("data");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            switch (requestCode) {
                // Only the view is updated; mUserDetailEntity keeps its old nickname, and the same
                // goes for cases 2 to 6.
                case 1:

                    tvNickName.setText(result);

                    break;
                case 2:

                    tvMail.setText(result);

                    break;
                case 3:

                    tvQQNumber.setText(result);

                    break;
                case 4:

                    tvAddress.setText(result);

                    break;
                case 5:
                    tvEmergencyContact.setText(result);
                    break;

                case 6:
                    tvIdNumber.setText(result);
                    break;

                case 7:
                    //身份证
                    String number=data.getStringExtra("idNumber");
                    tvIdNumber.setText(number);
                    mUserDetailEntity.setIdCard(result);
                    mUserDetailEntity.setIdCardState(1);
                    mUserDetailEntity.setIdCardInHand(data.getStringExtra("data2"));

                    ivIdLicence.setImageURI(Uri.parse(mUserDetailEntity.getIdCard()));
                    //身份证和驾驶证
                    if (mUserDetailEntity.getDrivingLicenseState() == 2 &&
                            mUserDetailEntity.getIdCardState() == 2 &&
                            !TextUtils.isEmpty(mUserDetailEntity.getIdCard()) &&
                            !TextUtils.isEmpty(mUserDetailEntity.getIdCardInHand()) &&
                            !TextUtils.isEmpty(mUserDetailEntity.getDrivingLicense()) &&
                            !TextUtils.isEmpty(mUserDetailEntity.getSecondaryDrivingLicense())) {

                        ivLeaseUploadCertificates.setImageDrawable(getResources().getDrawable(R.drawable.perfect_information_upload_done));
                    }

                    break;

                case 8:

                    //驾驶证
                    mUserDetailEntity.setDrivingLicense(result);
                    mUserDetailEntity.setDrivingLicenseState(1);
                    mUserDetailEntity.setSecondaryDrivingLicense(data.getStringExtra("data2"));
                    ivDrivingLicence.setImageURI(Uri.parse(mUserDetailEntity.getDrivingLicense()));

                    if (mUserDetailEntity.getDrivingLicenseState() == 2 &&
                            mUserDetailEntity.getIdCardState() == 2 &&
                            !TextUtils.isEmpty(mUserDetailEntity.getIdCard()) &&
                            !TextUtils.isEmpty(mUserDetailEntity.getIdCardInHand()) &&
                            !TextUtils.isEmpty(mUserDetailEntity.getDrivingLicense()) &&
                            !TextUtils.isEmpty(mUserDetailEntity.getSecondaryDrivingLicense())) {

                        ivLeaseUploadCertificates.setImageDrawable(getResources().getDrawable(R.drawable.perfect_information_upload_done));
                    }
                    break;

                case 9:

                    //行驶证
                    mUserDetailEntity.setVehicleLicense(result);
                    mUserDetailEntity.setVehicleLicenseState(1);
                    mUserDetailEntity.setSecondaryVehicleLicense(data.getStringExtra("data2"));
                    ivVehicleLicence.setImageURI(Uri.parse(mUserDetailEntity.getVehicleLicense()));

                    // Unlike the check in onSuccess, this one tests only that both vehicle photo
                    // URLs are non-empty, not the review state.
                    if (!TextUtils.isEmpty(mUserDetailEntity.getVehicleLicense()) &&
                            !TextUtils.isEmpty(mUserDetailEntity.getSecondaryVehicleLicense())) {
                        ivChargeUploadCertificates.setImageDrawable(getResources().getDrawable(R.drawable.perfect_information_upload_done));
                    }

                    break;

                case 10:

                    // A missing "type" gives 0 and starts nothing. Types 1, 2 and 3 open the ID,
                    // driving and vehicle uploaders with request codes 7, 8 and 9. Existing URLs
                    // are passed as url1 and url2 only when non-empty, so the uploader receives
                    // just the photos that exist.
                    int type = data.getIntExtra("type", 0);

                    if (type == 1) {
                        //身份证
                        Intent intent = new Intent(PerfectInformationActivity.this, UploadIdCardActivity.class);
                        intent.putExtra("type", type);
                        if (!TextUtils.isEmpty(mUserDetailEntity.getIdCard())) {
                            intent.putExtra("url1", mUserDetailEntity.getIdCard());
                        }
                        if (!TextUtils.isEmpty(mUserDetailEntity.getIdCardInHand())) {
                            intent.putExtra("url2", mUserDetailEntity.getIdCardInHand());
                        }
                        startActivityForResult(intent, 7);

                    } else if (type == 2) {
                        //驾驶证
                        Intent intent = new Intent(PerfectInformationActivity.this, UploadDrivingLicenceActivity.class);
                        intent.putExtra("type", type);
                        if (!TextUtils.isEmpty(mUserDetailEntity.getDrivingLicense())) {
                            intent.putExtra("url1", mUserDetailEntity.getDrivingLicense());
                        }
                        if (!TextUtils.isEmpty(mUserDetailEntity.getSecondaryDrivingLicense())) {
                            intent.putExtra("url2", mUserDetailEntity.getSecondaryDrivingLicense());
                        }
                        startActivityForResult(intent, 8);
                    } else if (type == 3) {
                        //行驶证
                        Intent intent = new Intent(PerfectInformationActivity.this, UploadVehicleLicenceActivity.class);
                        intent.putExtra("type", type);
                        if (!TextUtils.isEmpty(mUserDetailEntity.getVehicleLicense())) {
                            intent.putExtra("url1", mUserDetailEntity.getVehicleLicense());
                        }
                        if (!TextUtils.isEmpty(mUserDetailEntity.getSecondaryVehicleLicense())) {
                            intent.putExtra("url2", mUserDetailEntity.getSecondaryVehicleLicense());
                        }
                        startActivityForResult(intent, 9);
                    }


                    break;
                default:
                    break;
            }
        }
    }

    private void initData() {

        // The dialog is closed by closeLoadingProgress in onSuccess or onFailure. The result comes
        // back through this activity's DataCallback under the task id api_perfect_information.
        showLoadingDialog();

        ApiHelper.load(mContext, R.id.api_perfect_information, this);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.complete_files;
    }

    @Override
    protected void initContentView(View rootView) {

        tvUserName = (TextView) rootView.findViewById(R.id.tv_user_name);//用户名

        tvNickName = (TextView) rootView.findViewById(R.id.tv_nickname);//昵称

        tvMail = (TextView) rootView.findViewById(R.id.et_mail);//邮件

        tvQQNumber = (TextView) rootView.findViewById(R.id.et_qq);//QQ号

        tvAddress = (TextView) rootView.findViewById(R.id.et_address);//地址

        tvEmergencyContact = (TextView) rootView.findViewById(R.id.et_emergency_contact_number);//紧急联系人电话

        ivGreditAutomaticDeduction = (ImageView) rootView.findViewById(R.id.iv_gredit_automatic_deduction);//功能---信用评分扣除

        tvIdNumber = (TextView) rootView.findViewById(R.id.et_id_number);//身份证号



        // Badge for the vehicle licence photos.
        ivChargeUploadCertificates = (ImageView) rootView.findViewById(R.id.iv_charge_upload_certificates);//行驶证

        ivVehicleLicence = (SimpleDraweeView) rootView.findViewById(R.id.iv_vehicle_licence);// 行驶证照片

        // Badge for the combined ID card and driving licence photos.
        ivLeaseUploadCertificates = (ImageView) rootView.findViewById(R.id.iv_lease_upload_certificates);//身份证和驾驶证

        ivIdLicence = (SimpleDraweeView) rootView.findViewById(R.id.iv_id_licence);// 身份证照片

        ivDrivingLicence = (SimpleDraweeView) rootView.findViewById(R.id.iv_driving_licence);// 驾驶证照片

        // The vehicle licence state goes into tv_driving_licence_state, while the driving licence
        // state uses tv_drivers_licence_state.
        tvVehicleLicenceState = (TextView) rootView.findViewById(R.id.tv_driving_licence_state);//行驶证审核状态

        tvIdCardStateAgain = (TextView) rootView.findViewById(R.id.tv_id_card_state_again);//身份证审核状态
        tvDrivingLicenceState = (TextView) rootView.findViewById(R.id.tv_drivers_licence_state);//驾驶证审核状态
    }

    @Override
    public void onClick(View v) {
        // Each case starts a child screen with a request code that onActivityResult matches: 1
        // nickname, 2 mail, 3 QQ, 4 address, 5 emergency contact, 6 ID number, 7 to 9 uploads, 10
        // photo viewer.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_nickname:

                Intent intent = new Intent(PerfectInformationActivity.this, ModifyNickNameActivity.class);

                startActivityForResult(intent, 1);

                break;

            case R.id.et_mail:
                intent = new Intent(PerfectInformationActivity.this, ModifyMailActivity.class);

                startActivityForResult(intent, 2);

                break;

            case R.id.et_qq:
                intent = new Intent(PerfectInformationActivity.this, ModifyQQActivity.class);
                startActivityForResult(intent, 3);
                break;

            case R.id.et_address:

                intent = new Intent(PerfectInformationActivity.this, ModifyAddressActivity.class);
                startActivityForResult(intent, 4);
                break;

            case R.id.et_emergency_contact_number:

               intent = new Intent(PerfectInformationActivity.this, ModifyEmergencyActivity.class);
                // The user's mobile number goes to the emergency-contact screen under the key
                // "userPhonePattern".
                intent.putExtra("userPhonePattern", mUserDetailEntity.getMobile());
                startActivityForResult(intent, 5);

                break;



            case R.id.et_id_number:
                intent = new Intent(PerfectInformationActivity.this, ModifyIDActivity.class);
                startActivityForResult(intent, 6);
                break;



            case R.id.iv_vehicle_licence:

                // With both vehicle photos present, the viewer opens with the review state and
                // request 10, and can come back asking for a re-upload. Otherwise the uploader
                // opens directly with request 9. The driving-licence and ID-card cases below
                // follow the same pattern.
                if (!TextUtils.isEmpty(mUserDetailEntity.getVehicleLicense())
                        && !TextUtils.isEmpty(mUserDetailEntity.getSecondaryVehicleLicense())) {
                    intent = new Intent(PerfectInformationActivity.this, ViewCardPhotoActivity.class);

                    intent.putExtra("type", 3);
                    intent.putExtra("url1", mUserDetailEntity.getVehicleLicense());
                    intent.putExtra("url2", mUserDetailEntity.getSecondaryVehicleLicense());

                    intent.putExtra("state", mUserDetailEntity.getVehicleLicenseState());
                    startActivityForResult(intent, 10);
                } else {

                    intent = new Intent(PerfectInformationActivity.this, UploadVehicleLicenceActivity.class);

                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 9);
                }

                break;

            case R.id.iv_driving_licence:


                if (!TextUtils.isEmpty(mUserDetailEntity.getDrivingLicense())
                        && !TextUtils.isEmpty(mUserDetailEntity.getSecondaryDrivingLicense())) {
                    intent = new Intent(PerfectInformationActivity.this, ViewCardPhotoActivity.class);

                    intent.putExtra("type", 2);
                    intent.putExtra("url1", mUserDetailEntity.getDrivingLicense());
                    intent.putExtra("url2", mUserDetailEntity.getSecondaryDrivingLicense());

                    intent.putExtra("state", mUserDetailEntity.getDrivingLicenseState());
                    startActivityForResult(intent, 10);

                } else {

                    intent = new Intent(PerfectInformationActivity.this, UploadDrivingLicenceActivity.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 8);

                }

                break;

            case R.id.iv_id_licence:


                if (!TextUtils.isEmpty(mUserDetailEntity.getIdCard())
                        && !TextUtils.isEmpty(mUserDetailEntity.getIdCardInHand())) {
                    intent = new Intent(PerfectInformationActivity.this, ViewCardPhotoActivity.class);

                    intent.putExtra("type", 1);
                    intent.putExtra("url1", mUserDetailEntity.getIdCard());
                    intent.putExtra("url2", mUserDetailEntity.getIdCardInHand());

                    intent.putExtra("state", mUserDetailEntity.getIdCardState());
                    startActivityForResult(intent, 10);
                } else {
                    intent = new Intent(PerfectInformationActivity.this, UploadIdCardActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 7);

                }


                break;

            case R.id.iv_gredit_automatic_deduction:

                // The switch is flipped on screen before the request is sent. The bundle carries
                // the requested flag so onFailure can turn it back. Example: with mIsSelected at
                // 0, the icon turns on, flag 1 is sent and mIsSelected becomes 1.
                Bundle data = new Bundle();

                if (mIsSelected == 0) {

                    ivGreditAutomaticDeduction.setImageResource(R.drawable.shortrent_on);

                    data.putInt("flag", 1);

                    mIsSelected = 1;

                } else {

                    ivGreditAutomaticDeduction.setImageResource(R.drawable.shortrent_off);

                    data.putInt("flag", 0);

                    mIsSelected = 0;
                }
                // No loading dialog is shown for this request. Both outcomes come back to
                // onSuccess or onFailure under the id api_modify_score_deduct.
                ApiHelper.load(this, R.id.api_modify_score_deduct, data, this);

                break;


            default:
                break;
        }
    }

    @Override
    public void onFailure(int taskId, Bundle data, AppException exception) {

        closeLoadingProgress();
        if (taskId == R.id.api_modify_score_deduct) {//切换失败：开关恢复原状
            mIsSelected = 1 - data.getInt("flag");
            ivGreditAutomaticDeduction.setImageResource(mIsSelected == 0 ? R.drawable.shortrent_off : R.drawable.shortrent_on);
            return;
        }
        tvNickName.setOnClickListener(null);
        tvMail.setOnClickListener(null);
        tvQQNumber.setOnClickListener(null);
        tvAddress.setOnClickListener(null);
        tvEmergencyContact.setOnClickListener(null);
        ivGreditAutomaticDeduction.setOnClickListener(null);
        ivIdLicence.setOnClickListener(null);
        ivVehicleLicence.setOnClickListener(null);
        ivDrivingLicence.setOnClickListener(null);
    }

    @Override
    public void onSuccess(int taskId, Bundle data, Object result) {
        closeLoadingProgress();
        if (taskId == R.id.api_perfect_information) {

            // The result for this task is cast to UserDetailEntity, so the API layer must return
            // that type for api_perfect_information.
            mUserDetailEntity = (UserDetailEntity) result;
            // Listeners are attached only after the entity is set, which keeps onClick from
            // reading a null profile.
            tvNickName.setOnClickListener(this);
            tvMail.setOnClickListener(this);
            tvQQNumber.setOnClickListener(this);
            tvAddress.setOnClickListener(this);
            tvEmergencyContact.setOnClickListener(this);
            ivGreditAutomaticDeduction.setOnClickListener(this);
            ivIdLicence.setOnClickListener(this);
            ivVehicleLicence.setOnClickListener(this);
            ivDrivingLicence.setOnClickListener(this);
            tvIdNumber.setOnClickListener(this);

            // Empty values leave the current text alone, so a blank server field does not clear a
            // value already shown.
            if (!TextUtils.isEmpty(mUserDetailEntity.getMobile())) {
                tvUserName.setText(mUserDetailEntity.getMobile());

            }
            if (!TextUtils.isEmpty(mUserDetailEntity.getNickName())) {
                tvNickName.setText(mUserDetailEntity.getNickName());
            }
            if (!TextUtils.isEmpty(mUserDetailEntity.getEmail())) {
                tvMail.setText(mUserDetailEntity.getEmail());
            }

            if (!TextUtils.isEmpty(mUserDetailEntity.getQq())) {
                tvQQNumber.setText(mUserDetailEntity.getQq());
            }
            if (!TextUtils.isEmpty(mUserDetailEntity.getAddress())) {
                tvAddress.setText(mUserDetailEntity.getAddress());
            }
            if (!TextUtils.isEmpty(mUserDetailEntity.getPhone())) {
                tvEmergencyContact.setText(mUserDetailEntity.getPhone());
            }
            if (!TextUtils.isEmpty(mUserDetailEntity.getPhone())) {
                tvEmergencyContact.setText(mUserDetailEntity.getPhone());
            }

            // A score-deduct value of 0 means off; any other value means on, and mIsSelected is
            // synced so the next tap flips it correctly.
            if (mUserDetailEntity.getScoreDeduct() == 0) {

                ivGreditAutomaticDeduction.setImageResource(R.drawable.shortrent_off);
                mIsSelected = 0;
            } else {

                ivGreditAutomaticDeduction.setImageResource(R.drawable.shortrent_on);
                mIsSelected = 1;
            }


            if (!TextUtils.isEmpty(mUserDetailEntity.getIdCardNo())) {
                tvIdNumber.setText(mUserDetailEntity.getIdCardNo());
            }    if (!TextUtils.isEmpty(mUserDetailEntity.getDrivingLicense())) {
                ivDrivingLicence.setImageURI(Uri.parse(mUserDetailEntity.getDrivingLicense()));
            }
            if (!TextUtils.isEmpty(mUserDetailEntity.getIdCard())) {
                ivIdLicence.setImageURI(Uri.parse(mUserDetailEntity.getIdCard()));
            }
            if (!TextUtils.isEmpty(mUserDetailEntity.getVehicleLicense())) {
                ivVehicleLicence.setImageURI(Uri.parse(mUserDetailEntity.getVehicleLicense()));
            }

            // The vehicle badge needs review state 2 and both vehicle photo URLs. The badges are
            // only ever set to done here, never reset on a reload.
            if (mUserDetailEntity.getVehicleLicenseState() == 2 &&
                    !TextUtils.isEmpty(mUserDetailEntity.getVehicleLicense()) &&
                    !TextUtils.isEmpty(mUserDetailEntity.getSecondaryVehicleLicense())) {
                ivChargeUploadCertificates.setImageResource(R.drawable.perfect_information_upload_done);
            }

            if (mUserDetailEntity.getDrivingLicenseState() == 2 &&
                    mUserDetailEntity.getIdCardState() == 2 &&
                    !TextUtils.isEmpty(mUserDetailEntity.getIdCard()) &&
                    !TextUtils.isEmpty(mUserDetailEntity.getIdCardInHand()) &&
                    !TextUtils.isEmpty(mUserDetailEntity.getDrivingLicense()) &&
                    !TextUtils.isEmpty(mUserDetailEntity.getSecondaryDrivingLicense())) {

                ivLeaseUploadCertificates.setImageResource(R.drawable.perfect_information_upload_done);
            }
            // State codes used for all three documents: 1 is under review (orange), 2 is passed
            // (light green), 3 is failed (gray2), and any other value hides the label.
            if (mUserDetailEntity.getIdCardState() == 1) {

                tvIdCardStateAgain.setVisibility(View.VISIBLE);

                tvIdCardStateAgain.setText("审核中");
                tvIdCardStateAgain.setBackgroundColor(getResources().getColor(R.color.orange));

            } else if (mUserDetailEntity.getIdCardState() == 2) {
                tvIdCardStateAgain.setVisibility(View.VISIBLE);

                tvIdCardStateAgain.setText("审核通过");
                tvIdCardStateAgain.setBackgroundColor(getResources().getColor(R.color.light_green));

            } else if (mUserDetailEntity.getIdCardState() == 3) {
                tvIdCardStateAgain.setVisibility(View.VISIBLE);

                tvIdCardStateAgain.setText("审核失败 ");
                tvIdCardStateAgain.setBackgroundColor(getResources().getColor(R.color.gray2));

            } else {
                tvIdCardStateAgain.setVisibility(View.GONE);
            }

            // Same mapping as above, applied to the driving licence label.
            if (mUserDetailEntity.getDrivingLicenseState() == 1) {

                tvDrivingLicenceState.setVisibility(View.VISIBLE);

                tvDrivingLicenceState.setText("审核中");
                tvDrivingLicenceState.setBackgroundColor(getResources().getColor(R.color.orange));

            } else if (mUserDetailEntity.getDrivingLicenseState() == 2) {
                tvDrivingLicenceState.setVisibility(View.VISIBLE);

                tvDrivingLicenceState.setText("审核通过");
                tvDrivingLicenceState.setBackgroundColor(getResources().getColor(R.color.light_green));

            } else if (mUserDetailEntity.getDrivingLicenseState() == 3) {
                tvDrivingLicenceState.setVisibility(View.VISIBLE);

                tvDrivingLicenceState.setText("审核失败 ");
                tvDrivingLicenceState.setBackgroundColor(getResources().getColor(R.color.gray2));

            } else {
                tvDrivingLicenceState.setVisibility(View.GONE);
            }
            // Same mapping again, applied to the vehicle licence label.
            if (mUserDetailEntity.getVehicleLicenseState() == 1) {

                tvVehicleLicenceState.setVisibility(View.VISIBLE);

                tvVehicleLicenceState.setText("审核中");
                tvVehicleLicenceState.setBackgroundColor(getResources().getColor(R.color.orange));

            } else if (mUserDetailEntity.getVehicleLicenseState() == 2) {
                tvVehicleLicenceState.setVisibility(View.VISIBLE);

                tvVehicleLicenceState.setText("审核通过");
                tvVehicleLicenceState.setBackgroundColor(getResources().getColor(R.color.light_green));

            } else if (mUserDetailEntity.getVehicleLicenseState() == 3) {
                tvVehicleLicenceState.setVisibility(View.VISIBLE);

                tvVehicleLicenceState.setText("审核失败 ");
                tvVehicleLicenceState.setBackgroundColor(getResources().getColor(R.color.gray2));

            } else {
                tvVehicleLicenceState.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no event reaches this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//eventbus注解 消费者
    public void onEventMainThread(RefreshStatusEvent event) {
        if (event.isRrefreshed()) {
            initData();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Bundle data = new Bundle();

        if (isChecked) {

            data.putInt("flag", 1);

        } else {

            data.putInt("flag", 0);

        }
        ApiHelper.load(this, R.id.api_modify_score_deduct, data, this);
    }
}

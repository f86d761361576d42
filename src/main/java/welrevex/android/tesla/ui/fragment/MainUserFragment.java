/*
 * Drives the signed-in user's account screen. onCreateView inflates the layout, registers with
 * EventBus and sets this fragment as the click listener for the rows. onChoose and LoginEvent
 * trigger the user-info request, and its onSuccess result fills in the name, avatar, membership
 * level and counters. Most clicks open other activities, or web pages whose links come from
 * ApiHelper. Changing the avatar runs a chain through onActivityResult: pick or shoot a photo,
 * crop it to a square file under FILE_SAVEPATH, upload that file, then send the returned key to
 * the avatar-update API. The fields mOrgUri, mCropUri and mProtraitFile carry the file locations
 * between those steps, so each step relies on the one before it having set them.
 */
package welrevex.android.tesla.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.fragment.BaseFragment;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.util.ImageUtils;
import com.tordavia.android2.base.util.LogUtils;
import com.tordavia.android2.base.util.QiniuHelper;
import com.tordavia.android2.base.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.OrderEntity;
import welrevex.android.tesla.entity.UserEntity;
import welrevex.android.tesla.entity.UserInfoEntity;
import welrevex.android.tesla.event.BalanceChangeEvent;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.event.LogoutEvent;
import welrevex.android.tesla.event.NickNameChangedEvent;
import welrevex.android.tesla.ui.AboutUsActivity;
import welrevex.android.tesla.ui.AccountBalanceActivity;
import welrevex.android.tesla.ui.ActCenter;
import welrevex.android.tesla.ui.ApplyInvoiceActivity;
import welrevex.android.tesla.ui.ChangePasswordActivity;
import welrevex.android.tesla.ui.DefaultWebViewActivity;
import welrevex.android.tesla.ui.DriverCenterActivity;
import welrevex.android.tesla.ui.OrderCenterActivity;
import welrevex.android.tesla.ui.PeccancyRecordActivity;
import welrevex.android.tesla.ui.PerfectInformationActivity;

public class MainUserFragment extends BaseFragment implements View.OnClickListener, DataCallback {

    /**
     * Shared folder on external storage where camera captures and crop output are both written;
     * the path is computed once, when the class loads.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/autoGreen/Portrait/";
    /**
     * Edge length in pixels passed to the crop activity as outputX and outputY, so the avatar
     * comes out as a 200 by 200 square.
     */
    private static final int CROP = 200;
    private TextView tvUserName, tvPersonalIntegration, tvAccountBalance,
            tvRemainKilos, tvOrderNumber, tvCouponNumber, tvVipCategory;
    private LinearLayout llUserInfo, llPersonalIntegration, llAccountBalance,
            llOrderNumber;
    private RelativeLayout rlMemberOut, rlCoupon, rlOrderCenter, rlAboutUs, rlActivityCenter,
            rlDriver, rlChangeHeadPortrait, rlCompleteFiles;
    private View rlChangePassword;
    private ImageView imgUserBg;
    /**
     * Last user info returned by the user-info request. It is null until the first success, which
     * is why the balance clicks check it before opening the balance screen.
     */
    private UserInfoEntity mUserInfo;
    private TextView tvEnterpriseAccountBalance;
    private LinearLayout llEnterpriseAccountBalance;
    private ImageView ivEnterpriseAccountBalanceHr;
    private SimpleDraweeView mDraweeView;
    private ScrollView svMain;
    /**
     * mOrgUri keeps the camera output location so the crop can start from it once the camera
     * returns. mCropUri is replaced by whichever of getCameraTempFile or getUploadTempFile ran
     * last.
     */
    private Uri mCropUri, mOrgUri;
    /**
     * The file the crop writes to and the upload reads from. getUploadTempFile sets it just before
     * each crop starts.
     */
    private File mProtraitFile;
    private String mProtraitPath;

    @Override
    public void onChoose() {
        // Runs the base handling first, then reloads user info on every onChoose call so the
        // counters pick up changes made elsewhere.
        super.onChoose();
        initdata();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout params from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.frag_user_account, null);
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice without unregistering in between.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    /**
     * Looks up the views the screen uses and sets this fragment as their click listener. Rows that
     * only need a listener are not kept in fields. This must run before onSuccess or any event
     * handler touches the text views.
     */
    private void initView(View view) {
        svMain = (ScrollView) view.findViewById(R.id.sv_main);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        view.findViewById(R.id.rl_peccancyrecord).setOnClickListener(this);
        rlChangeHeadPortrait = (RelativeLayout) view.findViewById(R.id.rl_changeheadportrait);// 更换头像
        rlOrderCenter = (RelativeLayout) view.findViewById(R.id.rl_ordercenter);// 订单中心
        rlCompleteFiles = (RelativeLayout) view.findViewById(R.id.rl_completefiles);// 完善资料
        rlCoupon = (RelativeLayout) view.findViewById(R.id.rl_coupon);// 优惠卷
        rlCoupon.setOnClickListener(this);
        rlAboutUs = (RelativeLayout) view.findViewById(R.id.rl_aboutus);// 关于我们
        rlMemberOut = (RelativeLayout) view.findViewById(R.id.rl_member_out);// 退会
        tvPersonalIntegration = (TextView) view.findViewById(R.id.tv_personalintegration);// 个人积分
        tvAccountBalance = (TextView) view.findViewById(R.id.tv_accountbalance);// 个人余额
        // 活动中心
        rlActivityCenter = (RelativeLayout) view.findViewById(R.id.rl_activity_center);
        rlActivityCenter.setOnClickListener(this);
        // 司机中心
        rlDriver = (RelativeLayout) view.findViewById(R.id.rl_driver);
        rlDriver.setOnClickListener(this);
        tvRemainKilos = (TextView) view.findViewById(R.id.tv_remain_kilos);
        // 企业账户
        tvEnterpriseAccountBalance = (TextView) view.findViewById(R.id.tv_enterpriseAccountBalance);
        llEnterpriseAccountBalance = (LinearLayout) view
                .findViewById(R.id.ll_enterpriseAccountBalance);
        ivEnterpriseAccountBalanceHr = (ImageView) view
                .findViewById(R.id.iv_enterpriseAccountBalanceHr);
        tvOrderNumber = (TextView) view.findViewById(R.id.tv_ordernumber);// 订单数量
        tvUserName = (TextView) view.findViewById(R.id.tv_username);// 用户名
        tvCouponNumber = (TextView) view.findViewById(R.id.tv_couponnumber);// 可用优惠卷数量
        tvVipCategory = (TextView) view.findViewById(R.id.tv_vipcategory);// 会员类别
        llUserInfo = (LinearLayout) view.findViewById(R.id.ll_userinfo);// 用户栏
        mDraweeView = (SimpleDraweeView) view.findViewById(R.id.iv_headportrait);// 用户头像
        // 底栏三数据
        llOrderNumber = (LinearLayout) view.findViewById(R.id.ll_ordernumber);// 订单数量
        llPersonalIntegration = (LinearLayout) view
                .findViewById(R.id.ll_personalintegration);// 个人积分
        llAccountBalance = (LinearLayout) view.findViewById(R.id.ll_accountbalance);// 个人余额
        imgUserBg = (ImageView) view.findViewById(R.id.img_user_bg);// 用户背景
        rlCompleteFiles.setOnClickListener(this);
        rlChangeHeadPortrait.setOnClickListener(this);
        rlOrderCenter.setOnClickListener(this);
        rlChangePassword = view.findViewById(R.id.rl_changepassword);
        rlChangePassword.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlMemberOut.setOnClickListener(this);
        llOrderNumber.setOnClickListener(this);
        llPersonalIntegration.setOnClickListener(this);
        llAccountBalance.setOnClickListener(this);
        imgUserBg.setOnClickListener(this);
        view.findViewById(R.id.rl_chargerecord).setOnClickListener(this);
        view.findViewById(R.id.rl_invoice).setOnClickListener(this);
        view.findViewById(R.id.ll_remain_kilos).setOnClickListener(this);
    }

    private void initdata() {
        // Requests user info with this fragment as the callback, so the reply arrives in onSuccess
        // or onFailure. Without a context it logs the user out instead of requesting.
        if (mContext != null) {
            ApiHelper.load(mContext, R.id.api_user_info, this);
        } else {
            SecurityHelper.logout();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids with no case are ignored.
        switch (view.getId()) {
            case R.id.btn_logout://退出当前登录
                SecurityHelper.logout();
                // Resets the scroll to the top after logout so the page does not stay scrolled
                // down.
                svMain.scrollTo(0, 0);
                break;
            case R.id.ll_accountbalance:
                // The current amount comes from the loaded user info, so before the first
                // successful load this click does nothing.
                if (mUserInfo != null) {
                    Intent intent = new Intent(mContext, AccountBalanceActivity.class);
                    intent.putExtra("account", mUserInfo.getAmount());
                    startActivity(intent);
                }
                break;
            case R.id.ll_ordernumber:
                mContext.startActivity(OrderCenterActivity.class);
                break;
            case R.id.ll_personalintegration:
                Intent intent = new Intent(mContext, DefaultWebViewActivity.class);
                intent.putExtra("link", ApiHelper.getUrl(mContext, R.id.api_h5_user_point));
                intent.putExtra("title", mContext.getString(R.string.integration_title));
                mContext.startActivity(intent);
                break;
            case R.id.ll_remain_kilos:
                // The remaining-kilometre tile opens the same balance screen, with the same
                // amount, as the balance tile.
                if (mUserInfo != null) {
                    Intent accountBalanceIntent = new Intent(mContext, AccountBalanceActivity.class);
                    accountBalanceIntent.putExtra("account", mUserInfo.getAmount());
                    startActivity(accountBalanceIntent);
                }
                break;
            case R.id.rl_aboutus:
                mContext.startActivity(AboutUsActivity.class);
                break;
            case R.id.rl_activity_center:
                startActivity(new Intent(mContext, ActCenter.class));
                break;
            case R.id.rl_changeheadportrait://更换头像
                // Index 0 picks from the gallery and index 1 starts the camera; imageChooseItem
                // relies on this order.
                CharSequence[] items = {"从相册选择", "拍照"};
                imageChooseItem(items);
                break;
            case R.id.rl_changepassword:
                mContext.startActivity(ChangePasswordActivity.class);
                break;
            case R.id.rl_chargerecord:
                Intent chargeRecordIntent = new Intent(mContext, DefaultWebViewActivity.class);
                chargeRecordIntent.putExtra("title", getString(R.string.charge_record));
                chargeRecordIntent.putExtra("link", ApiHelper.getUrl(mContext, R.id.api_h5_charge_history));
                super.startActivity(chargeRecordIntent);
                break;
            case R.id.rl_completefiles:
                Intent completeFilesIntent = new Intent(mContext, PerfectInformationActivity.class);
                // Passes whatever name is currently shown: the nickname if one is set, otherwise
                // the name, or empty after a logout event.
                completeFilesIntent.putExtra("username", tvUserName.getText().toString());
                mContext.startActivity(completeFilesIntent);
                break;
            case R.id.rl_coupon:
                Bundle args = new Bundle();
                args.putInt("opType", 1);
                Intent couponIntent = new Intent(mContext, DefaultWebViewActivity.class);
                couponIntent.putExtra("title", mContext.getString(R.string.coupon));
                couponIntent.putExtra("link", ApiHelper.getUrl(mContext, R.id.api_h5_coupon_list, args));
                mContext.startActivity(couponIntent);
                break;
            case R.id.rl_driver:
                startActivity(new Intent(mContext, DriverCenterActivity.class));
                break;
            case R.id.rl_invoice:
                mContext.startActivity(ApplyInvoiceActivity.class);
                break;
            case R.id.rl_member_out:
                // Quitting membership is refused while the account is locked or while the stored
                // user still has an order. The lock check runs first, so a locked user with an
                // open order sees only the lock message. With no stored user, the data-error toast
                // from isUserStatusBeLocked appears first, followed by the locked message.
                UserEntity user = SecurityHelper.findUserData().getUser();
                OrderEntity orderEntity = user == null ? null : user.getOrder();
                if (isUserStatusBeLocked()) {
                    androidToast("您的账户已锁定，请联系客服。");
                } else if (orderEntity != null) {
                    androidToast("您有订单未完成，请先完成订单后再进行退会申请！");
                } else {
                    Intent memberOutIntent = new Intent(mContext, DefaultWebViewActivity.class);
                    memberOutIntent.putExtra("title", mContext.getString(R.string.member_out));
                    memberOutIntent.putExtra("link", ApiHelper.getUrl(mContext, R.id.api_h5_withdraw));
                    mContext.startActivity(memberOutIntent);
                }
                break;
            case R.id.rl_ordercenter:
                mContext.startActivity(OrderCenterActivity.class);
                break;
            case R.id.rl_peccancyrecord:
                Intent peccancyIntent = new Intent(mContext, PeccancyRecordActivity.class);
                peccancyIntent.putExtra("link", ApiHelper.getUrl(mContext, R.id.api_h5_peccancy_detail));
                peccancyIntent.putExtra("title", mContext.getString(R.string.peccancy_record));
                mContext.startActivity(peccancyIntent);
                break;
        }
    }

    /**
     * A missing stored user counts as locked, after the user is told to log in again. Otherwise
     * status 3 counts as locked and any other status does not.
     */
    private boolean isUserStatusBeLocked() {
        UserEntity user = SecurityHelper.findUserData().getUser();
        if (user == null) {
            androidToast("数据异常，请重新登录");
            return true;
        } else {
            return user.getStatus() == 3;
        }
    }

    private void imageChooseItem(CharSequence[] items) {
        // Shows a list dialog for uploading an avatar; choices other than indices 0 and 1 do
        // nothing.
        AlertDialog imageDialog = new AlertDialog.Builder(mContext).setTitle("上传头像")
                .setIcon(android.R.drawable.btn_star)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            startImagePick();
                        } else if (item == 1) {
                            startActionCamera();
                        }
                    }
                }).create();
        imageDialog.show();
    }

    @Override
    public void onSuccess(int action, Bundle args, Object data) {
        // Handles the two requests this fragment makes, told apart by action id: user info fills
        // the screen, and the avatar update swaps the image.
        if (action == R.id.api_user_info) {
            mContext.closeLoadingProgress();
            mUserInfo = (UserInfoEntity) data;
            if (!TextUtils.isEmpty(mUserInfo.getAvatar())) {
                LogUtils.i(TAG, mUserInfo.getAvatar());
                mDraweeView.setImageURI(Uri.parse(mUserInfo.getAvatar()));
            } else {
                // Without an avatar URL, a default image is loaded from a fixed resource URI.
                mDraweeView.setImageURI(Uri.parse("res://cherish.android.autogreen/2131165754"));
            }
            // The nickname takes priority over the account name. For example, an empty nickname
            // with a set name shows the name.
            if (!TextUtils.isEmpty(mUserInfo.getNickName())) {
                tvUserName.setText(mUserInfo.getNickName());
            } else {
                tvUserName.setText(mUserInfo.getName());
            }
            // Levels 1 and 2 get their own backgrounds and labels. Any other level, including 0 or
            // anything above 2, falls through to the gold-card style.
            if (mUserInfo.getLevel() == 1) {
                llUserInfo.setBackgroundResource(R.drawable.usercenter_common_vip);
                tvVipCategory.setText("普卡会员");
            } else if (mUserInfo.getLevel() == 2) {
                llUserInfo.setBackgroundResource(R.drawable.usercenter_silvery_vip);
                tvVipCategory.setText("银卡会员");
            } else {
                llUserInfo.setBackgroundResource(R.drawable.usercenter_golden_vip);
                tvVipCategory.setText("金卡会员");
            }
            if (!mUserInfo.getCompany().equals("0")) {
                tvEnterpriseAccountBalance.setText(mUserInfo.getBpamount() + "元");
                llEnterpriseAccountBalance.setVisibility(View.GONE);
                ivEnterpriseAccountBalanceHr.setVisibility(View.GONE);
            } else {
                llEnterpriseAccountBalance.setVisibility(View.GONE);
                ivEnterpriseAccountBalanceHr.setVisibility(View.GONE);
            }
            // The personal amount goes through DoubleUtils.round2 before the currency suffix is
            // added, while the other counters are shown as received.
            tvAccountBalance.setText(DoubleUtils.round2(mUserInfo.getAmount()) + "元");
            tvPersonalIntegration.setText(mUserInfo.getScore() + "分");
            tvOrderNumber.setText(mUserInfo.getOrder() + "单");
            tvCouponNumber.setText("(" + mUserInfo.getCoupon() + ")");
            tvRemainKilos.setText(mUserInfo.getRemainKm() + "公里");
        } else if (action == R.id.api_user_updateavatar) {
            try {
                JSONObject json = new JSONObject(data.toString());
                mUserInfo.setAvatar(json.getString("url"));
                mDraweeView.setImageURI(Uri.parse(mUserInfo.getAvatar()));
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
            androidToast("图片上传成功");
        }

    }

    @Override
    public void onFailure(int action, Bundle args, AppException exception) {

    }

    private void startImagePick() {
        // Request code 2 marks a gallery pick in onActivityResult; the chooser lets the user pick
        // which app supplies the image.
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(choosePictureIntent, "选择图片"), 2);
    }

    private void startActionCamera() {
        // Request code 1 marks a camera capture. The camera writes to the file from
        // getCameraTempFile, and onActivityResult then crops from mOrgUri, since the returned
        // intent is not read in that case.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(cameraIntent, 1);
    }

    private Uri getUploadTempFile(Uri orgUri) {
        // Names the crop output file from the current time to the second plus the extension of the
        // picked image; for example, a PNG source gives autogreen_crop_ followed by the
        // yyyyMMddHHmmss stamp and .png. It stores the result in mProtraitPath, mProtraitFile and
        // mCropUri for the upload step.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(FILE_SAVEPATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            Toast.makeText(mContext, "无法保存上传的头像，可能是存储空间已满。", Toast.LENGTH_SHORT).show();
            // Returns null when external storage is not mounted, leaving the earlier file fields
            // unchanged.
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = sdf.format(new Date());
        // First tries to resolve the path directly from the URI and falls back to a content lookup
        // when that gives nothing. With no path either way, the extension defaults to jpg.
        String absolutePath = ImageUtils.getAbsolutePathFromNoStandardUri(orgUri);
        String fileFormat = getFileFormat(TextUtils.isEmpty(absolutePath) ? ImageUtils.getAbsoluteImagePath(mContext, orgUri) : absolutePath);
        String fileName = "autogreen_crop_" + timeStamp + "." + (TextUtils.isEmpty(fileFormat) ? "jpg" : fileFormat);
        mProtraitPath = FILE_SAVEPATH + fileName;
        mProtraitFile = new File(mProtraitPath);

        mCropUri = Uri.fromFile(mProtraitFile);
        return this.mCropUri;
    }

    private Uri getCameraTempFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(FILE_SAVEPATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            Toast.makeText(mContext, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Camera files always get the jpg extension and a stamp accurate to the second, so two
        // captures in the same second map to the same file.
        String fileName = "autogreen_camera_" + (sdf.format(new Date())) + ".jpg";
        mProtraitPath = FILE_SAVEPATH + fileName;
        mProtraitFile = new File(mProtraitPath);

        mCropUri = Uri.fromFile(mProtraitFile);
        // Kept separately because getUploadTempFile overwrites mCropUri when the crop starts,
        // while the crop input must still point at the camera file.
        this.mOrgUri = mCropUri;
        return this.mCropUri;
    }

    /*
   * 剪切图片
   */
    private void startActionCrop(Uri data) {
        // Starts an external crop activity that reads the given image and writes to the file from
        // getUploadTempFile; request code 0 routes its result to the upload step.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
        intent.putExtra("crop", "true");
        // An aspect ratio of 1:1, with outputX and outputY both set to CROP, produces a square
        // image CROP pixels on each side.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);
        intent.putExtra("outputY", CROP);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("recode", resultCode + "结果");
        // A cancelled or failed result at any step stops the chain, so nothing is uploaded unless
        // every earlier step returned OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 0: 裁剪完成, 1: 拍照完成, 2: 相册选择完成
        switch (requestCode) {
            case 2:
                // A gallery result carries the chosen image URI in the returned intent's data.
                startActionCrop(data.getData());
                break;
            case 1:
                startActionCrop(mOrgUri);
                break;
            case 0:
                // Uploads the cropped file. On an OK response, the storage key from the response
                // is sent to the avatar-update API; a non-OK response ends the chain without
                // notice.
                Map<String, Object> paras = new HashMap<>();
                QiniuHelper.upload(mContext, mProtraitFile, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            try {
                                Bundle args = new Bundle();
                                args.putString("avatar", response.getString("key"));
                                ApiHelper.load(mContext, R.id.api_user_updateavatar, args, MainUserFragment.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, paras);
                break;
        }
    }

    private String getFileFormat(String filename) {
        // Returns the text after the last dot. For example, /a/b/photo.png gives png, while a name
        // with no dot gives the whole string, because lastIndexOf returns -1 and substring then
        // starts at 0.
        if (StringUtils.isEmpty(filename)) {
            return "";
        }
        int point = filename.lastIndexOf('.');
        return filename.substring(point + 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the bus would keep a reference to the fragment and keep delivering events
        // to views that no longer exist.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NickNameChangedEvent event) {
        // Empty nicknames are ignored, so the current name stays on screen.
        String nickName = event.getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            tvUserName.setText(nickName);
        }
    }

    @Subscribe
    public void onEventMainThread(BalanceChangeEvent event) {
        // Writes the balance as received, without the round2 formatting used in onSuccess.
        tvAccountBalance.setText(event.getBalance() + "元");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        // Clearing the name is the only change on logout; the other counters keep their last
        // values until the next user-info load.
        tvUserName.setText("");
    }

    //登录成功之后更新用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Reloads user info after login through the same onSuccess path as initdata, but without a
        // context it simply does nothing instead of logging out.
        if (mContext != null) {
            ApiHelper.load(mContext, R.id.api_user_info, this);
        }
    }
}

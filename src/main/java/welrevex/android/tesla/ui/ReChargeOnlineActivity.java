/*
 * Builds a recharge screen where the user sets an amount, either by typing it or by tapping a card
 * in one of two package grids, picks a payment channel, and confirms. Both grids are filled by
 * asynchronous ApiHelper.load requests whose results come back through onSuccess, keyed by request
 * id. The grid listeners and the amount field's click handler share account, packageId and
 * tailoredPackageId, and each clears the other sources so only one selection is active. Confirming
 * posts a pay request, a "00" response hands its transaction number to UPPayAssistEx.startPay, and
 * the payment control's verdict returns through onActivityResult. Pay events from EventBus are
 * received between onCreate and onDestroy.
 */
package welrevex.android.tesla.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.WrapEntityListAdapter;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.PayResult;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.BasePackageEntity;
import welrevex.android.tesla.entity.CloudEntity;
import welrevex.android.tesla.entity.RechargePrepayZfb;
import welrevex.android.tesla.entity.TailoredPackage;
import welrevex.android.tesla.event.ResultForPayEvent;
import welrevex.android.tesla.ui.viewbinder.ChargePackageViewBinder;
import welrevex.android.tesla.utils.Utility;

public class ReChargeOnlineActivity extends ProgressActivity implements View.OnClickListener, DataCallback {

    // 支付方式（微信：2，支付宝：3，银联：4）线下：5
    private int typeToPay = 0;
    private int packageNum = 0;
    // 选择支付的金额
    private double account = 0.00;
    private EditText etRechargeNum;
    private TextView tvPackage1;
    private TextView tvPackage2;
    private TextView tvPackage3;
    private TextView tvPathWX;
    private TextView tvPathZFB;
    private TextView tvPathYDT;

    private GridView gvPackage;//基础套餐
    private GridView gvTailoredPackage;//定制套餐

    private WrapEntityListAdapter adapter;//基础套餐适配器
    private WrapEntityListAdapter tailoredAdapter;//定制套餐适配器

    private LinearLayout llFocuse;//焦点
    private TextView tvChargePackage;

    //基础套餐 id
    private int packageId = 0;

    //定制套餐 id
    private int tailoredPackageId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_recharge_online);

        // The WeChat API handle is created and registered with the app id from AppConfig before
        // any view work.
        iWXApi = WXAPIFactory.createWXAPI(this.mContext, null);
        iWXApi.registerApp(AppConfig.getWxAppId());
        // Registration lets onEventMainThread receive ResultForPayEvent, and onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.recharge_online_title;
    }

    @Override
    protected void initContentView(View root) {
        // Both list requests are sent before the views exist; their results arrive later in
        // onSuccess, and whichever callback comes first closes the loading dialog shown below.
        ApiHelper.load(mContext, R.id.api_user_package, this);
        ApiHelper.load(mContext, R.id.api_user_tailored_package, this);
        mContext.showLoadingDialog();
        etRechargeNum = (EditText) root.findViewById(R.id.et_recharge_num);

        tvPackage1 = (TextView) root.findViewById(R.id.tv_account_num_1);
        tvPackage2 = (TextView) root.findViewById(R.id.tv_account_num_2);
        tvPackage3 = (TextView) root.findViewById(R.id.tv_account_num_3);
        tvPathWX = (TextView) root.findViewById(R.id.tv_wx);
        tvPathZFB = (TextView) root.findViewById(R.id.tv_zfb);
        tvPathYDT = (TextView) root.findViewById(R.id.tv_zhydt);

        gvPackage = (GridView) root.findViewById(R.id.gv_package);
        gvTailoredPackage = (GridView) root.findViewById(R.id.gv_tailored_package);

        TextView tvConfirm = (TextView) root.findViewById(R.id.tv_recharge_confirm);
        tvChargePackage = (TextView) root.findViewById(R.id.tv_charge_package);

        tvConfirm.setOnClickListener(this);
        tvPackage1.setOnClickListener(this);
        tvPackage2.setOnClickListener(this);
        tvPackage3.setOnClickListener(this);
        tvPathWX.setOnClickListener(this);
        tvPathZFB.setOnClickListener(this);
        tvPathYDT.setOnClickListener(this);
        etRechargeNum.setOnClickListener(this);

        // Each grid has its own adapter, so chosen flags are tracked per grid; both use the same
        // item layout and binder, and their lists are replaced in onSuccess.
        adapter = new WrapEntityListAdapter(mContext, R.layout.item_charge_package);
        adapter.setViewBinder(new ChargePackageViewBinder(mContext));
        gvPackage.setAdapter(adapter);
        gvPackage.setOnItemClickListener(packageListener);
        tailoredAdapter = new WrapEntityListAdapter(mContext, R.layout.item_charge_package);
        tailoredAdapter.setViewBinder(new ChargePackageViewBinder(mContext));
        gvTailoredPackage.setAdapter(tailoredAdapter);
        gvTailoredPackage.setOnItemClickListener(tailoredPackageListener);

        // Dispatches on msg.what: 1 carries a result string parsed by PayResult, and 2 carries a
        // transaction number string for the UnionPay control.
        payHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Concatenating with "" turns a null obj into the text "null" instead of
                    // throwing.
                    PayResult payResult = new PayResult("" + msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // resultStatus 为“9000”表示支付成功
                    if (resultInfo.equalsIgnoreCase("9000")) {
                        androidToast("充值成功");
                        Intent intent = new Intent(mContext, AccountBalanceActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        androidToast("充值失败");
                    }
                } else if (msg.what == 2) {
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    // A null or empty transaction number shows an error dialog instead of starting
                    // payment.
                    if (msg.obj != null && ((String) msg.obj).length() != 0) {
                        String tn = (String) msg.obj;
                        String serverMode = "00";
                        UPPayAssistEx.startPay(mContext, null, null, tn, serverMode);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("错误提示");
                        builder.setMessage("网络连接失败,请重试!");
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        };
        // The deposit figure from the global config is placed into the notice text about how
        // top-ups are applied.
        String deposit = AppContext.getInstance().getConfig().getDeposit();
        String tips = "押金不足" + deposit + "的情况下，充值金先补足押金，剩余部分达到送券条件后按照以下规则送券。";
        tvChargePackage.setText(tips);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle;
        String inputPrice;
        switch (v.getId()) {
            case R.id.et_recharge_num:
                // Tapping the amount field drops any package choice, so a typed amount never goes
                // out alongside a stale package id or a highlighted card.
                account = 0.00;
                packageId = 0;
                tailoredPackageId = 0;
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(etRechargeNum, InputMethodManager.SHOW_FORCED);

                List<WrapDataEntity<BasePackageEntity>> listData = adapter.getListData();
                for (int i = 0; i < listData.size(); i++) {
                    BasePackageEntity base = listData.get(i).getData();
                    base.setChosed(false);
                }
                // The same list is set back after its flags change, and notifyDataSetChanged
                // redraws the cards without highlights.
                adapter.setListData(listData);
                adapter.notifyDataSetChanged();

                List<WrapDataEntity<BasePackageEntity>> tailoredListData = tailoredAdapter.getListData();
                for (int i = 0; i < tailoredListData.size(); i++) {
                    BasePackageEntity tailBase = tailoredListData.get(i).getData();
                    tailBase.setChosed(false);
                }
                tailoredAdapter.setListData(tailoredListData);
                tailoredAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_recharge_confirm:
                // An empty field keeps the amount from the chosen package, while non-empty text
                // must parse or the method returns with no request; for example, "50" gives 50.0
                // even if a 100 package was picked, and "" after picking that package gives 100.
                inputPrice = etRechargeNum.getText().toString().trim();
                if (!inputPrice.equalsIgnoreCase("")) {
                    if (isDouble(inputPrice)) {
                        account = Double.parseDouble(inputPrice);
                    } else {
                        return;
                    }
                }
                // The exact comparison catches both "no package and no text" and a typed "0".
                if (account == 0.0) {
                    androidToast("充值金额不能为0");
                    return;
                }
                bundle = new Bundle();
                // The request carries the offline type and zero package and plan ids, whatever
                // channel or card is highlighted on screen.
                typeToPay = VALUE_TO_PAY_OFFLINE;
                // Appending "" and parsing again round-trips the double to text and back, giving
                // the same value.
                bundle.putDouble("amount", Double.parseDouble(account + ""));
                bundle.putInt("payType", typeToPay);
                bundle.putInt("packageId", 0);
                bundle.putInt("planId", 0);

                // The reply is handled in onSuccess under api_user_pay.
                ApiHelper.load(mContext, R.id.api_user_pay, bundle, this);
                break;

            case R.id.tv_wx:
                typeToPay(VALUE_TO_PAY_WEIXIN);
                break;

            case R.id.tv_zfb:
                typeToPay(VALUE_TO_PAY_ALIPAY);
                break;
            case R.id.tv_zhydt:
                typeToPay(VALUE_TO_PAY_YINLIAN);
                break;
            default:
                break;

        }
    }

    /**
     * setBackground needs API 16, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void typeToPay(int typeNum) {
        switch (typeNum) {
            case VALUE_TO_PAY_WEIXIN:
                typeToPay = VALUE_TO_PAY_WEIXIN;
                tvPathWX.setBackground(getResources().getDrawable(R.drawable.recharge_wxpay_select_p));
                tvPathZFB.setBackground(getResources().getDrawable(R.drawable.recharge_zfbpay_select));
                tvPathYDT.setBackground(getResources().getDrawable(R.drawable.pay_zhydt));
                break;

            case VALUE_TO_PAY_ALIPAY:
                typeToPay = VALUE_TO_PAY_ALIPAY;
                tvPathZFB.setBackground(getResources().getDrawable(R.drawable.recharge_zfbpay_select_p));
                tvPathWX.setBackground(getResources().getDrawable(R.drawable.recharge_wxpay_select));
                tvPathYDT.setBackground(getResources().getDrawable(R.drawable.pay_zhydt));
                break;

            case VALUE_TO_PAY_YINLIAN:
                typeToPay = VALUE_TO_PAY_YINLIAN;
                tvPathZFB.setBackground(getResources().getDrawable(R.drawable.recharge_zfbpay_select));
                tvPathWX.setBackground(getResources().getDrawable(R.drawable.recharge_wxpay_select));
                tvPathYDT.setBackground(getResources().getDrawable(R.drawable.pay_zhydt_p));
                break;
            default:
                break;
        }
    }

    /**
     * Double.parseDouble also accepts forms such as "1e2", "NaN" or "Infinity", and the number of
     * decimal places is not checked here; any parse exception shows the toast and returns false.
     */
    public boolean isDouble(String amount) {
        try {
            Double.parseDouble(amount);
        } catch (Exception e) {
            androidToast("请输入正确的金额，可精确到0.01元");
            return false;
        }
        return true;
    }

    @Override
    public void onFailure(int id, Bundle params, AppException error) {
        mContext.closeLoadingProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        /*************************************************
         * 处理银联手机支付控件返回的支付结果
         ************************************************/

        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String payResult = data.getExtras().getString("pay_result");
        // On success, result_data, when present, is parsed for its sign and data fields; a JSON
        // error is swallowed, and the success message is set either way.
        if (payResult.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    verify(dataOrg, sign, "00");
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";
        } else if (payResult.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (payResult.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        // A pay_result other than the three known strings leaves msg empty, so the dialog shows no
        // text.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    @Override
    public void onSuccess(int id, Bundle params, Object data) {
        mContext.closeLoadingProgress();
        if (data != null) {
            if (id == R.id.api_user_pay) {
                CloudEntity cloudEntity = (CloudEntity) data;

                // Only respcode "00" starts the payment control with the returned transaction
                // number; any other code shows the server's message as a toast.
                if (cloudEntity.getRespcode().equals("00")) {
                    String mode = "00";
                    UPPayAssistEx.startPay(mContext, null, null, cloudEntity.getTn(), mode);
                } else {
                    androidToast(cloudEntity.getRespMsg());
                }
            } else if (id == R.id.api_user_package) {
                List<BasePackageEntity> pageLists = (List<BasePackageEntity>) data;
                for (int i = 0; i < pageLists.size(); i++) {
                    // Each package description is written to the error log.
                    Log.e("package", pageLists.get(i).getDesc());
                }
                adapter.setListData(pageLists);
                adapter.notifyDataSetChanged();
                // The height is adjusted after notifyDataSetChanged so the helper sees the new
                // items.
                Utility.setListViewHeightBasedOnChildren(mContext, gvPackage, 3);
            } else if (id == R.id.api_user_tailored_package) {
                List<TailoredPackage> tailoredPackageList = (List<TailoredPackage>) data;
                for (int i = 0; i < tailoredPackageList.size(); i++) {
                    Log.e("tailorPackage", tailoredPackageList.get(i).getDesc());
                }
                // The tailored list goes to its own adapter, and the listeners later read its
                // items back as BasePackageEntity.
                tailoredAdapter.setListData(tailoredPackageList);
                tailoredAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(mContext, gvTailoredPackage, 3);
            }
        }
    }

    /**
     * Joins key="value" pairs with "&" in a fixed order, taking most values from the prepay entity
     * and using constants for payment_type and _input_charset. For example, partner p1 and seller
     * s1 start the string as partner="p1"&seller_id="s1". The full string is logged before it is
     * returned.
     */
    public String getOrderInfo(RechargePrepayZfb prepayZfb) {
        String orderInfo = "partner=" + "\"" + prepayZfb.getPartner() + "\"";
        orderInfo += "&seller_id=" + "\"" + prepayZfb.getSeller_id() + "\"";
        orderInfo += "&out_trade_no=" + "\"" + prepayZfb.getOut_trade_no() + "\"";
        orderInfo += "&subject=" + "\"" + prepayZfb.getSubject() + "\"";
        orderInfo += "&body=" + "\"" + prepayZfb.getBody() + "\"";
        orderInfo += "&total_fee=" + "\"" + prepayZfb.getTotal_fee() + "\"";
        orderInfo += "&notify_url=" + "\"" + prepayZfb.getNotify_url() + "\"";
        orderInfo += "&service=" + "\"" + prepayZfb.getService() + "\"";
        orderInfo += "&payment_type=" + "\"1.00\"";
        orderInfo += "&_input_charset=" + "\"utf-8\"";
        orderInfo += "&sign=" + "\"" + prepayZfb.getSign() + "\"";
        orderInfo += "&sign_type=" + "\"" + prepayZfb.getSign_type() + "\"";
        Log.e("orderInfo", orderInfo);
        return orderInfo;
    }

    @Subscribe
    public void onEventMainThread(ResultForPayEvent event) {
        if (isWaitPay) {
            Log.e("true?", "true");
            if (event.getErrCode() == 0) {
                androidToast("充值成功");
                Intent intent = new Intent(mContext, AccountBalanceActivity.class);
                startActivity(intent);
                finish();
            } else {
                androidToast("充值失败");
            }
            isWaitPay = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, the bus would keep a reference to the finished activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    //选择基础套餐
    private AdapterView.OnItemClickListener packageListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Hiding the keyboard and clearing the text makes confirm fall back to the package
            // amount, since an empty field keeps account.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etRechargeNum.getWindowToken(), 0);
            etRechargeNum.setText("");
            List<WrapDataEntity<BasePackageEntity>> listData = adapter.getListData();
            BasePackageEntity entity = listData.get(position).getData();
            // The tapped card supplies both the amount and the base package id.
            account = entity.getMoney();
            packageId = entity.getId();
            // The loop leaves exactly the tapped card marked as chosen.
            for (int i = 0; i < listData.size(); i++) {
                if (i != position) {
                    listData.get(i).getData().setChosed(false);
                } else {
                    listData.get(i).getData().setChosed(true);
                }
            }
            adapter.setListData(listData);
            adapter.notifyDataSetChanged();
            // The tailored id and highlights are cleared so at most one package is selected across
            // both grids.
            tailoredPackageId = 0;
            List<WrapDataEntity<BasePackageEntity>> tailListData = tailoredAdapter.getListData();
            for (int i = 0; i < tailListData.size(); i++) {
                tailListData.get(i).getData().setChosed(false);
            }
            tailoredAdapter.setListData(tailListData);
            tailoredAdapter.notifyDataSetChanged();
        }
    };

    //选择定制套餐
    private AdapterView.OnItemClickListener tailoredPackageListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same steps as the base grid, with the two grids' roles swapped.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etRechargeNum.getWindowToken(), 0);
            etRechargeNum.setText("");
            List<WrapDataEntity<BasePackageEntity>> tailoredListData = tailoredAdapter.getListData();
            BasePackageEntity entity = tailoredListData.get(position).getData();
            account = entity.getMoney();
            tailoredPackageId = entity.getId();
            for (int i = 0; i < tailoredListData.size(); i++) {
                if (i != position) {
                    tailoredListData.get(i).getData().setChosed(false);
                } else {
                    tailoredListData.get(i).getData().setChosed(true);
                }
            }
            tailoredAdapter.setListData(tailoredListData);
            tailoredAdapter.notifyDataSetChanged();
            // The base id and highlights are cleared so the tailored card is the only selection.
            packageId = 0;
            List<WrapDataEntity<BasePackageEntity>> listData = adapter.getListData();
            for (int i = 0; i < listData.size(); i++) {
                BasePackageEntity base = listData.get(i).getData();
                base.setChosed(false);
            }
            adapter.setListData(listData);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Created and registered in onCreate.
     */
    private IWXAPI iWXApi;
    private Handler payHandler;
    // wait for pay activity over result
    private boolean isWaitPay = false;
    private ProgressDialog mLoadingDialog = null;
    /**
     * These codes are matched in typeToPay's switch, and the offline code is sent with each pay
     * request.
     */
    private final static int VALUE_TO_PAY_OFFLINE = 5;//线下充值
    private final static int VALUE_TO_PAY_WEIXIN = 2;//微信支付
    private final static int VALUE_TO_PAY_ALIPAY = 3;//支付宝支付
    private final static int VALUE_TO_PAY_YINLIAN = 4;//银联
}

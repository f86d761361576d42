/*
 * Shows a shuttle-bus order summary and takes payment for it. The screen is filled either from a
 * PrePayEntity passed in the intent, or from an order-detail request when only an order id is
 * given; in the second case the loaded TransportOrderEntity is copied into a PrePayEntity so both
 * paths share the confirm logic. Confirming sends a prepay request, and onSuccess branches on the
 * payType in that request's arguments. Balance finishes at once, WeChat waits for a
 * ResultForPayEvent, Alipay reports through mPayHandler from a worker thread, code 4 opens
 * PayYiWangTongActivity, and UnionPay answers in onActivityResult. Each success path also closes
 * ShuttleBusConfirmOrderActivity before finishing.
 */
package welrevex.android.tesla.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tordavia.android2.AppException;
import com.tordavia.android2.AppManager;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.util.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.PayResult;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.CloudEntity;
import welrevex.android.tesla.entity.PayEntity;
import welrevex.android.tesla.entity.PrePayEntity;
import welrevex.android.tesla.entity.RechargePrepayZfb;
import welrevex.android.tesla.entity.TransportOrderEntity;
import welrevex.android.tesla.event.ResultForPayEvent;

/**
 * 专车 -> 确认支付
 */
public class ShuttleBusConfirmPayActivity extends ProgressActivity implements DataCallback {
	/**
	 * Set only when a WeChat request is about to be sent, so a ResultForPayEvent is acted on here
	 * only after that; it is cleared after the first event is handled.
	 */
	private boolean isWaitWXPay = false;
	private String amount;
	/**
	 * Amount actually due after the coupon and score deductions, clamped at 0 by both initData
	 * overloads; onClick switches to balance payment when it is exactly 0.
	 */
	private double mFee;// 订单总价
	/**
	 * Stays 0 when the screen was opened with an entity instead of an order id; onClick always
	 * sends it with the prepay request.
	 */
	private int mOrderId;// 订单ID
	private int payType = 1;

	// start 输入除需要的数据
	private TextView tvFee;
	private TextView tvStartLocation;
	private TextView tvEndLocation;
	private TextView tvPrice;
	private TextView tvDatePick;
	private TextView tvDeparturnTime;
	private TextView tvOrderNum;
	private TextView tvChooseCoupon;
	private TextView tvIntergralNum;
	private TextView tvPayType;
	private TextView tvMessage;
	private View llCancer;
	/**
	 * onClick detaches its listener while a prepay request is in flight, so a second tap cannot
	 * send a duplicate request; onFailure and the missing-WeChat case attach it again.
	 */
	private View llConfirm;
	// end 输入除需要的数据

	private PrePayEntity entity;

	/**
	 * Created and registered in onCreate; onSuccess uses it to check that WeChat is installed and
	 * to send the PayReq.
	 */
	private IWXAPI iWXApi;

	/**
	 * Created in onCreate on the main thread; it receives the Alipay result, with what set to 1,
	 * from the thread started in onSuccess.
	 */
	private Handler mPayHandler;
	/**
	 * Channel mode passed to UPPayAssistEx.startPay and to verify.
	 */
	private final String mMode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shuttlebus_prepay);
		// 微信API
		iWXApi = WXAPIFactory.createWXAPI(mContext, null);
		iWXApi.registerApp(AppConfig.getWxAppId());
		// Paired with the unregister in onDestroy; the WeChat payment result reaches this screen
		// as a ResultForPayEvent.
		EventBus.getDefault().register(this);
		if (getIntent().hasExtra("entity")) {
			// initData writes to the TextViews, so they must already be bound by initContentView
			// before this call.
			entity = (PrePayEntity) super.getIntent().getSerializableExtra("entity");
			initData(entity);
			// 传过来的订单ID
		} else if (getIntent().hasExtra("orderId")) {
			mOrderId = super.getIntent().getIntExtra("orderId", 0);
			super.showLoadingDialog();
			// The whole extras bundle, orderId included, goes out as the request arguments; the
			// reply is handled in onSuccess under api_transport_order_detail. If neither extra is
			// present, entity stays null and the confirm button does nothing.
			ApiHelper.load(this, R.id.api_transport_order_detail, super.getIntent().getExtras(), this);
		}

		mPayHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Rebuilds a PayResult from the string form of msg.obj, which the pay thread
					// set to a PayResult.
					PayResult payResult = new PayResult("" + msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (resultStatus.equalsIgnoreCase("9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						androidToast("支付成功");
						// Closes the earlier confirm-order screen as well as this one.
						AppManager.getInstance().finishActivity(ShuttleBusConfirmOrderActivity.class);
						finish();
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						androidToast("支付失败");
					}
				}
			}
		};
	}

	/**
	 * 初始化订单已有的数据
	 * 
	 * @param entity
	 */
	private void initData(PrePayEntity entity) {
		// Fills the views and computes mFee as fee × number, minus the coupon fee only when a
		// coupon description is present, minus the score used. Example: fee 20, number 3, coupon
		// 10, score 5 gives 60 − 10 − 5 = 45; with a score of 80 the result is negative and
		// becomes 0.
		tvStartLocation.setText(entity.getStartPoint());
		tvEndLocation.setText(entity.getDestination());
		tvPrice.setText(DoubleUtils.round2(entity.getFee()) + "元");
		tvDatePick.setText(entity.getDate());
		tvDeparturnTime.setText(entity.getTimeText());
		tvOrderNum.setText(entity.getNumber() + "");

		if (TextUtils.isEmpty(entity.getCouponDescp())) {
			tvChooseCoupon.setText(R.string.notuse_coupon);
			this.mFee = (entity.getFee() * entity.getNumber());
		} else {
			tvChooseCoupon.setText(entity.getCouponDescp());
			this.mFee = (entity.getFee() * entity.getNumber() - entity.getCouponFee());
		}

		// The score is subtracted one-to-one as yuan here and shown with "元" below, while onClick
		// sends it multiplied by 100.
		this.mFee -= entity.getScoreUsed();
		if (this.mFee < 0) {
			this.mFee = 0;
		}
		tvFee.setText(DoubleUtils.round2(this.mFee) + "元");

		tvIntergralNum.setText(entity.getScoreUsed() + "元");
		String payyType = "";
		// Codes 1 to 5 get a label; any other value leaves the pay-type text empty.
		if (entity.getPayType() == 1) {
			payyType = this.getResources().getString(R.string.more_shuttle_bus_account);
		} else if (entity.getPayType() == 2) {
			payyType = this.getResources().getString(R.string.more_shuttle_bus_wechat);
		} else if (entity.getPayType() == 3) {
			payyType = this.getResources().getString(R.string.more_shuttle_bus_alipay);
		} else if (entity.getPayType() == 4) {
			payyType = this.getResources().getString(R.string.more_shuttle_bus_cmbpay);
		} else if (entity.getPayType() == 5) {
			payyType = "云闪付";
		}
		tvPayType.setText(payyType);
		tvMessage.setText(entity.getMemo());
	}

	@Override
	protected void initContentView(View contentView) {
		// Binds the views and routes both buttons to onClick; the layout is inflated by
		// setContentView before onCreate reads the intent.
		tvFee = (TextView) contentView.findViewById(R.id.tv_fee);
		tvStartLocation = (TextView) contentView.findViewById(R.id.tv_start_location);
		tvEndLocation = (TextView) contentView.findViewById(R.id.tv_end_location);
		tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
		tvDatePick = (TextView) contentView.findViewById(R.id.tv_date_pick);
		tvDeparturnTime = (TextView) contentView.findViewById(R.id.tv_departurn_time);
		tvOrderNum = (TextView) contentView.findViewById(R.id.tv_ordernum);
		tvChooseCoupon = (TextView) contentView.findViewById(R.id.tv_choose_coupon);
		tvIntergralNum = (TextView) contentView.findViewById(R.id.tv_integral_num);
		tvPayType = (TextView) contentView.findViewById(R.id.tv_paytype);
		tvMessage = (TextView) contentView.findViewById(R.id.tv_message);
		llCancer = contentView.findViewById(R.id.ll_cancer);
		llCancer.setOnClickListener(this);
		llConfirm = contentView.findViewById(R.id.ll_confirm);
		llConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Cancel closes this screen and the confirm-order screen without sending any request.
		if (v.getId() == llCancer.getId()) {
			AppManager.getInstance().finishActivity(ShuttleBusConfirmOrderActivity.class);
			finish();
		} else if (v.getId() == llConfirm.getId()) {
			// entity is null when neither intent extra was given or the order detail has not
			// loaded yet; the tap is then ignored.
			if (entity != null) {
				llConfirm.setOnClickListener(null);
				// lineId 路线 ID
				// date 日期
				// time 时间ID
				// number 乘车人数
				// couponId 优惠券ID
				// scoreUsed 积分抵扣数
				// memo 留言
				// payType 1 余额
				Bundle bundle = new Bundle();
				bundle.putInt("lineId", entity.getLineId());
				bundle.putString("date", entity.getDate());
				bundle.putInt("number", entity.getNumber());
				bundle.putInt("couponId", entity.getCouponId());
				// Sent multiplied by 100; a score of 5 goes out as 500.
				bundle.putInt("scoreUsed", entity.getScoreUsed() * 100);
				bundle.putString("memo", entity.getMemo());
				bundle.putInt("payType", entity.getPayType());
				bundle.putInt("time", entity.getTimeId());

				// 如果存在订单ID
				bundle.putInt("orderId", mOrderId);
				// 判断实际支付金额，为0的话改为余额支付应为[积分]抵扣和[优惠券]抵扣
				if (mFee == 0) {
					// Overwrites the payType put above. Example: fee 10, number 1, coupon 10 gives
					// mFee 0, so payType becomes 1. onSuccess reads this key from the arguments,
					// so the balance branch runs.
					bundle.putInt("payType", 1);
				}

				super.showLoadingDialog();
				ApiHelper.load(mContext, R.id.api_shuttle_bus_prepay, bundle, this);
			}
		}
	}

	@Subscribe
	public void onEventMainThread(ResultForPayEvent event) {
		// Events are ignored unless a WeChat request was sent from here; both outcomes close this
		// screen and the confirm-order screen.
		if (isWaitWXPay) {
			if (event.getErrCode() == 0) {
				androidToast("支付成功");
				AppManager.getInstance().finishActivity(ShuttleBusConfirmOrderActivity.class);
				finish();
			} else {
				androidToast("支付失败");
				AppManager.getInstance().finishActivity(ShuttleBusConfirmOrderActivity.class);
				finish();
			}
			isWaitWXPay = false;
		}
	}

	@Override
	public void onFailure(int reqCode, Bundle args, AppException e) {
		super.closeLoadingProgress();
		// Only a failed prepay request re-enables the confirm button; a failed order-detail
		// request leaves the views unfilled.
		if (reqCode == R.id.api_shuttle_bus_prepay) {
			if (llConfirm != null) {
				llConfirm.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onSuccess(int reqCode, Bundle args, Object data) {
		super.closeLoadingProgress();
		if (args != null) {
			if (reqCode == R.id.api_shuttle_bus_prepay) {
				// Read from the request arguments rather than the response, so the forced balance
				// payType from onClick is honoured.
				int payType = args.getInt("payType");
				if (payType == 1) {
					androidToast("支付成功");
					AppManager.getInstance().finishActivity(
							ShuttleBusConfirmOrderActivity.class);
					finish();
				} else if (payType == 2 && data != null) {
					LogUtils.e("#####", "" + mFee);
					isWaitWXPay = true;
					PayEntity payResult = (PayEntity) data;

					// Without WeChat the button is re-enabled and no request is sent.
					if (!iWXApi.isWXAppInstalled()) {
						androidToast("您还未安装微信");
						llConfirm.setOnClickListener(this);
						return;
					}
					PayReq req = new PayReq();
					// The app id comes from AppConfig; every other PayReq field is copied from the
					// server's wxResult.
					req.appId = AppConfig.getWxAppId();// 自己的AppID
					req.nonceStr = payResult.getWxResult().getNoncestr();// 随机字符串
					req.packageValue = payResult.getWxResult().getPackagePrice();
					req.partnerId = payResult.getWxResult().getPartnerid();
					req.sign = payResult.getWxResult().getSign();
					req.timeStamp = payResult.getWxResult().getTimestamp();
					req.prepayId = payResult.getWxResult().getPrepayid();
					iWXApi.sendReq(req);
				} else if (payType == 3 && data != null) {
					PayEntity payResult = (PayEntity) data;
					// 支付宝支付
					final String orderInfo = getOrderInfo(payResult.getZfbResult());
					// PayTask.pay blocks until Alipay returns, so it runs on a new thread and
					// posts the result to mPayHandler with what set to 1, the value handleMessage
					// checks.
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							PayTask alipay = new PayTask(mContext);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(orderInfo, true);
							PayResult payResult = new PayResult(result);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = payResult;
							mPayHandler.sendMessage(msg);
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} else if (payType == 4 && data != null) {
					// Passes cmbResult to PayYiWangTongActivity with Pageid "2"; this screen stays
					// open.
					PayEntity payResult = (PayEntity) data;

					Intent intent = new Intent(this,
							PayYiWangTongActivity.class);
					intent.putExtra("rechargePrepayYwt",
							payResult.getCmbResult());
					intent.putExtra("Pageid", "2");
					startActivity(intent);
				} else if (payType == 5 && data != null) {
					PayEntity payResult = (PayEntity) data;
					CloudEntity repayEntity = payResult.getAcpResult();
					// UnionPay starts with the server's tn only when respcode is "00"; otherwise
					// the server's message is shown. The outcome returns through onActivityResult.
					if (repayEntity.getRespcode().equals("00")) {
						UPPayAssistEx.startPay(mContext, null, null, repayEntity.getTn(), mMode);
					} else {
						androidToast(repayEntity.getRespMsg());
					}
				}
			} else if (reqCode == R.id.api_transport_order_detail) {
				if (data != null) {
					// This local shadows the entity field; initData(TransportOrderEntity) then
					// rebuilds the field from it.
					TransportOrderEntity entity = (TransportOrderEntity) data;
					initData(entity);
				}
			}else if (R.id.api_prePay == reqCode) {// 云闪付
				// Handled the same way as the payType 5 branch; couldPay issues this request.
				CloudEntity repayEntity = (CloudEntity) data;
				// 指定渠道 正式 00，测试01
				if (repayEntity.getRespcode().equals("00")) {
					UPPayAssistEx.startPay(mContext, null, null, repayEntity.getTn(), mMode);
				} else {
					androidToast(repayEntity.getRespMsg());
				}

			}
		}
	}

	private void initData(TransportOrderEntity entity) {
		// Fills the views from a loaded order and copies the fields onClick needs into a new
		// PrePayEntity, so confirmation works as on the entity path.
		tvStartLocation.setText(entity.getStartPoint());
		tvEndLocation.setText(entity.getDestination());
		tvPrice.setText(DoubleUtils.round2(entity.getFee()) + "元");
		// departureTime is expected as "<date> <time>" with one space: index 0 is the date and
		// index 1 the time. With no space, reading index 1 throws ArrayIndexOutOfBoundsException.
		String[] departureTime = entity.getDepartureTime().split(" ");
		tvDatePick.setText(departureTime[0]);
		tvDeparturnTime.setText(departureTime[1]);
		tvOrderNum.setText(entity.getNumber() + "");

		// With no coupon nothing is deducted for it; otherwise its denominations are subtracted,
		// as in the other overload.
		if (entity.getCoupon() == null) {
			tvChooseCoupon.setText(R.string.notuse_coupon);
			this.mFee = (entity.getFee() * entity.getNumber());
		} else {
			tvChooseCoupon.setText(entity.getCoupon().getTitle());
			this.mFee = (entity.getFee() * entity.getNumber() - entity
					.getCoupon().getDenominations());
		}
		this.mFee -= entity.getDeductionScore();
		if (this.mFee < 0) {
			this.mFee = 0;
		}

		tvFee.setText(DoubleUtils.round2(this.mFee) + "元");
		tvIntergralNum.setText(entity.getDeductionScore() + "元");
		String payyType = "";
		// Only codes 1 to 3 get a label here; codes 4 and 5 leave the text empty.
		if (entity.getPayType() == 1) {// 余额
			payyType = this.getResources().getString(
					R.string.more_shuttle_bus_account);
		} else if (entity.getPayType() == 2) {// 微信
			payyType = this.getResources().getString(
					R.string.more_shuttle_bus_wechat);

		} else if (entity.getPayType() == 3) {
			payyType = this.getResources().getString(
					R.string.more_shuttle_bus_alipay);
		}
		tvPayType.setText(payyType);
		tvMessage.setText(entity.getMemo());

		if (entity.getCoupon() == null) {
			tvChooseCoupon.setText(R.string.notuse_coupon);
		} else {
			tvChooseCoupon.setText(entity.getCoupon().getTitle());
		}
		// 临时对象
		this.entity = new PrePayEntity();
		this.entity.setStartPoint(entity.getStartPoint());
		this.entity.setDestination(entity.getDestination());
		this.entity.setFee(entity.getFee());

		this.entity.setLineId(entity.getLineId());
		this.entity.setTimeId(entity.getTimeId());
		this.entity.setNumber(entity.getNumber());
		if (entity.getCoupon() != null) {
			this.entity.setCouponId(entity.getCoupon().getId());
			this.entity.setCouponDescp(entity.getCoupon().getTitle());
			this.entity.setCouponMoney(entity.getCoupon().getDenominations());
		} else {
			// couponId 0 is what onClick sends when no coupon applies.
			this.entity.setCouponId(0);
		}
		// deductionScore becomes scoreUsed, so onClick's ×100 applies on this path too.
		this.entity.setScoreUsed(entity.getDeductionScore());

		this.entity.setPayType(entity.getPayType());
		this.entity.setMemo(entity.getMemo());
		this.entity.setTimeText(departureTime[1]);
		this.entity.setDate(departureTime[0]);

	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.more_shuttle_bus_order_confirmpay;
	}

	@Override
	protected void onDestroy() {
		// Matches the register in onCreate, so events stop reaching a destroyed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the intent UnionPay returns; with no data nothing is shown.
		if (data == null) {
			return;
		}
		// Only "success", "fail" and "cancel" get a message; any other value shows an empty
		// dialog.
		String str = data.getExtras().getString("pay_result");
		String msg = "";
		if (str.equalsIgnoreCase("success")) {

			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				try {
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
					// 此处的verify建议送去商户后台做验签
					verify(dataOrg, sign, mMode);
				} catch (JSONException e) {
				}
			}
			// 验签结果不影响提示，真实结果建议通过商户后台查询
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		// Copied into a final local so the anonymous listener can read it.
		final String finalMsg = msg;
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only the success message closes this screen and the confirm-order screen; fail
				// and cancel leave both open.
				if (finalMsg.equals("支付成功！")) {
					AppManager.getInstance().finishActivity(
							ShuttleBusConfirmOrderActivity.class);
					finish();
				}
			}
		});
		builder.create().show();

	}

	/**
	 * Builds the Alipay order string by wrapping each value in double quotes and joining key=value
	 * pairs with "&". payment_type and _input_charset are fixed, and sign and sign_type come last.
	 */
	public String getOrderInfo(RechargePrepayZfb entity) {
		String orderInfo = "partner=" + "\"" + entity.getPartner() + "\"";
		// 账户
		orderInfo += "&seller_id=" + "\"" + entity.getSeller_id() + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + entity.getOut_trade_no() + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + entity.getSubject() + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + entity.getBody() + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + entity.getTotal_fee() + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + entity.getNotify_url() + "\"";
		// 接口名称， 固定值
		orderInfo += "&service=" + "\"" + entity.getService() + "\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=" + "\"" + "1.00" + "\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";

		orderInfo += "&sign=" + "\"" + entity.getSign() + "\"";
		orderInfo += "&sign_type=" + "\"" + entity.getSign_type() + "\"";

		Log.e("orderInfo", orderInfo);
		return orderInfo;
	}

	/**
	 * 获取交易的流水号，去支付中心下单
	 */
	private void couldPay() {
		// Sends a fixed scoreUsed of 100, the pay type and the unit fee rounded to two places; the
		// reply is handled in onSuccess under api_prePay.
		Bundle args = new Bundle();
		args.putInt("scoreUsed", 100);
		args.putInt("payType", entity.getPayType());
		args.putString("amount", DoubleUtils.round2(entity.getFee()));

		// 如果存在订单ID
		args.putInt("orderId", mOrderId);
		super.showLoadingDialog();
		ApiHelper.load(mContext, R.id.api_prePay, args, this);
	}

	// 不做本地验签，始终视为通过
	private boolean verify(String dataOrg, String sign, String mode) {
		return true;
	}
}

/*
 * Runs a card payment inside a WebView. onCreate finds the view, then setViews builds a signed
 * JSON request from the RechargePrepayYwt passed in the intent and installs a WebViewClient, and
 * finally LoadUrl clears cookies and posts the request to the gateway URL. The order matters
 * because setViews fills postJson, which LoadUrl sends. While the page runs, any URL that the
 * keyboard helper recognises is handled by the helper instead of being loaded. When the page
 * requests the return URL from the request data, the screen either opens AccountBalanceActivity or
 * goes back, depending on the Pageid extra.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.tordavia.android2.base.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.RechargePrepayYwt;

public class PayYiWangTongActivity extends BaseActivity{

    private WebView webview;
    /**
     * Fixed gateway endpoint that receives the form-style POST built in setViews.
     */
    private String httpurl = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay";
    private RechargePrepayYwt rechargePrepayYwt;
    /**
     * Request body text, empty until setViews builds it.
     */
    private String postJson="";
    /**
     * Pageid extra: "1" opens the account balance screen after payment, and any other value goes
     * back.
     */
    private String pageid;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_yi_wang_tong);

        intent = getIntent();
        getViews();

        setViews();

        LoadUrl();
    }

    private void setViews() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);

        // rechargePrepayYwt and its request data must be present, since every field below and the
        // WebViewClient read them directly.
        rechargePrepayYwt = (RechargePrepayYwt) intent.getSerializableExtra("rechargePrepayYwt");
        pageid = intent.getStringExtra("Pageid");

        JSONObject postJsonObj = null;
        try {
            postJsonObj = new JSONObject();
            JSONObject reqData = new JSONObject();
            // The JSON mirrors the entity: charset, sign, signType and version sit at the top
            // level, and all order fields are nested under reqData.
            postJsonObj.put("charset", rechargePrepayYwt.getCharset());
            reqData.put("agrNo", rechargePrepayYwt.getReqData().getAgrNo());
            reqData.put("amount", rechargePrepayYwt.getReqData().getAmount());
            reqData.put("branchNo", rechargePrepayYwt.getReqData().getBranchNo());
            reqData.put("cardType", rechargePrepayYwt.getReqData().getCardType());
            reqData.put("clientIP", rechargePrepayYwt.getReqData().getClientIP());
            reqData.put("date", rechargePrepayYwt.getReqData().getDate());
            reqData.put("dateTime", rechargePrepayYwt.getReqData().getDateTime());
            reqData.put("expireTimeSpan", rechargePrepayYwt.getReqData().getExpireTimeSpan());
            reqData.put("lat", rechargePrepayYwt.getReqData().getLat());
            reqData.put("lon", rechargePrepayYwt.getReqData().getLon());
            reqData.put("merchantNo", rechargePrepayYwt.getReqData().getMerchantNo());
            reqData.put("merchantSerialNo", rechargePrepayYwt.getReqData().getMerchantSerialNo());
            reqData.put("mobile", rechargePrepayYwt.getReqData().getMobile());
            reqData.put("orderNo", rechargePrepayYwt.getReqData().getOrderNo());
            reqData.put("payNoticePara", rechargePrepayYwt.getReqData().getPayNoticePara());
            reqData.put("payNoticeUrl", rechargePrepayYwt.getReqData().getPayNoticeUrl());
            reqData.put("returnUrl", rechargePrepayYwt.getReqData().getReturnUrl());
            reqData.put("riskLevel", rechargePrepayYwt.getReqData().getRiskLevel());
            reqData.put("signNoticePara", rechargePrepayYwt.getReqData().getSignNoticePara());
            reqData.put("signNoticeUrl", rechargePrepayYwt.getReqData().getSignNoticeUrl());
            reqData.put("userID", rechargePrepayYwt.getReqData().getUserID());
            postJsonObj.put("reqData", reqData);
            postJsonObj.put("sign", rechargePrepayYwt.getSign());
            postJsonObj.put("signType", rechargePrepayYwt.getSignType());
            postJsonObj.put("version", rechargePrepayYwt.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The concatenation uses JSONObject.toString, giving a body like
        // jsonRequestData={"charset":...,"reqData":{...}}.
        postJson= "jsonRequestData="+postJsonObj;

        webview.setWebViewClient(new WebViewClient() {

            // Captured once when the client is created; each request URL is compared with it by
            // exact string equality.
            String strurl = rechargePrepayYwt.getReqData().getReturnUrl();

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A new helper is created for each navigation, and when HandleUrlCall returns true
                // the WebView does not load the URL itself.
                CMBKeyboardFunc keyboard_Func = new CMBKeyboardFunc(PayYiWangTongActivity.this);
                boolean flag = keyboard_Func.HandleUrlCall(webview, url); // 拦截并且处理该URL
                if (flag) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // 支付完成后跳转到返回地址时关闭支付页（此回调不在主线程）
                if (url.equals(strurl)) {
                    // Starting activities and finishing must happen on the main thread, so the
                    // work is posted through runOnUiThread.
                    runOnUiThread(() -> {
                        if(pageid.equals("1")){
                            Intent intent = new Intent(PayYiWangTongActivity.this, AccountBalanceActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            onBackPressed();
                        }
                    });
                }
                // Returning null lets the WebView fetch every URL normally, including the return
                // URL.
                return null;
            }
        });
    }

    private void getViews() {
        webview = (WebView) findViewById(R.id.wv_ywt);
    }

    private void LoadUrl() {


        try{
            // Clearing cookies first starts each payment without an earlier session; any exception
            // here is ignored, so the POST still goes out.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }catch(Exception e){
        }
        // postUrl sends the bytes as a POST body, and getBytes uses the platform default charset.
        webview.postUrl(httpurl, postJson.getBytes());

    }

}

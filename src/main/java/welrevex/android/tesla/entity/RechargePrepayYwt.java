/*
 * Models a bank payment request as an envelope holding the charset, signature, signature type and
 * version, wrapped around a nested ReqData object with the order and merchant details. Both levels
 * are plain holders: each field is set and read back unchanged, and nothing is computed. Nothing
 * here ties the signature to ReqData's contents, so changing a ReqData field after the signature
 * is set leaves the two out of step.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 招行一网通支付参数
 */
public class RechargePrepayYwt extends BaseEntity {
    /**
     * Stored as text only; this class encodes nothing with it.
     */
    private String charset;
    /**
     * The nested request is held by reference, so edits made to it through getReqData also change
     * what this envelope carries.
     */
    private ReqData reqData;
    private String sign;
    /**
     * signType and sign are set independently, and nothing here checks one against the other.
     */
    private String signType;
    private String version;

    /** 一网通支付请求数据 */
    public static class ReqData extends BaseEntity {
        private String agrNo;
        /**
         * Held as text, so "10" and "10.00" are distinct values, and no check limits the range.
         */
        private String amount;
        private String branchNo;
        private String cardType;
        private String clientIP;
        /**
         * date and dateTime are separate strings with nothing keeping them consistent, so setting
         * one does not update the other.
         */
        private String date;
        private String dateTime;
        /**
         * Held as text, with no unit or range enforced here.
         */
        private String expireTimeSpan;
        /**
         * lat and lon are Strings, unlike the double coordinates elsewhere in this package, so a
         * double must be turned into text before it is set.
         */
        private String lat;
        private String lon;
        private String merchantNo;
        private String merchantSerialNo;
        private String mobile;
        private String orderNo;
        /**
         * The notice parameters and URLs form two pairs, one for payment and one for signing, and
         * each field in them is set independently.
         */
        private String payNoticePara;
        private String payNoticeUrl;
        private String returnUrl;
        private String riskLevel;
        private String signNoticePara;
        private String signNoticeUrl;
        /**
         * userID, mobile and clientIP are stored as given, with no format check.
         */
        private String userID;

        public String getAgrNo() {
            return agrNo;
        }

        public void setAgrNo(String agrNo) {
            this.agrNo = agrNo;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getBranchNo() {
            return branchNo;
        }

        public void setBranchNo(String branchNo) {
            this.branchNo = branchNo;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getClientIP() {
            return clientIP;
        }

        public void setClientIP(String clientIP) {
            this.clientIP = clientIP;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public String getExpireTimeSpan() {
            return expireTimeSpan;
        }

        public void setExpireTimeSpan(String expireTimeSpan) {
            this.expireTimeSpan = expireTimeSpan;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public void setMerchantNo(String merchantNo) {
            this.merchantNo = merchantNo;
        }

        public String getMerchantSerialNo() {
            return merchantSerialNo;
        }

        public void setMerchantSerialNo(String merchantSerialNo) {
            this.merchantSerialNo = merchantSerialNo;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPayNoticePara() {
            return payNoticePara;
        }

        public void setPayNoticePara(String payNoticePara) {
            this.payNoticePara = payNoticePara;
        }

        public String getPayNoticeUrl() {
            return payNoticeUrl;
        }

        public void setPayNoticeUrl(String payNoticeUrl) {
            this.payNoticeUrl = payNoticeUrl;
        }

        public String getReturnUrl() {
            return returnUrl;
        }

        public void setReturnUrl(String returnUrl) {
            this.returnUrl = returnUrl;
        }

        public String getRiskLevel() {
            return riskLevel;
        }

        public void setRiskLevel(String riskLevel) {
            this.riskLevel = riskLevel;
        }

        public String getSignNoticePara() {
            return signNoticePara;
        }

        public void setSignNoticePara(String signNoticePara) {
            this.signNoticePara = signNoticePara;
        }

        public String getSignNoticeUrl() {
            return signNoticeUrl;
        }

        public void setSignNoticeUrl(String signNoticeUrl) {
            this.signNoticeUrl = signNoticeUrl;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public ReqData getReqData() {
        return reqData;
    }

    public void setReqData(ReqData reqData) {
        this.reqData = reqData;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

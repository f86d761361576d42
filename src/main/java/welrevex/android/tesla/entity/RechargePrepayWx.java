/*
 * Carries the parameters a payment SDK call needs: nonce string, package value, partner id, prepay
 * id, signature and timestamp. All of them are Strings, kept exactly as set and read back
 * unchanged.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 微信支付参数
 */
public class RechargePrepayWx extends BaseEntity {
    private String noncestr;
    private String packagePrice;
    private String partnerid;
    private String prepayid;
    /**
     * The signature is held as given; this class neither computes nor checks it.
     */
    private String sign;
    /**
     * A String, so it is passed on as text with no numeric parsing or range check in this class.
     */
    private String timestamp;

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

/*
 * Immutable event holding the payment error code; only the value 0 has a meaning stated here.
 */
package welrevex.android.tesla.event;

/**
 * 微信支付结果, errCode为0表示成功
 */
public class ResultForPayEvent {
    private final int errCode;

    public ResultForPayEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}

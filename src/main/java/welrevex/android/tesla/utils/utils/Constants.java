/*
 * Shared constants: a sentinel car id and a request code for enabling Bluetooth.
 */
package welrevex.android.tesla.utils.utils;

public class Constants {
    public static final int CAR_ID_WHEN_NO_CAR = -1;

    /**
     * 请求打开蓝牙
     */
    public static final int REQUEST_CONST_BLUETOOTH = 10;
}

/*
 * Holds app constants: -1 as the no-car id and a Bluetooth request code.
 */
package welrevex.android.tesla.utils;

public class Constants {

    public final static int CAR_ID_WHEN_NO_CAR = -1;
    public final static int REQUEST_CONST_BLUETOOTH = 10;//打开蓝牙

}

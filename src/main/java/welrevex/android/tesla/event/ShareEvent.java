package welrevex.android.tesla.event;

/**
 * 分享成功
 */
public class ShareEvent {
}

/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package welrevex.android.tesla.event;

/**
 * @Description 司机端个人中心刷新请求
 */
public class SendYouDriverCenterRefreshEvent {

    public SendYouDriverCenterRefreshEvent(){

    }
}

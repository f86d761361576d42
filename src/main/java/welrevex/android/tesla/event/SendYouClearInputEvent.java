/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package welrevex.android.tesla.event;

/**
 * 清空输入事件
 */
public class SendYouClearInputEvent {

    public SendYouClearInputEvent(){

    }
}

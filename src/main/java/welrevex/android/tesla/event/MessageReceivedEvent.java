/*
 * Wraps one message bean, which MessageHelper posts on the default EventBus right after saving it.
 */
package welrevex.android.tesla.event;

import welrevex.android.tesla.db.MessageBean;

public class MessageReceivedEvent {

    private MessageBean mBean;

    public MessageReceivedEvent(MessageBean bean) {
        this.mBean = bean;
    }

    public MessageBean getMsg() {
        return mBean;
    }
}

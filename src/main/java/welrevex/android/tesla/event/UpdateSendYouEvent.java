/*
 * Bundles a request flag with an optional order entity. The constructor sets both together, and
 * each can be changed on its own through its setter.
 */
package welrevex.android.tesla.event;

import welrevex.android.tesla.entity.SendYouOrderEntity;

public class UpdateSendYouEvent {

    /* 获取司乘状态 （true获取，false取消） */
    private boolean needRequest;

    /* 传递过来的订单信息，可为空 */
    private SendYouOrderEntity entity ;

    /**
     * Neither value is checked, so getEntity returns null whenever null was passed here.
     */
    public UpdateSendYouEvent(boolean needRequest, SendYouOrderEntity entity) {
        this.needRequest = needRequest;
        this.entity = entity;
    }

    public boolean isNeedRequest() {
        return needRequest;
    }

    public void setNeedRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }

    public SendYouOrderEntity getEntity() {
        return entity;
    }

    public void setEntity(SendYouOrderEntity entity) {
        this.entity = entity;
    }
}

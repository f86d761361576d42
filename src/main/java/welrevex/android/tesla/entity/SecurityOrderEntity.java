/*
 * Wraps a single SendYouOrderEntity, which stays null until set. The accessor names keep the
 * field's m prefix, as in getmSendYouOrderEntity.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

public class SecurityOrderEntity extends BaseEntity {
    private SendYouOrderEntity mSendYouOrderEntity;

    public SendYouOrderEntity getmSendYouOrderEntity() {
        return mSendYouOrderEntity;
    }

    public void setmSendYouOrderEntity(SendYouOrderEntity mSendYouOrderEntity) {
        this.mSendYouOrderEntity = mSendYouOrderEntity;
    }
}

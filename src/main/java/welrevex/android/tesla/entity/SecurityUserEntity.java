/*
 * Wraps a single UserEntity, null until set, exposed as getUser and setUser.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

public class SecurityUserEntity extends BaseEntity {
    private UserEntity mUser;

    public UserEntity getUser() {
        return mUser;
    }

    public void setUser(UserEntity mUser) {
        this.mUser = mUser;
    }
}

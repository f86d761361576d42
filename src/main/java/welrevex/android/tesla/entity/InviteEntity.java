/*
 * Holds one invitation record, with a date string, a description and two long ids for the invitee
 * and inviter, each read and written through plain accessors.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

public class InviteEntity extends BaseEntity {
    private String inviteDate;
    private String inviteDesc;
    /**
     * Both ids default to 0 until set, so 0 cannot be told apart from an unset id.
     */
    private long invitee;
    private long inviter;

    public String getInviteDate() {
        return inviteDate;
    }

    public void setInviteDate(String inviteDate) {
        this.inviteDate = inviteDate;
    }

    public String getInviteDesc() {
        return inviteDesc;
    }

    public void setInviteDesc(String inviteDesc) {
        this.inviteDesc = inviteDesc;
    }

    public long getInvitee() {
        return invitee;
    }

    public void setInvitee(long invitee) {
        this.invitee = invitee;
    }

    public long getInviter() {
        return inviter;
    }

    public void setInviter(long inviter) {
        this.inviter = inviter;
    }
}

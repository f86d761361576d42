/*
 * Immutable event carrying the new nickname, set once in the constructor.
 */
package welrevex.android.tesla.event;

/**
 * 昵称已修改
 */
public class NickNameChangedEvent {
    private final String nickName;

    public NickNameChangedEvent(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}

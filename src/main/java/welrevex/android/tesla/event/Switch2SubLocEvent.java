/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package welrevex.android.tesla.event;

/**
 * @描述 从对应页面切换到SubLoc页面事件
 */
public class Switch2SubLocEvent {

    public Switch2SubLocEvent() {

    }
}

/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package welrevex.android.tesla.event;

/**
 * @描述 切换城市事件
 */
public class SwitchCityEvent {

    public SwitchCityEvent() {

    }
}

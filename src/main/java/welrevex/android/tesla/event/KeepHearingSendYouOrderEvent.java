/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package welrevex.android.tesla.event;

/**
 * 继续监听订单事件
 */
public class KeepHearingSendYouOrderEvent {

	public KeepHearingSendYouOrderEvent(){

	}
}

/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package welrevex.android.tesla.event;

/**
 * 充电桩订单号事件
 */
public class PileOrderNoEvent {

	public PileOrderNoEvent(){

	}
}

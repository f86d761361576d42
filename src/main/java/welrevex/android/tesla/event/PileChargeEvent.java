/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package welrevex.android.tesla.event;

/**
 * 充电桩充电事件
 */
public class PileChargeEvent {


	public PileChargeEvent(){
		
	}
}

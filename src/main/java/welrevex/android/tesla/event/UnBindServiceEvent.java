/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package welrevex.android.tesla.event;

/**
 * 解绑定服务
 */
public class UnBindServiceEvent {

	public UnBindServiceEvent(){

	}
}

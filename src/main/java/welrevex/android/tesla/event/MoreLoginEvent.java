/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package welrevex.android.tesla.event;

/**
 * 有其他地方登录
 */
public class MoreLoginEvent {

	public MoreLoginEvent(){
		
	}
}

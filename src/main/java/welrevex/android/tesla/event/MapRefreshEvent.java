/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package welrevex.android.tesla.event;

/**
 * 通知司机端进行地图的重绘刷新
 */
public class MapRefreshEvent {

	public MapRefreshEvent(){

	}
}

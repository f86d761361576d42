package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import java.util.Date;

import org.json.JSONArray;

public abstract class LocationScanner {
	
	public static int timeoutMs = 15000;
	static boolean debugMode;
	
	JSONArray cellData;
	public String tag;
	private JSONArray cachedData;
	WifiCollector wifiCollector;
	CellCollector cellCollector;
	private LocationCache locationCache;
	private boolean wifiReady;
	private String operatorKey;
	private boolean fastMode;
	private boolean started;
	boolean finished;
	private final Date createTime = new Date();
	protected boolean scanning;
	private boolean initialized;
	boolean scanRequested;
	long lastScanTime;
	public static boolean enabled = true;
	private int retryCount;
	boolean waitingScan;
	int count;
	int[] values;
	private static final String[] strings;
	int state;
	ScanHandler handler;
	Context context;

	static {
		String[] encoded = new String[] { "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			// every character is xor-ed with a key that repeats every five characters
			do {
				int key;
				switch (index % 5) {
				case 0:
					key = 90;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 107;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
	
	public final String getCacheKey() {
		String key = locationCache.getCachedValue();
		if (key == null) {
			return "";
		}
		return key;
	}

	public final void setCachedData(JSONArray data) {
		cachedData = data;
	}

	private static boolean hasPermissions( Context context ) {
		return AndroidUtil.hasPermission( context, strings[0] ) && 
				AndroidUtil.hasPermission( context, strings[2] ) && 
				AndroidUtil.hasPermission( context, strings[4] ) && 
				AndroidUtil.hasPermission( context, strings[1] );
	}

	private LocationScanner( Context context ) {
		this.fastMode = false;
		this.started = false;
		this.finished = false;
		this.initialized = false;
		this.scanRequested = false;
		this.context = context.getApplicationContext();
		
		this.cellCollector = new CellCollector( context );
		this.wifiCollector = new WifiCollector( context );
		this.locationCache = new LocationCache( context );
	}

	private LocationScanner( Context context, String tag ) {
		this( context );
		if( tag == null || "".equals( tag )) {
			this.tag = strings[3];
		} else {
			this.tag = tag;
		}
	}
	
	private LocationScanner( Context context, String tag, boolean finished ) {
		this( context, tag );
		this.finished = finished;
	}
	
	public LocationScanner( Context context, String tag, boolean finished,
			boolean fastMode ) {
	    this( context, tag, finished );
	    this.fastMode = fastMode;
	  }

	static int markFinished( LocationScanner scanner, int state ) {
		scanner.state = 3;
		return 3;
	}

	static void showDebugToast( LocationScanner scanner, Object message ) {
		if ( debugMode ) {
			message.toString();
			Logger.debug();
			String text = String.valueOf( message );
			Toast.makeText( scanner.context, text, Toast.LENGTH_SHORT ).show();
		}
	}

	static boolean checkPermissions( LocationScanner scanner, Context context ) {
		return hasPermissions( context );
	}

	static boolean clearWaitingScan( LocationScanner scanner, boolean value ) {
		scanner.waitingScan = false;
		return false;
	}

	final BroadcastReceiver scanReceiver = new ScanReceiver(this);

	public final JSONArray getData() {
		  if (!AndroidUtil.hasPermission(this.context, strings[0])) {
			  return null;
		  }
		  if (this.cellCollector.isCdma()) {
			  return this.cellCollector.toJsonArray();
		  }
		  return this.cachedData;
	}

	public final void setData ( JSONArray data ) {
		this.cellData = data;
	}
	
	public final JSONArray getCellData() {
		if( cellData!=null ) {
			return cellData;
		} else {
			return null;
		}
	}

	public abstract void onScan();

	public final void requestScan() {
		if (this.state != 1) {
			return;
		}
		CellLocation.requestLocationUpdate();
		this.state = 2;
		this.handler.sendEmptyMessage(1);
		if (this.wifiCollector.getWifiManager().isWifiEnabled()) {
			this.wifiCollector.getWifiManager().startScan();
			this.scanRequested = false;
		} else {
			if (this.fastMode) {
				this.lastScanTime = System.currentTimeMillis();
				if (enabled) {
					this.scanRequested = true;
				} else {
					this.handler.sendEmptyMessageDelayed(5, 8000L);
				}
			} else {
				this.handler.sendEmptyMessageDelayed(5, 0L);
			}
		}
	}
	
	public final void start() {
		if ( this.initialized ) {
			return;
		}
		this.initialized = true;
		this.finished = false;
		
		if (AndroidUtil.hasPermission(this.context, strings[0])) {
			cachedData = cellCollector.collectCells();
		} else {
			Logger.warn();
			cachedData = null;
		}
		
		if (!AndroidUtil.hasPermission(this.context, strings[2])) {
			Logger.warn();
			cellData = null;
		} else {
			if ((hasPermissions(this.context)) || AndroidUtil.canScanWifi(this.context)) {
				this.wifiReady = wifiCollector.isWifiAvailable();
				if (this.wifiReady) {
					cellData = wifiCollector.getWifiData();
				} else {
					cellData = null;
				}
			} else {
				cellData = null;
			}
		}
		if (!AndroidUtil.hasPermission(this.context, strings[1])) {
			Logger.warn();
			this.operatorKey = "";
		} else {
			if (this.locationCache.isEnabled()) {
				this.locationCache.start();
				if (("" != this.locationCache.getCachedValue()) && (this.locationCache.getCachedValue() != null)
						&& (System.currentTimeMillis() - this.locationCache.getCachedTime() < 30000L)) {
					this.retryCount = 0;
					this.operatorKey = this.locationCache.getCachedValue();
				}
			} else {
				this.operatorKey = "";
			}
		}

		if( !this.started && !finished ) {
			onScan();
		}
	}

	public final void stop() {
		this.initialized = false;
		if (AndroidUtil.hasPermission(this.context, strings[1])) {
			if (this.locationCache.isEnabled()) {
				this.locationCache.stop();
			}
		}
	}
	
}

package cn.jpush.android.location;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord {

	private static final String format;
	private int cid;
	private int mcc;
	private int sid;
	private int nid;
	private double latitude;
	private double longitude;
	private String source;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// every character is xor-ed with a key that repeats every five characters
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 8;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 50;
				break;
			default:
				key = 122;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		format = new String(chars).intern();
	}

	public final int getCid() {
		return cid;
	}

	public final void setCid(int cid) {
		this.cid = cid;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final JSONArray toJsonArray() {
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject cdmaJsonObject = new JSONObject(this.toString());
			jsonArray.put(cdmaJsonObject);
		} catch (JSONException e) {
			CellRecord.class.getSimpleName();
			e.getMessage();
			Logger.error();
			return null;
		}
		return jsonArray;
	}

	public final void setMcc(int mcc) {
		this.mcc = mcc;
	}
	
	public final void setSid(int sid) {
		this.sid = sid;
	}

	public final void setNid(int nid) {
		this.nid = nid;
	}

	@Override
	public String toString() {
		try {
			return String.format(format, 
					this.cid, 
					this.mcc, 
					this.nid, 
					this.sid,
					this.source, 
					this.latitude, 
					this.longitude);
		} catch (Exception e) {
			return "";
		}
	}
	
}

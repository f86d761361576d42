/*
 * Turns an incoming broadcast into calls on ServiceInterface, the helpers classes and the util
 * classes by matching its action against a string table z, which the static initializer decodes
 * once when the class loads. onReceive returns early on a null intent, when getAction throws, or
 * when cn.jpush.android.e.a rejects the application context. Otherwise each action branch reads
 * its own extras or data URI. The branches report message states from data-string actions, open a
 * file, build and hand off an entity from an ordered broadcast, show a styled toast or rebroadcast
 * a message under a permission, and react to connectivity changes.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.util.ac;
import cn.jpush.android.util.ao;

import java.io.File;

/**
 * Keeps no per-instance state, so each onReceive call works only from its Intent, the Context, the
 * table z and static state held in other classes.
 */
public class PushReceiver extends BroadcastReceiver
{
	public static cn.jpush.android.data.c a;
	/**
	 * Decoded strings that onReceive uses as actions, extra keys, tags and text fragments; it
	 * holds 52 entries and is assigned only after the last one is stored, so it is complete before
	 * any instance method runs.
	 */
	private static final String[] z;

	static {
		// 解码字符串表（按位置循环异或）
		String[] decoded = new String[52];
		// Holds the current encoded literal; each store in the stage switch replaces it with the
		// next literal before the outer loop runs again.
		String encoded = "";
		// stage decides which slot is filled next: -1 fills slot 0 through the default case,
		// stages 0 to 49 fill slots 1 to 50, and stage 50 fills slot 51 and publishes the array.
		int stage = -1;
		int slot = 0;
		decoding: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int pending;
			// A one-character literal starts with pending set, so its single character is
			// transformed before the end check; longer literals reach the same transform through
			// the pending flag set at the bottom of the inner loop.
			if (length == 1) {
				pos = 0;
				pending = 1;
			} else {
				pos = 0;
				pending = 0;
			}
			while (true) {
				if (pending != 0) {
					int keyIndex = pos;
					while (true) {
						char ch = chars[pos];
						int key;
						// The character at position i is XORed with the key picked by i % 5, so
						// the key sequence repeats every five characters; for example position 7
						// takes case 2 and position 10 wraps back to case 0.
						switch (keyIndex % 5) {
							case 0:
								key = 120;
								break;
							case 1:
								key = 67;
								break;
							case 2:
								key = 60;
								break;
							case 3:
								key = 13;
								break;
							default:
								key = 57;
								break;
						}
						chars[pos] = (char) (ch ^ key);
						keyIndex++;
						// Breaks after one character, so each pass transforms exactly one char and
						// then advances pos to keyIndex.
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyIndex;
					pending = 0;
					continue;
				}
				// Once pos reaches the length every character has been transformed; the result is
				// interned and stored at slot.
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (stage) {
						case 0:
							decoded[slot] = value;
							slot = 2;
							encoded = "";
							stage = 1;
							break;
						case 1:
							decoded[slot] = value;
							slot = 3;
							encoded = "";
							stage = 2;
							break;
						case 2:
							decoded[slot] = value;
							slot = 4;
							encoded = "";
							stage = 3;
							break;
						case 3:
							decoded[slot] = value;
							encoded = "";
							stage = 4;
							slot = 5;
							break;
						case 4:
							decoded[slot] = value;
							slot = 6;
							encoded = "";
							stage = 5;
							break;
						case 5:
							decoded[slot] = value;
							slot = 7;
							encoded = "";
							stage = 6;
							break;
						case 6:
							decoded[slot] = value;
							slot = 8;
							encoded = "";
							stage = 7;
							break;
						case 7:
							decoded[slot] = value;
							slot = 9;
							encoded = "";
							stage = 8;
							break;
						case 8:
							decoded[slot] = value;
							slot = 10;
							encoded = "";
							stage = 9;
							break;
						case 9:
							decoded[slot] = value;
							slot = 11;
							encoded = "";
							stage = 10;
							break;
						case 10:
							decoded[slot] = value;
							slot = 12;
							encoded = "";
							stage = 11;
							break;
						case 11:
							decoded[slot] = value;
							encoded = "";
							stage = 12;
							slot = 13;
							break;
						case 12:
							decoded[slot] = value;
							slot = 14;
							encoded = "";
							stage = 13;
							break;
						case 13:
							decoded[slot] = value;
							slot = 15;
							encoded = "";
							stage = 14;
							break;
						case 14:
							decoded[slot] = value;
							slot = 16;
							encoded = "";
							stage = 15;
							break;
						case 15:
							decoded[slot] = value;
							slot = 17;
							encoded = "";
							stage = 16;
							break;
						case 16:
							decoded[slot] = value;
							slot = 18;
							encoded = "";
							stage = 17;
							break;
						case 17:
							decoded[slot] = value;
							slot = 19;
							encoded = "";
							stage = 18;
							break;
						case 18:
							decoded[slot] = value;
							slot = 20;
							encoded = "";
							stage = 19;
							break;
						case 19:
							decoded[slot] = value;
							slot = 21;
							encoded = "";
							stage = 20;
							break;
						case 20:
							decoded[slot] = value;
							slot = 22;
							encoded = "";
							stage = 21;
							break;
						case 21:
							decoded[slot] = value;
							slot = 23;
							encoded = "";
							stage = 22;
							break;
						case 22:
							decoded[slot] = value;
							slot = 24;
							encoded = "";
							stage = 23;
							break;
						case 23:
							decoded[slot] = value;
							slot = 25;
							encoded = "";
							stage = 24;
							break;
						case 24:
							decoded[slot] = value;
							slot = 26;
							encoded = "";
							stage = 25;
							break;
						case 25:
							decoded[slot] = value;
							slot = 27;
							encoded = "";
							stage = 26;
							break;
						case 26:
							decoded[slot] = value;
							slot = 28;
							encoded = "";
							stage = 27;
							break;
						case 27:
							decoded[slot] = value;
							slot = 29;
							encoded = "";
							stage = 28;
							break;
						case 28:
							decoded[slot] = value;
							slot = 30;
							encoded = "";
							stage = 29;
							break;
						case 29:
							decoded[slot] = value;
							slot = 31;
							encoded = "";
							stage = 30;
							break;
						case 30:
							decoded[slot] = value;
							slot = 32;
							encoded = "";
							stage = 31;
							break;
						case 31:
							decoded[slot] = value;
							slot = 33;
							encoded = "";
							stage = 32;
							break;
						case 32:
							decoded[slot] = value;
							slot = 34;
							encoded = "";
							stage = 33;
							break;
						case 33:
							decoded[slot] = value;
							slot = 35;
							encoded = "";
							stage = 34;
							break;
						case 34:
							decoded[slot] = value;
							slot = 36;
							encoded = "";
							stage = 35;
							break;
						case 35:
							decoded[slot] = value;
							slot = 37;
							encoded = "";
							stage = 36;
							break;
						case 36:
							decoded[slot] = value;
							slot = 38;
							encoded = "";
							stage = 37;
							break;
						case 37:
							decoded[slot] = value;
							slot = 39;
							encoded = "";
							stage = 38;
							break;
						case 38:
							decoded[slot] = value;
							encoded = "";
							stage = 39;
							slot = 40;
							break;
						case 39:
							decoded[slot] = value;
							encoded = "";
							stage = 40;
							slot = 41;
							break;
						case 40:
							decoded[slot] = value;
							encoded = "";
							slot = 42;
							stage = 41;
							break;
						case 41:
							decoded[slot] = value;
							encoded = "";
							stage = 42;
							slot = 43;
							break;
						case 42:
							decoded[slot] = value;
							encoded = "";
							stage = 43;
							slot = 44;
							break;
						case 43:
							decoded[slot] = value;
							encoded = "";
							stage = 44;
							slot = 45;
							break;
						case 44:
							decoded[slot] = value;
							encoded = "";
							stage = 45;
							slot = 46;
							break;
						case 45:
							decoded[slot] = value;
							encoded = "";
							stage = 46;
							slot = 47;
							break;
						case 46:
							decoded[slot] = value;
							encoded = "";
							stage = 47;
							slot = 48;
							break;
						case 47:
							decoded[slot] = value;
							encoded = "";
							stage = 48;
							slot = 49;
							break;
						case 48:
							decoded[slot] = value;
							encoded = "";
							stage = 49;
							slot = 50;
							break;
						case 49:
							decoded[slot] = value;
							slot = 51;
							encoded = "";
							stage = 50;
							break;
						case 50:
							decoded[slot] = value;
							// Publishing to z only at this final stage means z is either unset or
							// holds all 52 entries.
							z = decoded;
							break decoding;
						// The initial stage -1 lands here and fills slot 0.
						default:
							decoded[slot] = value;
							encoded = "";
							slot = 1;
							stage = 0;
							break;
					}
					// Leaves the inner loop so the outer loop rereads encoded for the next slot.
					break;
				}
				pending = 1;
			}
		}
	}
	
	/**
	 * Dispatches on the action through an else-if chain, so an action that matches more than one
	 * test is handled only by the earliest branch; most tests are exact equals, two are startsWith
	 * prefixes and the connectivity test ignores case.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
	    // A null intent cannot carry an action, so it is rejected before getAction is called.
	    if (intent == null)
	    {
	    	ac.d(z[2], z[33]);
	    	return;
	    }
	    
		String action;
	    try {
	        action = intent.getAction();
	        ac.b(z[2], z[20] + action);
	    }
	    catch (NullPointerException npe) {
	    	ac.d(z[2], z[16]);
	        return;
	    }

	    // Nothing below runs unless e.a accepts the application context; when it refuses, the
	    // broadcast is ignored without any ac call.
	    if (cn.jpush.android.e.a(context.getApplicationContext())) {
	        if (action == null) {
	            return;
	        } else if (action.equals(z[12])) {
	        	cn.jpush.android.util.p.c(context);
	            ServiceInterface.c(context, 500);
	        } else if (action.equals(z[38])) {
	            String udata = intent.getDataString(); 
	            if (udata == null) {
	                ac.d(z[2], action + z[24]);
	                return;
	            }
	            // The data string must be longer than 8 characters after trimming and start with
	            // z[1]; the first eight characters are then dropped, so a 20-character data string
	            // leaves its last 12 characters in data.
	            if (udata.trim().length() > 8 &&
	                    udata.startsWith(z[1])) {
	            	
	                final String data = udata.substring(8);
	                // msgId comes from b.a for this data and may hold up to three comma-separated
	                // fields; the k and ServiceInterface calls below run whether or not it is
	                // empty.
	                final String msgId = cn.jpush.android.data.b.a(context, data);

	                cn.jpush.android.helpers.k.a(context,o.a(data));
	                ServiceInterface.b(context.getApplicationContext(), data);
	                
	                try {
	                	if( !TextUtils.isEmpty(msgId) )
	                	{
	                		//拆分 msgId：真实 msgId、类型、附加数据
	    					String[] msgIdParts = msgId.split(",");
		    				if( msgIdParts.length > 0 )
		    				{
		    					String jcoreType = "";
		    					String jcoreData = "";
		    					// For a msgId of "123,t,x" the fields become realMsgId "123",
		    					// jcoreType "t" and jcoreData "x"; with fewer fields the missing
		    					// ones keep their initial values, and split drops trailing empty
		    					// fields, so "123,," yields one field.
		    					final String realMsgId = msgIdParts[0]; 
		    					// Code 1002 is reported with realMsgId as soon as at least one
		    					// field exists, before the type check.
		    					cn.jpush.android.helpers.k.a(realMsgId, 1002, context);

		    					if (msgIdParts.length >= 2)
		    						jcoreType = msgIdParts[1];
		    					if (msgIdParts.length >= 3)
		    						jcoreData = msgIdParts[2];
		    							    			
		    					ac.e();
		    					
		    					// Code 1100 is reported only when the type differs from z[13] and
		    					// util.b.a returns false for this data and type; a type equal to
		    					// z[13] skips that check entirely.
		    					if( !jcoreType.equals(z[13]) && !cn.jpush.android.util.b.a(context,data,jcoreType))
		    					{
		    						ac.b();
		    						
		    						cn.jpush.android.helpers.k.a(realMsgId, 1100, context);
		    					}
		    					
		    					// api.n.a receives jcoreData unless ao.a flags it, in which case
		    					// realMsgId is passed instead.
		    					cn.jpush.android.api.n.a(context,ao.a(jcoreData)?realMsgId:jcoreData);
		    					
		    				}
	                	}
					} catch (Exception e) {
						e.getMessage();
	                	ac.e();
					}
	            } else {
	                ac.d(z[2], z[23] + udata);
	                return;
	            }
	        } else if (action.equals(z[31])) {
	            String udata = intent.getDataString(); 
	            if (udata == null) {
	                ac.d(z[2], action + z[24]);
	                return;
	            }
	            // Uses the same guard as the previous branch, but this path goes through o.b and
	            // sends no status codes.
	            if (udata.trim().length() > 8 &&
	                    udata.startsWith(z[1])) {
	            	
	                final String data = udata.substring(8);
	                cn.jpush.android.helpers.k.a(context,o.b(data));
	                ServiceInterface.b(context.getApplicationContext(), data);
	            } else {
	                ac.d(z[2], z[23] + udata);
	                return;
	            }
	        } else if (action.equals(z[28])) {
	        	ServiceInterface.b(context);
	        } else if (action.equals(z[50])) {
	        	cn.jpush.android.data.c message = (cn.jpush.android.data.c) intent.getSerializableExtra(z[8]);
	        	// A missing extra makes this branch do nothing; a message whose a() returns false
	        	// is also dropped before code 1015 is reported.
	        	if (message != null) {
	        		if (!message.a()) {
	        			return;
	        		}
	        		cn.jpush.android.helpers.k.a(message.c, 1015, context);
	        		// The cast requires the serialized extra to be a data.i, whose field P
	        		// supplies the file path.
	        		cn.jpush.android.data.i entity = (cn.jpush.android.data.i) message;
	        		Intent viewIntent = new Intent();
	        		// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a
	        		// receiver context rather than from an activity.
	        		viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		viewIntent.setAction(z[35]);
	        		viewIntent.setDataAndType(Uri.fromFile(new File(entity.P)), z[17]);
	        		context.startActivity(viewIntent);
	        	}
	        } else if (action.startsWith(z[6])) {
	            // The result code defaults to 0 when the extra is absent, and 0 is also the value
	            // that triggers the two checks below.
	            int resultCode = intent.getIntExtra(z[18],0);
	            new StringBuilder(z[45]).append(resultCode);
	            ac.b();
	            // With a zero result, the branch stops when ServiceInterface.e returns true or
	            // util.b.o returns false; any nonzero code skips both checks.
	            if( resultCode == 0 )
	            {
	            	if (ServiceInterface.e(context)) {
	            		ac.c();
	            		return;
	            	}
	            	if (!cn.jpush.android.util.b.o(context)) {
	            		ac.c();
	            		return;
	            	}
	            }
	            
	            String packageName = intent.getStringExtra(z[25]);
	            if( ao.a(packageName) )
	            {
	            	ac.d(z[2],z[47]);
	            	return;
	            }
	            String messageData = intent.getStringExtra(z[51]);
	            // h.a builds the entity from the package name and three string extras; a null
	            // result ends the branch before the flag is set or the broadcast is aborted.
	            cn.jpush.android.data.a pushEntity = cn.jpush.android.helpers.h.a(context, packageName,
	            		intent.getStringExtra(z[48]), messageData,
	            		intent.getStringExtra(z[3]));
	            if (pushEntity == null) {
	            	ac.d();
	            	return;
	            }
	            // h_2 is set before the entity is passed on, so the second h.a call already sees
	            // it as true.
	            pushEntity.h_2 = true;
	            cn.jpush.android.helpers.h.a(context, pushEntity);
	            // abortBroadcast stops an ordered broadcast from reaching lower-priority
	            // receivers; it is reached only after the entity has been handed off.
	            abortBroadcast();
	        } else if (action.startsWith(z[29])) {
	        	// The boolean extra z[19] chooses between showing a toast and forwarding the
	        	// message to the app.
	        	if (intent.getBooleanExtra(z[19], false)) {
					//showToast
	        		String msgContent = intent.getStringExtra(z[9]);
	        		int toastNameFlag = intent.getIntExtra(z[49],-1);
	        		// A flag of -1, which is also the default when the extra is absent, shows a
	        		// plain toast with no colored spans and no check on msgContent.
	        		if( toastNameFlag == -1 )
	        		{
	        			String toastTitle = intent.getStringExtra(z[5]);
	        			
					    Toast toast = Toast.makeText(context,msgContent,Toast.LENGTH_LONG);
					    View view = toast.getView();
					    // When getView returns null or another layout, both instanceof tests are
					    // false and the toast keeps its default text.
					    if( view instanceof LinearLayout )
					    {
					    	View v = ((LinearLayout)view).getChildAt(0);
					    	if( v instanceof TextView )
					    	{
					    		TextView textView = (TextView)v;
					    		if( !ao.a(toastTitle) )
					    			textView.setText(toastTitle);
					    		textView.setTextSize(13.0F);
					    	}
					    }
					    toast.show();
					    
					    return;
	        		}
	        		
	        		// The styled path needs msgContent; if ao.a flags it, nothing is shown.
	        		if( ao.a(msgContent) ) return;
	        		
	        		String top = z[4];
	        		String center = z[32];
	        		String bottom = z[43];
	        		String image = z[22];
	        		
	        		// Flags 1 and 2 replace center and image with their own fragments; any other
	        		// value keeps the defaults, and bottom is z[43] in all three cases.
	        		switch( toastNameFlag )
	        		{
	        			case 1:
	        				center = z[0];
	        				bottom = z[43];
	        				image = z[11];
	        				break;
	        			case 2:
	        				center = z[36];
	        				bottom = z[43];
	        				image = z[37];
	        				break;
	        			default:
	        				break;
	        		}
	        		// The final text is top, msgContent, center, bottom, image and the z[39] tail,
	        		// in that order; the span offsets below depend on this order.
	        		String otherString = top+msgContent+center+bottom+image+z[39];
	        		SpannableStringBuilder spannableString = new SpannableStringBuilder(otherString);
					int index = 0;
					int lenTop = top.length();
					index += lenTop;
					int lenMsgContent = msgContent.length();
					// The first span colors exactly msgContent, from the end of top to the end of
					// msgContent.
					spannableString.setSpan(new ForegroundColorSpan(-13527041), lenTop, lenTop+lenMsgContent, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					index += lenMsgContent;
					// Skipping two characters leaves the first two characters of center uncolored,
					// so center must be at least two long or the span end falls before its start;
					// with top 3, msgContent 5, center 6, bottom 4 and image 2 characters, the
					// spans are [3,8), [10,14) and [18,20), while center occupies [8,14).
					index += 2;
					int lenCenter = center.length();
					spannableString.setSpan(new ForegroundColorSpan(-13527041), index, index+lenCenter-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// After this step index sits at the end of center; adding the length of bottom
					// moves it to the start of image, which gets the third span.
					index += lenCenter - 2;
					int lenBottom = bottom.length();
					index += lenBottom;
					int lenImage = image.length();
					spannableString.setSpan(new ForegroundColorSpan(-13527041), index, index+lenImage, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					// The toast is created with plain msgContent, and its TextView text is
					// replaced with the spannable only when the view has the expected layout.
					Toast toast = Toast.makeText(context,msgContent,Toast.LENGTH_LONG);
				    View view = toast.getView();
				    if( view instanceof LinearLayout )
				    {
				    	View v = ((LinearLayout)view).getChildAt(0);
				    	if( v instanceof TextView )
				    	{
				    		TextView textView = (TextView)v;
				    		if( spannableString != null )
				    			textView.setText(spannableString);
				    		textView.setTextSize(13.0F);
				    	}
				    }
				    toast.show();
				    
				} else {
					// Forwarding path: a message id from extra z[10] is reported with code 1000
					// unless jcoreData is present and equal to the empty string; a null jcoreData
					// still reports.
					String msgId = intent.getStringExtra(z[10]);
					if( !ao.a(msgId) )
					{
						String jcoreData = intent.getStringExtra(z[40]);
						new StringBuilder(z[42]).append(jcoreData);
						ac.b();
						if( (jcoreData == null) || !"".equals(jcoreData) )
							cn.jpush.android.helpers.k.a(msgId, 1000, context);
					}
					
					// When util.b.a rejects z[44] for this context, util.b.e is called and nothing
					// is forwarded.
					if (!cn.jpush.android.util.b.a(context, z[44], true)) {
						ac.b(z[2], z[30]);
						cn.jpush.android.util.b.e(context);
						return;
					}

					Intent receivedIntent = new Intent(z[44]);
					// The new intent copies every extra of the incoming one, so its receivers see
					// the same keys.
					receivedIntent.putExtras(intent.getExtras()); 
					String category = intent.getStringExtra(z[21]);
					// Without a category extra, the app's own package name becomes the category.
					if ( ao.a(category) ) {
						category = context.getPackageName();
					}
					receivedIntent.addCategory(category);
					new StringBuilder(z[34]).append(category);
					ac.c();
		            // The broadcast requires the permission formed from category plus z[14], so
		            // only receivers holding it get the message.
		            context.sendBroadcast(receivedIntent, category + z[14]);
	            }
	        } else if (action.equalsIgnoreCase(z[27])) {
	            // The NetworkInfo extra is required; without it the branch ends without changing
	            // any state.
	            NetworkInfo info = intent.getParcelableExtra(z[41]);
	            if (info == null) {
	                ac.d();
	                return;
	            }
	            new StringBuilder(z[26]).append(info.toString());
	            ac.b();

	            // connected stays false unless the CONNECTED branch runs; MMS and SUPL networks
	            // skip every state change and also the final util.b.a call.
	            boolean connected = false;
	            // 类型 2、3 的网络不处理
	            if (ConnectivityManager.TYPE_MOBILE_MMS == info.getType() || ConnectivityManager.TYPE_MOBILE_SUPL == info.getType()) {

	            	ac.b();
	            } else {
	                // The boolean extra z[46] is checked before the state, so when it is set the
	                // path is handled like a disconnect even if info reports CONNECTED.
	                if (intent.getBooleanExtra(z[46], false))
	                {
	                	 ac.b();
	                	 b.b = false;
	                	 ServiceInterface.g(context);
	                } else if (NetworkInfo.State.CONNECTED == info.getState()) {
                        ac.b();
                        ServiceInterface.f(context);
	                	// In each branch b.b follows the ServiceInterface call: true after f on
	                	// CONNECTED, false after g on the flag or on DISCONNECTED; other states
	                	// leave it unchanged.
	                	b.b = true;
	                    // DownloadService.a(context) runs only on a connect, and only when
	                    // DownloadService.a() returns true.
	                    if (DownloadService.a()) {
	                        DownloadService.a(context);
	                    }
                        connected = true;
                    } else if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                    	ac.b();
                    	b.b = false;
                    	ServiceInterface.g(context);
                    }
                    else {
                		 new StringBuilder(z[7]).append(info.getState()).append(z[15]);
                		 ac.b();
                    }
	                // util.b.a receives true only after the CONNECTED state above, and false for
	                // the z[46] flag, DISCONNECTED and any other state.
	                cn.jpush.android.util.b.a(context, connected);
	            }
	        }
	    }
	}
}

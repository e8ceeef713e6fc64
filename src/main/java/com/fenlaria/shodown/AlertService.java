/*
 * Schedules and shows local game alerts. startAllAlert and cancelAllAlert take a JSON array, and
 * each entry becomes an AlarmManager alarm keyed by its integer type. When an alarm fires, it
 * starts this IntentService with the type and message as extras. onHandleIntent turns these into a
 * notification that opens the app's launch activity. The type is the request code of both the
 * service and activity PendingIntents, so one alarm is kept per type and scheduling a type again
 * replaces it.
 */
package com.fenlaria.shodown;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//game push service
public class AlertService extends IntentService {
	/**
	 * Extra keys shared by startAlert, which writes them, and onHandleIntent, which reads them
	 * back when the alarm fires.
	 */
	private static final String KEY_MSG = "push_msg";
	private static final String KEY_TYPE = "push_type";
	
	public AlertService() {
		// The name passed to IntentService names its worker thread.
		super(AlertService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null) {
			// A missing type extra reads as 0 and a missing message as null.
			showAlert(this, intent.getIntExtra(KEY_TYPE, 0), intent.getStringExtra(KEY_MSG));
		}
	}
	
	private void showAlert(Context context, int type, String msg) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification(com.fenlaria.zwh.downjoy.R.drawable.icon, msg, 0);
        n.contentView = new RemoteViews(getPackageName(), com.fenlaria.zwh.downjoy.R.layout.notification_layout);
        n.contentView.setTextViewText(com.fenlaria.zwh.downjoy.R.id.text, msg);
        // Auto-cancel removes the notification once the user taps it.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        
        Calendar cal = Calendar.getInstance();
        
        // Hours 0 through 8 (until 8:59) are quiet. At 7:30, defaults is 0 and no sound plays,
        // while at 9:00 or 21:00 the default sound plays.
        if(cal.get(Calendar.HOUR_OF_DAY) <= 8 && cal.get(Calendar.AM_PM) == Calendar.AM) {
        	n.defaults = 0;
        } else {
        	n.defaults = Notification.DEFAULT_SOUND;
        }
        
        n.icon = com.fenlaria.zwh.downjoy.R.drawable.icon;
        
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_ACTIVITY_CLEAR_TASK exists from API 11, so it is added only there; it makes the tap
        // start the app in a fresh task.
        if(Build.VERSION.SDK_INT > 10)
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using type as the request code keeps a separate one-shot PendingIntent for each alert
        // type.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, type, intent, PendingIntent.FLAG_ONE_SHOT);
        n.contentIntent = pendingIntent;
        
        // The fixed id 0 means each new alert replaces whatever alert notification is still
        // showing.
        nm.notify(0, n);
	}
	
	/**
	 * Each array entry needs type, time (seconds from now), msg and interval. A malformed entry
	 * throws and stops the loop, leaving earlier entries scheduled.
	 */
	public static void startAllAlert(String param) {
		Log.d("sdktest", "startAllAlert " + param);
		
		final Context context = Shodown.getContext();
		if(context == null)
			return;
		
		try {
			JSONArray array = new JSONArray(param);
			int arr_len = array.length();
			
			for(int i = 0; i < arr_len; i++) {
				JSONObject json = array.getJSONObject(i);
				
				startAlert(json.getInt("type"), json.getInt("time"), json.getString("msg"), json.getInt("interval"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each entry needs only type; other keys are ignored.
	 */
	public static void cancelAllAlert(String param) {
		Log.d("sdktest", "cancelAllAlert " + param);
		
		final Context context = Shodown.getContext();
		if(context == null)
			return;
		
		try {
			JSONArray array = new JSONArray(param);
			int arr_len = array.length();
			
			for(int i = 0; i < arr_len; i++) {
				JSONObject json = array.getJSONObject(i);
				
				cancelAlert(json.getInt("type"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static void startAlert(int type, int time, String msg, int interval) {
		final Context context = Shodown.getContext();
		if(context == null)
			return;
		
		// Cancelling first means a repeat call for the same type replaces the old alarm, and a
		// time of 0 or less only cancels.
		cancelAlert(type);
		
		if(time <= 0)
			return;
		
		Intent intent = new Intent(context, AlertService.class);
		intent.putExtra(KEY_TYPE, type);
		intent.putExtra(KEY_MSG, msg);
		
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this type so the new message
		// extra is used.
		PendingIntent pendingIntent = PendingIntent.getService(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// time * 1000L is long arithmetic, so times above 24.8 days do not wrap. For example, 3600
		// gives an alarm one hour ahead.
		long when = System.currentTimeMillis() + time * 1000L;
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// An interval of 1 repeats daily, 2 weekly and 4 hourly; any other value fires once. RTC
		// alarms do not wake the device and fire when it next wakes.
		switch(interval) {
		case 1:
			am.setRepeating(AlarmManager.RTC, when, AlarmManager.INTERVAL_DAY, pendingIntent);
			break;
		case 2:
			am.setRepeating(AlarmManager.RTC, when, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
			break;
		case 4:
			am.setRepeating(AlarmManager.RTC, when, AlarmManager.INTERVAL_HOUR, pendingIntent);
			break;
		default:
			am.set(AlarmManager.RTC, when, pendingIntent);
			break;
		}
	}
	
	private static void cancelAlert(int type) {
		final Context context = Shodown.getContext();
		if(context == null)
			return;
		
		Intent intent = new Intent(context, AlertService.class);
		// AlarmManager matches alarms by the intent's component and the request code, not by
		// extras, so this intent without extras cancels the alarm startAlert set for the same
		// type.
		PendingIntent pendingIntent = PendingIntent.getService(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}
}

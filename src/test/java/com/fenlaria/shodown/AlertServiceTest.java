/*
 * Checks AlertService's scheduling, replacement and cancelling of local alerts, read from
 * Robolectric's shadow AlarmManager, and the notification it shows when an alarm fires. Each
 * alarm's PendingIntent request code is the alert type, so tests identify alarms by type.
 */
package com.fenlaria.shodown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlaria.zwh.downjoy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlertServiceTest extends GameTest {
	private static List<ScheduledAlarm> alarms(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		return shadowOf(am).getScheduledAlarms();
	}

	/** Types of the scheduled alarms, each with its repeat interval. */
	private static List<String> scheduled(Context context) {
		List<String> types = new ArrayList<>();
		for (ScheduledAlarm alarm : alarms(context)) {
			// Request code and repeat interval in ms, e.g. "2/604800000" for a weekly repeat.
			types.add(shadowOf(alarm.operation).getRequestCode() + "/" + alarm.interval);
		}
		// Sorting makes the comparison independent of the order the alarms were set.
		types.sort(null);
		return types;
	}

	@Test
	public void startAllAlertSchedulesOneAlarmPerType() {
		Shodown game = launch().get();
		long before = System.currentTimeMillis();
		// Type 1 appears twice, type 6 has no time, and type 8 is one-shot; the test expects
		// neither type 6 nor type 8 scheduled.
		AlertService.startAllAlert("[{type:1,time:60,msg:'a',interval:1},{type:2,time:60,msg:'b',interval:2},"
				+ "{type:3,time:60,msg:'c',interval:4},{type:4,time:2592000,msg:'d',interval:0},"
				+ "{type:1,time:3600,msg:'e',interval:1},{type:6},{type:8,time:60,msg:'g',interval:0}]");
		// Intervals 1, 2 and 4 map to a day, a week and an hour; 0 means no repeat.
		assertEquals(List.of("1/86400000", "2/604800000", "3/3600000", "4/0"), scheduled(game));
		for (ScheduledAlarm alarm : alarms(game)) {
			int type = shadowOf(alarm.operation).getRequestCode();
			// Type 1 is due after 3600 s, from its second entry, so a later entry for a type
			// replaces the earlier alarm.
			long after = (type == 1 ? 3600 : type == 4 ? 2592000 : 60) * 1000L;
			// The trigger time must fall between the delay added to the time before the call and
			// the delay added to the time after it.
			assertTrue(alarm.triggerAtTime >= before + after);
			assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + after);
		}

		// A negative time removes that type's alarm and leaves the other types alone.
		AlertService.startAllAlert("[{type:2,time:-1,msg:'b',interval:2}]");
		assertEquals(List.of("1/86400000", "3/3600000", "4/0"), scheduled(game));
	}

	@Test
	public void cancelAllAlertRemovesOnlyTheListedTypes() {
		Shodown game = launch().get();
		AlertService.startAllAlert("[{type:1,time:60,msg:'a',interval:1},{type:2,time:60,msg:'b',interval:0},"
				+ "{type:3,time:60,msg:'c',interval:4}]");
		AlertService.cancelAllAlert("[{type:1},{type:3}]");
		assertEquals(List.of("2/0"), scheduled(game));
	}

	private static Notification show(Context context, int hour) throws Exception {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Picks a zone whose local time is hour:30 now; e.g. at 14:10 UTC and hour 8 the offset is
		// (480+30-850) minutes, -340, giving 08:30.
		TimeZone.setDefault(new SimpleTimeZone((hour * 60 + 30 - minutes) * 60000, "test"));
		// Only one alarm is scheduled, so get(0) is the alert under test.
		Intent intent = shadowOf(alarms(context).get(0).operation).getSavedIntent();
		AlertService service = Robolectric.buildService(AlertService.class, intent).create().get();
		// onHandleIntent is called directly, so the notification is built synchronously.
		service.onHandleIntent(intent);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(0);
	}

	@Test
	public void alarmShowsTheMessageSilentlyAtNight() throws Exception {
		Shodown game = launch().get();
		AlertService.startAllAlert("[{type:7,time:60,msg:'Energy is full',interval:1}]");
		TimeZone zone = TimeZone.getDefault();
		Notification n;
		try {
			// At 08:30 the notification has no defaults; at 09:30 it plays the default sound.
			assertEquals(0, show(game, 8).defaults);
			n = show(game, 9);
		} finally {
			// The default zone is global to the JVM, so it is restored even if an assertion fails.
			TimeZone.setDefault(zone);
		}
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		assertEquals(R.drawable.icon, n.icon);
		assertEquals(R.layout.notification_layout, n.contentView.getLayoutId());
		TextView text = n.contentView.apply(game, new FrameLayout(game)).findViewById(R.id.text);
		assertEquals("Energy is full", text.getText().toString());
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Shodown.class.getName(), tap.getComponent().getClassName());
	}
}

/*
 * Simulates push messages by starting GCMIntentService with a RECEIVE intent and waiting until the
 * service stops itself. The tests check the rows written to GCMDetails and the single notification
 * that sums up the alerts. They also cover the looping alarm of MyService for alert status 100,
 * which stops when the home screen opens, and the message shown when the notification for status
 * 105 is tapped. The last test covers the per-vehicle notification list and its clear action. Each
 * test logs in first, and the alarm tones are registered with the media player shadow before every
 * test.
 */
package com.dratara.etsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dratara.etsgroup.model.Notification_Model;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class PushTest extends VtsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * ShadowMediaPlayer only plays data sources that were registered with media info, so both
	 * tones are added before each test.
	 */
	@Before
	public void alarmTones() {
		// the tones the device would play
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://com.dratara.vehicletracker/2131034113")),
				new ShadowMediaPlayer.MediaInfo());
	}

	/** Delivers a push as the push service would, and waits until the app has handled it. */
	void push(String deviceId, String message, String alertStatus) {
		// Every push carries a message, a title, alert type "1" and the given alert status, and
		// deviceID is added only when one is given.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message)
				.putExtra("contentTitle", "TrackFleet alert").putExtra("alertType", "1").putExtra("alertStatus", alertStatus);
		if (deviceId != null) {
			push.putExtra("deviceID", deviceId);
		}
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, push).create();
		service.startCommand(0, 1);
		// The push has been handled once the service reports it stopped itself.
		await(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	long storedAlerts() {
		// The count covers every stored alert row, whatever its vehicle.
		return DatabaseUtils.queryNumEntries(PersistenceManager.getInstance(app).getWriteHandle(), "GCMDetails");
	}

	@Test
	public void twoPushesLeaveTwoRowsAndOneNotification() {
		loginHome("demo", "demo123");
		push("101", "Truck Alpha overspeeding", "1");
		push("101", "Truck Alpha left its area", "1");
		assertEquals(2, storedAlerts());
		// Two pushes leave one notification under id 1. Its title counts both alerts, and its text
		// is the latest message.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("2 New alerts", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Truck Alpha left its area", shown.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void pushWithoutADeviceLeavesNothing() {
		loginHome("demo", "demo123");
		// A push without deviceID stores nothing and posts no notification.
		push(null, "Nobody's alert", "1");
		assertEquals(0, storedAlerts());
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void parkingPushRingsUntilTheHomeScreenOpens() {
		loginHome("demo", "demo123");
		// Alert status 100 makes the push start MyService, which is then created by hand to run
		// its ringing.
		push("101", "Truck Alpha moved while parked", "100");
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyService.class.getName(), ring.getComponent().getClassName());
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, ring).create().startCommand(0, 1);
		// The private mediaPlayer field is read by reflection to check that the ringing plays in a
		// loop.
		MediaPlayer player = ReflectionHelpers.getField(service.get(), "mediaPlayer");
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());

		Robolectric.buildActivity(Fragmentum.class).setup();
		// Opening the home screen stops the ringing service, and destroying the service takes its
		// player to the END state.
		assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void tappingTheNotificationShowsAType105Message() {
		loginHome("demo", "demo123");
		// The notification sound is turned off, so this push is checked only through its
		// notification.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefnotisound", false).commit();
		push("101", "Truck Alpha towed away", "105");
		// The last saved intent of the notification's content intent is the screen that opens when
		// it is tapped.
		Intent[] opened = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntents();
		Robolectric.buildActivity(Fragmentum.class, opened[opened.length - 1]).setup();
		assertEquals("Truck Alpha towed away", alertMessage());
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		// Opening it shows the pushed message in an alert, clears the notification and resets the
		// static message count to 0.
		assertEquals(0, GCMIntentService.numMessages);
	}

	@Test
	public void notificationListShowsNewestFirstAndClearLogEmptiesIt() {
		Fragmentum home = loginHome("demo", "demo123");
		push("101", "first", "1");
		push("101", "second", "1");
		// The third push belongs to another vehicle, so the first vehicle's list must show only
		// its own two alerts.
		push("102", "other vehicle", "1");
		// The alerts button in the first vehicle's cell opens the list with that vehicle's name as
		// an extra.
		HomeTest.loadedGrid(home).getAdapter().getView(0, null, null).findViewById(R.id.item_alerts).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("Truck Alpha", open.getStringExtra("vehichle_name"));
		NotificationList list = Robolectric.buildActivity(NotificationList.class, open).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.notification_listview);
		assertEquals(2, rows.getCount());
		assertEquals("second", ((Notification_Model) rows.getItemAtPosition(0)).getMessage());

		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		list.onOptionsItemSelected(menu.findItem(R.id.clear_noti_log));
		// Confirming the clear runs through the posted dialog work, which idle() lets finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Log cleared", ShadowToast.getTextOfLatestToast());
		// One row remains, the other vehicle's alert, so clearing the log removes only this
		// vehicle's alerts before the list closes.
		assertEquals(1, storedAlerts());
		assertTrue(list.isFinishing());
	}
}

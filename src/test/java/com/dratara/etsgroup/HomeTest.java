/*
 * Drives the home screen with Robolectric after logging in as one of several test users. The tests
 * check the vehicle grid and what it stores, search and voice input, reloads by button, timer and
 * pull-down, the long-press action dialog, settings, support, the profile picture and a remote
 * logout. The static helpers at the top are also used by the map and push tests. loadedGrid waits
 * for the grid's adapter, and longPressAction opens the action dialog and presses one of its
 * buttons. reloaded notices a new list only when the static Fragmentum.listResponsefrg reference
 * changes. Database checks go through PersistenceManager's write handle after the screen has
 * loaded, so they see what the screen stored.
 */
package com.dratara.etsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dratara.etsgroup.model.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class HomeTest extends VtsTest {

	/** The home screen's grid once its first list has loaded. */
	static GridView loadedGrid(Activity home) {
		GridView grid = (GridView) home.findViewById(R.id.deviceList);
		// A null adapter means no list has been shown yet, so the wait ends with the first list
		// the screen sets.
		await(() -> grid.getAdapter() != null);
		return grid;
	}

	static String name(GridView grid, int position) {
		// The adapter's items are Result objects, and the shown name is the display name of that
		// item.
		return ((Result) grid.getAdapter().getItem(position)).getDisplayName();
	}

	/** Long-presses a vehicle and presses a button of the action dialog. */
	static void longPressAction(GridView grid, int position, int button) {
		// Passing a null convertView makes the adapter build a fresh cell, which gives the
		// listener a real view to work with.
		View cell = grid.getAdapter().getView(position, null, grid);
		// The position is passed both as the position and as the row id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
		// The latest dialog is used, so the long press must have opened the action dialog by the
		// time this line runs.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Runs the action and waits for the device list that it loads. */
	static void reloaded(Runnable action) {
		// The reference is captured before the action, so a list that arrives during the action
		// still counts. Only a new object counts, because the check compares references.
		Object before = Fragmentum.listResponsefrg;
		action.run();
		await(() -> Fragmentum.listResponsefrg != before);
	}

	/** Drags the list down from its top, as a user pulls to refresh. */
	static void pullDown(SwipeRefreshLayout swipe) {
		long now = SystemClock.uptimeMillis();
		// The finger goes down near the top at y 10 and moves to y 600 within 50 ms, a 590-pixel
		// drag. No ACTION_UP follows, and the refresh test sees the spinner start from these two
		// events alone.
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 600, 0));
	}

	@Test
	public void gridListsTheUsersVehiclesAndStoresThem() {
		GridView grid = loadedGrid(loginHome("demo", "demo123"));
		// The demo user has three vehicles, and the DISTINCT query shows each of them was stored
		// at least once.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(Arrays.asList("Truck Alpha", "Van Beta", "Car Gamma"), Arrays.asList(name(grid, 0), name(grid, 1), name(grid, 2)));
		Cursor stored = PersistenceManager.getInstance(RuntimeEnvironment.getApplication()).getWriteHandle()
				.rawQuery("SELECT DISTINCT DeviceId FROM LocationDetails ORDER BY DeviceId", null);
		assertEquals(3, stored.getCount());
		stored.close();
	}

	@Test
	public void searchFiltersTheGridAndAVoiceResultFillsIt() {
		Fragmentum home = loginHome("demo", "demo123");
		GridView grid = loadedGrid(home);
		EditText search = (EditText) home.findViewById(R.id.autoSearch);
		// The upper-case "VAN" still matches "Van Beta", so the filter ignores case.
		search.setText("VAN");
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Van Beta", name(grid, 0));

		home.findViewById(R.id.rec).performClick();
		// The microphone button starts speech recognition for a result. The test then answers it
		// with one spoken word, which must land in the search box and filter the grid.
		Intent speech = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
		shadowOf(home).receiveResult(speech, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("gamma"))));
		assertEquals("gamma", search.getText().toString());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Car Gamma", name(grid, 0));
	}

	@Test
	public void vehicleWithoutALocationIsListedAndTheOthersStillStoredAndRefreshed() {
		// The interval is stored as a string in milliseconds and is written before login, so the
		// home screen starts with a 30-second refresh.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefrefreshtiming", "30000").commit();
		Fragmentum home = loginHome("viewer", "view123");
		GridView grid = loadedGrid(home);
		// The vehicle at position 1 has no location in the viewer's list, yet it is still listed.
		assertEquals("Trailer Epsilon", name(grid, 1));
		reloaded(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.lySwipeRefresh);
		reloaded(() -> pullDown(swipe));
		// Three reloads follow the first load, by timer, pull-down and timer again. The four rows
		// asserted below for device 103 (1 + 3) show that each load adds a row rather than
		// replacing the last one.
		reloaded(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)));
		Cursor stored = PersistenceManager.getInstance(RuntimeEnvironment.getApplication()).getWriteHandle()
				.rawQuery("SELECT DeviceId FROM LocationDetails WHERE DeviceId = 103", null);
		assertEquals(4, stored.getCount());
		stored.close();

		// The long-press actions still work for the vehicle that has no location.
		longPressAction(grid, 1, R.id.live_tracking);
		assertEquals(LiveTracking.class.getName(), nextActivity(home).getComponent().getClassName());
	}

	@Test
	public void refreshAndPullDownReloadAndNoNetworkIsShown() {
		Fragmentum home = loginHome("demo", "demo123");
		GridView grid = loadedGrid(home);
		reloaded(() -> home.findViewById(R.id.refreshList).performClick());

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.lySwipeRefresh);
		reloaded(() -> {
			pullDown(swipe);
			// This check runs inside the action, before reloaded starts waiting, so it sees the
			// spinner just after the pull. The check after the wait shows the spinner stops once
			// the list has arrived.
			assertTrue(swipe.isRefreshing());
		});
		assertTrue(!swipe.isRefreshing());

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, isNetworkAvailable returns false, because netInfo is null.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The click is not wrapped in reloaded, because no list is expected while offline.
		home.findViewById(R.id.refreshList).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.nointernet).getVisibility());
		assertEquals("No Internet Connectivity", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoRefreshReloadsTheListByItself() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefrefreshtiming", "30000").commit();
		GridView grid = loadedGrid(loginHome("demo", "demo123"));
		// Advancing the main looper by exactly the 30-second interval lets the timer fire once,
		// with no user action.
		reloaded(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)));
	}

	@Test
	public void settingsFromTheMenuKeepTheRefreshInterval() {
		Fragmentum home = loginHome("demo", "demo123");
		RoboMenu menu = new RoboMenu(home);
		// The options menu must be built into the RoboMenu first, or findItem would not find the
		// settings item.
		home.onCreateOptionsMenu(menu);
		home.onOptionsItemSelected(menu.findItem(R.id.settings));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((ListPreference) settings.findPreference("prefrefreshtiming")).setValue("60000");
		// The "0" default would show if the ListPreference had not written the chosen value to the
		// default preferences.
		assertEquals("60000", PreferenceManager.getDefaultSharedPreferences(home).getString("prefrefreshtiming", "0"));
	}

	@Test
	public void actionDialogSendsIgnitionAndParkingCommands() {
		GridView grid = loadedGrid(loginHome("demo", "demo123"));
		// Position 2 is the third vehicle. The test waits for the toast instead of asserting at
		// once, so the check holds even if the command's answer arrives later.
		longPressAction(grid, 2, R.id.getignitionstatus);
		ShadowDialog.getLatestDialog().findViewById(R.id.ignition_on).performClick();
		await(() -> "Ignition on sent to Car Gamma".equals(ShadowToast.getTextOfLatestToast()));
		longPressAction(grid, 2, R.id.getparkingstatus);
		ShadowDialog.getLatestDialog().findViewById(R.id.parking_disable).performClick();
		await(() -> "Parking off sent to Car Gamma".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void userWithoutTheFeatureGetsPermissionIssue() {
		GridView grid = loadedGrid(loginHome("viewer", "view123"));
		// LoginTest shows the viewer's saved S13IgnitionPreference is 0, and here the ignition
		// button is refused with a toast while the action dialog stays open.
		longPressAction(grid, 0, R.id.getignitionstatus);
		assertEquals("Permission issue", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void supportButtonOffersSmsAndCall() {
		Fragmentum home = loginHome("demo", "demo123");
		home.findViewById(R.id.support).performClick();
		// In the support dialog, the positive button starts an SMS and the negative button starts
		// a call. idle() runs the posted work before the started activity is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5550000001", sms.getDataString());
		home.findViewById(R.id.support).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:5550000001", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void profilePictureOpensFullScreenAndPinchZooms() {
		Fragmentum home = loginHome("demo", "demo123");
		await(() -> Fragmentum.imgurl != null);
		ImageView profile = (ImageView) home.findViewById(R.id.profile);
		// the server's placeholder picture is 64 pixels wide, the app's own icon 72
		assertEquals(64, ((BitmapDrawable) profile.getDrawable()).getBitmap().getWidth());
		profile.performClick();
		OpenImage viewer = Robolectric.buildActivity(OpenImage.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ImageView picture = (ImageView) viewer.findViewById(R.id.prop);
		assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		// Two pointers start at (300,300) and (400,400), 100 px apart on each axis. Each step
		// moves each pointer 20 px outward, so at step 10 they sit at (100,100) and (600,600), 500
		// px apart, which is five times the starting spread.
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		for (int step = 0; step <= 10; step++) {
			MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
			a.x = a.y = 300 - 20 * step;
			b.x = b.y = 400 + 20 * step;
			// Step 0 puts down the first pointer alone, with a pointer count of 1. Step 1 adds
			// pointer index 1, shifted into the action bits, and every later step is a move.
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1
					? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			viewer.onTouchEvent(MotionEvent.obtain(t, t + 20 * step, action, step == 0 ? 1 : 2, ids,
					new MotionEvent.PointerCoords[] { a, b }, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		float[] matrix = new float[9];
		picture.getImageMatrix().getValues(matrix);
		// Index 0 of the matrix values is the X scale, so a value above 1.5 means the picture was
		// enlarged by the spread.
		assertTrue("zoomed in: " + matrix[0], matrix[0] > 1.5f);
	}

	@Test
	public void remotelyLoggedOutUserIsSentBackToLogin() {
		// For this user the home screen sends the app back to login, finishes itself and clears
		// the saved user name.
		Fragmentum home = loginHome("remote", "remote123");
		assertEquals(MainActivity.class.getName(), nextActivity(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertNull(home.getSharedPreferences("MyPref", 0).getString("userNamePreference", null));
	}
}

/*
 * Covers the map screens with Robolectric and builds each one from the intent the previous screen
 * started. Tapping a vehicle shows its marker and details, and live tracking moves one marker
 * along a growing line on each poll. Route playback flags long stops and over-speed points, and
 * one test plays a hand-built JSON route to check the stop threshold and the end of playback. The
 * route form is checked for missing times, and the stored-location list for its newest-first
 * order. The helpers from HomeTest supply the logged-in grid and the long-press actions.
 */
package com.dratara.etsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.dratara.etsgroup.model.LastLocation;
import com.dratara.etsgroup.model.Result;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapTest extends VtsTest {

	static GoogleMap map(Activity activity) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	static String details(Activity activity) {
		return ((TextView) activity.findViewById(R.id.details)).getText().toString();
	}

	/** Opens the route screen of the home screen's first vehicle (Truck Alpha) and asks for its route. */
	static RouteMapper askRoute(String from, String to, String stopMinutes, String speed) {
		Fragmentum home = loginHome("demo", "demo123");
		// Position 0 of the demo grid is the first vehicle, and its id is the one the route screen
		// keeps.
		HomeTest.longPressAction(HomeTest.loadedGrid(home), 0, R.id.route);
		RouteMapper route = Robolectric.buildActivity(RouteMapper.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((EditText) route.findViewById(R.id.from_time)).setText(from);
		((EditText) route.findViewById(R.id.to_time)).setText(to);
		((EditText) route.findViewById(R.id.stop_minutes)).setText(stopMinutes);
		((EditText) route.findViewById(R.id.speed_limit)).setText(speed);
		route.findViewById(R.id.show_route).performClick();
		return route;
	}

	@Test
	public void tappingAVehicleShowsItOnTheMapWithItsDetails() {
		Fragmentum home = loginHome("demo", "demo123");
		GridView grid = HomeTest.loadedGrid(home);
		View cell = grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(cell, 0, 0);
		MapView map = Robolectric.buildActivity(MapView.class, nextActivity(home)).setup().get();
		// The cell's tag holds its Result, so the expected marker position and details come from
		// the same location the grid showed.
		LastLocation location = ((Result) cell.getTag()).getLastLocation();
		Marker marker = map(map).getMarkers().get(0);
		assertEquals(new LatLng(location.getLatitude(), location.getLongitude()), marker.getPosition());
		assertEquals("Truck Alpha", marker.getTitle());
		assertTrue(details(map).startsWith("Time: " + location.getDateTime() + "\nSpeed: " + location.getSpeedKPH()));
	}

	@Test
	public void liveTrackingMovesTheVehicleAsTheServerDoes() {
		Fragmentum home = loginHome("demo", "demo123");
		HomeTest.longPressAction(HomeTest.loadedGrid(home), 0, R.id.live_tracking);
		LiveTracking live = Robolectric.buildActivity(LiveTracking.class, nextActivity(home)).setup().get();
		GoogleMap map = map(live);
		await(() -> map.getMarkers().size() == 1);
		String first = details(live);
		// Advancing by one poll period lets live tracking fetch a second location.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LiveTracking.POLL_MILLIS));
		await(() -> map.getPolylines().size() == 1);
		assertNotEquals(first, details(live));
		assertEquals(1, map.getMarkers().size());
		// One marker remains and sits on the line's second point, so the marker moves to the
		// newest location instead of a new marker being added.
		assertEquals(map.getPolylines().get(0).getPoints().get(1), map.getMarkers().get(0).getPosition());
	}

	@Test
	public void routePlaysBackWithFlagsAtTheLongStopAndTheOverSpeed() {
		// The stop threshold is 20 minutes and the speed limit is 90.
		RouteMapper route = askRoute("2026-12-01 00:00:00", "2026-12-01 23:59:59", "20", "90");
		MapviewRouteMapper playback = Robolectric.buildActivity(MapviewRouteMapper.class, nextActivity(route)).setup().get();
		GoogleMap map = map(playback);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		List<String> flags = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			// Flags are told apart from the other markers by their icon resource.
			if (marker.getIcon().getResourceId() == R.drawable.flag_marker) {
				flags.add(marker.getTitle());
			}
		}
		assertEquals(2, flags.size());
		// The first flag is the 95.0 point, above the 90 limit. The second flag is the long stop
		// ending at 09:05:00.
		assertTrue(flags.get(0), flags.get(0).endsWith("speed: 95.0"));
		assertTrue(flags.get(1), flags.get(1).contains("09:05:00"));
		// This pins the path's size during playback: the line at index 13 holds 14 points.
		assertEquals(14, map.getPolylines().get(13).getPoints().size());

		playback.findViewById(R.id.back).performClick();
		Intent back = shadowOf(playback).getNextStartedActivity();
		// The back intent carries no deviceID, yet the reopened route screen has "101", because
		// RouteMapper.deviceId is static and keeps the earlier vehicle.
		assertFalse(back.hasExtra("deviceID"));
		Robolectric.buildActivity(RouteMapper.class, back).setup();
		assertEquals("101", RouteMapper.deviceId);
	}

	@Test
	public void longStopsPastAnHourAndOverNoonAreFlaggedAndPlaybackEnds() throws Exception {
		JSONArray points = new JSONArray();
		// Each pair is a time and an ignition value. Off at 08:00 and on at 09:10 is a 70-minute
		// stop. Off at 11:50 and on at 12:20 is exactly 30 minutes, and both are flagged against
		// the 30-minute threshold, so a stop equal to it counts. The first point has no stop
		// before it and is not flagged. With a speed limit of -1, none of the speed-30 points is
		// flagged, so a negative limit turns the speed check off.
		String[][] stops = {{"07:50", "1"}, {"08:00", "0"}, {"09:10", "1"}, {"11:50", "0"}, {"12:20", "1"}};
		for (String[] stop : stops) {
			points.put(new JSONObject().put("dt", "2026-12-02 " + stop[0] + ":00").put("lt", 12.97).put("ln", 77.59)
					.put("hd", 0).put("sp", 30).put("st", 1).put("ic", "1").put("ig", stop[1]));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapviewRouteMapper.class)
				.putExtra("jsonArray", points.toString()).putExtra("min", 30).putExtra("speed", -1);
		MapviewRouteMapper playback = Robolectric.buildActivity(MapviewRouteMapper.class, intent).setup().get();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofSeconds(10));
		List<String> flags = new ArrayList<String>();
		for (Marker marker : map(playback).getMarkers()) {
			if (marker.getIcon().getResourceId() == R.drawable.flag_marker) {
				// Characters 21 to 25 of a flag's title hold the hour and minute of the restart
				// being flagged.
				flags.add(marker.getTitle().substring(21, 26));
			}
		}
		assertEquals(Arrays.asList("09:10", "12:20"), flags);
		// Nothing is left scheduled on the looper, so playback stops posting steps after the last
		// point.
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

		MapviewRouteMapper left = Robolectric.buildActivity(MapviewRouteMapper.class, intent).setup().destroy().get();
		looper.idleFor(Duration.ofSeconds(10));
		// A screen destroyed right after setup keeps its plan field at 1 through the same 10
		// seconds, so destroying it stops the stepping.
		assertEquals(1, left.plan);
	}

	@Test
	public void routeNeedsBothTimesAndSaysWhenThereIsNone() {
		RouteMapper route = askRoute("2026-12-01 00:00:00", "", "", "");
		// With the to time empty, the form is refused at once with a toast.
		assertEquals("Please enter the from and to times", ShadowToast.getTextOfLatestToast());
		((EditText) route.findViewById(R.id.from_time)).setText("2025-01-01 00:00:00");
		((EditText) route.findViewById(R.id.to_time)).setText("2025-01-01 23:59:59");
		route.findViewById(R.id.show_route).performClick();
		// A valid range that holds no points ends in the no-route toast, which appears after the
		// request, hence the wait.
		await(() -> "No route found between these times".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void lastLocationListsTheTenNewestStoredRows() {
		Fragmentum home = loginHome("demo", "demo123");
		GridView grid = HomeTest.loadedGrid(home);
		// Eleven reloads plus the first load store twelve rows for the vehicle, two more than the
		// list shows.
		for (int i = 0; i < 11; i++) {
			HomeTest.reloaded(() -> home.findViewById(R.id.refreshList).performClick());
		}
		HomeTest.longPressAction(grid, 0, R.id.getlastlocation);
		DeviceListDataBase stored = Robolectric.buildActivity(DeviceListDataBase.class, nextActivity(home)).setup().get();
		ListView rows = stored.getListView();
		assertEquals(10, rows.getCount());
		for (int i = 1; i < 10; i++) {
			// Each row's text compares greater than the next, so the ten rows run newest first.
			assertTrue(rows.getItemAtPosition(i - 1).toString().compareTo(rows.getItemAtPosition(i).toString()) > 0);
		}
		assertEquals("Truck Alpha", stored.getTitle().toString());
	}
}

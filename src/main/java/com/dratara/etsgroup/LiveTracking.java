/*
 * Tracks one vehicle live on the map. While the screen is visible, a Handler on the main thread
 * runs a device list request, and each answer schedules the next request five seconds later. Every
 * vehicle with a matching id goes to show. show updates the title and details each time, but moves
 * the marker and adds a path segment only when the reported time changes.
 */
package com.dratara.etsgroup;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dratara.etsgroup.model.DeviceListResponseWrapper;
import com.dratara.etsgroup.model.LastLocation;
import com.dratara.etsgroup.model.PickVehicleHistory;
import com.dratara.etsgroup.model.Result;
import com.dratara.etsgroup.model.ServiceResponse;
import com.dratara.etsgroup.task.ServiceTask;
import com.dratara.etsgroup.utills.Constants;
import com.dratara.etsgroup.utills.OnTaskFinishListener;
import com.dratara.etsgroup.utills.VTSUtills;

import org.json.JSONException;

/**
 * Follows the vehicle given in "live_tracking": polls the device list every few seconds while shown,
 * and moves the vehicle and extends its path whenever its time changes.
 */
public class LiveTracking extends Activity implements OnTaskFinishListener {
	static final int POLL_MILLIS = 5000;
	/**
	 * Created on the main thread, so poll runs there, and that is where AsyncTask.execute has to
	 * be called.
	 */
	private final Handler handler = new Handler();
	private GoogleMap googleMap;
	private Marker marker;
	private LatLng lastPosition;
	/**
	 * payload holds the user's credentials JSON, built once in onCreate and reused for every poll;
	 * lastTime starts from the "live_lasttime" extra.
	 */
	private String deviceId, lastTime, payload;
	private TextView details;
	private boolean shown;
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			new ServiceTask(LiveTracking.this, LiveTracking.this, Constants.GET_DEVICE_LIST, Constants.GET_DEVICE_ACTION)
					.execute(payload);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_map);
		deviceId = getIntent().getStringExtra("live_tracking");
		lastTime = getIntent().getStringExtra("live_lasttime");
		googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		details = (TextView) findViewById(R.id.details);
		try {
			payload = VTSUtills.credentials(this).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling starts at once on each resume; onPause removes any run still waiting.
		shown = true;
		handler.post(poll);
	}

	@Override
	protected void onPause() {
		super.onPause();
		shown = false;
		handler.removeCallbacks(poll);
	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {
		// An answer that arrives after onPause ends the chain here without scheduling another
		// poll; the next onResume starts it again.
		if (!shown) {
			return;
		}
		try {
			if (!serviceResponse.isHavingException()) {
				DeviceListResponseWrapper list = (DeviceListResponseWrapper) VTSUtills.parseServiceResponse(
						serviceResponse.getResponseMessage(), DeviceListResponseWrapper.class, this).getResponseObject();
				// Every result with the matching id is shown, in list order.
				for (Result result : list.getResult()) {
					if (result.getDeviceID().equals(deviceId)) {
						show(result);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a success, a failed call or a parse error alike, so a bad answer does not
		// stop polling.
		handler.postDelayed(poll, POLL_MILLIS);
	}

	private void show(Result result) {
		LastLocation location = result.getLastLocation();
		setTitle(result.getDisplayName());
		details.setText("Time: " + location.getDateTime() + "\nSpeed: " + location.getSpeedKPH() + " km/h");
		// An unchanged time is skipped only once a marker exists, so the first answer always
		// places the marker, even when its time equals the live_lasttime extra.
		if (marker != null && location.getDateTime().equals(lastTime)) {
			return;
		}
		lastTime = location.getDateTime();
		LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
		// From the second fix on, the old marker is removed and a blue segment joins the previous
		// position to the new one, so the path grows by one segment per time change.
		if (marker != null) {
			marker.remove();
			googleMap.addPolyline(new PolylineOptions().color(Color.BLUE).width(4).add(lastPosition).add(position));
		}
		// The marker is recreated rather than moved so that its icon follows the new status and
		// heading.
		marker = googleMap.addMarker(new MarkerOptions().position(position).title(result.getDisplayName())
				.icon(BitmapDescriptorFactory.fromResource(PickVehicleHistory.forStatus(location.getStatus(), location.getHeading()))));
		lastPosition = position;
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16f));
	}
}

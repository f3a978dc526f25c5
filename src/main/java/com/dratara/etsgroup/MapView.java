/*
 * Reads one vehicle's last fix from intent extras and places its status icon at that latitude and
 * longitude, with the camera at zoom 16. Below the map it writes a text summary of time, speed,
 * distance, ignition, status, temperature and, if present, AC.
 */
package com.dratara.etsgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratara.etsgroup.model.PickVehicleHistory;
import com.dratara.etsgroup.utills.Constants;

/** A vehicle's last location on the map, with its details, from the extras FragmentHome passes. */
public class MapView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_map);
		Intent i = getIntent();
		String name = i.getStringExtra(Constants.DISPLAY_NAME);
		// Status is 0 when the extra is absent.
		int status = i.getIntExtra(Constants.STATUS, 0);
		setTitle(name + " (" + i.getStringExtra(Constants.VEHICLE_TYPE) + ")");
		LatLng position = new LatLng(Double.parseDouble(i.getStringExtra(Constants.LATITUDE)),
				Double.parseDouble(i.getStringExtra(Constants.LONGITUDE)));
		GoogleMap googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		googleMap.addMarker(new MarkerOptions().position(position).title(name).icon(BitmapDescriptorFactory
				.fromResource(PickVehicleHistory.forStatus(status, Double.parseDouble(i.getStringExtra(Constants.HEADING))))));
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16f));
		// Ignition shows On only for the exact text "1". Status gives Motion, Idling or Stop for
		// IN_MOTION, IDLING and STOP, and any other value, NOTWORKING included, reads Not Working.
		String details = "Time: " + i.getStringExtra(Constants.DATETIME)
				+ "\nSpeed: " + i.getStringExtra(Constants.SPEED) + " km/h"
				+ "\nDistance: " + i.getStringExtra(Constants.DISTANCE) + " km"
				+ "\nIgnition: " + ("1".equals(i.getStringExtra(Constants.IGNITION)) ? "On" : "Off")
				+ "\nStatus: " + (status == Constants.IN_MOTION ? "Motion" : status == Constants.IDLING ? "Idling"
						: status == Constants.STOP ? "Stop" : "Not Working")
				+ "\nTemperature: " + i.getStringExtra(Constants.TEMPERATURE);
		// The AC line appears only when the ACSTATUS boolean extra is true, and that extra
		// defaults to false.
		if (i.getBooleanExtra(Constants.ACSTATUS, false)) {
			details += "\nAC: " + i.getStringExtra(Constants.ACSTATUS1);
		}
		((TextView) findViewById(R.id.details)).setText(details);
	}
}

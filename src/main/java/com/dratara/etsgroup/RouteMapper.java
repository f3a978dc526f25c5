/*
 * Reads a from time and a to time, plus optional stop minutes and speed limit. It sends the device
 * id and both times, with the user's credentials, to the route method. A non-empty "Result" array
 * opens MapviewRouteMapper with the array as text and the two numbers. A failed call shows an
 * alert, and an empty array shows a toast.
 */
package com.dratara.etsgroup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dratara.etsgroup.model.ServiceResponse;
import com.dratara.etsgroup.task.ServiceTask;
import com.dratara.etsgroup.utills.Constants;
import com.dratara.etsgroup.utills.OnTaskFinishListener;
import com.dratara.etsgroup.utills.VTSUtills;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the route of the vehicle in "deviceID" between two times and plays it back in
 * MapviewRouteMapper; the device id is kept for MapviewRouteMapper's back button, which passes none.
 */
public class RouteMapper extends Activity implements View.OnClickListener, OnTaskFinishListener {
	/**
	 * Static, so it outlives this activity; it changes only when an intent carries "deviceID", and
	 * otherwise the last id is reused.
	 */
	static String deviceId;
	private EditText from, to, stopMinutes, speedLimit;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routemapper);
		if (getIntent().hasExtra("deviceID")) {
			deviceId = getIntent().getStringExtra("deviceID");
		}
		from = (EditText) findViewById(R.id.from_time);
		to = (EditText) findViewById(R.id.to_time);
		stopMinutes = (EditText) findViewById(R.id.stop_minutes);
		speedLimit = (EditText) findViewById(R.id.speed_limit);
		findViewById(R.id.show_route).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String fromTime = from.getText().toString().trim();
		String toTime = to.getText().toString().trim();
		// Both times are required; the stop minutes and the speed limit may be left blank.
		if (fromTime.isEmpty() || toTime.isEmpty()) {
			Toast.makeText(this, "Please enter the from and to times", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// credentials returns a JSONObject, which is extended with the device id and the two
			// times exactly as typed.
			String payload = VTSUtills.credentials(this).put("deviceID", deviceId).put("fromTime", fromTime)
					.put("toTime", toTime).toString();
			progressDialog = ProgressDialog.show(this, "Loading", "Please Wait...");
			new ServiceTask(this, this, Constants.ROUTE_METHOD, Constants.ROUTE_ACTION).execute(payload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {
		progressDialog.dismiss();
		try {
			if (serviceResponse.isHavingException()) {
				VTSUtills.openAlert(this, serviceResponse.getResponseMessage());
				return;
			}
			JSONArray points = new JSONObject(serviceResponse.getResponseMessage()).getJSONArray("Result");
			if (points.length() == 0) {
				Toast.makeText(this, "No route found between these times", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent playback = new Intent(this, MapviewRouteMapper.class);
			playback.putExtra("jsonArray", points.toString());
			// A blank field is sent as -1; stop minutes "15", for example, is sent as 15.
			playback.putExtra("min", number(stopMinutes));
			playback.putExtra("speed", number(speedLimit));
			startActivity(playback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The field's whole number, or -1 when it is empty. */
	private static int number(EditText field) {
		// The text is trimmed first, so a field of only spaces also counts as empty.
		String text = field.getText().toString().trim();
		return text.isEmpty() ? -1 : Integer.parseInt(text);
	}
}

/*
 * Reads every stored location row for one device id, newest first. Each row becomes a three-line
 * text: time, then latitude and longitude, then speed and ignition. The texts are shown in a plain
 * list.
 */
package com.dratara.etsgroup;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.dratara.etsgroup.utills.Constants;

import java.util.ArrayList;

/** The locations stored for the vehicle in Constants.DEVICEID, newest first. */
public class DeviceListDataBase extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PersistenceManager manager = PersistenceManager.getInstance(getApplicationContext());
		Cursor cursor = manager.readValues(manager.getWriteHandle(), Constants.LocationDetails_Table, null,
				Constants.DeviceId_Column + " = ?", new String[] { getIntent().getStringExtra(Constants.DEVICEID) },
				null, null, Constants.DateTime_Column + " DESC");
		ArrayList<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// The title is set from every row, so the last row read decides it; with no rows the
			// title stays the default.
			setTitle(cursor.getString(cursor.getColumnIndex(Constants.DisplayName_Column)));
			// For example, speed "40" and ignition "1" give "Speed 40 km/h, Ignition On"; any
			// other ignition text, null included, shows Off.
			rows.add(cursor.getString(cursor.getColumnIndex(Constants.DateTime_Column))
					+ "\nLat " + cursor.getString(cursor.getColumnIndex(Constants.Latitude_Column))
					+ ", Lng " + cursor.getString(cursor.getColumnIndex(Constants.Longitude_Column))
					+ "\nSpeed " + cursor.getString(cursor.getColumnIndex(Constants.SpeedKPH_Column)) + " km/h, Ignition "
					+ ("1".equals(cursor.getString(cursor.getColumnIndex(Constants.Ignition_Column))) ? "On" : "Off"));
		}
		// The rows are already copied into strings, so the cursor can be closed before the adapter
		// is set.
		manager.closeCursor(cursor);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}

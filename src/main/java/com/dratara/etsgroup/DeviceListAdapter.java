/*
 * Binds each vehicle Result to a recycled or newly inflated grid cell, fills in its name, last
 * time and status icon from the vehicle's last location, and sets the cell's alerts button to open
 * NotificationList for that vehicle. The adapter keeps the caller's list by reference, so later
 * changes to that list appear on the next redraw.
 */
package com.dratara.etsgroup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratara.etsgroup.model.LastLocation;
import com.dratara.etsgroup.model.PickVehicleHistory;
import com.dratara.etsgroup.model.Result;

import java.util.List;

/** A grid cell per vehicle: its status icon, name and last time; the cell's tag is its Result. */
public class DeviceListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Result> dataList;

	public DeviceListAdapter(Context context, List<Result> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Result getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay tied to one vehicle when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		// A recycled cell keeps its old contents, so every view below is rewritten on each bind.
		if (cell == null) {
			cell = LayoutInflater.from(context).inflate(R.layout.device_list_item, parent, false);
		}
		final Result result = dataList.get(position);
		// With no last location the time is blank and the red car icon shows; otherwise forStatus
		// picks by status and heading, for example heading 100 while in motion rounds 100/45 to
		// sector 2, green_2.
		LastLocation location = result.getLastLocation();
		((TextView) cell.findViewById(R.id.item_name)).setText(result.getDisplayName());
		((TextView) cell.findViewById(R.id.item_time)).setText(location == null ? "" : location.getDateTime());
		((ImageView) cell.findViewById(R.id.item_status)).setImageResource(location == null
				? R.drawable.red_car : PickVehicleHistory.forStatus(location.getStatus(), location.getHeading()));
		// The listener is replaced on each bind, so a recycled cell opens alerts for the vehicle
		// it now shows, captured as the final result.
		cell.findViewById(R.id.item_alerts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent alerts = new Intent(context, NotificationList.class);
				alerts.putExtra("deviceId", result.getDeviceID());
				alerts.putExtra("vehichle_name", result.getDisplayName());
				// The context may not be an activity, and starting an activity from a non-activity
				// context needs FLAG_ACTIVITY_NEW_TASK.
				alerts.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(alerts);
			}
		});
		cell.setTag(result);
		return cell;
	}
}

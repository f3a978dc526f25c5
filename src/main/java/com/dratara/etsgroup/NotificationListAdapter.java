/*
 * Feeds notification records to a ListView, each row showing a message and its time. The
 * constructor reverses the given list in place and stores it in the static dataList, so the
 * caller's list order changes, and every instance reads whichever list was given last.
 */
package com.dratara.etsgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratara.etsgroup.model.Notification_Model;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationListAdapter extends BaseAdapter {
	public static ArrayList<Notification_Model> dataList = null;
	private Context context = null;

	public NotificationListAdapter(Context context, ArrayList<Notification_Model> dataList) {

		this.context = context;
		NotificationListAdapter.dataList = dataList;
		Collections.reverse(dataList);  

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Notification_Model getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		// A recycled row is reused; only a null convertView inflates a new layout, with no parent,
		// so the layout's root layout params are not applied.
		if (rowView == null) {

			rowView = LayoutInflater.from(context).inflate(R.layout.notificaion_list_items, null);

		}

		TextView message = (TextView) rowView.findViewById(R.id.textView1);
		TextView currenttime = (TextView) rowView.findViewById(R.id.textView2);
		message.setText(dataList.get(position).getMessage());
		System.out.println("dataList.get(position).getMessage()" + dataList.get(position).getMessage());
		currenttime.setText(dataList.get(position).getCurrenttime());
		return rowView;
	}

}

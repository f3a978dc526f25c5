/*
 * Lists the stored push notifications for one device. onCreate reads the "deviceId" and
 * "vehichle_name" extras, gets the shared PersistenceManager's writable database and calls
 * setdata. setdata queries that device's rows in GCMDetails_Table, maps each row to a
 * Notification_Model and hands the list to NotificationListAdapter, or shows "No Data!" when none
 * exist. The options menu's clear item asks for confirmation, deletes that device's rows and
 * finishes the activity.
 */
package com.dratara.etsgroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.etsgroup.model.Notification_Model;
import com.dratara.etsgroup.utills.Constants;

import java.util.ArrayList;

public class NotificationList extends Activity {
	ListView notilv;
	PersistenceManager manager; 
	SQLiteDatabase sqLiteDatabase;
	Cursor cursor = null; 
	ArrayList<Notification_Model> totalResult;
    private NotificationListAdapter adapter;
	/**
	 * dvice_id filters both the query and the delete; it is null when the launching intent has no
	 * "deviceId".
	 */
	private String dvice_id,vehicle_name;
	String deviceId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list);
		notilv = (ListView) findViewById(R.id.notification_listview);
		TextView titlename = (TextView)findViewById(R.id.notification_title);
		Intent intent=getIntent();
		dvice_id = intent.getStringExtra("deviceId");
		vehicle_name = intent.getStringExtra("vehichle_name");
		System.out.println(" VEHICLE NAME "+vehicle_name);
		titlename.setText("Notification for "+vehicle_name);

		manager= PersistenceManager.getInstance(getApplicationContext());
		sqLiteDatabase=manager.getWriteHandle();
		setdata();
	}

	private void setdata() {
		try {

			// dvice_id is passed as a bound argument for the "?" placeholder, not pasted into the
			// SQL text.
			cursor=manager.readValues(sqLiteDatabase, Constants.GCMDetails_Table, null, Constants.Clm_deviceId+" = ?", new String[]{dvice_id}, null, null, null);
			// Column indices are looked up once and reused for every row.
			cursor.moveToFirst();
			int m_mstToUser = cursor.getColumnIndex(Constants.Clm_msgtouser);
			int m_contentToUSer = cursor.getColumnIndex(Constants.Clm_contentToUser);
			int m_alertToUser = cursor.getColumnIndex(Constants.Clm_alertToUser);
			int m_currenttime = cursor.getColumnIndex(Constants.Clm_currenttime);
			totalResult = new ArrayList<Notification_Model>();
			// do/while fits because moveToFirst already placed the cursor on row 0; the count
			// check skips an empty result.
			if (cursor != null && cursor.getCount() > 0) {
				do {

					Notification_Model nmodel = new Notification_Model();
					nmodel.setMessage(cursor.getString(m_mstToUser));
					nmodel.setContent(cursor.getString(m_contentToUSer));
					nmodel.setAlertType(cursor.getString(m_alertToUser));
					nmodel.setCurrenttime(cursor.getString(m_currenttime));
					System.out.println("DATA "+cursor.getString(m_alertToUser)+" \n "+cursor.getString(m_contentToUSer));

					totalResult.add(nmodel);

				} while (cursor.moveToNext());

			}
			System.out.println("SIZE "+totalResult.size());
			// The adapter reverses this list in place before showing it.
			if(totalResult.size() !=0 )
			{
				adapter = new NotificationListAdapter(getApplicationContext(), totalResult);
				notilv.setAdapter(adapter);

				Log.d(""+cursor.getCount(), "Count");
			}
			else
			{

				Toast.makeText(getApplicationContext(), "No Data!", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally whether reading succeeded or threw; the database
			// handle stays open for later calls.
			manager.closeCursor(cursor);
		}
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notification_menu, menu);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem Item) {
		switch (Item.getItemId()) {
		case R.id.clear_noti_log:   	
			AlertDialog.Builder adg = new AlertDialog.Builder(NotificationList.this);
			adg.setTitle("Clear Log...");
			adg.setMessage("Are you sure you want to Clear this Log?");
			adg.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
					// The handle is fetched again because getWriteHandle reopens it if it was
					// closed or read-only.
					manager= PersistenceManager.getInstance(getApplicationContext());
					sqLiteDatabase=manager.getWriteHandle();
					// With no device id nothing is deleted, but the toast and finish() still run.
					if (dvice_id != null) {
						manager.deleteValues(sqLiteDatabase,Constants.GCMDetails_Table, Constants.Clm_deviceId + " = ?", new String[]{dvice_id});
					}
					Toast.makeText(getApplicationContext(), "Log cleared", Toast.LENGTH_LONG).show();
					finish();
				}
			});

			adg.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			adg.show(); 
			return true;

		default:
			return super.onOptionsItemSelected(Item);

		}

	}





}

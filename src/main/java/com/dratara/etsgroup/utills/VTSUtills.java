package com.dratara.etsgroup.utills;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dratara.etsgroup.PersistenceManager;
import com.dratara.etsgroup.model.ServiceResponse;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/** Helpers shared by the screens: alerts, network state, answer parsing and device identity. */
public class VTSUtills {

	public static void openAlert(Context context, String message) {
		// A null listener means "Ok" only closes the dialog.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Ok", null).show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network this is null, and the null check is what makes the result false;
		// HomeTest sets it to null to show the no-internet state.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/** Reads the answer's JSON into the given class, ignoring keys it does not hold. */
	public static ServiceResponse parseServiceResponse(String json, Class<?> type, Context context) throws Exception {
		ObjectMapper objectMapper = new ObjectMapper();
		// Otherwise any key the model class lacks would throw, so a server that adds fields would
		// break every parse.
		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		ServiceResponse serviceResponse = new ServiceResponse();
		// The raw text is set first, but if readValue throws, the exception propagates and no
		// response is returned.
		serviceResponse.setResponseMessage(json);
		serviceResponse.setResponseObject(objectMapper.readValue(json, type));
		return serviceResponse;
	}

	/** Logs the tables of the app's database. */
	public static void getTables(Context context) {
		PersistenceManager manager = PersistenceManager.getInstance(context);
		// sqlite_master holds SQLite's schema; type='table' leaves out indexes, views and
		// triggers.
		Cursor cursor = manager.readValues(manager.getWriteHandle(), "SELECT name FROM sqlite_master WHERE type='table'", null);
		for (boolean row = cursor.getCount() > 0; row; row = cursor.moveToNext()) {
			Log.d("Tables", cursor.getString(0));
		}
		manager.closeCursor(cursor);
	}

	public static String getIMEI(Context context) {
		try {
			// Without phone-state permission this throws SecurityException, which falls back
			// below.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// Newer systems keep the IMEI from apps: the device's own id stands for it.
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	public static String getDeviceName() {
		// Manufacturer and model joined by a single space.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** Tells the login screen what the push registration gave. */
	public static void GCMSendBroadCast(Context context, String message) {
		// The login screen's receiver must listen for this exact action; setPackage keeps the
		// broadcast inside this app.
		Intent intent = new Intent("com.google.android.gcm.demo.app.DISPLAY_MESSAGE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}

	/** The saved user's name and password, the start of each request that names a vehicle. */
	public static JSONObject credentials(Context context) throws JSONException {
		// With no saved user both values are null, and org.json drops a key put with null, so the
		// object is then empty.
		SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		return new JSONObject().put("userName", pref.getString("userNamePreference", null))
				.put("password", pref.getString("passwordPreferenmce", null));
	}
}

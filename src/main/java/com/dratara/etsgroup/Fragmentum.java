/*
 * Builds the home screen. It copies the user's flags and name from the "MyPref" preferences into
 * static fields, fills the header, and lets a tap on the profile picture open it in OpenImage.
 * LoadImage later sets the shared static header image from a downloaded picture.
 */
package com.dratara.etsgroup;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratara.etsgroup.model.DeviceListResponseWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The home screen: a header with the user's picture, name and a support button, above FragmentHome's
 * vehicle grid. Holds the user's feature flags for FragmentHome.
 */
public class Fragmentum extends Activity {
	static int welcomecount = 1;
	static int alertcount = 1;
	static int isfv, s2, s10, s11, s12, s13, s14;
	static String imgurl, imagename;
	static DeviceListResponseWrapper listResponsefrg;
	private static ImageView profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		// Each flag is 0 when its preference was never written.
		isfv = pref.getInt("IsFVPreference", 0);
		s2 = pref.getInt("S2LiveTrackPreference", 0);
		s10 = pref.getInt("S10GotoMapPreference", 0);
		s11 = pref.getInt("S11LastLocationPreference", 0);
		s12 = pref.getInt("S12LastActivitiesPreference", 0);
		s13 = pref.getInt("S13IgnitionPreference", 0);
		s14 = pref.getInt("S14ParkingPreference", 0);
		// The layout must be set before the header views and the home fragment can be found below.
		setContentView(R.layout.fragmentum);
		((TextView) findViewById(R.id.header_name)).setText(pref.getString("namePreference", ""));
		profile = (ImageView) findViewById(R.id.profile);
		profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent image = new Intent(Fragmentum.this, OpenImage.class);
				// Sends whatever bitmap the header shows now, so a picture set by LoadImage is the
				// one opened.
				image.putExtra("BitmapImage", ((BitmapDrawable) profile.getDrawable()).getBitmap());
				startActivity(image);
			}
		});
		// The home fragment itself handles support clicks, so it must implement
		// View.OnClickListener for this cast to succeed.
		findViewById(R.id.support).setOnClickListener((FragmentHome) getFragmentManager().findFragmentById(R.id.home));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Downloads the profile picture into the header and records its address. */
	static class LoadImage extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Set on the background thread and read in onPostExecute, which AsyncTask runs only after
		 * doInBackground returns.
		 */
		private String url;

		@Override
		protected Bitmap doInBackground(String... args) {
			url = args[0];
			try (InputStream in = new URL(url).openStream()) {
				return BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				// A failed download returns null, which leaves the header picture and imgurl as
				// they were; decodeStream also gives null for data it cannot decode.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap image) {
			// profile is null until a Fragmentum has been created, and then the picture is
			// dropped; imgurl records only an address whose picture was actually shown.
			if (image != null && profile != null) {
				profile.setImageBitmap(image);
				imgurl = url;
			}
		}
	}
}

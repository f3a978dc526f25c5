/*
 * Runs the login screen. If stored user details exist it forwards straight to Fragmentum;
 * otherwise it gathers credentials and device data and sends a JSON login request through
 * LoginTask. A login click shows a progress dialog, registers a receiver and starts GCM
 * registration or sends a broadcast. When that receiver gets a message containing
 * Constants.SERVER_SUCCESS, it starts LoginTask, whose result comes back through onTaskFinish. On
 * a success status, the user details and feature flags are written to "MyPref" by setUserDetails
 * and passed as extras to Fragmentum, and the checkbox decides whether the typed credentials stay
 * in "Loginprefs".
 */
package com.dratara.etsgroup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dratara.etsgroup.model.LoginRequest;
import com.dratara.etsgroup.model.LoginResponseWrapper;
import com.dratara.etsgroup.model.ServiceResponse;
import com.dratara.etsgroup.task.LoginTask;
import com.dratara.etsgroup.utills.Constants;
import com.dratara.etsgroup.utills.OnTaskFinishListener;
import com.dratara.etsgroup.utills.VTSUtills;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener,
		OnTaskFinishListener, OnInitListener {

	EditText userName, passWord;
	Button login_button, enter;
	Button registerme;
	ImageView passwordoption;
	String username, password, appversion, phonemodel, imei, regid, name,
			profile_pic;
	TextToSpeech tts;
	public static final int R_PERM = 2822;
	/**
	 * Request code passed to requestPermissions in onCreate and matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST = 112;
	public static final String LOGINPREFERENCES = "LOGINPrefs";
	/**
	 * Static handles assigned in onCreate, except calshared, which is only assigned after a
	 * successful login response.
	 */
	static SharedPreferences pref, loginprefs, calshared, firsttimepref;
	/**
	 * Set on each login click; public and static, so it can be reached without this instance.
	 */
	public static ProgressDialog progressDialog = null;
	CheckBox cb;
	int firsttime = 0;
	/**
	 * Tracks password visibility for the eye icon: 0 means masked, 1 means shown.
	 */
	int passvalue = 0;
	private String partnerID;
	/**
	 * Feature flags start at 10 and keep that value unless the login response's Features object
	 * overwrites them; setUserDetails persists whatever they hold.
	 */
	int s1 = 10, s2 = 10, s3 = 10, s4 = 10, s5 = 10, s6 = 10, s7 = 10, s8 = 10,
			s9 = 10, s10 = 10, s11 = 10, s12 = 10, s13 = 10, s14 = 10, s15 = 10, s16 = 10,
			islr = 10, isfv = 10;
	Context mContext = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to be called before setContentView, which is why the action bar is
		// set up first.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		setContentView(R.layout.login_page);
		String[] PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_CONTACTS,android.Manifest.permission.ACCESS_COARSE_LOCATION};
		// hasPermissions returns true below API 23, so the runtime request only happens on newer
		// devices.
		if(!hasPermissions(mContext, PERMISSIONS)){
			ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST );
		}
		TextView txtloadsavedcriteria = (TextView) findViewById(R.id.please_login);
		cb = (CheckBox) findViewById(R.id.checkBox1);
		Typeface crimson = Typeface.createFromAsset(getAssets(),
				"fonts/world of water.ttf");
		txtloadsavedcriteria.setTypeface(crimson);
		userName = (EditText) findViewById(R.id.username);
		passWord = (EditText) findViewById(R.id.password);
		passwordoption = (ImageView) findViewById(R.id.passwordoption);
		registerme = (Button) findViewById(R.id.registerme);

		/*
		 * Instance of TextToSpeech.
		 */
		tts = new TextToSpeech(MainActivity.this,this);
		login_button = (Button) findViewById(R.id.login_btn);
		/*
		 * Instance of myPrefrence for user details.
		 */
		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);

		/*
		 * Storing Username and Password in Preferences.
		 */
		loginprefs = getApplicationContext().getSharedPreferences("Loginprefs",
				MODE_PRIVATE);

		/*
		 * Preferences holding the first-time flag.
		 */
		firsttimepref = getApplicationContext().getSharedPreferences(
				"firsttimepref", MODE_PRIVATE);
		/**
		 * CHECKBOX code.
		 */
		cb.setChecked(false);
		// Restores the remember-me checkbox from the flag saved on an earlier checked login.
		if (loginprefs.getBoolean("CHECKEDPreference", false)) {
			cb.setChecked(true);
		}
		/**
		 * Getting flag from preference for first screen.
		 */
		firsttime = firsttimepref.getInt("firsttime", 0);
		// setUserDetails writes userNamePreference only after a successful login, so its presence
		// means the user is already signed in. finish() does not leave onCreate, so the listener
		// setup below still runs on this instance.
		if (pref.getString("userNamePreference", null) != null) {
			
				Intent deviceList = new Intent(MainActivity.this,
						Fragmentum.class);
				deviceList.putExtra(Constants.USERNAME,
                        pref.getString("userNamePreference", null));
				deviceList.putExtra(Constants.PASSWORD,
                        pref.getString("passwordPreferenmce", null));
				deviceList.putExtra(Constants.REGID,
                        pref.getString("regIdPreference", null));
				deviceList.putExtra(Constants.IMEI,
                        pref.getString("imeiPreference", null));
				deviceList.putExtra(Constants.PHONEMODEL,
                        pref.getString("phoneModelPreference", null));
				deviceList.putExtra(Constants.NAME,
                        pref.getString("namePreference", null));
				deviceList.putExtra(Constants.PROFILE_PIC, pref.getString("profilepicPreference", null));
				// The app version extra comes from Constants, not from the stored
				// appVersionPreference.
				deviceList.putExtra(Constants.APPVERSION,
						Constants.DEFAULT_APP_VERSION);
				startActivity(deviceList);
				finish();
			}
		
		// Fills in the fields only when remember-me credentials were saved by onTaskFinish.
		if (loginprefs.getString("RememberUserNamePreference", null) != null) {
			userName.setText(loginprefs
					.getString("RememberUserNamePreference", null));
			passWord.setText(loginprefs.getString("RememberPasswordPreferenmce", null));
		}
		registerme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent reg = new Intent(MainActivity.this, RegisterMe.class);
				startActivity(reg);
				finish();

			}
		});
		
		// The login button is handled by this activity's own onClick(View); the other two views
		// use anonymous listeners.
		login_button.setOnClickListener(this);
		
	
		passwordoption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.passwordoption) {

					// Toggles between the two states: 0 shows the text and moves to 1, 1 masks it
					// and moves back to 0, and any other value resets to masked.
					switch (passvalue) {
					case 0: {
						passvalue = 1;
						passWord.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						passwordoption.setImageResource(R.drawable.showpassword);
					}
						break;
					case 1: {
						passwordoption.setImageResource(R.drawable.hidepassword);
						passWord.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						passvalue = 0;

					}
						break;

					default: {
						passWord.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						passwordoption.setImageResource(R.drawable.hidepassword);
						passvalue = 0;
					}

					}

				}

			}
		});

	}
    
	/**
	 * Runs only for the login button. The receiver is registered before registration starts or the
	 * broadcast is sent, so the resulting message can reach it.
	 */
	@Override
	public void onClick(View v) {
		progressDialog = ProgressDialog.show(MainActivity.this, "Loading",
				"Please Wait...");

		GCMRegistrar.checkDevice(this);

		// Check manifest permission
		GCMRegistrar.checkManifest(this);

		// Get regIS
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
		// An empty registration id means the device has not registered with GCM yet, so
		// registration is started with the sender id.
		if (GCMRegistrar.getRegistrationId(this).equals("")) {
			GCMRegistrar.register(this, Constants.SENDERID);

		} else {
			// Both branches send the same broadcast, so the registered-on-server state does not
			// change what happens here.
			if (!GCMRegistrar.isRegisteredOnServer(this)) {
				VTSUtills.GCMSendBroadCast(getApplicationContext(),
						Constants.SERVER_SUCCESS);
			} else {
				VTSUtills.GCMSendBroadCast(getApplicationContext(),
						Constants.SERVER_SUCCESS);
			}
		}

	}

	/**
	 * One-shot receiver: it unregisters itself after any message, so each login click registers it
	 * again. Only a message containing SERVER_SUCCESS marks the device as registered on the server
	 * and starts the login task.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String messsage = intent.getExtras().getString("message");
			Log.d("Message From Server", "" + messsage);
			if (messsage.contains(Constants.SERVER_SUCCESS)) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				LoginTask task = new LoginTask(MainActivity.this);
				task.execute(getLoginPayload());
			}
			unregisterReceiver(mHandleMessageReceiver);
		}
	};

	/*
	 * Gettign Json data in string.
	 */
	private String getLoginPayload() {
		// Builds the request from the typed text and device data and also stores username,
		// password, imei, phonemodel and regid in fields, which onTaskFinish and setUserDetails
		// read later. It returns null if serialization throws.
		String payloadData = null;
		LoginRequest payload = new LoginRequest();
		// The request always carries "1" as its app version, while the extras use
		// Constants.DEFAULT_APP_VERSION.
		payload.setAppVersion("1");
		username = userName.getText().toString();
		payload.setUserName(username);
		password = passWord.getText().toString();
		payload.setPassword(password);

		imei = VTSUtills.getIMEI(getApplicationContext());
		payload.setIMEI(imei);

		phonemodel = VTSUtills.getDeviceName();
		payload.setPhoneModel(phonemodel);
		payload.setMobileOS(android.os.Build.VERSION.RELEASE);

		regid = GCMRegistrar.getRegistrationId(this);
		payload.setRegID(regid);

		payload.setProjectID(Constants.SENDERID);

        ObjectMapper objectMapper = new ObjectMapper();
		try {
			payloadData = objectMapper.writeValueAsString(payload);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return payloadData;
	}

	/**
	 * Called with LoginTask's result. It unwraps and parses the response, handles remember-me,
	 * saves the login date, reads the feature flags, persists everything and opens Fragmentum. Any
	 * failure along the way is only printed.
	 */
	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {

		try {
			if (!serviceResponse.isHavingException()) {
				String result = serviceResponse.getResponseMessage();
				// Strips the text around the result so the rest parses as JSON:
				// "LOGIN_METHODResponse{LOGIN_METHODResult={...}; }" becomes "{...}".
				result = result.replace("LOGIN_METHODResponse{LOGIN_METHODResult=", "");
				result = result.replace("; }", "");

                ServiceResponse outputObject = VTSUtills.parseServiceResponse(result, LoginResponseWrapper.class, this);
				LoginResponseWrapper loginResponse = (LoginResponseWrapper) outputObject.getResponseObject();
				// A status code other than SERVER_SUCCESS_CODE shows the server's status message
				// and leaves the user on this screen.
				if (loginResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {

					if (cb.isChecked()) {
						// Storing Username and Password in Preferemces.
						Editor editor = loginprefs.edit();
						editor.putString("RememberUserNamePreference",
								username);
						editor.putString("RememberPasswordPreferenmce",
								password);
						editor.putBoolean("CHECKEDPreference", true);
						editor.commit();

					} else {
						// Clear preference.
						Editor editor = loginprefs.edit();
						// With the box unchecked, saved credentials are cleared and finish() is
						// called, but execution continues, so the date, flags and navigation below
						// still happen.
						editor.clear();
						editor.commit();
						finish();

					}

					// Saves today's date as two-digit day, two-digit month and four-digit year
					// separated by spaces, in the default shared preferences under "logindate".
					Calendar calender = Calendar.getInstance();
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"dd MM yyyy");
					String currdate = dateFormat.format(calender.getTime());
					calshared = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					calshared.edit().putString("logindate", currdate).apply();


					/*
					 * Json Object for feature.
					 */

					JSONObject mainjson = new JSONObject(result);
					// Features is nested as a string inside Result, so each level is parsed again.
					// A missing key makes getInt throw JSONException, which the outer catch only
					// prints, so neither setUserDetails nor navigation runs.
					JSONObject jsonreslt = new JSONObject(
							mainjson.getString("Result"));
					JSONObject featurejson = new JSONObject(
							jsonreslt.getString("Features"));
					System.out.println("FEATURE = " + featurejson);
					Intent deviceList = new Intent(MainActivity.this,
							Fragmentum.class);
					deviceList.putExtra(Constants.USERNAME,
							username);
					deviceList.putExtra(Constants.PASSWORD,
							password);
					deviceList.putExtra(Constants.REGID,
							regid);
					deviceList.putExtra(Constants.IMEI,
							imei);
					deviceList.putExtra(Constants.PHONEMODEL,
							phonemodel);
					deviceList.putExtra(Constants.NAME,
							loginResponse.getResult().getUserName());
					name = loginResponse.getResult().getUserName();
					deviceList.putExtra(Constants.PROFILE_PIC,
							loginResponse.getResult().getImgURL());
					profile_pic = loginResponse.getResult().getImgURL();

					
					// Each key replaces its default of 10 with the server's value.
					s1 = featurejson.getInt("S1");
					s2 = featurejson.getInt("S2");
					s3 = featurejson.getInt("S3");
					s4 = featurejson.getInt("S4");
					s5 = featurejson.getInt("S5");
					s6 = featurejson.getInt("S6");
					s7 = featurejson.getInt("S7");
					s8 = featurejson.getInt("S8");
					s9 = featurejson.getInt("S9");
					s10 = featurejson.getInt("S10");
					s11 = featurejson.getInt("S11");
					s12 = featurejson.getInt("S12");
					s13 = featurejson.getInt("S13");
					s14 = featurejson.getInt("S14");
					s15 = featurejson.getInt("S15");
					s16 = featurejson.getInt("S16");
					islr = featurejson.getInt("IsLR");
					isfv = featurejson.getInt("IsFV");
					System.out.println("S1 = " + s1 + " S2 = " + s2 + " S3 = "
							+ s3 + " S4 = " + s4 + " S5 = " + s5 + " S6 = "
							+ s6 + " S7 = " + s7 + " S8 = " + s8 + " S9 = "
							+ s9 + " S10 = " + s10 + " S11 = " + s11
							+ " S12 = " + s12 + " S13 = " + s13 + " S14 = "
							+ s14 + " S166 = " + s16 + " Islr = " + islr + " IsFV = " + isfv );
					deviceList.putExtra(Constants.APPVERSION,
							Constants.DEFAULT_APP_VERSION);
					// partnerID must be set before setUserDetails, which reads it from the field.
					// Writing MyPref before starting Fragmentum is what lets a later onCreate skip
					// this screen.
					partnerID = loginResponse.getResult().getPartnerID();
					 setUserDetails(pref);
						startActivity(deviceList);
						finish();

					
				} else {
					VTSUtills.openAlert(this,
							loginResponse.getResultStatus().getStatusMessage());
				}
			} else {
				VTSUtills.openAlert(this, serviceResponse.getResponseMessage());
			}
		} catch (Exception e) {
			// Any exception, including a null response or a parse failure, is only printed; no
			// alert is shown.
			e.printStackTrace();
		}

	}

	/**
	 * Copies the session fields and feature flags into the given preferences under fixed keys,
	 * which onCreate reads back for the automatic forward.
	 */
	private void setUserDetails(SharedPreferences pref) {
		Editor editor = pref.edit();
		editor.putString("userNamePreference", username);
		editor.putString("passwordPreferenmce", password);
		editor.putString("appVersionPreference", appversion);
		editor.putString("imeiPreference", imei);
		editor.putString("regIdPreference", regid);
		editor.putString("phoneModelPreference", phonemodel);
		editor.putString("namePreference", name);
		editor.putString("partnerPreference", partnerID);
		editor.putString("profilepicPreference", profile_pic);
		editor.putInt("S1DashboardPreference", s1);
		editor.putInt("S2LiveTrackPreference", s2);
		editor.putInt("S3HistoryTrackPreference", s3);
		editor.putInt("S4ViewAllVehiclePreference", s4);
		editor.putInt("S5AllActivitiesPreference", s5);
		editor.putInt("S6UpdatePreference", s6);
		editor.putInt("S7SettingsPreference", s7);
		editor.putInt("S8RateAppPreference", s8);
		editor.putInt("S9LogOutPreference", s9);
		editor.putInt("S10GotoMapPreference", s10);
		editor.putInt("S11LastLocationPreference", s11);
		editor.putInt("S12LastActivitiesPreference", s12);
		editor.putInt("S13IgnitionPreference", s13);
		editor.putInt("S14ParkingPreference", s14);
		editor.putInt("S15DistanceReportPreference", s15);
		editor.putInt("S16NearestVehiclePreference", s16);
		editor.putInt("IsLRPreference", islr);
		editor.putInt("IsFVPreference", isfv);

		// commit writes synchronously, so the values are stored before startActivity runs.
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the speech engine created in onCreate.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		finish();

	}

	/**
	 * Called once the speech engine has initialised. It selects UK English and, if that is
	 * available, speaks an empty string with QUEUE_FLUSH, which empties the queue.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// Locale.UK for english
			int result = tts.setLanguage(Locale.UK);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {
				tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
			}

		} else {
			Log.e("TTS", "Initilization Failed!");
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case REQUEST: {

				// Only the first result is checked, so the toast appears when that permission is
				// denied or when the result array is empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {
					Toast.makeText(mContext, "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Returns false at the first permission that is not granted. It returns true below API 23, or
	 * when context or permissions is null; for example, granted location but denied contacts gives
	 * false.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}


}

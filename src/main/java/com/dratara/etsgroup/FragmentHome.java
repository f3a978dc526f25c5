/*
 * Shows the signed-in user's tracked devices in a grid, loads them from a SOAP service, and lets
 * the user filter the list, open a device on a map, or send ignition and parking commands. Device
 * lists are fetched by GetDeviceTask, which shows a progress dialog, or by GetDeviceTaskRefresh,
 * which is driven by swipe-to-refresh. Both hand the JSON reply back on the UI thread, where it is
 * parsed into listResponse, bound to a DeviceListAdapter, and copied into the local location
 * table. When a refresh interval is set, the next fetch is scheduled through mHandler. Commands
 * reuse the static deviceID and requestFor, which the dialog handlers set before
 * getPowerStatusPayload builds the body that GetPowerTask sends. Text-to-speech greets the user
 * and confirms manual refreshes when the volume setting is on.
 */
package com.dratara.etsgroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dratara.etsgroup.model.DeviceListResponseWrapper;
import com.dratara.etsgroup.model.GetDeviceRequest;
import com.dratara.etsgroup.model.LoginRequest;
import com.dratara.etsgroup.model.ServiceResponse;
import com.dratara.etsgroup.utills.Constants;
import com.dratara.etsgroup.utills.VTSUtills;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Fragment acting as its own listener for search text, speech-engine start-up, grid taps, long
 * presses, swipe refresh and a support-call click, so every callback shares the fields below. It
 * must be attached to a Fragmentum host.
 */
@SuppressLint("NewApi")
public class FragmentHome extends Fragment implements TextWatcher,TextToSpeech.OnInitListener,
	AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

	/**
	 * Application context taken in onCreate, not the Activity. It is used for preferences, toasts,
	 * system services and starting activities, while dialogs use getActivity() because they need a
	 * window.
	 */
	Context context;
	/**
	 * Last device list parsed in onPostExecute. It stays null until the first successful fetch,
	 * and onTextChanged filters this list.
	 */
	DeviceListResponseWrapper listResponse;
	GridView devicesList;
	EditText autoSearch;
	/**
	 * Static, so it is shared by every instance. The click handlers set it from the tapped row,
	 * and getPowerStatusPayload reads it when building a command.
	 */
	static int deviceID;
	/**
	 * Static command code (ignition or parking, on or off) that each button handler sets before
	 * calling getPowerStatusPayload. Setting it after the call would send the previous value.
	 */
	static int requestFor;
	String imei;
	String name="";
	String regid;
	String appversion;
	String phonemodel;
	String newversn;
	/**
	 * Today's date as "dd MM yyyy", kept in onCreate together with date1.
	 */
	String currdate1;
	RelativeLayout rel;
	/**
	 * Today's date with the time of day dropped: the formatted string is parsed back, so date1
	 * lands on local midnight.
	 */
	Date date1;
	SharedPreferences sharedpreferences;
	/**
	 * "MyPref" file holding the saved login values that both payload builders read. It is cleared
	 * when the server reports IsLR equal to 1.
	 */
	SharedPreferences pref;
	SharedPreferences proof;
	SharedPreferences sharedprefs;
	/**
	 * Pull-to-refresh container. Its spinner must be stopped through stopSwipeRefresh after each
	 * GetDeviceTaskRefresh result, and also when offline.
	 */
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Cached "prefselectvolume" setting, defaulting to true. It is re-read before the refresh
	 * announcement so a changed setting takes effect.
	 */
	private boolean tf;
	/**
	 * Host activity kept from onAttach once the type check has passed.
	 */
	Fragmentum fhm;
	private TextView text_banner;
	private Typeface ttf;
	private PersistenceManager manager;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Banner scroll built in onCreate from the screen width and attached to text_banner after each
	 * successful list load.
	 */
	private TranslateAnimation animationToLeft;

	//For Speech
	ImageView record;
	/**
	 * Created in onCreate with this fragment as the init listener. It is stopped in onStop and
	 * shut down in onDestroy.
	 */
	TextToSpeech textToSpeech = null;
	/**
	 * Request code that onActivityResult matches to recognise a speech-recognition result.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	/**
	 * Text spoken by onInit once the engine is ready. It stays empty unless onCreate set the
	 * welcome line, and the refresh button later reuses it.
	 */
	String textForSpeech = "";
	SharedPreferences clashared;
	String username,password;
	ImageView refresh;
	TextView no_internet;
	/**
	 * Written by isOnline. It becomes true for any active network that is connected or connecting,
	 * whatever its type, and callers read it right after calling isOnline.
	 */
	boolean m_haveConnectedWifi=false;

	/**
	 * Read from the activity's private preferences in onCreate, with 0 when the key is absent.
	 */
	private long lastUpdateTime;
	/**
	 * Runs the delayed periodic list fetch. onStop removes its what-0 messages, and each
	 * successful load does the same before posting again.
	 */
	private Handler mHandler = new Handler();
	private Handler newHandler = new Handler();

	/**
	 * Retry budget shared by both list tasks. Failed replies retry while it is below 3, and null
	 * replies while it is below 2. Nothing in this class resets it, so retries add up over the
	 * fragment's life.
	 */
	public int counterror=0;

	/**
	 * Rejects any host that is not a Fragmentum by throwing ClassCastException before the cast, so
	 * fhm is never set to the wrong type.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(!(activity instanceof Fragmentum)){
			throw new ClassCastException(activity.toString()+" must implemenet MyListFragment.Communicator");
		}

		fhm = (Fragmentum) activity;
	}

	/**
	 * Reads preferences, prepares speech, the banner animation and the font, stops MyService, and
	 * handles a launch that came from a push notification. The Activity must already be attached,
	 * because getActivity() is called directly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity().getApplicationContext();
		sharedprefs=PreferenceManager.getDefaultSharedPreferences(context);//get data from setting
		pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);//open preference file
		proof = context.getSharedPreferences("IMGPref", Context.MODE_PRIVATE);
		name = pref.getString("namePreference", null);//get name from preference
		tf = sharedprefs.getBoolean("prefselectvolume", true);//volume setting
		// The welcome line is queued only when volume is enabled and Fragmentum.welcomecount is 1.
		// Setting the count to 2 stops later fragment creations from greeting again.
		if(tf==true){
			if(Fragmentum.welcomecount==1){
				textForSpeech = "Welcome "+name;
				Fragmentum.welcomecount=2;
			}
			
		}
		// Engine start-up is asynchronous. Whatever textForSpeech holds at that point is spoken
		// from onInit, which is why the welcome text is set before this line.
		textToSpeech = new TextToSpeech(context,this);//initialize speech

		
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Formatting and parsing back strips the time. For example, a clock reading of 15:42 on
		// some day yields date1 at 00:00 on that same day.
		Calendar calender = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
		currdate1=dateFormat.format(calender.getTime());
		try {
			date1=new SimpleDateFormat("dd MM yyyy").parse(currdate1);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// "intdevice" is 1 when the Activity was opened from a notification, and 0 otherwise
		// because 0 is the default here.
		Intent inten=getActivity().getIntent();
		int intgcmdata=inten.getIntExtra("intdevice",0);

		Intent intent = new Intent(context, MyService.class);
		getActivity().stopService(intent);

		// The banner travels from one screen width off the right edge to one width off the left.
		// On a 1080 px display that is 2160 px in 12 s, about 180 px per second, restarting
		// forever.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		animationToLeft = new TranslateAnimation(width, -width, 0.0f, 0.0f);
		animationToLeft.setDuration(12000);
		animationToLeft.setRepeatMode(Animation.RESTART);
		animationToLeft.setRepeatCount(Animation.INFINITE);
		
		String fontPath = "fonts/world of water.ttf";
		ttf = Typeface.createFromAsset(context.getAssets(), fontPath);

		System.out.println(" INT DATA "+intgcmdata);
		
			// Notification launch: notification id 1 is cancelled and the static GCMIntentService
			// counters are reset. The "alerttype" and "msgtouser" extras are then read from the
			// same intent.
			if(intgcmdata==1){
				NotificationManager notificationmanager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationmanager.cancel(1);
				GCMIntentService.numMessages=0;
				GCMIntentService.list_line.clear();
				GCMIntentService.intdevice=0;
				String msg = getActivity().getIntent().getStringExtra("msgtouser");
				String pv = getActivity().getIntent().getStringExtra("alerttype");
				System.out.println("PV "+pv+" , "+msg);
				// For alert type "105" the message is shown once per Fragmentum.alertcount cycle,
				// because the dialog appears only when the count is 1 and the count is incremented
				// afterwards.
				if(pv.equals("105")){
					if(Fragmentum.alertcount==1){
			            AlertDialog.Builder adg = new AlertDialog.Builder(getActivity());
			            adg.setTitle("TrackFleet");
			            adg.setMessage(msg);
			            adg.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.cancel();
			                }
			            });
			            adg.show();
			            Fragmentum.alertcount=Fragmentum.alertcount+1;
			         }
				}
			}
			SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
			lastUpdateTime = prefs.getLong("lastUpdateTime", 0);
		
	}

	/**
	 * Inflates the grid layout, wires the listeners, and starts the first fetch through
	 * loadDeviceListOnce. Because the views are assigned here, the tasks and callbacks that touch
	 * them rely on this having run.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.device_list, container,false);
		devicesList=(GridView)view.findViewById(R.id.deviceList);
		autoSearch=(EditText)view.findViewById(R.id.autoSearch);
		record=(ImageView)view.findViewById(R.id.rec);
		no_internet=(TextView)view.findViewById(R.id.nointernet);
		refresh=(ImageView)view.findViewById(R.id.refreshList);
		text_banner=(TextView)view.findViewById(R.id.bannertext);
		no_internet.setText("No Internet Connectivity!");

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.lySwipeRefresh);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_green_dark);
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptSpeechInput();
			}
		});
		// Manual refresh: it clears the search box so the new list is not filtered, fetches with a
		// progress dialog, and announces "Data Refreshed" only when volume is enabled at the
		// moment of the click.
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isOnline();
				if(m_haveConnectedWifi){
					no_internet.setVisibility(View.INVISIBLE);
					autoSearch.setText("");
					GetDeviceTask task = new GetDeviceTask(getActivity());
					task.execute(getDeviceListPayload());
					textForSpeech="Data Refreshed";
					tf= sharedprefs.getBoolean("prefselectvolume", true);
					if(tf==true){
						textToSpeech.speak(textForSpeech, TextToSpeech.QUEUE_FLUSH, null);
					}
				}else{
					no_internet.setVisibility(View.VISIBLE);
					Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		devicesList.setOnItemLongClickListener(this);
		devicesList.setOnItemClickListener(this);
		autoSearch.addTextChangedListener(this);

		// builds the payload (also refreshes imei and regid) without logging its credentials
		getPowerStatusPayload();

		// Loads immediately only when no refresh interval is set. With an interval, onResume
		// starts the fetch and the periodic chain instead.
		loadDeviceListOnce();
		return view;
	}
	
	/**
	 * Starts the platform speech recogniser for US English free-form input. The result comes back
	 * to onActivityResult with REQ_CODE_SPEECH_INPUT, and devices without a recogniser get a toast
	 * instead.
	 */
	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"en-US");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(context,getString(R.string.speech_not_supported),Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Only the speech request code is handled, and a null data intent, as on cancel, is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("REQUSET CODE "+requestCode);
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			if (data!=null) {
				ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the top candidate is used. Putting it in the search box fires
				// onTextChanged, which filters the grid by the spoken words.
				autoSearch.setText(result.get(0));
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Fetches once when "prefrefreshtiming" is "0", its default, meaning no periodic refresh.
	 * Offline, it shows the no-internet label and a toast instead.
	 */
	void loadDeviceListOnce() {
		if(sharedpreferences.getString("prefrefreshtiming", "0").equals("0")){
			isOnline();
			if(m_haveConnectedWifi){
				no_internet.setVisibility(View.INVISIBLE);
				GetDeviceTask task = new GetDeviceTask(getActivity());
				task.execute(getDeviceListPayload());
			}else{
				no_internet.setVisibility(View.VISIBLE);
				Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Opens MapView for the tapped device. The row view's tag must hold a Result. Rows without a
	 * last location do nothing, and the map opens only when Fragmentum.s10 is non-zero.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		isOnline();
		if(m_haveConnectedWifi){
			// The tag is the Result object the adapter attached to the row. A view without one
			// would throw here.
			com.dratara.etsgroup.model.Result itemClickResult = (com.dratara.etsgroup.model.Result) arg1.getTag();
			if(itemClickResult.getLastLocation()!=null){
				if(Fragmentum.s10==0){
					Toast.makeText(context, "Permission issue", Toast.LENGTH_SHORT).show();
				}else{
					// The device id goes through its string form into the static deviceID, so
					// later commands in this fragment target this device.
					String m_deviceId = itemClickResult.DeviceID.toString();
					deviceID = Integer.parseInt(m_deviceId);
					
					System.out.println("SENDING DEVICE ID "+String.valueOf(deviceID));
					Intent mapView = new Intent(context, MapView.class);
					mapView.putExtra(Constants.DISPLAY_NAME, ""+itemClickResult.getDisplayName());
					mapView.putExtra(Constants.LATITUDE, ""+itemClickResult.getLastLocation().getLatitude());
					mapView.putExtra(Constants.LONGITUDE, ""+itemClickResult.getLastLocation().getLongitude());
					mapView.putExtra(Constants.DATETIME, ""+itemClickResult.getLastLocation().getDateTime());
					mapView.putExtra(Constants.HEADING, ""+itemClickResult.getLastLocation().getHeading());
					mapView.putExtra(Constants.SPEED, ""+itemClickResult.getLastLocation().getSpeedKPH());
					mapView.putExtra(Constants.DISTANCE, ""+itemClickResult.getLastLocation().getTotalDistance());
					mapView.putExtra(Constants.IGNITION, ""+itemClickResult.getLastLocation().getIgnition());
					// Status, AC, temperature and vehicle-type extras are passed as typed values,
					// while the fields above are turned into strings by concatenating with "".
					mapView.putExtra(Constants.STATUS, itemClickResult.getLastLocation().getStatus());
					mapView.putExtra(Constants.ACSTATUS1, itemClickResult.getLastLocation().getACStatus1());
					mapView.putExtra(Constants.TEMPERATURE, itemClickResult.getLastLocation().getTemp1());
					mapView.putExtra(Constants.VEHICLE_TYPE, itemClickResult.getVehicletype());
					mapView.putExtra(Constants.ACSTATUS, itemClickResult.isAcstatus());
					mapView.putExtra("device_id", deviceID);
					startActivity(mapView);	
				}
			}
		}else{
			Toast.makeText(context, "Please connect to the Internet!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Long press opens an action dialog for the row's device, with five buttons. It returns true
	 * so the press is consumed and onItemClick does not fire for the same gesture.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		isOnline();
		if(m_haveConnectedWifi){
			// The dialog opens only if at least one of the listed Fragmentum static values is
			// non-zero. When all of them are zero, the press does nothing.
			if(Fragmentum.isfv!=0||Fragmentum.s2!=0||Fragmentum.s11!=0||Fragmentum.s10!=0||Fragmentum.s12!=0||Fragmentum.s13!=0||Fragmentum.s14!=0){
				final Dialog dialog = new Dialog(getActivity());
				dialog.setContentView(R.layout.dialog);
				final com.dratara.etsgroup.model.Result itemClickResult = (com.dratara.etsgroup.model.Result) arg1.getTag();
				String m_deviceId = itemClickResult.DeviceID.toString();
				deviceID = Integer.parseInt(m_deviceId);	
				dialog.setTitle(itemClickResult.DisplayName.toString());

				Button m_liveTracking = (Button) dialog.findViewById(R.id.live_tracking);
				Button route = (Button) dialog.findViewById(R.id.route);
				Button m_getLastLocation = (Button) dialog.findViewById(R.id.getlastlocation);
				Button m_getIgnitionStatus = (Button) dialog.findViewById(R.id.getignitionstatus);
				Button m_getParkingStatus = (Button) dialog.findViewById(R.id.getparkingstatus);

				System.out.println("SSSSSSSSSS "+Fragmentum.isfv);
				// Each button is hidden when both Fragmentum.isfv and its own value are zero. The
				// route button has no such check and is always shown.
				if(Fragmentum.isfv==0&&Fragmentum.s2==0){
					m_liveTracking.setVisibility(View.GONE);
				}
				if(Fragmentum.isfv==0&&Fragmentum.s11==0){
					m_getLastLocation.setVisibility(View.GONE);
				}
				if(Fragmentum.isfv==0&&Fragmentum.s13==0){
					m_getIgnitionStatus.setVisibility(View.GONE);
				}
				if(Fragmentum.isfv==0&&Fragmentum.s14==0){
					m_getParkingStatus.setVisibility(View.GONE);
				}

				// Live tracking passes the device id as a string, plus the last fix time, or null
				// when the device has no last location.
				m_liveTracking.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(Fragmentum.s2==0){
							Toast.makeText(context, "Permission issue", Toast.LENGTH_SHORT).show();
						}else{
							dialog.dismiss();
							Intent mapView = new Intent(context, LiveTracking.class);
							mapView.putExtra("live_tracking",String.valueOf(deviceID));
							mapView.putExtra("live_lasttime", itemClickResult.getLastLocation() == null ? null : itemClickResult.getLastLocation().getDateTime());
							startActivity(mapView);
						}
					}
				});
				// A device without a last location gets an alert instead of opening the
				// stored-data screen.
				m_getLastLocation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Fragmentum.s11==0){
							Toast.makeText(context, "Permission issue", Toast.LENGTH_SHORT).show();
						}else{
							dialog.dismiss();
							if(itemClickResult.getLastLocation()!=null){
								Intent dataView = new Intent(context, DeviceListDataBase.class);
								dataView.putExtra(Constants.DEVICEID,""+itemClickResult.getDeviceID());
								startActivity(dataView);
							}
							else{
								VTSUtills.openAlert(context, "Oops! No device location found.");
							}
						}
					}
				});
				// Route has no permission check. It re-derives deviceID from the captured row
				// before passing it as a string extra.
				route.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i=new Intent(context, RouteMapper.class);
						String m_deviceId = itemClickResult.DeviceID.toString();
						deviceID = Integer.parseInt(m_deviceId);
						i.putExtra("deviceID",String.valueOf(deviceID));
						startActivity(i);
					}
				});

				// Swaps the action dialog for a second dialog with on and off buttons. The inner
				// dialog variable shadows the outer one, so the dismiss calls inside close only
				// this new dialog.
				m_getIgnitionStatus.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(Fragmentum.s13==0){
							Toast.makeText(context, "Permission issue", Toast.LENGTH_SHORT).show();
						}else{

							dialog.dismiss();

							final Dialog dialog = new Dialog(getActivity());
							dialog.setContentView(R.layout.power_dialog);
							dialog.setTitle(itemClickResult.DisplayName.toString());

							Button m_power_on = (Button)dialog.findViewById(R.id.ignition_on);
							Button m_Power_off = (Button)dialog.findViewById(R.id.ignition_off);
							m_power_on.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// requestFor must be set before getPowerStatusPayload runs,
									// because the payload copies the static value at build time.
									requestFor=Constants.IGNITION_STATUS_ON;
									GetPowerTask task = new GetPowerTask(context);
									task.execute(getPowerStatusPayload());
									dialog.dismiss();
								}
							});

							m_Power_off.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									requestFor=Constants.IGNITION_STATUS_OFF;
									GetPowerTask newtask = new GetPowerTask(context);
									newtask.execute(getPowerStatusPayload());
									dialog.dismiss();
								}
							});

							dialog.show();
						}
					}
				});

				// Same pattern as ignition, using the parking dialog layout and the two parking
				// request codes.
				m_getParkingStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Fragmentum.s14==0){
							Toast.makeText(context, "Permission issue", Toast.LENGTH_SHORT).show();
						}else{
							dialog.dismiss();

							final Dialog dialog = new Dialog(getActivity());
							dialog.setContentView(R.layout.parking_dialog);
							dialog.setTitle(itemClickResult.DisplayName.toString());
							Button m_parking_on = (Button)dialog.findViewById(R.id.parking_enable);
							Button m_parking_off = (Button)dialog.findViewById(R.id.parking_disable);
							m_parking_on.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestFor=Constants.PARKING_STATUS_ON;
									GetPowerTask task = new GetPowerTask(context);
									task.execute(getPowerStatusPayload());
									dialog.dismiss();
								}
							});
							m_parking_off.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									requestFor=Constants.PARKING_STATUS_OFF;
									GetPowerTask newtask = new GetPowerTask(context);
									newtask.execute(getPowerStatusPayload());
									dialog.dismiss();
								}
							});	
							dialog.show();
						}
					}
				});
				dialog.show();
			}
		}else{
			Toast.makeText(context, "Please connect to the Internet!", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
	@Override
	public void afterTextChanged(Editable arg0) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	/**
	 * Filters the current list by a case-insensitive substring of the display name. For example,
	 * "ab" keeps "Truck AB1", and an empty string keeps every device. A fresh adapter is set each
	 * time. Any exception, including listResponse still being null before the first load, is
	 * swallowed so the grid stays as it was.
	 */
	@SuppressLint("DefaultLocale") 
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){
		try {
			Log.d("Text : ", ""+s);
			ArrayList<com.dratara.etsgroup.model.Result> resultList = new ArrayList<com.dratara.etsgroup.model.Result>();
			for (com.dratara.etsgroup.model.Result result : listResponse.getResult()) {
				if (result.getDisplayName().toLowerCase().contains(s.toString().toLowerCase())) {
					resultList.add(result);
				}
			}
			DeviceListAdapter adapter = new DeviceListAdapter(context, resultList);
			devicesList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	/**
	 * Runs once the engine is ready and speaks textForSpeech in UK English. If that language is
	 * missing or unsupported, it only logs.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = textToSpeech.setLanguage(Locale.UK);
			if (result == TextToSpeech.LANG_MISSING_DATA|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {
				textToSpeech.speak(textForSpeech, TextToSpeech.QUEUE_FLUSH, null);
			}
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
	}

	/**
	 * Swipe-to-refresh variant of GetDeviceTask. It makes the same call and does the same
	 * post-processing, but shows no progress dialog and stops the swipe spinner first. Its retries
	 * and scheduled follow-ups use GetDeviceTask, so those do show a dialog.
	 */
	class GetDeviceTaskRefresh extends AsyncTask<String, Void, ServiceResponse> {
		private Context context = null;
		public GetDeviceTaskRefresh(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ServiceResponse doInBackground(String... params) {
			ServiceResponse serviceResponse = new ServiceResponse();
			String result = null;
			String payload = params[0];
			System.out.println("device list task");
			try {
				if (VTSUtills.isNetworkAvailable(getActivity())) {
					SoapObject request = new SoapObject(Constants.NAMESPACE,Constants.GET_DEVICE_LIST);
					request.addProperty("argument", payload);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;
					// Timeout of 90000 ms, that is 90 seconds, for the list call.
					HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.URL, 90000);
					androidHttpTransport.call(Constants.GET_DEVICE_ACTION,envelope);
					if (!(envelope.bodyIn instanceof SoapFault)) {
						SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
						result = resultsRequestSOAP.getProperty(0).toString();
						Log.d("WS", String.valueOf(resultsRequestSOAP));
					}
					if (result != null) {						
						serviceResponse.setResponseMessage(result);
						serviceResponse.setHavingException(false);
					} else {
						serviceResponse.setHavingException(true);
						serviceResponse.setResponseMessage("The server is under maintenance. Please try again.");
					}
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse.setResponseMessage("Internet is not available. Please check you internet connection.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				serviceResponse = new ServiceResponse();
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Error Found!");
			}
			return serviceResponse;
		}

		/**
		 * Turns the JSON reply into UI and database updates on the UI thread. It expects the keys
		 * AppVer, Add, ImgURL and IsLR; a missing key throws JSONException, which the outer catch
		 * only logs, leaving the grid unchanged.
		 */
		@Override
		protected void onPostExecute(ServiceResponse serviceResponse) {
			super.onPostExecute(serviceResponse);
			stopSwipeRefresh();
			if (serviceResponse != null) {
				try {
					if (!serviceResponse.isHavingException()) {
						String result = serviceResponse.getResponseMessage();
						// The reply is parsed twice: into the typed wrapper for the list, and as a
						// raw JSONObject for the extra top-level keys.
						ServiceResponse outputObject = VTSUtills.parseServiceResponse(result, DeviceListResponseWrapper.class,getActivity());
						listResponse = (DeviceListResponseWrapper) outputObject.getResponseObject();						
						System.out.println(" device list result "+result);
						JSONObject job = new JSONObject(result);
						newversn=job.getString("AppVer");
						job.getString("Add");
						String img1=job.getString("ImgURL");
						
						int islrp=job.getInt("IsLR");
						System.out.println("GETISLR = "+islrp);
						// IsLR equal to 1 wipes the saved login preferences, opens MainActivity
						// and finishes the host, so nothing further in this reply is applied.
						if(islrp==1){
							SharedPreferences.Editor editor = pref.edit();
							//remove
							editor.clear();
							editor.commit();//save preference

							Intent intent = new Intent(context, MainActivity.class);
							startActivity(intent);
							getActivity().finish();
						}else {
						System.out.println("Image url device list "+img1);
						// The profile image is reloaded only when its URL differs from
						// Fragmentum.imgurl. The preference stores the original URL, while the
						// download uses the escaped one.
						if(img1.equals(Fragmentum.imgurl)){
							System.out.println("Same Image ");
						} else{
							System.out.println("NEW Image ");
							
							// Spaces become %20 so the URL is valid, for example "my pic.png"
							// becomes "my%20pic.png". A fixed prefix is then stripped to leave the
							// file part in Fragmentum.imagename.
							String img = img1.replaceAll(" ", "%20");

							new Fragmentum.LoadImage().execute(img);
							
							Fragmentum.imagename=img.replace("http://images.example/vts/UploadedImages/", "");

							SharedPreferences.Editor editor = pref.edit();
							editor.putString("profilepicPreference", img1);
							editor.commit();
						}
						
						text_banner.setText("TrackFleet helpline No. is 5550000002");
						text_banner.setTypeface(ttf);
						text_banner.setAnimation(animationToLeft);
						
						System.out.println("version = "+job.getString("AppVer"));
						System.out.println(" Latest App Version "+newversn);
						// Only the server success code binds the list. Any other status shows the
						// server's message with a log-out hint, and the previous grid stays.
						if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
							
							Fragmentum.listResponsefrg=listResponse;

							DeviceListAdapter adapter = new DeviceListAdapter(context, listResponse.getResult());
							devicesList.setAdapter(adapter);
							// Insterting Location record in database
							manager = PersistenceManager.getInstance(getActivity());
							sqLiteDatabase = manager.getWriteHandle();
							for (com.dratara.etsgroup.model.Result resultIteration : listResponse.getResult()) {
								if (resultIteration.getLastLocation() == null) continue;
								ContentValues contentValues = new ContentValues();
								contentValues.put(Constants.ACStatus_Column,resultIteration.getLastLocation().isACStatus());
								contentValues.put(Constants.DateTime_Column,resultIteration.getLastLocation().getDateTime());
								contentValues.put(Constants.DeviceId_Column,resultIteration.getDeviceID());
								contentValues.put(Constants.DeviceType_Column,resultIteration.getDeviceType());
								contentValues.put(Constants.DisplayName_Column,resultIteration.getDisplayName());
								contentValues.put(Constants.Heading_Column,resultIteration.getLastLocation().getHeading());
								contentValues.put(Constants.Ignition_Column,resultIteration.getLastLocation().getIgnition());
								contentValues.put(Constants.Latitude_Column,resultIteration.getLastLocation().getLatitude());
								contentValues.put(Constants.Longitude_Column,resultIteration.getLastLocation().getLongitude());
								contentValues.put(Constants.SpeedKPH_Column,resultIteration.getLastLocation().getSpeedKPH());
								contentValues.put(Constants.Status_Column,""+resultIteration.getLastLocation().getStatus());
								contentValues.put(Constants.AcStatus1_Column,resultIteration.getLastLocation().getACStatus1());
								contentValues.put(Constants.Temperature_Column,resultIteration.getLastLocation().getTemp1());
								contentValues.put(Constants.Address_Column,"abc");
								contentValues.put(Constants.Vehicle_type,resultIteration.getVehicletype());
								manager.insertValues(sqLiteDatabase,Constants.LocationDetails_Table, null, contentValues);
							}

							VTSUtills.getTables(context);
							// A non-zero interval is parsed as milliseconds; for example "30000"
							// schedules the next fetch in 30 seconds. Each successful load
							// schedules one more, forming the periodic chain that onStop
							// interrupts.
							String interval =sharedpreferences.getString("prefrefreshtiming", "0") ;
							if(!interval.equals("0")){
								mHandler.removeMessages(0);
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										GetDeviceTask task = new GetDeviceTask(context);
										task.execute(getDeviceListPayload());
									}
								}, Integer.parseInt(interval));
							}

						} else {
							VTSUtills.openAlert(context, listResponse.getResultStatus().getStatusMessage()+ " Please Log out and login again.");
						}
					}
				} else {
					// Failed reply: retries while counterror is below 3, so up to 3 extra fetches.
					// Once counterror reaches 3, the error text is shown in an alert.
					if(counterror<3){
						GetDeviceTask task = new GetDeviceTask(getActivity());
						task.execute(getDeviceListPayload());
						counterror++;
					}else{
						VTSUtills.openAlert(getActivity(),serviceResponse.getResponseMessage());
					}
					
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				// A null response gets a smaller budget, retrying only while counterror is below
				// 2.
				if(counterror<2){
					GetDeviceTask task = new GetDeviceTask(getActivity());
					task.execute(getDeviceListPayload());
					counterror++;
				}
			}
		}
	}

	/**
	 * Main list fetch used on first load, on resume, by the refresh button, for retries and for
	 * the timed chain. It blocks the screen with a progress dialog from onPreExecute until
	 * onPostExecute.
	 */
	class GetDeviceTask extends AsyncTask<String, Void, ServiceResponse> {
		private Context context = null;
		private ProgressDialog progressDialog = null;

		public GetDeviceTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is tied to the Activity returned by getActivity() when the task starts.
			// It must be dismissed in onPostExecute, which happens first thing there.
			progressDialog = ProgressDialog.show(getActivity(), "Loading","Please Wait...");
		}

		@Override
		protected ServiceResponse doInBackground(String... params) {
			ServiceResponse serviceResponse = new ServiceResponse();
			String result = null;
			String payload = params[0];
			System.out.println("device list task");
			try {
				if (VTSUtills.isNetworkAvailable(getActivity())) {
					SoapObject request = new SoapObject(Constants.NAMESPACE,Constants.GET_DEVICE_LIST);
					request.addProperty("argument", payload);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;
					HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.URL, 90000);
					androidHttpTransport.call(Constants.GET_DEVICE_ACTION,envelope);
					if (!(envelope.bodyIn instanceof SoapFault)) {
						SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
						result = resultsRequestSOAP.getProperty(0).toString();
						Log.d("WS", String.valueOf(resultsRequestSOAP));
					}
					if (result != null) {						
						serviceResponse.setResponseMessage(result);
						serviceResponse.setHavingException(false);
					} else {
						serviceResponse.setHavingException(true);
						serviceResponse.setResponseMessage("The server is under maintenance. Please try again.");
					}
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse.setResponseMessage("Internet is not available. Please check you internet connection.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				serviceResponse = new ServiceResponse();
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Error Found!");
			}
			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse serviceResponse) {
			super.onPostExecute(serviceResponse);
			progressDialog.dismiss();
			
			if (serviceResponse != null) {

				try {
					// Same handling as GetDeviceTaskRefresh.onPostExecute: logout on IsLR 1, image
					// refresh, banner, list binding, database copy and rescheduling.
					if (!serviceResponse.isHavingException()) {
						String result = serviceResponse.getResponseMessage();
						ServiceResponse outputObject = VTSUtills.parseServiceResponse(result, DeviceListResponseWrapper.class,getActivity());
						listResponse = (DeviceListResponseWrapper) outputObject.getResponseObject();						
						System.out.println(" device list result "+result);
						JSONObject job = new JSONObject(result);
						newversn=job.getString("AppVer");
						job.getString("Add");
						String img1=job.getString("ImgURL");

						int islrp=job.getInt("IsLR");
						System.out.println("GETISLR = "+islrp);
						if(islrp==1){
							SharedPreferences.Editor editor = pref.edit();
							//remove
							editor.clear();
							editor.commit();//save preference

							Intent intent = new Intent(context, MainActivity.class);
							startActivity(intent);
							getActivity().finish();
						}else{
							System.out.println("Image url device list "+img1);
							if(img1.equals(Fragmentum.imgurl)){
								System.out.println("Same Image ");
							} else{
								System.out.println("NEW Image ");
								
								String img = img1.replaceAll(" ", "%20");

								new Fragmentum.LoadImage().execute(img);
								
								Fragmentum.imagename=img.replace("http://images.example/vts/UploadedImages/", "");
								SharedPreferences.Editor editor = pref.edit();
								editor.putString("profilepicPreference", img1);
								editor.commit();
							}

							text_banner.setText("TrackFleet helpline No. is 5550000002");
							text_banner.setTypeface(ttf);
							text_banner.setAnimation(animationToLeft);

							System.out.println("version = "+job.getString("AppVer"));
							System.out.println(" Latest App Version "+newversn);
							if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
								
								Fragmentum.listResponsefrg=listResponse;

								DeviceListAdapter adapter = new DeviceListAdapter(context, listResponse.getResult());
								devicesList.setAdapter(adapter);
								// Insterting Location record in database
								manager = PersistenceManager.getInstance(getActivity());
								sqLiteDatabase = manager.getWriteHandle();
								for (com.dratara.etsgroup.model.Result resultIteration : listResponse.getResult()) {
									if (resultIteration.getLastLocation() == null) continue;
									ContentValues contentValues = new ContentValues();
									contentValues.put(Constants.ACStatus_Column,resultIteration.getLastLocation().isACStatus());
									contentValues.put(Constants.DateTime_Column,resultIteration.getLastLocation().getDateTime());
									contentValues.put(Constants.DeviceId_Column,resultIteration.getDeviceID());
									contentValues.put(Constants.DeviceType_Column,resultIteration.getDeviceType());
									contentValues.put(Constants.DisplayName_Column,resultIteration.getDisplayName());
									contentValues.put(Constants.Heading_Column,resultIteration.getLastLocation().getHeading());
									contentValues.put(Constants.Ignition_Column,resultIteration.getLastLocation().getIgnition());
									contentValues.put(Constants.Latitude_Column,resultIteration.getLastLocation().getLatitude());
									contentValues.put(Constants.Longitude_Column,resultIteration.getLastLocation().getLongitude());
									contentValues.put(Constants.SpeedKPH_Column,resultIteration.getLastLocation().getSpeedKPH());
									contentValues.put(Constants.Status_Column,""+resultIteration.getLastLocation().getStatus());
									contentValues.put(Constants.AcStatus1_Column,resultIteration.getLastLocation().getACStatus1());
									contentValues.put(Constants.Temperature_Column,resultIteration.getLastLocation().getTemp1());
									contentValues.put(Constants.Address_Column,"abc");
									contentValues.put(Constants.Vehicle_type,resultIteration.getVehicletype());
									manager.insertValues(sqLiteDatabase,Constants.LocationDetails_Table, null, contentValues);
								}
								VTSUtills.getTables(context);
								String interval =sharedpreferences.getString("prefrefreshtiming", "0") ;
								if(!interval.equals("0")){
									mHandler.removeMessages(0);
									mHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											GetDeviceTask task = new GetDeviceTask(context);
											task.execute(getDeviceListPayload());
										}
									}, Integer.parseInt(interval));
								}
							} else {
								VTSUtills.openAlert(context, listResponse.getResultStatus().getStatusMessage()+ " Please Log out and login again.");
							}
						}
					} else {
						// Same retry budget as the refresh task, sharing one counterror.
						if(counterror<3){
							GetDeviceTask task = new GetDeviceTask(getActivity());
							task.execute(getDeviceListPayload());
							counterror++;
						}else{
							VTSUtills.openAlert(getActivity(),serviceResponse.getResponseMessage());
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				if(counterror<2){
					GetDeviceTask task = new GetDeviceTask(getActivity());
					task.execute(getDeviceListPayload());
					counterror++;
				}
			}
		}
	}



	/**
	 * Builds the JSON body for the list call from the MyPref values plus the OS release and fixed
	 * app version and project id. Missing preferences become nulls in the body, and a
	 * serialisation failure returns null.
	 */
	private String getDeviceListPayload() {
		// The preference file is reopened on every call so values saved since onCreate are picked
		// up.
		pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);//open preference file

		GetDeviceRequest payload = new GetDeviceRequest();
		payload.setAppVersion(Constants.DEFAULT_APP_VERSION);
		payload.setIMEI(pref.getString("imeiPreference",null));
		payload.setPassword(pref.getString("passwordPreferenmce", null));
		payload.setPhoneModel(pref.getString("phoneModelPreference", null));
		payload.setRegID(pref.getString("regIdPreference", null));
		payload.setMobileOS(Build.VERSION.RELEASE);
		payload.setUserName(pref.getString("userNamePreference", null));
		payload.setProjectID(Constants.SENDERID);

		String payloadData = null;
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
	 * Builds the command JSON. It reads the static deviceID and requestFor at call time, so
	 * callers set both first. It also refreshes the imei and regid fields as a side effect, though
	 * the RegID sent is the one saved in preferences.
	 */
	private String getPowerStatusPayload() {
		LoginRequest payload = new LoginRequest();
		payload.setAppVersion("1");
		payload.setUserName(pref.getString("userNamePreference", null));
		payload.setPassword(pref.getString("passwordPreferenmce", null));
		imei = VTSUtills.getIMEI(context);
		payload.setIMEI(imei);
		payload.setPhoneModel(pref.getString("phoneModelPreference", null));
		regid = GCMRegistrar.getRegistrationId(getActivity());
		payload.setRegID(pref.getString("regIdPreference", null));
		payload.setDeviceID(deviceID);
		payload.setRequestFor(requestFor);
		payload.setProjectID(Constants.SENDERID);

		String payloadData = null;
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
	 * Sets m_haveConnectedWifi from the active network. The returned value is the constant false,
	 * so every caller in this class reads the field after the call.
	 */
	@SuppressLint("NewApi")
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			m_haveConnectedWifi = true;
		}
		else
		{m_haveConnectedWifi = false;}
		return false;
	}

	/**
	 * With a refresh interval set, each resume starts a fresh fetch, and its success schedules the
	 * next one. This restarts the chain that onStop cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!sharedpreferences.getString("prefrefreshtiming", "0").equals("0")) {
			isOnline();
			if(m_haveConnectedWifi){
				no_internet.setVisibility(View.INVISIBLE);
				GetDeviceTask task = new GetDeviceTask(getActivity());
				task.execute(getDeviceListPayload());
			}else{
				no_internet.setVisibility(View.VISIBLE);
				Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
			}
		}
	}	 
	/**
	 * Releases the speech engine. After shutdown the instance cannot speak again, which matches
	 * the fragment being destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
	}
	/**
	 * Stops any speech and removes the what-0 messages from both handlers, so no timed refresh
	 * fires while the fragment is stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (textToSpeech != null) {
			textToSpeech.stop();
		}
		mHandler.removeMessages(0);
		newHandler.removeMessages(0);
	}

	/**
	 * Pull-to-refresh handler. Online, it starts GetDeviceTaskRefresh, whose onPostExecute stops
	 * the spinner. Offline, it stops the spinner here, because no task would do so.
	 */
	@Override
	public void onRefresh() {
		Log.d("REFRESH", "onRefresh SwipeRefreshLayout");
		isOnline();
		if(m_haveConnectedWifi){
			no_internet.setVisibility(View.INVISIBLE);
			GetDeviceTaskRefresh task = new GetDeviceTaskRefresh(getActivity());
			task.execute(getDeviceListPayload());
		}else{
			stopSwipeRefresh();
			no_internet.setVisibility(View.VISIBLE);
			Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
		}
	}
	private void stopSwipeRefresh(){

		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Offers support contact in a dialog: the positive button opens an SMS draft with a preset
	 * call-back request, and the negative button opens the dialler with the support number. Only
	 * the dialler start is wrapped against exceptions.
	 */
	@Override
	public void onClick(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Call Customer Support");
		builder.setMessage("Do you want to call a customer support");
		builder.setPositiveButton("Call Back", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Uri uri = Uri.parse("smsto:5550000001");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "Service issue, Please Call back on my mobile");
				startActivity(it);
			}
		});
		builder.setNegativeButton("Call", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent in=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550000001"));
					startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.show();
	}

	
	/**
	 * Sends one ignition or parking command and shows its outcome as a long toast. It is built
	 * with the application context, which it uses for the network check and the toast, while the
	 * progress dialog uses getActivity().
	 */
	class GetPowerTask extends AsyncTask<String, Void, ServiceResponse> {
		private Context context = null;
		private ProgressDialog progressDialog=null;
		private String msg="";
		public GetPowerTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog=ProgressDialog.show(getActivity(), "Loading","Please Wait...");
		}

		@Override
		protected ServiceResponse doInBackground(String... params) {
			ServiceResponse serviceResponse = new ServiceResponse();
			String result = null;
			String payload = params[0];
			System.out.println("power request");
			try {
				if (VTSUtills.isNetworkAvailable(context)) {
					SoapObject request = new SoapObject(Constants.NAMESPACE,Constants.REQUEST_SERVICE_METHOD);
					request.addProperty("argument", payload);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;
					// Commands use a 60-second timeout, shorter than the 90 seconds for list
					// calls.
					HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.URL, 60000);
					androidHttpTransport.call(Constants.GET_REQUEST_SERVICE_ACTION,envelope);
					if (!(envelope.bodyIn instanceof SoapFault)) {
						SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
						result = resultsRequestSOAP.getProperty(0).toString();
						Log.d("WS", String.valueOf(resultsRequestSOAP));
					}
					if (result != null) {						
						serviceResponse.setResponseMessage(result);
						serviceResponse.setHavingException(false);
					} else {
						serviceResponse.setHavingException(true);
						serviceResponse.setResponseMessage("There is a problem on server.Please try again.");
					}
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse.setResponseMessage("Internet is not available.Please check you internet connection.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				serviceResponse = new ServiceResponse();
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Error Found");
			}
			return serviceResponse;
		}

		/**
		 * The toast shows the reply's "Result" value when the message is JSON. Otherwise, for
		 * example the offline or error text, the raw message is shown.
		 */
		@Override
		protected void onPostExecute(ServiceResponse result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			System.out.println("result = "+result.getResponseMessage());
			try {
				JSONObject job = new JSONObject(result.getResponseMessage());
				msg=job.getString("Result"); 
				System.out.println(" msg -= "+msg);
			} catch (JSONException e) {
				msg=result.getResponseMessage();
				e.printStackTrace();
			}
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	
}

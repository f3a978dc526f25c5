/*
 * Receives push messages through the GCM base service, saves each one that carries a device id
 * into a database table, and, when a user name is saved, sounds an alert and posts a single
 * notification. Registration only broadcasts a success code. The alert either starts MyService or
 * plays a ringtone through a MediaPlayer, depending on the alert status. Static counters and the
 * message list persist across calls and feed every rebuilt notification. Because the notification
 * id is fixed, each new one replaces the last.
 */
package com.dratara.etsgroup;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.dratara.etsgroup.utills.Constants;
import com.dratara.etsgroup.utills.VTSUtills;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class GCMIntentService extends GCMBaseIntentService 
{
	private static final String TAG = "GCMIntentService";
	/**
	 * Process-wide counter of alerts shown; both notification builders increment it, and the home
	 * screen resets it when opened from the notification.
	 */
	static int numMessages = 0;
	/**
	 * Set to 1 whenever a notification is built and sent as the "intdevice" extra; nothing here
	 * sets it back to 0.
	 */
	static int intdevice=0;
	/**
	 * Every shown message is appended, so the inbox lines grow with numMessages until the home
	 * screen clears them.
	 */
	static ArrayList<String> list_line = new ArrayList<String>();
	/**
	 * These three fields are overwritten on every onMessage call, so they reflect only the latest
	 * message.
	 */
	Context context;
	SharedPreferences prefs;
	/**
	 * Each alarm creates a new player and overwrites this reference, so it points only to the most
	 * recent one.
	 */
	private MediaPlayer mMediaPlayer;
    String username;
    
	public GCMIntentService() 
	{
		super(Constants.SENDERID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) 
	{
		// The registration id is neither stored nor sent from here; only the success code is
		// broadcast.
		VTSUtills.GCMSendBroadCast(context, Constants.SERVER_SUCCESS);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) 
	{
		Log.i(TAG, "Device unregistered");

	}


	@Override
	protected void onMessage(Context context, Intent intent) 
	{		
		Log.i(TAG, "Received message");
		this.context=context;
		// A missing user name does not stop the message from being stored; it only suppresses the
		// notification further down.
		prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		username = prefs.getString("userNamePreference", null);
		// Each extra is read by key, and any absent key yields null.
		String displayMessageToUser = intent.getExtras().getString("message");
		String contentTextToUser = intent.getExtras().getString("contentTitle");
		String alertTextToUser = intent.getExtras().getString("alertType");
		String deviceId = intent.getExtras().getString("deviceID");
		String parking_alert = intent.getExtras().getString("alertStatus");
		System.out.println("display messg "+displayMessageToUser);
		System.out.println("contentTextToUser messg "+contentTextToUser);
		System.out.println("alertTextToUser messg "+alertTextToUser);
		System.out.println("alertTextToUser DEVICE ID "+deviceId);
		long when = System.currentTimeMillis();
		Date date = new Date(when);
		// Pattern renders day-month-year with 12-hour hours followed by an AM/PM marker; this
		// string is what gets stored as the row's time.
		DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		String dateFormatted = formatter.format(date);
		PersistenceManager mPersistenceManager = PersistenceManager
				.getInstance(getApplicationContext());
		SQLiteDatabase mSqLiteDatabase = mPersistenceManager.getWriteHandle();
		
		// A message without a deviceID is dropped completely: no row is stored and no notification
		// is shown.
		if (deviceId != null) {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put(Constants.Clm_msgtouser, displayMessageToUser);

			mContentValues.put(Constants.Clm_contentToUser, contentTextToUser);
			mContentValues.put(Constants.Clm_alertToUser, alertTextToUser);
			mContentValues.put(Constants.Clm_currenttime, dateFormatted);
			mContentValues.put(Constants.Clm_deviceId, deviceId);
			
			mPersistenceManager.insertValues(mSqLiteDatabase,
					Constants.GCMDetails_Table, null, mContentValues);

			if (username != null) {
					
						// alertType and alertStatus must both be numeric text, because
						// Integer.parseInt throws on null or on non-numeric input.
						displayNotification(displayMessageToUser,
							contentTextToUser,
							Integer.parseInt(alertTextToUser), parking_alert);
				

			}
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) 
	{
		Log.i(TAG, "Received deleted messages notification");

	}

	@Override
	public void onError(Context context, String errorId)
	{

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) 
	{
		Log.i(TAG, "Received recoverable error: " + errorId);
		// The base class decides whether the failed operation is retried.
		return super.onRecoverableError(context, errorId);
	}
	private void alarm() {
		
		// The ringtone URI comes from the default preferences key "keyringtone", with a bundled
		// resource URI as the fallback.
		String ringtone = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
		          .getString("keyringtone", "android.resource://com.dratara.vehicletracker/2131034113");
		System.out.println("  ALARMS "+ringtone);
		Uri uri = Uri.parse(ringtone);
		playSound(this, uri);
		
	}private void playSound(Context context, Uri alert) {
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(context, alert);
			final AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// Plays only when the alarm stream volume is above zero; otherwise the player is
			// released at once.
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.prepare();
				// Releasing on completion frees the player after one play.
				mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
				mMediaPlayer.start();
			} else {
				mMediaPlayer.release();
			}
		} catch (IOException e) {
			// If the data source or prepare fails, the player is released so it does not hold
			// resources.
			mMediaPlayer.release();
			System.out.println("OOPS");
		}
	}
	@SuppressLint("NewApi")
	protected void displayNotification(String message, String tickerText,
			int alertType, String parkingalert) 
	{
		// "prefnotisound" defaults to true; when it is false, no sound plays and no service
		// starts, but the notification is still posted.
		Boolean tf = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefnotisound", true);
		if(tf)
		{
			System.out.println(" PARKING ALERT "+parkingalert); 
			// An alert status of 100 starts MyService instead of playing the ringtone; any other
			// number plays the ringtone.
			if (Integer.parseInt(parkingalert) == 100)  
			{
				 
				Intent i = new Intent(this, MyService.class);
				startService(i);
	
			}
			else
			{
				alarm();
			}
		}
		intdevice = 1;

		// The counter is incremented before the title is built, so the first alert reads 1.
		numMessages++;

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		// For example, a count of 1 gives "1 New alert" and a count of 3 gives "3 New alerts".
		if (numMessages == 1) {
			mBuilder.setContentTitle(numMessages + " New alert");
		} else {
			mBuilder.setContentTitle(numMessages + " New alerts");
		}

		mBuilder.setContentText(message);
		mBuilder.setTicker(tickerText);
		mBuilder.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setNumber(numMessages);

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		list_line.add(message);

		// This expanded title always uses the plural form, even when the count is 1.
		inboxStyle.setBigContentTitle(numMessages + " New alerts");

		// All stored messages are re-added on each call; after three messages, the inbox shows
		// three lines.
		for (int i = 0; i < list_line.size(); i++) {
			inboxStyle.addLine(list_line.get(i));
		}
		mBuilder.setStyle(inboxStyle);

		// A tap opens Fragmentum with a back stack built from its declared parents, carrying the
		// latest message and alert status.
		Intent resultIntent = new Intent(this, Fragmentum.class);
		resultIntent.putExtra("intdevice", intdevice);
		resultIntent.putExtra("msgtouser", message);
		resultIntent.putExtra("alerttype", parkingalert);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(Fragmentum.class);
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with those from the newest message.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each alert replace the existing notification instead of adding
		// another.
		mNotificationManager.notify(1, mBuilder.build());

	}

	/**
	 * A big-picture variant that shares the same sound logic, counters and tap target as
	 * displayNotification.
	 */
	@SuppressLint("NewApi")
	private void setBigPictureStyleNotification(String message,
			String tickerText, int alertType, String parkingalert) {

		 Boolean tf = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefnotisound", true);
		 
			if(tf)
			{
		 System.out.println(" PARKING ALERT "+parkingalert);

		 if (Integer.parseInt(parkingalert) == 100)  
			{
			 
			Intent i = new Intent(this, MyService.class);
			startService(i);

			}
			else
			{
				alarm();
			}
			}
		
		intdevice = 1;

		numMessages++;

		Bitmap remote_picture = null;

		// Create the style object with BigPictureStyle subclass.
		NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
		// The singular or plural choice matches the content title set below.
		if (numMessages == 1)
			notiStyle.setBigContentTitle(numMessages + " New alert");
		else
			notiStyle.setBigContentTitle(numMessages + " New alerts");

		notiStyle.setSummaryText(message);

		// One decoded bitmap serves as both the expanded picture and the large icon.
		remote_picture = BitmapFactory.decodeResource(getResources(),
				R.drawable.mir);
		notiStyle.bigPicture(remote_picture);

		Intent resultIntent = new Intent(this, Fragmentum.class);
		resultIntent.putExtra("intdevice", intdevice);
		resultIntent.putExtra("msgtouser", message);
		resultIntent.putExtra("alerttype", parkingalert);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(Fragmentum.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		if (numMessages == 1) {
			mBuilder.setContentTitle(numMessages + " New alert");
		} else {
			mBuilder.setContentTitle(numMessages + " New alerts");
		}
		
		// PRIORITY_MAX asks the system to rank this notification above others.
		mBuilder.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
				.setLargeIcon(remote_picture).setContentText(message)
				.setTicker(tickerText).setPriority(NotificationCompat.PRIORITY_MAX)
				.setAutoCancel(true).setContentIntent(resultPendingIntent)
				.setNumber(numMessages).setStyle(notiStyle).build();

		// It uses the same id 1, so it replaces any inbox-style notification from
		// displayNotification.
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		mNotificationManager.notify(1, mBuilder.build());
	}
}

/*
 * Creates one MediaPlayer on the first start command. It points the player at the saved tone or
 * the default alarm and loops it on the alarm audio stream. onDestroy releases the player.
 */
package com.dratara.etsgroup;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.io.IOException;

/** Plays the alert tone ("keyringtone", else the default alarm) on a loop until the service is stopped. */
public class MyService extends Service {
	private MediaPlayer mediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Later start commands find the player already set and leave the current tone alone.
		if (mediaPlayer == null) {
			String tone = PreferenceManager.getDefaultSharedPreferences(this).getString("keyringtone", null);
			Uri uri = tone != null ? Uri.parse(tone) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(this, uri);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mediaPlayer.setLooping(true);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}

package com.dratara.etsgroup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Runs the app against the stand-in server (stubs/vts_server.py), which `mvn test` starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class VtsTest {

	@Before
	public void resetProcess() {
		// Robolectric keeps one process per run: the app's singletons and counters start again per test.
		ReflectionHelpers.setStaticField(PersistenceManager.class, "instance", null);
		Fragmentum.welcomecount = 1;
		Fragmentum.alertcount = 1;
		Fragmentum.imgurl = null;
		Fragmentum.listResponsefrg = null;
		GCMIntentService.numMessages = 0;
		GCMIntentService.list_line.clear();
		// What the user grants on the first start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Lets the main looper, the app's background tasks and the server work until the condition holds. */
	static void await(BooleanSupplier condition) {
		// A 15-second limit on the wall clock; past it the assertion fails the test instead of
		// looping forever.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs what is queued on the main looper, so posted results and UI updates land before
			// the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep leaves time for the background threads and the server between
				// checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for an alert (not a progress dialog) and gives the message of the newest one. */
	static String alertMessage() {
		// A one-element array lets the lambda hand the dialog out.
		AlertDialog[] alert = new AlertDialog[1];
		await(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// ProgressDialog extends AlertDialog, so it has to be excluded by name; the last
				// match in the shown list wins.
				if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
					alert[0] = (AlertDialog) dialog;
				}
			}
			return alert[0] != null;
		});
		return ((TextView) alert[0].findViewById(android.R.id.message)).getText().toString();
	}

	/** Runs the service that the app last started, as the system would. */
	static void runStartedService(Class<? extends android.app.Service> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	/** Types the user and password on the login screen and presses Login. */
	static void typeLogin(MainActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// Robolectric only records started services, so the one the click starts is run by hand.
		runStartedService(GCMIntentService.class);
	}

	/** Logs in through the login screen and opens the home screen it starts. */
	static Fragmentum loginHome(String user, String password) {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		typeLogin(login, user, password);
		// The home screen is not launched by itself; it is built from the intent the login screen
		// sent.
		Intent home = nextActivity(login);
		return Robolectric.buildActivity(Fragmentum.class, home).setup().get();
	}

	/** Waits for the activity to start another one, and gives its intent. */
	static Intent nextActivity(Activity activity) {
		Intent[] next = new Intent[1];
		// The intent is kept in the assignment because getNextStartedActivity takes it off the
		// queue.
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}

/*
 * Exercises the login screen with Robolectric. A rejected password shows the server's message in
 * an alert, while an accepted one opens the home screen and saves the user and the feature flags
 * in MyPref. The tests also cover remember-me refilling the form, a saved user skipping the form,
 * the eye icon toggling password visibility, and the registration form's field check and reply.
 * Each test starts a fresh MainActivity, and later launches read what earlier ones saved.
 */
package com.dratara.etsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.dratara.etsgroup.utills.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends VtsTest {

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		typeLogin(login, "demo", "wrong");
		// The alert shows the message text the server returned for the refused login.
		assertEquals("Invalid user name or password", alertMessage());
	}

	@Test
	public void rightPasswordOpensHomeAndSavesTheUser() {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		typeLogin(login, "viewer", "view123");
		Intent home = nextActivity(login);
		assertEquals(Fragmentum.class.getName(), home.getComponent().getClassName());
		// The NAME extra carries the account's display name to the home screen.
		assertEquals("View Only Ltd", home.getStringExtra(Constants.NAME));
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
		assertEquals("viewer", pref.getString("userNamePreference", null));
		// The feature flags are stored as ints, and the -1 default tells a missing flag apart from
		// 0. The viewer has the ignition feature off (0) and live tracking on (1), which the home
		// tests rely on.
		assertEquals(0, pref.getInt("S13IgnitionPreference", -1));
		assertEquals(1, pref.getInt("S2LiveTrackPreference", -1));
	}

	@Test
	public void rememberMeFillsTheNextLoginScreen() {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(true);
		typeLogin(login, "demo", "demo123");
		nextActivity(login);
		// logged out: the saved user is gone, the remembered one stays
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().clear().commit();
		// The fields are refilled even though MyPref was just cleared, so the remembered login
		// must be kept outside MyPref.
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals("demo", ((EditText) again.findViewById(R.id.username)).getText().toString());
		assertEquals("demo123", ((EditText) again.findViewById(R.id.password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void savedUserGoesStraightHome() {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		typeLogin(login, "demo", "demo123");
		nextActivity(login);
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		// When a user is saved, the second launch starts the home screen during setup, passes the
		// user name and finishes the login screen.
		Intent home = shadowOf(again).getNextStartedActivity();
		assertEquals(Fragmentum.class.getName(), home.getComponent().getClassName());
		assertEquals("demo", home.getStringExtra(Constants.USERNAME));
		assertTrue(again.isFinishing());
	}

	@Test
	public void eyeButtonShowsAndHidesThePassword() {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		EditText password = (EditText) login.findViewById(R.id.password);
		ImageView eye = (ImageView) login.findViewById(R.id.passwordoption);
		eye.performClick();
		// The first press switches to the visible-password variation with the show icon. The
		// second press returns to the hidden variation with the hide icon.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		assertEquals(R.drawable.showpassword, shadowOf(eye.getDrawable()).getCreatedFromResId());
		eye.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		assertEquals(R.drawable.hidepassword, shadowOf(eye.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void registerRefusesAnEmptyFieldAndSendsFullOnes() {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		// Opening registration finishes the login screen, and back from registration starts login
		// again.
		login.findViewById(R.id.registerme).performClick();
		assertTrue(login.isFinishing());
		RegisterMe register = Robolectric.buildActivity(RegisterMe.class, shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) register.findViewById(R.id.reg_name)).setText("Asha");
		((EditText) register.findViewById(R.id.reg_mobile)).setText("5550100");
		register.findViewById(R.id.reg_send).performClick();
		// With the email empty, the form is refused with a toast and no alert is shown.
		assertEquals("Please fill in your name, mobile and email", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		((EditText) register.findViewById(R.id.reg_email)).setText("asha@example.com");
		register.findViewById(R.id.reg_send).performClick();
		// Once all three fields are filled, the thank-you alert repeats the typed name and mobile
		// number.
		assertEquals("Thank you Asha, our team will call you on 5550100", alertMessage());
		register.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}
}

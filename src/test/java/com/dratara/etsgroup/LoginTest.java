package com.dratara.etsgroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends VtsTest {

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		typeLogin(login, "demo", "wrong");
		assertEquals("Invalid user name or password", alertMessage());
	}

	@Test
	public void rightPasswordOpensHomeAndSavesTheUser() {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		typeLogin(login, "viewer", "view123");
		Intent home = nextActivity(login);
		assertEquals(Fragmentum.class.getName(), home.getComponent().getClassName());
		assertEquals("View Only Ltd", home.getStringExtra(com.dratara.etsgroup.utills.Constants.NAME));
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
		assertEquals("viewer", pref.getString("userNamePreference", null));
		assertEquals(0, pref.getInt("S13IgnitionPreference", -1));
		assertEquals(1, pref.getInt("S2LiveTrackPreference", -1));
	}
}

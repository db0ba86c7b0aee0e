package com.syterio.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

	@Test
	public void launcherSendsThisDeviceToTheInstallationErrorAfterThreeSeconds() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.syterio.mymusic");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(InstallationErrorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity error = Robolectric.buildActivity(InstallationErrorActivity.class, next).setup().get();
		assertTrue(texts(error.getWindow().getDecorView()).contains("cannot run on this device"));
	}

	@Test
	public void acceptingTheDisclaimerStoresThisVersionAndOpensTheStore() {
		Disclaimer1Activity disclaimer = Robolectric.setupActivity(Disclaimer1Activity.class);
		click(disclaimer, R.id.disclaimer_btn1);

		SharedPreferences pref = disclaimer.getSharedPreferences("da", Context.MODE_PRIVATE);
		assertEquals("1.0", pref.getString("version", null));
		assertEquals("yes", pref.getString("ans", null));
		assertEquals(MusicStoreActivity.class.getName(),
				shadowOf(disclaimer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(disclaimer.isFinishing());
	}

	@Test
	public void decliningTheDisclaimerLeavesWithoutAYes() {
		Disclaimer1Activity disclaimer = Robolectric.setupActivity(Disclaimer1Activity.class);
		click(disclaimer, R.id.disclaimer_btn2);

		assertEquals("no", disclaimer.getSharedPreferences("da", Context.MODE_PRIVATE).getString("ans", null));
		assertNull(shadowOf(disclaimer).getNextStartedActivity());
		assertTrue(disclaimer.isFinishing());
	}
}

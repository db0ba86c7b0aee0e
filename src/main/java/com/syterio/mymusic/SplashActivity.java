package com.syterio.mymusic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * After 3000 ms, routes to one of three screens. A manufacturer mismatch goes to
 * InstallationErrorActivity. Otherwise it goes to MusicStoreActivity only if prefs "da" hold this
 * versionName and "ans" is "yes"; in every other case it goes to Disclaimer1Activity.
 */
public class SplashActivity extends Activity {

	Intent mainIntent;
	SharedPreferences pref;
	String version;

	private final int SPLASH_DISPLAY_LENGTH = 3000;

	// Device Manufacturer Name To Run The Application..
	String DEVICE_MANUFACTURER_NAME = "Samsung";
	boolean isDeviceAuthorized;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		String manufacturer = Build.MANUFACTURER;
		pref = getSharedPreferences("da", MODE_PRIVATE);

		Utils.DEVICE_MODEL_NO = Build.MODEL;
		isDeviceAuthorized = false;

		// Checking With Hardcoded Device Name..
		if (manufacturer.equalsIgnoreCase(DEVICE_MANUFACTURER_NAME)) {
			isDeviceAuthorized = true;
		}
		mainIntent = null;

		if (isDeviceAuthorized) {
			try {
				version = getPackageManager().getPackageInfo(getPackageName(),
						0).versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

			String ver = pref.getString("version", null);

			// A changed versionName voids an earlier "yes", so the disclaimer reappears after
			// every upgrade. If the lookup failed, version is null and this branch is never taken.
			if (ver != null && ver.equals(version)) {
				String ans = pref.getString("ans", null);
				if (ver.equals(version) && ans != null && ans.equals("yes")) {
					mainIntent = new Intent(SplashActivity.this,
							MusicStoreActivity.class);

				} else {
					mainIntent = new Intent(SplashActivity.this,
							Disclaimer1Activity.class);
				}
			} else {
				mainIntent = new Intent(SplashActivity.this,
						Disclaimer1Activity.class);
			}

		} else {
			mainIntent = new Intent(SplashActivity.this,
					InstallationErrorActivity.class);
		}
		// The Handler is created on the main thread. finish() keeps Back from returning to the
		// splash screen, and onDestroy drops the pending step when the user leaves first.
		handler.postDelayed(new Runnable() {
			public void run() {

				// Finishing And Calling the Next Activity.
				SplashActivity.this.startActivity(mainIntent);
				SplashActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}

/*
 * Shows the disclaimer and records the answer in the "da" preferences before leaving. Accept
 * writes the installed versionName and "yes" with a synchronous commit, then starts
 * MusicStoreActivity and finishes. Decline writes only "no" and finishes, so any version value
 * saved earlier stays in place.
 */
package com.syterio.mymusic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

/**
 * First-run disclaimer. Accepting stores this versionName and "yes" in prefs "da", which
 * SplashActivity checks, and opens the store; declining stores "no" and leaves the app.
 */
public class Disclaimer1Activity extends Activity {

	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimer1);
		pref = getSharedPreferences("da", MODE_PRIVATE);

		Button accept = (Button) findViewById(R.id.disclaimer_btn1);
		accept.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// If the package lookup fails, version stays null, and a null passed to putString
				// removes the "version" key instead of storing a value.
				String version = null;
				try {
					version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// commit writes to storage before returning, so the next screen already sees the
				// saved answer when it starts.
				pref.edit().putString("version", version).putString("ans", "yes").commit();
				startActivity(new Intent(Disclaimer1Activity.this, MusicStoreActivity.class));
				// finish removes the disclaimer from the back stack, so pressing Back in the store
				// does not return here.
				finish();
			}
		});

		Button decline = (Button) findViewById(R.id.disclaimer_btn2);
		decline.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pref.edit().putString("ans", "no").commit();
				finish();
			}
		});
	}
}

/*
 * Shows the installation_error layout as a screen, with no logic of its own beyond setting that
 * content view.
 */
package com.syterio.mymusic;

import android.app.Activity;
import android.os.Bundle;

public class InstallationErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installation_error);
	}
}

/*
 * Stand-in for the Facebook Graph API runner (not the real SDK): a plain stand-in of the wall
 * post service. request answers on its own thread, with the id of the post it received when the
 * session is signed in, else with a FacebookError.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	private static int posts;
	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			public void run() {
				if (!fb.isSessionValid()) {
					listener.onFacebookError(new FacebookError("No session for " + graphPath), state);
				} else if (parameters.getString("message") == null) {
					listener.onFacebookError(new FacebookError("No message to " + httpMethod), state);
				} else {
					listener.onComplete("{\"id\":\"" + fb.getAccessToken() + "_" + (++posts) + "\"}", state);
				}
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}

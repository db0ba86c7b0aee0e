/*
 * Runs an OAuth sign-in to Twitter with the twitter4j library and posts statuses as the signed-in
 * user. The constructor restores a saved token from the "twitter" preferences. authorize fetches a
 * request token on a worker thread, then showDialog loads the authorization page on the UI thread.
 * When the page redirects, getAccessToken trades the verifier for an access token on another
 * worker thread and saves it. requestToken is shared between these steps. Call setListener before
 * authorize, because results and errors go to the listener.
 */
package com.syterio.mymusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs the user in to Twitter once, keeping the access token in the app's preferences, and
 * posts statuses with it. Sign-in shows the authorization page in a WebView dialog; the page's
 * redirect to CALLBACK_URL carries the verifier.
 */
public class TwitterApp {

	static final String CALLBACK_URL = "mymusic://twitter";

	private final Activity activity;
	private final Twitter twitter;
	private final SharedPreferences pref;
	private RequestToken requestToken;
	private TwDialogListener listener;

	public TwitterApp(Activity activity, String consumerKey, String consumerSecret) {
		this.activity = activity;
		pref = activity.getSharedPreferences("twitter", Context.MODE_PRIVATE);
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		// The secret is read without a check because hasAccessToken only tests the token key;
		// getAccessToken writes both keys together.
		if (hasAccessToken())
			twitter.setOAuthAccessToken(new AccessToken(pref.getString("token", null),
					pref.getString("secret", null)));
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		// Only checks that a token was saved, not that Twitter still accepts it.
		return pref.getString("token", null) != null;
	}

	/**
	 * This makes a network request, so callers should invoke it off the UI thread. Failures reach
	 * the caller as exceptions, not the listener.
	 */
	public void updateStatus(String status) throws Exception {
		twitter.updateStatus(status);
	}

	public void authorize() {
		new Thread() {
			public void run() {
				try {
					// The authorization page redirects to this callback address once the user
					// approves.
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					final String url = requestToken.getAuthorizationURL();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							showDialog(url);
						}
					});
				} catch (Exception e) {
					reportError(e);
				}
			}
		}.start();
	}

	private void showDialog(String url) {
		final Dialog dialog = new Dialog(activity);
		WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Other pages load in the WebView as usual. Only the callback redirect is
				// intercepted, and returning true stops the WebView from loading the custom
				// scheme.
				if (!url.startsWith(CALLBACK_URL))
					return false;
				dialog.dismiss();
				// The verifier is read from the oauth_verifier query parameter of the redirect.
				getAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
				return true;
			}
		});
		dialog.setContentView(webView);
		webView.loadUrl(url);
		dialog.show();
	}

	private void getAccessToken(final String verifier) {
		new Thread() {
			public void run() {
				try {
					final AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
					// commit writes to storage before the listener runs, so hasAccessToken already
					// returns true when onComplete fires.
					pref.edit().putString("token", token.getToken())
							.putString("secret", token.getTokenSecret()).commit();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							listener.onComplete(token.getScreenName());
						}
					});
				} catch (Exception e) {
					reportError(e);
				}
			}
		}.start();
	}

	private void reportError(final Exception e) {
		e.printStackTrace();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The listener receives the exception's message, which may be null.
				listener.onError(e.getMessage());
			}
		});
	}

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}
}

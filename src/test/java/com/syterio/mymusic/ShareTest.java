package com.syterio.mymusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ShareTest extends AppTestBase {

	SearchActivity search;
	ListView list;

	void openSearch() {
		// The screen that opens the search has found the network.
		Utils.isConnected = true;
		Utils.SEARCH_WORD = "baarish";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("value", "baarish");
		search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		list = (ListView) search.findViewById(R.id.searchList);
		waitUntil(() -> rowCount(list) == 1);
	}

	/** Opens the row's share popup and taps one of its buttons. */
	void share(int button) {
		row(list, 0).findViewById(R.id.song_share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	static WebView webView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (webView(((ViewGroup) view).getChildAt(i)) != null)
					return webView(((ViewGroup) view).getChildAt(i));
		return null;
	}

	@Test
	public void twitterSignsInOnceThenPostsAndRefusesTheSamePostAgain() throws Exception {
		openSearch();
		share(R.id.btn_share_twitter);
		Dialog[] signIn = new Dialog[1];
		waitUntil(() -> (signIn[0] = ShadowDialog.getLatestDialog()) != null
				&& webView(signIn[0].getWindow().getDecorView()) != null);

		// The test plays the browser: it opens the sign-in page, which redirects to the callback.
		WebView web = webView(signIn[0].getWindow().getDecorView());
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
		waitForToast("Tweet posted successfully");

		share(R.id.btn_share_twitter);
		waitForToast("This has already been posted on twitter.");
	}

	@Test
	public void facebookSignsInAndPostsToTheWall() {
		openSearch();
		share(R.id.btn_share_fb);
		waitForToast("Message posted to your facebook wall!");
	}
}

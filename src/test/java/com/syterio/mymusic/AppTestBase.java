package com.syterio.mymusic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the catalogue and Twitter stand-in of stubs/, started
 * once for the test JVM, with the settings that point the app and twitter4j at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String SERVER;

	static {
		if (System.getProperty("mymusic.server") == null) {
			try {
				int port = catalogue.CatalogueServer.start(0).getAddress().getPort();
				String base = "http://127.0.0.1:" + port;
				System.setProperty("mymusic.server", base);
				System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
				System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
				System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
				System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
				System.setProperty("twitter4j.oauth.authenticationURL", base + "/oauth/authenticate");
				// Android's URL.getContent() hands back the stream, where the JVM decodes images.
				URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
					public Object getContent(URLConnection connection) throws IOException {
						return connection.getInputStream();
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		SERVER = System.getProperty("mymusic.server");
	}

	/** Runs the main looper while the app's threads work, until the condition holds. */
	static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	/**
	 * Runs an action and waits for the threads that it starts to end, without running the UI
	 * thread, so what they post is not yet shown.
	 */
	static void joinThreadsStartedBy(Runnable action) throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		action.run();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread))
				thread.join(15000);
	}

	/** The row view that the list's adapter builds for a position, as the list would show it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static int rowCount(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the latest confirm dialog with its Ok button. */
	static void confirm() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts of a view and all views inside it. */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}

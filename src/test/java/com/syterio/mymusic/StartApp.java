package com.syterio.mymusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: starts the app with Robolectric as its host (see README). It launches the
 * manifest's launcher activity, or com.syterio.mymusic.NAME given as -Dstart=NAME (with string
 * extras from -Dextra.KEY=VALUE), follows the screens it starts, lets each run until its loading
 * ends and prints the screen shown with the texts of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Android's URL.getContent() hands back the stream, where the JVM decodes images.
		URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
			public Object getContent(URLConnection connection) throws IOException {
				return connection.getInputStream();
			}
		});
		Intent intent;
		String name = System.getProperty("start");
		if (name == null) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.syterio.mymusic");
		} else {
			intent = new Intent(RuntimeEnvironment.getApplication(),
					Class.forName("com.syterio.mymusic." + name));
			for (String key : System.getProperties().stringPropertyNames())
				if (key.startsWith("extra."))
					intent.putExtra(key.substring(6), System.getProperty(key));
		}
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// Runs the screen's clock and threads until nothing has been loading for four seconds.
			int quiet = 0;
			for (int i = 0; i < 600 && quiet < 40; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Dialog dialog = ShadowDialog.getLatestDialog();
				quiet = dialog != null && dialog.isShowing() ? 0 : quiet + 1;
			}
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null || intent.getComponent() == null || !activity.isFinishing()) {
				print(activity);
				break;
			}
			System.out.println("started " + intent.getComponent().getShortClassName());
		}
	}

	private static void print(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("screen: " + activity.getClass().getSimpleName());
		printTexts(root);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}

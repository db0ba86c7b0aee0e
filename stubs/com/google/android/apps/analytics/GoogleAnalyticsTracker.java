/*
 * Stand-in for the Google Analytics tracking service (not the real SDK): a plain stand-in that
 * queues events and, on dispatch, hands them to the log instead of the analytics servers.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private final List<String> events = new ArrayList<String>();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		events.add(category + "|" + action + "|" + label + "|" + value);
	}

	public synchronized boolean dispatch() {
		if (accountId == null) {
			return false;
		}
		for (String event : events) {
			Log.d("Analytics", accountId + " " + event);
		}
		events.clear();
		return true;
	}

	public synchronized void stopSession() {
		dispatch();
		accountId = null;
	}
}

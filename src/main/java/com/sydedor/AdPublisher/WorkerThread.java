/*
 * A daemon thread polls the service's params map every 100 ms and takes out every entry marked
 * installed. For each one it sends an HTTP GET and passes the response text, or null, to
 * AdsService.handleFeedbackResponse. The map is the only state shared with the two receivers, and
 * every access to it holds the map's lock. An interrupt during the sleep ends run.
 */
package com.sydedor.AdPublisher;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reports each installed watched package to the ad server and hands its answer to
 * AdsService.handleFeedbackResponse. The server's address is the setting "feedback_url" of the
 * shared preferences "AdPublisher".
 */
public class WorkerThread extends Thread {
	/**
	 * Key prefix marking a watched package as installed; the rest of the key is the package name.
	 */
	static final String INSTALLED = "installed:";
	public static final String PREFS = "AdPublisher";
	public static final String DEFAULT_URL = "http://127.0.0.1:18081/feedback";
	private static final long POLL_MS = 100;

	private final AdsService service;

	public WorkerThread(AdsService service) {
		super("AdsWorker");
		this.service = service;
		// As a daemon, this thread does not keep the process alive on its own.
		setDaemon(true);
	}

	@Override
	public void run() {
		// The loop test catches an interrupt that arrived while a request was running. One that
		// arrives during the sleep returns from the catch instead.
		while (!isInterrupted()) {
			for (String[] report : takeInstalled()) {
				String response = feedback(report[0], report[1]);
				AdsService.handleFeedbackResponse(service, response);
			}
			try {
				Thread.sleep(POLL_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** {package, app id} of every package marked installed, unmarked. */
	private List<String[]> takeInstalled() {
		List<String[]> found = new ArrayList<String[]>();
		// Entries are removed through the iterator, which allows deletion while iterating without
		// ConcurrentModificationException. The collected copies let the slow network requests run
		// outside the lock.
		synchronized (service.params) {
			for (Iterator it = service.params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				String key = (String) e.getKey();
				if (key.startsWith(INSTALLED)) {
					found.add(new String[] { key.substring(INSTALLED.length()), (String) e.getValue() });
					it.remove();
				}
			}
		}
		return found;
	}

	/** The server's answer to the install report, or null when it cannot be reached. */
	private String feedback(String pkg, String appId) {
		String base = service.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("feedback_url", DEFAULT_URL);
		HttpURLConnection http = null;
		try {
			// Both values are URL-encoded as UTF-8. An app id of "" gives an empty app_id
			// parameter.
			URL url = new URL(base + "?app_id=" + URLEncoder.encode(appId, "UTF-8") + "&package=" + URLEncoder.encode(pkg, "UTF-8"));
			http = (HttpURLConnection) url.openConnection();
			http.setConnectTimeout(5000);
			http.setReadTimeout(5000);
			// For a status of 400 or above, getInputStream throws, so error responses also end as
			// null through the catch.
			InputStream in = http.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Copies the body in 1024-byte chunks until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			AdsLog.error("DTN.AdPublisher", "ActivityFeedback request failed: " + e);
			return null;
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
	}
}

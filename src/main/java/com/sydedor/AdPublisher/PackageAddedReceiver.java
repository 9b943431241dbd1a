/*
 * Moves a watched package's entry in the service's shared params map to a key prefixed with
 * WorkerThread.INSTALLED. The worker thread later takes those keys out and reports them.
 */
package com.sydedor.AdPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Receives android.intent.action.PACKAGE_ADDED: a watched package that is installed is marked in
 * the service's params for the worker to report.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
	private final AdsService service;

	public PackageAddedReceiver(AdsService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		// The package name is the scheme-specific part of the intent's data URI. A missing URI
		// gives null, and nothing is changed.
		String pkg = data == null ? null : data.getSchemeSpecificPart();
		synchronized (service.params) {
			if (pkg != null && service.params.containsKey(pkg)) {
				// The remove and the put happen under the lock the worker also takes, so the
				// worker never sees both keys or neither. The value moved is the app id that
				// WatchInstallReceiver stored.
				service.params.put(WorkerThread.INSTALLED + pkg, service.params.remove(pkg));
				AdsLog.info("DTN.AdPublisher", pkg + " installed");
			}
		}
	}
}

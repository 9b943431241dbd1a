/*
 * Registers a package to watch by storing package name → app id in the service's params map, which
 * PackageAddedReceiver checks when a package is installed.
 */
package com.sydedor.AdPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives com.sydedor.AdPublisher.WatchInstall: the extra "package" names a package to watch and
 * "app_id" the offer it belongs to; both are kept in the service's params.
 */
public class WatchInstallReceiver extends BroadcastReceiver {
	private final AdsService service;

	public WatchInstallReceiver(AdsService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String pkg = intent.getStringExtra("package");
		if (pkg != null) {
			String appId = intent.getStringExtra("app_id");
			synchronized (service.params) {
				// A missing app id is stored as an empty string, so the worker's later URL
				// encoding never gets null. A repeated request for the same package replaces the
				// earlier app id.
				service.params.put(pkg, appId == null ? "" : appId);
			}
			AdsLog.info("DTN.AdPublisher", "watch install of " + pkg);
		}
	}
}

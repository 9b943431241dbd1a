/*
 * A binder returned to bound clients so they can call the running AdsService directly through
 * getService.
 */
package com.sydedor.AdPublisher;

import android.os.Binder;

/** What onBind hands a client: the running service. */
public class AdsBinder extends Binder {
	private final AdsService service;

	public AdsBinder(AdsService service) {
		this.service = service;
	}

	public AdsService getService() {
		return service;
	}
}

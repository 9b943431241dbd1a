/*
 * Android service that starts a worker thread and listens for a custom watch-install action and
 * for package installs, passing each to a receiver built with this service. handleFeedbackResponse
 * turns an XML feedback reply into a reward broadcast carrying the app id, currency name, amounts
 * and order id. It sends through service.context, which onCreate sets, so it relies on onCreate
 * having run.
 */
package com.sydedor.AdPublisher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class AdsService extends Service {

	/**
	 * The same binder is returned for every bind.
	 */
	private AdsBinder binder=new AdsBinder(this);
	Context context;
	Map params=new HashMap();
	
	private BroadcastReceiver packageAddedReceiver=new PackageAddedReceiver(this);
	private BroadcastReceiver watchInstallReceiver=new WatchInstallReceiver(this);
	private Thread worker=new WorkerThread(this);
	
	// Parses the ActivityFeedback server response and broadcasts the reward on success
	static boolean handleFeedbackResponse(AdsService service, String response) {
		// Returns true only when the Success element reads exactly "true". Any other value, or a
		// missing element, is logged as an error, and a null document returns false with only the
		// info log below.
		Document document = XmlUtil.parse(response);
		AdsLog.info("DTN.AdPublisher", "ActivityFeedback server response:" + response);
		if (document != null) {
			String success = XmlUtil.getNodeText(document.getElementsByTagName("Success"));
			if (success != null) {
				if (success.equals("true")) {
					String currencyName = XmlUtil.getNodeText(document.getElementsByTagName("CurrencyName"));
					String receiveAmount = XmlUtil.getNodeText(document.getElementsByTagName("ReceiveAmount"));
					String totalAmount = XmlUtil.getNodeText(document.getElementsByTagName("TotalAmount"));
					String serverOrderId = XmlUtil.getNodeText(document.getElementsByTagName("ServerOrderID"));
					String appId = XmlUtil.getNodeText(document.getElementsByTagName("AppID"));
					Intent intent = new Intent();
					intent.setAction("com.sydedor.AdPublish.ActivityAdsApp");
					intent.putExtra("app_id", appId);
					intent.putExtra("currency_name", currencyName);
					intent.putExtra("receive_amount", receiveAmount);
					intent.putExtra("total_amount", totalAmount);
					intent.putExtra("server_orderid", serverOrderId);
					service.context.sendBroadcast(intent);
					return true;
				}
				AdsLog.error("DTN.AdPublisher", "ActivityFeedback server response error:" + response);
			} else {
				AdsLog.error("DTN.AdPublisher", "ActivityFeedback server response error.");
			}
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();		
		// This is set before the worker starts, since handleFeedbackResponse broadcasts through
		// it.
		context = this;
		AdsLog.info("DTN.AdPublisher", "com.sydedor.AdPublisher.AdsService create.");
		
		worker.start();	
		
		IntentFilter watchInstallFilter=new IntentFilter();
		watchInstallFilter.addAction("com.sydedor.AdPublisher.WatchInstall");
		registerReceiver(watchInstallReceiver, watchInstallFilter);
		

		IntentFilter packageAddedFilter=new IntentFilter();
		packageAddedFilter.addAction("android.intent.action.PACKAGE_ADDED");
		// PACKAGE_ADDED intents carry a package: URI, so the filter needs this scheme to match
		// them.
		packageAddedFilter.addDataScheme("package");		
		registerReceiver(packageAddedReceiver, packageAddedFilter);		
	}
	
	@Override
	public void onDestroy() {		
		// Both receivers registered in onCreate are released here.
		unregisterReceiver(watchInstallReceiver);
		unregisterReceiver(packageAddedReceiver);
		super.onDestroy();
	}
	
}

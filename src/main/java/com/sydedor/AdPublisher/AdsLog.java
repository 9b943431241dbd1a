/*
 * A thin pass-through to android.util.Log at info or error level, with the caller's tag.
 */
package com.sydedor.AdPublisher;

import android.util.Log;

/** The ad code's log, with a tag. */
public class AdsLog {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}

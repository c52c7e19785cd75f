package com.zalbetra.voxelmancer;

import android.util.Log;

/**
 * Logs an error that the caller has caught and goes on.
 */
public class LogError {

	public static void logError(Exception e) {
		Log.e("VT", e.toString(), e);
	}
}

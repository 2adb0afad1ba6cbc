/*
 * A single static lookup that sorts the device's current connection into one of the three NET_TYPE
 * values.
 */
package com.norveren.android.edog.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public enum NET_TYPE {
		TYPE_NET_WORK_DISABLED, TYPE_WIFI, TYPE_MOBILE
	}

	/**
	 * The active network's kind; any connected network other than Wi-Fi counts as mobile.
	 */
	public static NET_TYPE getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Both "no active network" and "a network not yet connected" report
		// TYPE_NET_WORK_DISABLED.
		if (info == null || !info.isConnected()) {
			return NET_TYPE.TYPE_NET_WORK_DISABLED;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE.TYPE_WIFI : NET_TYPE.TYPE_MOBILE;
	}
}

/*
 * Each static method passes its arguments unchanged to MobclickAgent, so callers reach the
 * analytics SDK only through this class.
 */
package com.norveren.android.edog.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's analytics calls, handed on to the UMeng analytics SDK.
 */
public class UMengClickAgent {

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onEvent(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}
}

/*
 * Callback pair for a list request: success delivers a Result, failure carries nothing.
 */
package com.norveren.android.edog.net.listener;

public interface ListRespListener {
	void onSuccess(Result result);
	void onFailed();
	
}

// Stand-in for the UMeng feedback service: each call is only logged.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "startFeedbackActivity");
	}

	public void sync() {
		Log.i(TAG, "sync");
	}

	public void openAudioFeedback() {
		Log.i(TAG, "openAudioFeedback");
	}

	public void openFeedbackPush() {
		Log.i(TAG, "openFeedbackPush");
	}
}

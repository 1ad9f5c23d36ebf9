package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback SDK, whose feedback screen and service can't be had here: it opens nothing
 * and has nothing to sync.
 */
public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}

	public void sync() {
	}
}

package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK, whose push service can't be had here. It keeps the handler the app gives it
 * and hands it out, so that a message can be delivered to it as the push service would.
 */
public class PushAgent {

	private static PushAgent sInstance;
	private UmengMessageHandler mMessageHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return mMessageHandler;
	}

	/**
	 * Registers the device with no push service, unlike Umeng's.
	 */
	public void enable() {
	}

	public void onAppStart() {
	}
}

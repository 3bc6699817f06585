package com.facebook.a;

import android.content.Intent;

/**
 * Stand-in for the Facebook login SDK's callback manager (shrunk name {@code b}). The SDK is not
 * part of this build: it keeps the app id and ignores the activity results it is handed.
 */
public class b {
	private final String appId;

	public b(String appId) {
		this.appId = appId;
	}

	public boolean a(int requestCode, int resultCode, Intent data) {
		return false;
	}
}

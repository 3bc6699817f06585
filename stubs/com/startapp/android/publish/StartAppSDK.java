package com.startapp.android.publish;

import android.app.Activity;

/** Stand-in for the StartApp ads SDK's entry point: it starts nothing and shows no ad. */
public class StartAppSDK {
	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
	}
}

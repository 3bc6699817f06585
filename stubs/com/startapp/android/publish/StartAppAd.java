package com.startapp.android.publish;

import android.content.Context;

/** Stand-in for the StartApp interstitial ad: every call does nothing and no ad is shown. */
public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}

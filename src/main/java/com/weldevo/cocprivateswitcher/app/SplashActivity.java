/*
 * Shows no layout of its own: onCreate looks up accounts of the Google type and hands the first
 * one to TokenInfoTask. That task calls back into openMain or backToLogin on the main thread. Both
 * of these start the next screen and finish this one, so the splash leaves the back stack once
 * either has run.
 */
package com.weldevo.cocprivateswitcher.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Signs in with the device's Google account: TokenInfoTask fetches the profile, then MainActivity
 * opens. With no Google account, or when the sign-in fails, it goes back to LoginActivity.
 */
public class SplashActivity extends Activity {
	public static final String ACCOUNT_TYPE = "com.google";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Account[] accounts = AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0) {
			backToLogin("No Google account on this device");
		} else {
			// When the device has several Google accounts, only the first is used.
			new TokenInfoTask(this, accounts[0]).execute();
		}
	}

	void openMain(String email) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("email_id", email);
		intent.putExtra("Is_Google_Login", true);
		intent.putExtra("Is_Facebook_Login", false);
		startActivity(intent);
		finish();
	}

	void backToLogin(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}

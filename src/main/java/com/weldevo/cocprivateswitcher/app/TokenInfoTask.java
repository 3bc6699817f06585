/*
 * Runs the sign-in off the main thread. doInBackground asks AccountManager for a token in the
 * profile scope, blocking until it arrives, appends it to userInfoUrl and reads the body of an
 * HTTP 200 answer. onPostExecute then routes to the activity's openMain or backToLogin. Any
 * exception or other status gives null, which is the only failure signal.
 */
package com.weldevo.cocprivateswitcher.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets an OAuth token for the Google account and fetches its profile from the userinfo URL; the
 * profile JSON stays in responseBody for MainActivity.
 */
public class TokenInfoTask extends AsyncTask<Void, Void, String> {
	public static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
	/**
	 * Mutable and static: whatever it holds when doInBackground runs is used, with the token
	 * appended raw after the trailing '='.
	 */
	public static String userInfoUrl = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=";
	public static String responseBody;

	private final SplashActivity activity;
	private final Account account;

	public TokenInfoTask(SplashActivity activity, Account account) {
		this.activity = activity;
		this.account = account;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			String token = AccountManager.get(activity).blockingGetAuthToken(account, SCOPE, true);
			HttpURLConnection connection = (HttpURLConnection) new URL(userInfoUrl + token).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined without separators, which leaves the meaning of a JSON body
				// unchanged.
				body.append(line);
			}
			reader.close();
			return body.toString();
		} catch (Exception e) {
			Log.e("TokenInfoTask", "sign-in failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String body) {
		if (body == null) {
			activity.backToLogin("Google sign-in failed");
		} else {
			responseBody = body;
			activity.openMain(account.name);
		}
	}
}

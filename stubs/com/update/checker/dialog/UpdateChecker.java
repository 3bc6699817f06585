package com.update.checker.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Small working replacement for the update checker library: reads the version number served at
 * the check URL and, when it is newer than the app's versionCode and not ignored, offers Update
 * (opens the download URL), Remind (asks again next time) and Ignore (never asks for that version).
 */
public class UpdateChecker {
	private final Activity activity;
	private String versionCheckUrl, downloadUrl;
	private String updateText = "Update", remindText = "Remind", ignoreText = "Ignore";

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	public void setVersionCheckUrl(String url) {
		versionCheckUrl = url;
	}

	public void setDownloadUrl(String url) {
		downloadUrl = url;
	}

	public void setUpdateButtonText(String text) {
		updateText = text;
	}

	public void setRemindButtonText(String text) {
		remindText = text;
	}

	public void setIgnoreButtonText(String text) {
		ignoreText = text;
	}

	public void start() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(versionCheckUrl).openStream()));
					String line = reader.readLine();
					reader.close();
					return Integer.valueOf(line.trim());
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Integer version) {
				if (version != null && !activity.isFinishing() && version > installedVersion()
						&& version != prefs().getInt("ignoredVersion", 0)) {
					offerUpdate(version);
				}
			}
		}.execute();
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("update_checker", Activity.MODE_PRIVATE);
	}

	private int installedVersion() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void offerUpdate(final int version) {
		new AlertDialog.Builder(activity)
				.setTitle("Update available")
				.setMessage("A new version (" + version + ") is available.")
				.setPositiveButton(updateText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				})
				.setNeutralButton(remindText, null)
				.setNegativeButton(ignoreText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs().edit().putInt("ignoredVersion", version).commit();
					}
				})
				.show();
	}
}

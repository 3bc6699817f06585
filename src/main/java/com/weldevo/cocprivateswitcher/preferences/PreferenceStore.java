/*
 * Wraps the app's default SharedPreferences with a single Editor created up front. putString only
 * stages values on that editor, and nothing is written until save calls commit, which writes
 * synchronously.
 */
package com.weldevo.cocprivateswitcher.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressLint("CommitPrefEdits")
public class PreferenceStore {
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	public PreferenceStore(Context context){
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Because one editor is reused, values staged but not yet saved are not visible through
		// getString.
		editor = prefs.edit();
	}
	
	public void putString(String key, String value){
		editor.putString(key, value);
	}
	
	public void save(){
		editor.commit();
	}
	
	public String getString(String key, String defValue){
		return prefs.getString(key, defValue);
	}
}

/*
 * Wraps one private SharedPreferences file behind a lazily created, process-wide singleton that
 * reads and writes strings and booleans. Each put goes through the one shared editor and calls
 * commit, so the value is written synchronously before the call returns.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ChannelPrefs {
	private static ChannelPrefs instance = null;
	private Context context;

	public static String defaultChannel = "OTHER";

	private ChannelPrefs(Context context){
		this.context = context;
		preferences = this.context.getSharedPreferences("YL_Channel_SY",Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	/**
	 * Double-checked locking builds the instance once, from the application context. Later calls
	 * ignore their context argument.
	 */
	public static ChannelPrefs getInstance(Context context){
		if(instance == null){
			synchronized (ChannelPrefs.class) {
				if(instance == null){
					instance = new ChannelPrefs(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;
	/**
	 * A missing key reads as an empty string, not null.
	 */
	public String getString(String key){
		return preferences.getString(key, "");
	}
	public void putString(String key, String value){
		editor.putString(key, value);
		editor.commit();
	}
	public boolean getBoolean(String key, boolean defValue){
		return preferences.getBoolean(key, defValue);
	}
	public void putBoolean(String key, boolean value){
		editor.putBoolean(key, value);
		editor.commit();
	}
}

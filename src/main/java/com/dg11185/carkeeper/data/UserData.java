/*
 * Holds the merchant profile as public string fields, loaded from a private preferences file on
 * first use. Fields are changed in place and written back with syncData. Writes are ignored until
 * enable is called. logout clears id, name and area number, saves, then turns writing off again.
 */
package com.dg11185.carkeeper.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dg11185.carkeeper.MainApp;

/**
 * 商家信息，保存在SharedPreferences中，退出后仍保留登录名与头像
 */
public class UserData {
	private static final String PREFS_NAME = "user_data";

	/*单例*/
	private static UserData instance;
	/*登录后才可以写入*/
	private static boolean enabled;

	public String id;
	public String name;
	public String loginName;
	public String portrait;
	public String areaNum;

	private UserData() {
		SharedPreferences prefs = getPreferences();
		// Keys that were never saved load as empty strings.
		id = prefs.getString("id", "");
		name = prefs.getString("name", "");
		loginName = prefs.getString("loginName", "");
		portrait = prefs.getString("portrait", "");
		areaNum = prefs.getString("areaNum", "");
	}

	public static UserData getInstance() {
		if (instance == null) {
			instance = new UserData();
		}
		return instance;
	}

	public static void enable() {
		enabled = true;
	}

	public void syncData() {
		if (!enabled) {
			return;
		}
		// apply saves in the background, but the fields in memory are already current for every
		// reader of this instance.
		getPreferences().edit()
				.putString("id", id)
				.putString("name", name)
				.putString("loginName", loginName)
				.putString("portrait", portrait)
				.putString("areaNum", areaNum)
				.apply();
	}

	/*
	 * 退出登录：清除商家信息，保留登录名与头像
	 */
	public static void logout() {
		UserData userData = getInstance();
		userData.id = "";
		userData.name = "";
		userData.areaNum = "";
		userData.syncData();
		// Turned off only after the save above, otherwise that save would be skipped.
		enabled = false;
	}

	private static SharedPreferences getPreferences() {
		return MainApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

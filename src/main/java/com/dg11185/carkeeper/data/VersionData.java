/*
 * Lazily built singleton. The constructor reads the installed version code and name from the
 * package manager, while the new-version fields stay zero or null until other code fills them.
 */
package com.dg11185.carkeeper.data;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dg11185.carkeeper.MainApp;

/**
 * 版本信息：当前安装的版本与服务器上的最新版本
 */
public class VersionData {
	/*单例*/
	private static VersionData instance;

	public int curVersionCode;
	public String curVersionName;

	public int newVersionCode;
	public String newVersionName;
	public int lastVersionCode;
	public String updateContent;
	public String updateUrl;
	public String updateDate;

	private VersionData() {
		MainApp app = MainApp.getInstance();
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			curVersionCode = info.versionCode;
			curVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// curVersionCode keeps its default of 0 in this case.
			curVersionName = "";
		}
	}

	public static VersionData getInstance() {
		if (instance == null) {
			instance = new VersionData();
		}
		return instance;
	}
}

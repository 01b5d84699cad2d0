/*
 * Lazily created singleton that checks once, at construction, whether external storage is mounted,
 * and then creates temp and head-icon directories under an app folder on it. The directory getters
 * recreate a missing directory and return its path, or show a toast and return null when storage
 * was unavailable. destroy drops the instance, so the next getInstance builds a new one and checks
 * storage again.
 */
package com.dg11185.carkeeper.util;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SystemUtil {
	/*单例*/
	private static SystemUtil instance;

	/*sdcard是否可用*/
	private boolean isSdcardExist;
	/*临时文件缓存目录*/
	private String tempDir;
	/*头像文件缓存目录*/
	private String iconDir;
	
	public boolean isSdcardExist() {
		// Returns true silently; each false result also shows a toast.
		if (isSdcardExist) {
			return isSdcardExist;
		} else {
			Tools.showToast("设备SD卡不可用");
			return false;
		}
	}

	public String getTempDir() {
		if (!isSdcardExist) {
			Tools.showToast("设备SD卡不可用");
			return null;
		}
		mkdir(tempDir);
		return tempDir;
	}

	public String getTempFile() {
		// Names the file by the current time to the second, so two calls within one second return
		// the same path.
		SimpleDateFormat simpDate = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA);
		String tempFile = simpDate.format(System.currentTimeMillis());
		String dir = getTempDir();
		return dir == null ? null : dir + tempFile;
	}

	public String getIconDir() {
		if (!isSdcardExist) {
			Tools.showToast("设备SD卡不可用");
			return null;
		}
		mkdir(iconDir);
		return iconDir;
	}

	private SystemUtil(){
		isSdcardExist = initAppRootDir();
	}
	
	private boolean initAppRootDir() {
		String state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED)) {
			Tools.showToast("设备SD卡不可用");
			return false;
		}

		String appRootDir = Environment.getExternalStorageDirectory() + "/Linpin";
		// 生成临时文件缓存目录
		tempDir = appRootDir + "/temp/";
		mkdir(tempDir);
		// 生成头像缓存目录
		iconDir = appRootDir + "/headicon/";
		mkdir(iconDir);

		return true;
	}
	
	private void mkdir(String path) {
		File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
	}

	public void setSdcardExist(boolean isSdcardExist) {
		this.isSdcardExist = isSdcardExist;
	}

	public static SystemUtil getInstance() {
		if(instance == null) {
			init();
		}
		return instance;
	}
	
	public static void init() {
		instance = new SystemUtil();
	}
	
	public static void destroy() {
		instance = null;		
	}
	
	public static int dpToPx(Activity activity, int dp) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int)(dp * dm.density + 0.5);
	}
}

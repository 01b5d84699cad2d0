/*
 * Static helpers for toasts, input pattern checks and temp file paths; the path helpers build on
 * SystemUtil's temp directory and return null when storage is unavailable.
 */
package com.dg11185.carkeeper.util;

import android.widget.Toast;

import com.dg11185.carkeeper.MainApp;
import com.dg11185.carkeeper.data.UserData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	private static Toast toast;

	public static void showLog(String msg) {
	}

	/**
	 * Makes a new Toast on every call and stores it in the shared field, which the resource-id
	 * overload then reuses by changing its text.
	 */
	public static void showToast(String text) {
		toast = Toast.makeText(MainApp.getInstance(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(int resId) {
		if(toast == null){
			toast = Toast.makeText(MainApp.getInstance(), resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}

		toast.show();
	}

	/*
	 * 验证手机号码正则表达式
	 */
	public static boolean isTelNum(String name) {
		Pattern p;
		Matcher m;
		
		// Matches exactly 11 digits starting with 13, 15, 18 or 147.
		p = Pattern.compile("^[1]([358][0-9]{1}|47)[0-9]{8}$");
		m = p.matcher(name);
		
		return m.matches();
	}
	
	/*
	 * 验证邮箱正则表达式
	 */
	public static boolean isEmail(String name) {
		Pattern p;
		Matcher m;
		
		p = Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
		m = p.matcher(name);
		
		return m.matches();
	}
	/*
	 * 验证返回的状态
	 */
	public static boolean isNotFound(String status) {
		Pattern p;
		Matcher m;
		// True for any status without whitespace that ends in _NOT_FOUND, such as USER_NOT_FOUND.
		p = Pattern.compile("^\\S*_NOT_FOUND$");
		m = p.matcher(status);
		return m.matches();
	}

	/*
	 * 获取临时图片文件路径
	 */
	public static String getTempImgPath() {
		String tempDir = SystemUtil.getInstance().getTempDir();
		return tempDir == null ? null : tempDir + "/temp_img.png";
	}

	/*
	 * 从原始图片中生成相应的临时图片文件路径
	 */
	public static String getTempPath(String path) {
		// Keeps only the last path segment: for /a/b/c.jpg the result ends in temp_c.jpg.
		String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
		String tempDir = SystemUtil.getInstance().getTempDir();
		return tempDir == null ? null : tempDir + "/temp_" + fileName;
	}

	public static String showServiceTel() {
		// Chooses between two fixed numbers by the prefix of the user's area number; getServiceTel
		// uses the same rule for the digits-only form.
		if(UserData.getInstance().areaNum.startsWith("0001700013")) {
			return "400-000-0001";
		} else {
			return "400-000-0002";
		}
	}

	public static String getServiceTel() {
		if(UserData.getInstance().areaNum.startsWith("0001700013")) {
			return "4000000001";
		} else {
			return "4000000002";
		}
	}
}

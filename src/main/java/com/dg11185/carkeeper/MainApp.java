/*
 * Keeps the running Application in a static field for code that has no Context, and sets up the
 * image loader once at process start.
 */
package com.dg11185.carkeeper;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainApp extends Application {
	/*单例*/
	private static MainApp instance;

	/**
	 * Null until onCreate below has run.
	 */
	public static MainApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 图片加载器，显示商家头像前初始化
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}

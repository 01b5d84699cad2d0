/*
 * Builds image loader display options that show one placeholder drawable while loading, for an
 * empty address and on failure, and cache results in memory and on disk.
 */
package com.dg11185.carkeeper.util;

import com.dg11185.carkeeper.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/*
 * 图片显示配置：加载中、地址为空及加载失败时显示占位图
 */
public class ImageLoaderConfig {
	private DisplayImageOptions options;

	private ImageLoaderConfig(int placeholder) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/*
	 * type：图片类型，目前只有头像(1)
	 */
	public static ImageLoaderConfig init(int type) {
		// Each call builds new options with the portrait placeholder.
		return new ImageLoaderConfig(R.drawable.default_portrait);
	}

	public DisplayImageOptions getDisplayImageOptions() {
		return options;
	}
}

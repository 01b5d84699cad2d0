/*
 * Logs the address and failure type when a load fails. Every other loader callback keeps
 * SimpleImageLoadingListener's empty behavior.
 */
package com.dg11185.carkeeper.util;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/*
 * 图片加载回调：失败时记录原因，占位图由显示配置给出
 */
public class ImageShowListener extends SimpleImageLoadingListener {

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Tools.showLog(imageUri + " " + failReason.getType());
	}
}

/*
 * Reports external storage state. Free bytes come from StatFs after CommonHelper.checkSDCard
 * passes, and the mount check compares the storage state string with MEDIA_MOUNTED.
 */
package com.sysavik.speed.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

	/**
	 * 获取SDcard空闲空间
	 *
	 * @return 返回空闲空间大小 bytes为单位 -1表示SDCard未挂载
	 */
	public static long getAvailableSdcardSize() {
		long size = -1;
		if (CommonHelper.checkSDCard()) {
			// 判断系统版本
			String path;
			// Before 4.2 the path comes from getExternalStorageDirectory; from 4.2 on the fixed
			// /sdcard path is queried.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
			} else {
				path = "/sdcard";
			}
			StatFs sf = new StatFs(path);
			long blockSize = sf.getBlockSize();
			long blocks = sf.getAvailableBlocks();
			// Free bytes are available blocks times block size. For example, 1000 blocks of 4096
			// bytes give 4,096,000. Both values are long, so the product does not overflow int.
			size = blocks * blockSize;
		}
		return size;
	}

	/**
	 * 判断sdcard是否已挂载
	 *
	 * @return true有已挂载, fale 其他情况
	 */
	public static boolean isSdcardMounted() {
		boolean bMounted = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			bMounted = true;
		}
		return bMounted;
	}

}

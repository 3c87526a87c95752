/*
 * Sets up the shared Universal-Image-Loader singleton once and builds display options that fade
 * images in. Callers get the loader from initImageLoader before displaying with options from
 * getFadeOptions.
 */
package com.dramelia.zfgtai.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Universal-Image-Loader 的初始化与显示设置
 */
public class ToolImage {

	/**
	 * 初始化ImageLoader（只初始化一次），返回其实例
	 */
	public static ImageLoader initImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Locking on the class makes the isInited check and the init one step, so two threads
		// cannot both configure the singleton.
		synchronized (ToolImage.class) {
			if (!imageLoader.isInited()) {
				// Only the application context goes into the configuration. LIFO order loads the
				// most recently requested images first, and the disk cache holds up to 50 MB (50 *
				// 1024 * 1024 bytes) under MD5 file names.
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						context.getApplicationContext())
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.denyCacheImageMultipleSizesInMemory()
						.diskCacheFileNameGenerator(new Md5FileNameGenerator())
						.diskCacheSize(50 * 1024 * 1024)
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						.build();
				imageLoader.init(config);
			}
		}
		return imageLoader;
	}

	/**
	 * 渐显效果的图片显示设置
	 * 
	 * @param loadingRes 加载中显示的图片
	 * @param emptyRes 地址为空时显示的图片
	 * @param failRes 加载失败时显示的图片
	 */
	public static DisplayImageOptions getFadeOptions(int loadingRes, int emptyRes,
			int failRes) {
		// RGB_565 uses two bytes per pixel, half of ARGB_8888. EXACTLY scales to the target size,
		// EXIF orientation is applied, and the fade-in lasts 300 ms.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(emptyRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}
}

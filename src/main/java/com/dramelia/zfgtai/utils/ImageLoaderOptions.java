package com.dramelia.zfgtai.utils;

import android.graphics.Bitmap;

import com.dramelia.zfgtai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * ImageLoader 图片显示加载控制器接口
 */
public interface  ImageLoaderOptions{
	/**
	 * 一般图片显示设置 ，为了加载网络图片
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.img_11)
	.showImageForEmptyUri(R.drawable.img_11)
	.showImageOnFail(R.drawable.img_11)
	.cacheOnDisc(true) 
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.cacheInMemory(true)
	.build();
	
	/**
	 * 活动滚动器的图片显示，不使用内存缓存
	 */
	public static DisplayImageOptions pager_options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.img_11)
	.showImageOnFail(R.drawable.img_11)
	.cacheInMemory(false) 
	.cacheOnDisc(true)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.considerExifParams(true)
	.build();
	/**
	 * 图片详情的图片显示
	 */
	public static DisplayImageOptions imageDetails_options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.img_11)
	.showImageOnFail(R.drawable.img_11)
	.cacheInMemory(false) 
	.cacheOnDisc(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.considerExifParams(true)
	.build();
	/**
	 * ico图片显示 为了加载网络图片
	 */
	public static DisplayImageOptions icon_options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.img_11)
	.showImageForEmptyUri(R.drawable.img_11)
	.showImageOnFail(R.drawable.img_11)
	.cacheInMemory(true)
	.cacheOnDisc(false)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(90))  //设置成圆角图片
	.build();
}

/*
 * Stores and loads bitmaps on disk under a caller-named subfolder of the app cache. Each file is
 * named by the hex MD5 of its key, so any image address maps to a plain file name. Writes go to a
 * .tmp file first and are then renamed into place, so a partly written PNG is never read as the
 * cached image. A single lazily created instance serves every caller and holds no state of its
 * own.
 */
package com.dramelia.zfgtai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 图片的磁盘缓存，文件名为键（图片地址）的MD5
 */
public class CacheUtil {

	private static CacheUtil instance;

	private CacheUtil() {
	}

	/**
	 * synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized CacheUtil getInstance() {
		if (instance == null) {
			instance = new CacheUtil();
		}
		return instance;
	}

	/**
	 * 读取缓存的图片，没有缓存时返回null
	 * 
	 * @param dir 缓存子目录
	 * @param key 图片地址
	 */
	public Bitmap getCacheFile(Context context, String dir, String key) {
		if (key == null) {
			return null;
		}
		File file = new File(getDiskCacheDir(context, dir), md5(key));
		if (!file.isFile()) {
			return null;
		}
		// decodeFile returns null for a file that is not a decodable image, so callers get null
		// both for a miss and for a corrupt file.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 缓存目录：有外部存储时用外部缓存目录，否则用内部缓存目录；不存在时创建
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		File dir = new File(cacheDir, uniqueName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 把图片写入缓存
	 * 
	 * @throws IOException 图片为空或写入失败
	 */
	public void saveBitmapToCacheFile(Context context, Bitmap bitmap, String dir,
			String key) throws IOException {
		if (bitmap == null || key == null) {
			throw new IOException("没有可缓存的图片");
		}
		File folder = getDiskCacheDir(context, dir);
		File file = new File(folder, md5(key));
		File tmp = new File(folder, md5(key) + ".tmp");
		FileOutputStream fos = new FileOutputStream(tmp);
		try {
			// PNG is lossless, so the quality value 100 has no effect.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				throw new IOException("图片压缩失败");
			}
			fos.flush();
		} finally {
			fos.close();
		}
		// The old file is deleted first because File.renameTo can fail when the target already
		// exists.
		if (file.exists()) {
			file.delete();
		}
		if (!tmp.renameTo(file)) {
			tmp.delete();
			throw new IOException("无法保存缓存文件");
		}
	}

	private static String md5(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// & 0xFF turns the signed byte into 0..255 so %02x prints exactly two hex digits;
				// for example byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			// Fallback name used when hashing fails. The decimal hashCode is less unique than the
			// hex digest.
			return String.valueOf(key.hashCode());
		}
	}
}

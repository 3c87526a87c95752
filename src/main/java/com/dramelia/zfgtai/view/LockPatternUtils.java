/*
 * Stores a gesture pattern as the SHA-1 digest of its cell indices, in a file in the app's private
 * files directory. A drawn pattern is checked by hashing it the same way and comparing the result
 * with the stored bytes. A null or empty pattern clears the file, and a missing or empty file
 * counts as no pattern.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码的保存与校验：只保存手势的SHA-1摘要，存于应用私有文件
 */
public class LockPatternUtils {

	private static final String LOCK_PATTERN_FILE = "gesture.key";

	private final Context context;

	public LockPatternUtils(Context context) {
		this.context = context;
	}

	private File getPatternFile() {
		return new File(context.getFilesDir(), LOCK_PATTERN_FILE);
	}

	/**
	 * 是否已设置手势密码
	 */
	public boolean savedPatternExists() {
		File file = getPatternFile();
		// A zero-length file, such as one truncated by a failed write, counts as not set.
		return file.isFile() && file.length() > 0;
	}

	/**
	 * 清除手势密码
	 */
	public void clearLock() {
		File file = getPatternFile();
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 保存手势密码；pattern为null或空时清除
	 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		if (pattern == null || pattern.isEmpty()) {
			clearLock();
			return;
		}
		FileOutputStream fos = null;
		try {
			// false truncates any earlier pattern, so the file holds only the latest digest.
			fos = new FileOutputStream(getPatternFile(), false);
			fos.write(patternToHash(pattern));
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 校验手势是否与保存的一致
	 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		if (pattern == null || pattern.isEmpty() || !savedPatternExists()) {
			return false;
		}
		File file = getPatternFile();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// The buffer is sized from the file length. The loop keeps reading because one read
			// may return fewer bytes than requested.
			byte[] stored = new byte[(int) file.length()];
			int off = 0;
			while (off < stored.length) {
				int n = fis.read(stored, off, stored.length - off);
				if (n < 0) {
					// The stream ending early means the file is shorter than its measured length,
					// which is treated as a mismatch.
					return false;
				}
				off += n;
			}
			// MessageDigest.isEqual compares the full arrays, and arrays of different lengths give
			// false.
			return MessageDigest.isEqual(stored, patternToHash(pattern));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 手势的SHA-1摘要，每个点为一个字节 row*3+column
	 */
	private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < pattern.size(); i++) {
			LockPatternView.Cell cell = pattern.get(i);
			// Each cell becomes row*3+column, e.g. row 1, column 2 gives 5. The order of cells
			// therefore changes the digest.
			bytes[i] = (byte) (cell.row * 3 + cell.column);
		}
		try {
			return MessageDigest.getInstance("SHA-1").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			// Saving and checking both go through this method, so the raw-byte fallback still
			// compares like with like.
			return bytes;
		}
	}
}

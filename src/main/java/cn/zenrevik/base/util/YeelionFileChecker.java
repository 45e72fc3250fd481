/*
 * Checks whether a file begins with the expected header marker by reading its first 32 bytes; a
 * missing, unreadable or empty file gives false.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * Yeelion文件校验
 */
public class YeelionFileChecker {
	public static boolean isYeelionFile(String filePath) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(filePath));
		} catch (Exception e) {
			e.fillInStackTrace();
		}

		String yeelionHead = null;
		if (fis != null) {
			int len = 32;
			byte[] buf = new byte[32];
			int pos = -1;
			try {
				pos = fis.read(buf);
			} catch (Exception e) {
				e.fillInStackTrace();
			}
			// read returns -1 for an empty file, which leaves the header null.
			if (pos >= 0) {
				yeelionHead = new String(buf, 0, len);
			}
			try {
				fis.close();
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}

		return (!TextUtils.isEmpty(yeelionHead) && yeelionHead
				.startsWith("yeelion-kuwo-tme")) ? true : false;
	}

	/**
	 * Alias that delegates to isYeelionFile.
	 */
	public static boolean checkYeelionFile(String filePath) {
		return isYeelionFile(filePath);
	}
}

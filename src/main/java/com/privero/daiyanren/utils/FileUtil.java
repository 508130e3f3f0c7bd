/*
 * Static helpers that delete files and directory trees, split file names and URLs, format byte
 * counts and ask the media scanner to index a file. The two delete methods check the path type and
 * throw RuntimeException when called on the wrong kind, so callers must pick the matching one.
 */
package com.privero.daiyanren.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {
	/**
	 * Deletes children depth-first and stops at the first child that fails. The final f.delete()
	 * result then replaces the loop's result, and it is false whenever anything is left inside.
	 */
	public static boolean deleteDirectory(String filepath) {
		boolean result = true;// 返回值
		File f = new File(filepath);// 定义文件路径
		// A missing path is not a directory either, so it also reaches the throw below.
		if (f.isDirectory()) {
			// 判断是文件还是目录
			if (f.listFiles().length != 0) {
				// 目录下有文件时先逐个删除
				File delFile[] = f.listFiles();
				// 定义文件路径
				int i = f.listFiles().length;
				// 获取目录下文件总个数
				for (int j = 0; j < i; j++) {
					// 遍历目录下所有的文件
					if (delFile[j].isFile()) {
						// 先判断下级是否文件文件
						result = delFile[j].delete();
						// 删除文件
					} else if (delFile[j].isDirectory()) {
						// 否则如果它是一个目录
						result = deleteDirectory(delFile[j].getAbsolutePath());
						// 递规调用本方法删除目录
					}
					if (result == false) {
						break;
						// 只要有一个文件/目录删除出现异常，则退出循环
					}
				}
			}
		} else {
			// 如果文件不是目录抛出异常，提示调用deleteFile
			throw new RuntimeException("You should call deleteFile instead of deleteDirectory, try again ...");
		}
		result = f.delete();
		// 删除该目录
		return result;
	}

	/**
	 * Throws for directories and missing paths alike, because isFile() is false for both.
	 */
	public static boolean deleteFile(String filepath) {
		File f = new File(filepath);// 定义文件路径
		if (!f.isFile()) {
			// 如果不是标准文件抛出异常，提示使用deleteDirectory
			throw new RuntimeException("You may call deleteDirectory instead of deleteFile, try again ...");
		}
		return f.delete();// 删除该文件
	}

	public static String removePostfix(String strWithPostfix) {
		if (!StringUtil.isVisibleStr(strWithPostfix)) {
			return "";
		}
		// Uses the last dot, so "archive.tar.gz" becomes "archive.tar".
		int dot = strWithPostfix.lastIndexOf(".");
		// 没有后缀时原样返回
		if (dot < 0) {
			return strWithPostfix;
		}
		return strWithPostfix.substring(0, dot);
	}

	public static String getFileNameFormat(String fileName) {
		if (!StringUtil.isVisibleStr(fileName)) {
			return "";
		}
		int dot = fileName.lastIndexOf(".");
		// With no dot, lastIndexOf gives -1 and substring(0) returns the whole name, so "README"
		// stays "README"; "photo.jpg" yields "jpg".
		return fileName.substring(dot+1);
	}
	
	public static String getFileSize(long size) { // 格式化文件大小
		// "#.00" always prints two decimals but no leading zero: 1536 bytes gives 1.5 and "1.50K",
		// and 0 gives ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString;
		// The limits are 1024, 1024² and 1024³, so each unit is 1024 times the one before it.
		if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "G";
		}
		return fileSizeString;
	}
	
	public static String getFileNameFromUrl(String url) {
		if (!StringUtil.isVisibleStr(url)) {
			return "";
		}
		// Keeps the text after the last separator, so "a/b/c.png" gives "c.png"; with no separator
		// lastIndexOf is -1 and the whole string is returned.
		return url.substring(url.lastIndexOf(File.separator) + 1);
	}
	
	public static void fileScan(Context ctx, String file) { // 多媒体扫描系统文件
        // The scanner broadcast takes a file: URI, built by putting the prefix in front of the
        // given path.
        Uri data = Uri.parse("file:///" + file);
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}
}

/*
 * Stores one Serializable object per named file in the app's private files directory and reads it
 * back with Java serialization. Both public methods lock on the class, so a save and a read never
 * interleave within the process. Errors are printed and swallowed, so callers learn of a failure
 * only through a null result from readCache.
 */
package com.privero.daiyanren.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheUtil {

	/**
	 * getFileStreamPath resolves the name in the same private directory that openFileOutput writes
	 * to, so this check matches what saveCache created.
	 */
	private static boolean isCacheFileExists(Context context, String fileName) {
		File file = context.getFileStreamPath(fileName);
		return file.exists();
	}

	/**
	 * mode goes straight to openFileOutput. MODE_PRIVATE replaces the file, while MODE_APPEND adds
	 * a second object that readCache never reaches, because it reads only the first.
	 */
	public synchronized static void saveCache(Context context, String fileToCacheName, Serializable objToCache, int mode) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = context.openFileOutput(fileToCacheName, mode);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(objToCache);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					// Closing the object stream also closes fos, so the later fos.close() has no
					// effect then; it still closes fos when the ObjectOutputStream constructor
					// failed and oos stayed null.
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the deserialized object, or null when the file is missing, unreadable or its class
	 * can't be resolved; the caller must cast it to the saved type.
	 */
	public synchronized static Object readCache(Context context, String fileToCacheName) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object cacheObj = null;
		if (isCacheFileExists(context, fileToCacheName)) {
			try {
				fis = context.openFileInput(fileToCacheName);
				ois = new ObjectInputStream(fis);
				cacheObj = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (ois != null) {
						ois.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			LogMgr.showLog(context, "Cache file doesn't exist.");
		}
		return cacheObj;
	}
}

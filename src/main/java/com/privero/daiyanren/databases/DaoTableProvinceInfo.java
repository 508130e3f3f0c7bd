/*
 * Moves administrative-division province data from the province.txt asset into the province_info
 * table and back out. getProvinceInfoList parses the asset, insertList stores the result, and
 * queryAll or the id query return cursors that cursor2Result turns into ProvinceInfo objects
 * before closing the cursor.
 */
package com.privero.daiyanren.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privero.daiyanren.models.ProvinceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Read the province data administrative divisions
 * 
 */
public class DaoTableProvinceInfo extends DaoBase {
	/**
	 * Needed to open the province.txt asset; DaoBase holds only the database.
	 */
	private Context mContext;

	public DaoTableProvinceInfo(Context context) {
		super(context);
		mContext = context;
	}

	public void insertList(List<ProvinceInfo> lists) {
		// Nothing is written for a null or empty list.
		if (lists == null || lists.size() == 0) {
			return;
		}
		int count = lists.size();
		for (int i = 0; i < count; i++) {
			ProvinceInfo info = lists.get(i);
			// CONFLICT_REPLACE overwrites a row with a clashing key, so reloading the asset does
			// not fail.
			insertWithOnConflict("province_info", null, info.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Read the province data from the province.txt asset
	 * 
	 */
	public List<ProvinceInfo> getProvinceInfoList() {
		List<ProvinceInfo> list = new ArrayList<ProvinceInfo>();
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(mContext.getResources().getAssets().open("province.txt"), "UTF-8"));
			String temp;
			while ((temp = reader.readLine()) != null) {
				// Each line must be id and name separated by a colon, e.g. 7:Name gives id 7; a
				// line without a colon throws an index exception.
				String[] strings = temp.split(":");
				ProvinceInfo info = new ProvinceInfo();
				info.setId(strings[0]);
				info.setName(strings[1]);
				list.add(info);
			}
			reader.close();
		} catch (IOException e) {
			// Provinces parsed before a read error are still returned.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Query of all provinces and municipalities
	 * 
	 */
	@Override
	public Cursor queryAll() {
		String sql = "select * from province_info order by _id";
		return rawQuery(sql);
	}

	/**
	 * According to the Province ID query provinces and cities
	 * 
	 */
	public Cursor queryProvincesByProvinceId(String provinceId) {
		String sql = "select * from province_info where _id = ? order by _id";
		return mDatabase.getSqliteDatabase().rawQuery(sql, new String[] { String.valueOf(provinceId) });
	}

	/**
	 * The query results of analytic data
	 * 
	 */
	public List<ProvinceInfo> cursor2Result(Cursor cursor) {
		List<ProvinceInfo> list = new ArrayList<ProvinceInfo>();
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						ProvinceInfo info = new ProvinceInfo();
						info.fromCursor(cursor);
						list.add(info);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				// Closed here even after an exception, so the cursor passed in cannot be read
				// again.
				cursor.close();
			}
		}
		return list;
	}
}

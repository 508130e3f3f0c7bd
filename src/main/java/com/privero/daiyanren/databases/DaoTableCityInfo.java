/*
 * Moves administrative-division city data from the city.txt asset into the city_info table and
 * back out. getCityInfoList parses the asset into CityInfo objects, insertList stores them, and
 * the province-id and city-id queries return cursors that cursor2Result turns into a list, closing
 * each cursor it reads.
 */
package com.privero.daiyanren.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privero.daiyanren.models.CityInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Read the city the data administrative divisions
 * 
 */
public class DaoTableCityInfo extends DaoBase {
	/** Application context */
	private Context mContext;

	/**
	 * DaoTableCityInfo constructor
	 * @param context
	 */
	public DaoTableCityInfo(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Cursor queryAll() {
		// Returns no cursor; city rows are read only through the province-id or city-id queries.
		return null;
	}

	public void insertList(List<CityInfo> lists) {
		// A null or empty list writes nothing.
		if (lists == null || lists.size() == 0) {
			return;
		}
		int count = lists.size();
		for (int i = 0; i < count; i++) {
			CityInfo info = lists.get(i);
			// CONFLICT_REPLACE overwrites a row that clashes with an existing key, so loading the
			// asset again does not fail.
			insertWithOnConflict("city_info", null, info.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Read the city data from the city.txt asset
	 * 
	 */
	public List<CityInfo> getCityInfoList() {
		List<CityInfo> list = new ArrayList<CityInfo>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getResources().getAssets().open("city.txt"), "UTF-8"));
			String temp;
			while ((temp = reader.readLine()) != null) {
				// Each line must hold id, province id and name separated by colons, e.g. 7:3:Name
				// gives id 7 under province 3; a line with fewer fields throws an index exception.
				String[] strings = temp.split(":");
				CityInfo info = new CityInfo();
				info.setId(strings[0]);
				info.setProvinceId(strings[1]);
				info.setName(strings[2]);
				list.add(info);
			}
			reader.close();
		} catch (IOException e) {
			// On a read error the cities parsed so far are returned.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Query according to the Province ID city
	 * 
	 */
	public Cursor queryCitiesByProvinceId(String provinceId) {
		String sql = "select * from city_info where province_id = ? order by _id";
		return mDatabase.getSqliteDatabase().rawQuery(sql, new String[] { String.valueOf(provinceId) });
	}

	/**
	 * According to the city id query
	 * 
	 */
	public Cursor queryCitiesByCityId(String cityId) {
		String sql = "select * from city_info where _id = ? order by _id";
		return mDatabase.getSqliteDatabase().rawQuery(sql, new String[] { String.valueOf(cityId) });
	}

	/**
	 * Analytical query results data
	 * 
	 */
	public List<CityInfo> cursor2Result(Cursor cursor) {
		List<CityInfo> list = new ArrayList<CityInfo>();
		try {
			if (cursor != null) {
				// An empty cursor skips the loop and yields an empty list.
				if (cursor.moveToFirst()) {
					do {
						CityInfo info = new CityInfo();
						info.fromCursor(cursor);
						list.add(info);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return list;
	}
}

/*
 * Maps one city between this object and a city_info row, so it can be stored through ContentValues
 * and read back from a Cursor. It is also serializable, for passing in an Intent.
 */
package com.privero.daiyanren.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.privero.daiyanren.databases.TableLibrary.TableCityInfo;

import java.io.Serializable;

/**
 * 城市，对应 city_info 表
 */
public class CityInfo implements ModelsHelper, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String provinceId;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(TableCityInfo.COL_ID, id);
		values.put(TableCityInfo.COL_PROVINCE_ID, provinceId);
		values.put(TableCityInfo.COL_NAME, name);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// Reads the cursor's current row by column name. The cursor must already be on a row and
		// must include all three columns.
		id = cursor.getString(cursor.getColumnIndex(TableCityInfo.COL_ID));
		provinceId = cursor.getString(cursor.getColumnIndex(TableCityInfo.COL_PROVINCE_ID));
		name = cursor.getString(cursor.getColumnIndex(TableCityInfo.COL_NAME));
	}
}

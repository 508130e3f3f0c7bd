/*
 * Maps one province between this object and a province_info row, so it can be stored through
 * ContentValues and read back from a Cursor.
 */
package com.privero.daiyanren.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.privero.daiyanren.databases.TableLibrary.TableProvinceInfo;

import java.io.Serializable;

/**
 * 省份，对应 province_info 表
 */
public class ProvinceInfo implements ModelsHelper, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
		values.put(TableProvinceInfo.COL_ID, id);
		values.put(TableProvinceInfo.COL_NAME, name);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		id = cursor.getString(cursor.getColumnIndex(TableProvinceInfo.COL_ID));
		name = cursor.getString(cursor.getColumnIndex(TableProvinceInfo.COL_NAME));
	}
}

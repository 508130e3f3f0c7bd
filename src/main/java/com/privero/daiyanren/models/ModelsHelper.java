/*
 * Contract for models that are saved as ContentValues and reloaded from a Cursor row.
 */
package com.privero.daiyanren.models;

import android.content.ContentValues;
import android.database.Cursor;

public interface ModelsHelper {
	public ContentValues toContentValues();
	public void fromCursor(Cursor cursor);
}

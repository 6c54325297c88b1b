/*
 * Stores and reads app settings as name/value string pairs in the Settings table, through the
 * shared DbHelper instance. The constants are the SettingName keys that other classes pass in.
 * UpdateSetting removes any rows for a name before inserting, so when writes go through it, reads
 * find a single value per name.
 */
package com.ic.myfueltracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SettingsDAL {
	private Context ctx;
	public static final String NOTIFICATIONS_ENABLED = "NOTIFICATIONS_ENABLED";
	public static final String ACTIVE_CAR = "ACTIVE_CAR";
	public static final String CURRENCY_SETTING = "CURRENCY_SETTING";
	public static final String FUEL_PRICE_SETTING = "FUEL_PRICE";
	public static final String DISTANCE_UNIT_SETTING = "DISTANCE_UNIT_SETTING";
	public static final String LIQUID_UNIT_SETTING = "LIQUID_UNIT_SETTING";
	public static final String CALCULATION_METHOD_SETTING = "CALCULATION_METHOD";
	public static final String FUEL_PRICE_DIALOGDISPLAYED = "FUEL_PRICE_DIALOGDISPLAYED";
	public static final String TOTAL_LAUNCH_COUNT = "TOTAL_LAUNCH_COUNT";
	public static final String RATE_ME_DISPLAYED = "RATE_ME_DISPLAYED4";
	public static final String ADS_DISPLAY_COUNT = "ADS_DISPLAY_COUNT4";
	public static final String LEADBOLT_ADS_LAST_TIME = "LEADBOLT_ADS_LAST_TIME";
	public static final String LAST_ADS_DISPLAYTIME = "LAST_ADS_DISPLAYTIME2";
	public static final String SHOW_WHATS_NEW = "SHOW_WHATS_NEW";
	public static final String LAST_OUR_ADS_DISPLAYTIME = "LAST_Our_ADS_DISPLAYTIME4";
	
	public static final String DROPBOX_KEY = "DROPBOX_KEY";
	public static final String DROPBOX_Secret = "DROPBOX_Secret";
	public SettingsDAL(Context context) {
		this.ctx = context;
	}
	
	public String GetSetting(String key) {
		DbHelper dbhelper = DbHelper.getInstance(this.ctx);

		SQLiteDatabase database = dbhelper.getReadableDatabase();
		// The key is bound as a query parameter rather than joined into the SQL text.
		String Sql = "select SettingValue from Settings where SettingName=?";

		Cursor c = database.rawQuery(Sql, new String[] { String.valueOf(key) });
		String v = null;
		// With no row the result is null; with several rows, only the first one returned is used.
		if (c.getCount() != 0) {
			c.moveToFirst();
			v = c.getString(0);
		}
		
		c.close();
		return v;

	}

	public String GetSetting(String key, String defaultValue) {
		DbHelper dbhelper = DbHelper.getInstance(this.ctx);
		
		SQLiteDatabase database = dbhelper.getReadableDatabase();
		String Sql = "select SettingValue from Settings where SettingName=?";

		Cursor c = database.rawQuery(Sql, new String[] { String.valueOf(key) });
		String v = null;
		// The default applies only when no row exists; a row that holds a null value still yields
		// null.
		if (c.getCount() != 0) {
			c.moveToFirst();
			v = c.getString(0);
		}else{
			v=defaultValue;
		}
		c.close();
		return v;

	}

	public void RemoveSetting(String key) {
		DbHelper dbhelper = DbHelper.getInstance(this.ctx);
		SQLiteDatabase database = dbhelper.getWritableDatabase();
		// Removing a key that is not stored deletes nothing. Later GetSetting calls return null or
		// their default.
		database.delete("Settings", "SettingName=?", new String[] { String.valueOf(key) });

	}

	public void UpdateSetting(String key, String value) {
		DbHelper dbhelper = DbHelper.getInstance(this.ctx);
		SQLiteDatabase database = dbhelper.getWritableDatabase();
		// Deleting before inserting keeps one row per name; an insert on its own would add a
		// duplicate beside the old value.
		database.delete("Settings", "SettingName=?", new String[] { String.valueOf(key) });
		ContentValues cv = new ContentValues();
		cv.put("SettingName", key);
		cv.put("SettingValue", value);
		database.insert("Settings", null, cv);
	}
}

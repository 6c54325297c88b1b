/*
 * Turns stored unit and price settings into display strings and numbers, reading each one through
 * a fresh SettingsDAL on every call. Unit settings are integer codes: 0, which is also the default
 * when unset, picks kilometres or litres, and any other integer picks miles or gallons.
 */
package com.ic.myfueltracker;

import android.content.Context;

import java.text.NumberFormat;
import java.text.ParseException;

public class UnitsHelper {

	public static String GetCurrencyName(Context ctx) {
		SettingsDAL sDal = new SettingsDAL(ctx);
		return sDal.GetSetting(SettingsDAL.CURRENCY_SETTING, "");
	}

	public static String GetDistanceUnitName(Context ctx) {
		SettingsDAL sDal = new SettingsDAL(ctx);
		String s = sDal.GetSetting(SettingsDAL.DISTANCE_UNIT_SETTING, "0");
		// A stored value that is not an integer string makes Integer.valueOf throw
		// NumberFormatException.
		int i = Integer.valueOf(s);
		if (i == 0) {
			return ctx.getString(R.string.km);
		} else {
			return ctx.getString(R.string.mi);
		}

	}

	public static String GetLiquidUnitName(Context ctx) {
		SettingsDAL sDal = new SettingsDAL(ctx);
		String s = sDal.GetSetting(SettingsDAL.LIQUID_UNIT_SETTING, "0");
		int i = Integer.valueOf(s);
		if (i == 0) {
			return ctx.getString(R.string.L);
		} else {
			return ctx.getString(R.string.Gal);
		}

	}
	
	
	public static String GetLiquidUnitNameLong(Context ctx) {
		SettingsDAL sDal = new SettingsDAL(ctx);
		String s = sDal.GetSetting(SettingsDAL.LIQUID_UNIT_SETTING, "0");
		int i = Integer.valueOf(s);
		if (i == 0) {
			return ctx.getString(R.string.litter);
		} else {
			return ctx.getString(R.string.gallon);
		}

	}

	public static float GetFuelPrice(Context ctx) {
		SettingsDAL sDal = new SettingsDAL(ctx);
		// The price is parsed with the device locale's number format, so it reads back a value
		// written with that locale's decimal separator. When parsing fails, the price stays 1.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(5);
		float price = 1;
		try {
			price = nf.parse(sDal.GetSetting(SettingsDAL.FUEL_PRICE_SETTING, "1")).floatValue();
		} catch (ParseException e) {

			e.printStackTrace();
		}
		
		return price;
	}

	public static String GetConsumptionUnitName(Context ctx) {
		// Joins the short liquid name, "/100" and the distance name, giving volume per 100
		// distance units.
		return GetLiquidUnitName(ctx) + "/100" + GetDistanceUnitName(ctx);

	}

}

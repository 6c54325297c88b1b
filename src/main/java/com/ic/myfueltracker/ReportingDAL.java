/*
 * Builds month-by-month report rows for distance, fuel consumption, fuel spend, litres and repair
 * spend from the SQLite Fillups and MaintenanceTasks tables. Each public method fills a query
 * template, filters it to the active car when that car's ID is nonzero, and groups rows by the UTC
 * year-month of a millisecond timestamp. It then turns each cursor row into a GeneralUIListModel
 * named by the "YYYY-MM" key, whose value is a formatted number plus a unit from UnitsHelper.
 * GetConsumptionByMonth picks one of two consumption formulas from the CALCULATION_METHOD setting.
 */
package com.ic.myfueltracker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ReportingDAL {

	private Context ctx;
	/**
	 * Shared formatter for every value, using default-locale separators and at most one fractional
	 * digit, so 123.456 becomes "123.5".
	 */
	private NumberFormat nf;
	private SettingsDAL sDal;

	public ReportingDAL(Context context) {
		ctx = context;
		nf = NumberFormat.getInstance(); // get instance
		nf.setMaximumFractionDigits(1);
		sDal = new SettingsDAL(ctx);
	}

	public List<GeneralUIListModel> GetMileageByMonth() {
		SQLiteDatabase database = DbHelper.getInstance(ctx).getReadableDatabase();
		// Timestamps are stored in milliseconds, so they are divided by 1000 before strftime reads
		// them as Unix seconds. The "{0}" placeholder is replaced below with a CarId filter or
		// with nothing.
		String query = "select MIN(Odometr) as first,MAX(Odometr) as last, "
				+ "  strftime('%Y-%m', FillDate/1000,'unixepoch') as 'month-year' from  Fillups  {0}"
				+ " group by strftime('%Y-%m', FillDate/1000,'unixepoch')";
		CarsModel car = CarHelper.GetActiveCar(ctx);
		
		// An active car ID of 0 leaves the query unfiltered, so rows of every car are grouped
		// together.
		if(car.ID!=0){
			query=query.replace("{0}", "where CarId="+String.valueOf(car.ID));
		}
		else
		{
			query=query.replace("{0}" , "");
		}
		

		List<GeneralUIListModel> items = new ArrayList<GeneralUIListModel>();

		String distanceUnit = UnitsHelper.GetDistanceUnitName(ctx);

		Cursor c = database.rawQuery(query, null);

		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop does
		// not run and an empty list is returned.
		c.moveToFirst();

		GeneralUIListModel item;
		while (!c.isAfterLast()) {
			item = new GeneralUIListModel();
			item.ItemName = c.getString(2);
			item.ImageResourceID = R.drawable.calendar_icon_48_48;
			// A month's distance is its highest minus its lowest odometer reading. Readings 12000
			// and 12450 give "450" plus the unit, and a month with one fill-up gives 0.
			item.ItemValue = nf.format(c.getFloat(1)
					- c.getFloat(0))
					+ distanceUnit;
			items.add(item);
			c.moveToNext();
		}
		c.close();
		return items;

	}
	
	
	public List<GeneralUIListModel> GetConsumptionByMonth() {
		// get calculation method
		int calculation_method = Integer.valueOf(sDal.GetSetting(
				"CALCULATION_METHOD", "1"));
		// The setting is stored as text with default "1". A value of 0 chooses the Reserve
		// variant, and any other number chooses the Full variant.
		if (calculation_method == 0) {
			return GetConsumptionByMonthReserve();
		} else {
			return GetConsumptionByMonthFull();
		}
	}
	
	/**
	 * Differs from the Full variant only in which fill-up's litres are left out: here it is the
	 * one at the month's latest FillDate.
	 */
	private List<GeneralUIListModel> GetConsumptionByMonthReserve() {

		SQLiteDatabase database = DbHelper.getInstance(ctx).getReadableDatabase();
		String query = "select MIN(Odometr) as first,"
				+ "MAX(Odometr) as last, sum (Littres),Max (FillDate),  strftime('%Y-%m', FillDate/1000,'unixepoch') as 'month-year' from "
				+ " Fillups {0} group by strftime('%Y-%m',"
				+ " FillDate/1000,'unixepoch')";
		CarsModel car = CarHelper.GetActiveCar(ctx);
		
		if(car.ID!=0){
			query=query.replace("{0}", "where CarId="+String.valueOf(car.ID));
		}
		else
		{
			query=query.replace("{0}" , "");
		}
		List<GeneralUIListModel> items = new ArrayList<GeneralUIListModel>();

		FillUpModel fillup;
		FillUpDAL dal = new FillUpDAL(ctx);
		String consumptionUnit = UnitsHelper.GetConsumptionUnitName(ctx);

		Cursor c = database.rawQuery(query, null);

		c.moveToFirst();

		GeneralUIListModel item;
		while (!c.isAfterLast()) {
			item = new GeneralUIListModel();
			item.ItemName = c.getString(4);
			item.ImageResourceID = R.drawable.calendar_icon_48_48;

			// Equal minimum and maximum odometer readings, as with one fill-up in the month, leave
			// no distance to divide by, so the row shows the no-data text.
			if (c.getFloat(1) == c.getFloat(0)) {
				// single item
				item.ItemValue = ctx.getString(R.string.nodata);
			} else {
				// Looks up the fill-up whose timestamp exactly matches the month's latest one. Its
				// litres are subtracted from the month total before getConsumption.
				fillup = dal.GetItemByDateTick(c.getLong(3));
				
				item.ItemValue = nf.format(FillUpDAL
						.getConsumption(c.getFloat(2) - fillup.Littres,
								c.getFloat(1),c.getFloat(0) ))
						+ consumptionUnit;				
			}
			items.add(item);
			c.moveToNext();
		}
		c.close();
		return items;
	}
	
	/**
	 * Leaves out the month's earliest fill-up instead. With fill-ups of 30, 40 and 35 litres at
	 * odometers 1000, 1200 and 1500, the first 30 litres are dropped, and 75 litres, 1500 and 1000
	 * are passed to getConsumption.
	 */
	private List<GeneralUIListModel> GetConsumptionByMonthFull() {
		SQLiteDatabase database = DbHelper.getInstance(ctx).getReadableDatabase();
		String query = "select MIN(Odometr) as first,"
				+ "MAX(Odometr) as last, sum (Littres),Min (FillDate),"
				+ "  strftime('%Y-%m', FillDate/1000,'unixepoch') as 'month-year' from Fillups {0} group by "
				+ "strftime('%Y-%m', FillDate/1000,'unixepoch')";
		
		
		CarsModel car = CarHelper.GetActiveCar(ctx);
		
		if(car.ID!=0){
			query=query.replace("{0}", "where CarId="+String.valueOf(car.ID));
		}
		else
		{
			query=query.replace("{0}" , "");
		}

		List<GeneralUIListModel> items = new ArrayList<GeneralUIListModel>();

		GeneralUIListModel item;
		
		String consumptionUnit = UnitsHelper.GetConsumptionUnitName(ctx);
		
		FillUpModel fillup;
		FillUpDAL dal = new FillUpDAL(ctx);

		Cursor c = database.rawQuery(query, null);

		c.moveToFirst();

		while (!c.isAfterLast()) {
			item = new GeneralUIListModel();
			item.ItemName = c.getString(4);
			item.ImageResourceID = R.drawable.calendar_icon_48_48;

			if (c.getFloat(1) == c.getFloat(0)) {
				// single item
				item.ItemValue = ctx.getString(R.string.nodata);
			} else {
				fillup = dal.GetItemByDateTick(c.getLong(3));
				
				item.ItemValue = nf.format(FillUpDAL
						.getConsumption(c.getFloat(2) - fillup.Littres,c.getFloat(1),c.getFloat(0) ))
						+ consumptionUnit;
				
			}
			items.add(item);
			
			c.moveToNext();
		}
		c.close();
		return items;

	}

	/**
	 * Sums PaidAmmount of the active car's fill-ups per month and appends the currency name.
	 */
	public List<GeneralUIListModel> GetFuelExpenseByMonth() {

		SQLiteDatabase database = DbHelper.getInstance(ctx).getReadableDatabase();
		String query =
				"select SUM(PaidAmmount) as Price,  "
						+ " strftime('%Y-%m', FillDate/1000,'unixepoch') as 'month-year' from Fillups {0} group by strftime('%Y-%m', FillDate/1000,'unixepoch')";
				
				
		CarsModel car = CarHelper.GetActiveCar(ctx);
		
		if(car.ID!=0){
			query=query.replace("{0}", "where CarId="+String.valueOf(car.ID));
		}
		else
		{
			query=query.replace("{0}" , "");
		}

		List<GeneralUIListModel> items = new ArrayList<GeneralUIListModel>();

		String currencyName = UnitsHelper.GetCurrencyName(ctx);

		Cursor c = database.rawQuery(query, null);

		c.moveToFirst();

		GeneralUIListModel item;
		while (!c.isAfterLast()) {
			item = new GeneralUIListModel();
			item.ItemName = c.getString(1);
			item.ImageResourceID = R.drawable.calendar_icon_48_48;
			item.ItemValue = nf.format(c.getFloat(0))
					+ currencyName;
			items.add(item);
			c.moveToNext();
		}

		c.close();
		return items;

	}

	/**
	 * Uses the same grouping as fuel expense, but sums Littres and appends the liquid unit.
	 */
	public List<GeneralUIListModel> GetLittersByMonth() {
		
		SQLiteDatabase database = DbHelper.getInstance(ctx).getReadableDatabase();
		String query =
				"select SUM(Littres) as Price,  "
						+ " strftime('%Y-%m', FillDate/1000,'unixepoch') as 'month-year' from Fillups {0} group by strftime('%Y-%m', FillDate/1000,'unixepoch')";
				
				
		CarsModel car = CarHelper.GetActiveCar(ctx);
		
		if(car.ID!=0){
			query=query.replace("{0}", "where CarId="+String.valueOf(car.ID));
		}
		else
		{
			query=query.replace("{0}" , "");
		}

		String liquidUnit = UnitsHelper.GetLiquidUnitName(ctx);
		
		List<GeneralUIListModel> items = new ArrayList<GeneralUIListModel>();

		Cursor c = database.rawQuery(query, null);

		c.moveToFirst();

		GeneralUIListModel item;
		while (!c.isAfterLast()) {
			item = new GeneralUIListModel();
			item.ItemName = c.getString(1);
			item.ImageResourceID = R.drawable.calendar_icon_48_48;
			item.ItemValue = nf.format(c.getFloat(0))
					+ liquidUnit;
			items.add(item);
			c.moveToNext();
		}

		c.close();
		return items;

	}

	/**
	 * Groups MaintenanceTasks by their workDate month rather than by fill-up dates, and sums what
	 * was paid for them.
	 */
	public List<GeneralUIListModel> GetRepairExpenseByMonth() {
		SQLiteDatabase database = DbHelper.getInstance(ctx).getReadableDatabase();
		String query = "select SUM(PaidAmmount) as Price,  "
				+ " strftime('%Y-%m', workDate/1000,'unixepoch')"
				+ " as 'month-year' from MaintenanceTasks {0} group by "
				+ "strftime('%Y-%m', workDate/1000,'unixepoch')";
		
		CarsModel car = CarHelper.GetActiveCar(ctx);
		
		if(car.ID!=0){
			query=query.replace("{0}", "where CarId="+String.valueOf(car.ID));
		}
		else
		{
			query=query.replace("{0}" , "");
		}
		
		String currencyName = UnitsHelper.GetCurrencyName(ctx);

		List<GeneralUIListModel> items = new ArrayList<GeneralUIListModel>();

		Cursor c = database.rawQuery(query, null);

		c.moveToFirst();

		GeneralUIListModel item;
		while (!c.isAfterLast()) {
			item = new GeneralUIListModel();
			item.ItemName = c.getString(1);
			item.ImageResourceID = R.drawable.calendar_icon_48_48;
			item.ItemValue = nf.format(c.getFloat(0))
					+ currencyName;
			items.add(item);
			c.moveToNext();
		}

		c.close();

		return items;

	}

}

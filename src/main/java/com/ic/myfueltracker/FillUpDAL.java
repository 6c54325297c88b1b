package com.ic.myfueltracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
 * Data Access Layer for Fill ups. All the logic about the fill ups will be
 * here.
 */
public class FillUpDAL {

	private Context ctx;

	private SettingsDAL sDal;

	/*
	 * 
	 * Constructor. It should be called this way:
	 * FillUpDAL fDal = new FillUpDAL(this);
	 */
	public FillUpDAL(Context context) {
		ctx = context;
		sDal = new SettingsDAL(ctx);
	}

	public FillUpModel GetItem(long ID) {
		SQLiteDatabase db = DbHelper.getInstance(ctx).getReadableDatabase();
		FillUpModel model = null;

		// Construct the query string.
		String query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres,UseInCalculation,FuelPrice,CarId from Fillups where _id="
				+ ID;

		// Execute the query.
		Cursor c = db.rawQuery(query, null);

		// Move on the first position in the cursor.
		c.moveToFirst();

		// Loop each row.
		while (!c.isAfterLast()) {
			// _id is unique, so at most one row is read; null is returned when none matches.
			model = cursorToModel(c);
			c.moveToNext();
		}

		// Close the cursor.
		c.close();

		// Return the model.
		return model;
	}

	/*
	 * This method will return a fill up item from the database with the date
	 * which is passed as parameter.
	 */
	public FillUpModel GetItemByDateTick(long dateTick) {
		SQLiteDatabase db = DbHelper.getInstance(ctx).getReadableDatabase();
		FillUpModel model = null;

		CarsModel car = CarHelper.GetActiveCar(ctx);
		// Construct the query string.
		String query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres,UseInCalculation,FuelPrice,CarId from Fillups where {0} FillDate="
				+ dateTick;
		// The {0} placeholder becomes a car filter followed by "and", or nothing.
		if (car.ID != 0) {
			query = query.replace("{0}", "CarId=" + String.valueOf(car.ID) + " and ");
		} else {
			query = query.replace("{0}", "");

		}

		// Execute the query.
		Cursor c = db.rawQuery(query, null);

		// Move on the first position in the cursor.
		c.moveToFirst();

		// Loop each row.
		while (!c.isAfterLast()) {
			// If several fill-ups share the date, the last row read wins; null is returned when
			// none matches.
			model = cursorToModel(c);
			c.moveToNext();
		}

		// Close the cursor.
		c.close();

		// Return the model.
		return model;
	}

	/*
	 * This method will return a FillUpModel item with some default values set.
	 */
	public FillUpModel GetNewItem() {
		// Takes the latest fill-up up to now, marked or not, so the odometer starts from the last
		// known reading; fill-ups dated in the future are skipped.
		FillUpModel lastRefuel = GetLastRefuel(new Date(), true);
		CarsDAL cDal = new CarsDAL(ctx);

		FillUpModel model = new FillUpModel();
		model.FillDate = new Date();
		model.Littres = 0f;
		if (lastRefuel != null) {
			model.Odometr = lastRefuel.Odometr;
		} else {
			model.Odometr = 0f;
		}

		model.PaidAmmount = 0f;
		model.Comments = "";
		// -1 makes SaveItem insert instead of update.
		model.ID = -1;
		// -1 is the same value that cursorToModel gives a null price.
		model.fuelPrice = -1f;
		model.UseInCalculation = true;
		model.CarId = cDal.GeetDefaultItem().ID;

		return model;
	}

	/*
	 * This method will return the fill up items from the database. It has only
	 * one parameter: "max". It will tell how many items shall be returned.
	 */
	public List<FillUpModel> GetItems(int max) {

		SQLiteDatabase db = DbHelper.getInstance(ctx).getReadableDatabase();
		List<FillUpModel> list = new ArrayList<FillUpModel>();

		CarsModel car = CarHelper.GetActiveCar(ctx);
		// Construct the query string.
		String query = "";

		// -1 means no row limit; any other value goes into the limit clause.
		if (max == -1) {
			query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres, UseInCalculation, FuelPrice,CarId from Fillups {0} order by FillDate DESC";
		} else {
			query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres, UseInCalculation, FuelPrice,CarId from Fillups {0} order by FillDate DESC limit "
					+ max;
		}

		// An active car ID of 0 means no car filter, so fill-ups of every car are listed; the same
		// rule holds in every query here.
		if (car.ID != 0) {
			query = query.replace("{0}", " where CarId=" + String.valueOf(car.ID));
		} else {
			query = query.replace("{0}", "");

		}
		// Execute the query.
		Cursor c = db.rawQuery(query, null);

		// Move on the first position in the cursor.
		c.moveToFirst();

		// Loop each row.
		while (!c.isAfterLast()) {
			list.add(cursorToModel(c));
			c.moveToNext();
		}

		// Close the cursor.
		c.close();

		// Will calculate the distance and consumption.
		if (Integer.valueOf(sDal.GetSetting("CALCULATION_METHOD", "1")) == 0) {
			CalculateFillUpsDataReserve(list);
		} else {
			CalculateFillUpsDataFull(list);
		}

		return list;
	}

	/*
	 * Will return the consumption on the last fill up refuel.
	 */
	public ConsumptionReportModel GetConsptionFromLastRefuel() {
		// CALCULATION_METHOD 0 selects reserve mode and any other number selects full mode; a
		// missing setting defaults to full. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		if (Integer.valueOf(sDal.GetSetting("CALCULATION_METHOD", "1")) == 0) {
			return GetConsptionFromLastReserveRefuel();
		} else {
			return GetConsptionFromLastFullRefuel();
		}
	}

	private ConsumptionReportModel GetConsptionFromLastReserveRefuel() {
		ConsumptionReportModel report = new ConsumptionReportModel();

		// Extract last and previous fill ups.
		FillUpModel lastRefuel = GetLastRefuel(null, false);
		// GetPreviousRefuel returns null for a null argument, so a short history leaves the later
		// refuels null and the report fields at -1.
		FillUpModel previousRefuel = GetPreviousRefuel(lastRefuel);
		FillUpModel prePreviousRefuel = GetPreviousRefuel(previousRefuel);

		// Reserve mode sums litres from the older fill-up, included, up to the newer one, left out.
		float litters = -1f;

		// Check for null references.
		if (lastRefuel != null && previousRefuel != null) {
			// Calculate the consumption for the last fill up.
			litters = GetLittersBetweenDates(
					previousRefuel.FillDate,
					lastRefuel.FillDate, false, true);
			report.ConsumptionFromLastRefuel = getConsumption(litters, lastRefuel.Odometr,
					previousRefuel.Odometr);
		} else {
			report.ConsumptionFromLastRefuel = -1f;
		}

		if (previousRefuel != null && prePreviousRefuel != null) {
			litters = GetLittersBetweenDates(
					prePreviousRefuel.FillDate,
					previousRefuel.FillDate, false, true);

			report.ConsumptionFromPreviousRefuel = getConsumption(litters, previousRefuel.Odometr,
					prePreviousRefuel.Odometr);
		} else {
			report.ConsumptionFromPreviousRefuel = -1f;
		}

		return report;
	}

	private ConsumptionReportModel GetConsptionFromLastFullRefuel() {
		ConsumptionReportModel report = new ConsumptionReportModel();
		// Extract last and previous fill ups.
		FillUpModel lastRefuel = GetLastRefuel(null, false);
		FillUpModel previousRefuel = GetPreviousRefuel(lastRefuel);
		FillUpModel prePreviousRefuel = GetPreviousRefuel(previousRefuel);

		// Full mode counts the newer fill-up's litres and leaves out the older one's, the reverse
		// of reserve mode.
		float litters = -1f;

		// Check for null references.
		if (lastRefuel != null && previousRefuel != null) {
			// Calculate the consumption for the last fill up.
			litters = GetLittersBetweenDates(
					previousRefuel.FillDate, lastRefuel.FillDate, true, false);
			report.ConsumptionFromLastRefuel = getConsumption(litters, lastRefuel.Odometr,
					previousRefuel.Odometr);
		} else {
			report.ConsumptionFromLastRefuel = -1f;
		}

		if (previousRefuel != null && prePreviousRefuel != null) {
			litters = GetLittersBetweenDates(
					prePreviousRefuel.FillDate, previousRefuel.FillDate, true,
					false);

			report.ConsumptionFromPreviousRefuel = getConsumption(litters, previousRefuel.Odometr,
					prePreviousRefuel.Odometr);
		} else {
			report.ConsumptionFromPreviousRefuel = -1f;
		}

		return report;
	}

	/*
	 * Will return the consumption for the current month.
	 */
	public float GetThisMonthConsumption() {
		if (Integer.valueOf(sDal.GetSetting("CALCULATION_METHOD", "1")) == 0) {
			return GetThisMonthConsumptionReserve();
		} else {
			return GetThisMonthConsumptionFull();
		}
	}

	private float GetThisMonthConsumptionReserve() {
		float consumption = -1;

		// Extract last and first fill up.
		FillUpModel lastRefuel = GetLastRefuel(GetEndDate(eMonth.ThisMonth),
				false);
		FillUpModel firstRefuel = GetFirstRefuel(
				GetBeginDate(eMonth.ThisMonth), false);

		// This needs two different marked fill-ups within the month; with one or none the result
		// stays -1.
		if ((lastRefuel != null)
				&& (firstRefuel != null && (firstRefuel.ID != lastRefuel.ID))) {
			// Calculate the consumption for the last fill up.
			float litters = GetLittersBetweenDates(
					firstRefuel.FillDate, lastRefuel.FillDate, false, true);

			consumption = getConsumption(litters,
					lastRefuel.Odometr, firstRefuel.Odometr);
		}

		return consumption;
	}

	private float GetThisMonthConsumptionFull() {
		float consumption = -1;

		// Extract last and first fill up.
		FillUpModel lastRefuel = GetLastRefuel(GetEndDate(eMonth.ThisMonth),
				false);
		FillUpModel firstRefuel = GetFirstRefuel(
				GetBeginDate(eMonth.ThisMonth), false);

		if ((lastRefuel != null)
				&& (firstRefuel != null && (firstRefuel.ID != lastRefuel.ID))) {
			// Calculate the consumption for the last fill up.
			float litters = GetLittersBetweenDates(
					firstRefuel.FillDate, lastRefuel.FillDate, true, false);

			consumption = getConsumption(litters,
					lastRefuel.Odometr, firstRefuel.Odometr);
		}

		return consumption;
	}

	/*
	 * Will return the consumption for all db.
	 */
	public float GetLifeTimeConsumption() {
		if (Integer.valueOf(sDal.GetSetting("CALCULATION_METHOD", "1")) == 0) {
			return GetLifeTimeConsumptionReserve();
		} else {
			return GetLifeTimeConsumptionFull();
		}
	}

	private float GetLifeTimeConsumptionReserve() {
		float consumption = -1;
		FillUpModel firstFillUp = GetFirstRefuel(null, false);
		FillUpModel lastFillUp = GetLastRefuel(null, false);
		float litters;

		// Calculate only the the 2 objects are present, they are not null.
		if ((firstFillUp != null)
				&& (lastFillUp != null && (firstFillUp.ID != lastFillUp.ID))) {
			litters = GetLittersBetweenDates(
					firstFillUp.FillDate, lastFillUp.FillDate, false, true);

			consumption = getConsumption(litters,
					lastFillUp.Odometr, firstFillUp.Odometr);
		}

		return consumption;
	}

	private float GetLifeTimeConsumptionFull() {
		float consumption = -1;
		FillUpModel firstFillUp = GetFirstRefuel(null, false);
		FillUpModel lastFillUp = GetLastRefuel(null, false);
		float litters;

		// Calculate only the the 2 objects are present, they are not null.
		if ((firstFillUp != null)
				&& (lastFillUp != null && (firstFillUp.ID != lastFillUp.ID))) {
			litters = GetLittersBetweenDates(
					firstFillUp.FillDate, lastFillUp.FillDate, true, false);

			consumption = getConsumption(litters,
					lastFillUp.Odometr, firstFillUp.Odometr);
		}

		return consumption;
	}

	/*
	 * Will return the consumption for the previuos month.
	 */
	public float GetPreviousMonthConsumption() {
		if (Integer.valueOf(sDal.GetSetting("CALCULATION_METHOD", "1")) == 0) {
			return GetPreviousMonthConsumptionReserve();
		} else {
			return GetPreviousMonthConsumptionFull();
		}
	}

	public float GetPreviousMonthConsumptionReserve() {
		float consumption = -1;

		// Extract last and first fill up.
		FillUpModel lastRefuel = GetLastRefuel(GetEndDate(eMonth.LastMonth), false);
		FillUpModel firstRefuel = GetFirstRefuel(GetBeginDate(eMonth.LastMonth), false);

		if ((lastRefuel != null)
				&& (firstRefuel != null && (firstRefuel.ID != lastRefuel.ID))
				&& !firstRefuel.FillDate.after(lastRefuel.FillDate)) {
			// Calculate the consumption for the last fill up.
			float litters = GetLittersBetweenDates(
					firstRefuel.FillDate, lastRefuel.FillDate, false, true);

			consumption = getConsumption(litters,
					lastRefuel.Odometr, firstRefuel.Odometr);
		}

		return consumption;
	}

	public float GetPreviousMonthConsumptionFull() {
		float consumption = -1;

		// Extract last and first fill up.
		FillUpModel lastRefuel = GetLastRefuel(GetEndDate(eMonth.LastMonth), false);
		FillUpModel firstRefuel = GetFirstRefuel(GetBeginDate(eMonth.LastMonth), false);

		if ((lastRefuel != null)
				&& (firstRefuel != null && (firstRefuel.ID != lastRefuel.ID))
				&& !firstRefuel.FillDate.after(lastRefuel.FillDate)) {
			// Calculate the consumption for the last fill up.
			float litters = GetLittersBetweenDates(
					firstRefuel.FillDate, lastRefuel.FillDate, true, false);

			consumption = getConsumption(litters,
					lastRefuel.Odometr, firstRefuel.Odometr);
		}

		return consumption;
	}

	/*
	 * Will return the litters spent for the current month. This is a sum of all
	 * litters only for the current month.
	 */
	public float getThisMonthLitters() {
		// Both month bounds are inclusive, and unmarked fill-ups are summed too.
		return GetLittersBetweenDates(
				GetBeginDate(eMonth.ThisMonth),
				GetEndDate(eMonth.ThisMonth), true, true);
	}

	/*
	 * Will return the litters spent for the previous month. This is a sum of
	 * all litters only for the last month.
	 */
	public float getPreviousMonthLitters() {
		return GetLittersBetweenDates(
				GetBeginDate(eMonth.LastMonth),
				GetEndDate(eMonth.LastMonth), true, true);
	}

	public float GetThisMonthMileage() {
		float thisMonthMileage = -1;
		FillUpModel firstItem = GetFirstRefuel(GetBeginDate(eMonth.ThisMonth), true);
		FillUpModel lastItem = GetLastRefuel(GetEndDate(eMonth.ThisMonth), true);

		// Mileage uses all fill-ups, marked or not. A single fill-up in the month gives 0, and
		// none gives -1.
		if (firstItem != null && lastItem != null) {
			thisMonthMileage = lastItem.Odometr - firstItem.Odometr;
		}

		return thisMonthMileage;
	}

	public float GetLastMonthMileage() {
		float lastMonthMileage = -1;
		FillUpModel firstItem = GetFirstRefuel(GetBeginDate(eMonth.LastMonth), true);
		FillUpModel lastItem = GetLastRefuel(GetEndDate(eMonth.LastMonth), true);

		// With no fill-up in the month, the first comes after it and the last before it.
		if (firstItem != null && lastItem != null && !firstItem.FillDate.after(lastItem.FillDate)) {
			lastMonthMileage = lastItem.Odometr - firstItem.Odometr;
		}

		return lastMonthMileage;
	}

	/*
	 * Helper functionds and procedures.
	 */

	private enum eMonth {
		ThisMonth, LastMonth
	};

	/*
	 * Returns the begin of the given month. Date and time.
	 */
	private Date GetBeginDate(eMonth month) {
		Calendar calBegin = Calendar.getInstance();
		calBegin.setTime(new Date());

		switch (month) {
		case ThisMonth:
			calBegin.set(Calendar.DAY_OF_MONTH, 1);
			calBegin.set(Calendar.HOUR_OF_DAY, 0);
			calBegin.set(Calendar.MINUTE, 0);
			calBegin.set(Calendar.SECOND, 0);
			break;
		// Calendar is lenient by default, so one month back from January rolls to December of the
		// previous year.
		case LastMonth:
			// Set to last month, from the 1st so that the 29th to 31st don't roll over a short month.
			calBegin.set(Calendar.DAY_OF_MONTH, 1);
			calBegin.set(Calendar.MONTH, calBegin.get(Calendar.MONTH) - 1);
			calBegin.set(Calendar.DAY_OF_MONTH, 1);
			calBegin.set(Calendar.HOUR_OF_DAY, 0);
			calBegin.set(Calendar.MINUTE, 0);
			calBegin.set(Calendar.SECOND, 0);
			break;
		}

		return calBegin.getTime();
	}

	/*
	 * Returns the end of the given month. Date and time.
	 */
	private Date GetEndDate(eMonth month) {
		Calendar calEnd = Calendar.getInstance();
		calEnd.setTime(new Date());

		switch (month) {
		case ThisMonth:
			// getActualMaximum gives 28 to 31 depending on the month, and 29 for February in a
			// leap year.
			int lastDay = calEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
			calEnd.set(Calendar.DAY_OF_MONTH, lastDay);
			calEnd.set(Calendar.HOUR_OF_DAY, 23);
			calEnd.set(Calendar.MINUTE, 59);
			calEnd.set(Calendar.SECOND, 59);
			break;
		// Calendar is lenient by default, so one month back from January rolls to December of the
		// previous year.
		case LastMonth:
			// Set to last month, from the 1st so that the 29th to 31st don't roll over a short month.
			calEnd.set(Calendar.DAY_OF_MONTH, 1);
			calEnd.set(Calendar.MONTH, calEnd.get(Calendar.MONTH) - 1);
			// lastDay is read after the month change so that it matches the length of the previous
			// month.
			lastDay = calEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
			calEnd.set(Calendar.DAY_OF_MONTH, lastDay);
			calEnd.set(Calendar.HOUR_OF_DAY, 23);
			calEnd.set(Calendar.MINUTE, 59);
			calEnd.set(Calendar.SECOND, 59);
			break;
		}

		return calEnd.getTime();
	}

	/*
	 * Returns the first fill up, starting from the given date when it is set.
	 */
	private FillUpModel GetFirstRefuel(Date startDate,
			boolean useNotCalculatedRefuels) {
		FillUpModel model = null;

		SQLiteDatabase db = DbHelper.getInstance(ctx).getReadableDatabase();

		// Construct the query string.
		String query = "";

		// Exactly one of the four templates applies. {2} fits after an existing where clause and
		// {3} starts one, so both replacements below always run.
		if (startDate == null && !useNotCalculatedRefuels) {
			query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres, UseInCalculation,FuelPrice,CarId from Fillups where UseInCalculation=1 {2} order by FillDate ASC limit 1";
		}

		if (startDate == null && useNotCalculatedRefuels) {
			query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres, UseInCalculation,FuelPrice,CarId from Fillups {3} order by FillDate ASC limit 1";
		}

		if (startDate != null && !useNotCalculatedRefuels) {
			// With a car filter this becomes "FillDate>= x and CarId=n and UseInCalculation=1".
			query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres, UseInCalculation,FuelPrice,CarId from Fillups where FillDate>= {0} {2} and UseInCalculation=1 order by FillDate ASC limit 1";
		}

		if (startDate != null && useNotCalculatedRefuels) {
			query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres, UseInCalculation,FuelPrice,CarId from Fillups where FillDate>= {0} {2} order by FillDate ASC limit 1";
		}

		if (startDate != null) {
			query = query.replace("{0}",
					String.valueOf(DbHelper.DateToMiliseconds(startDate)));
		}

		CarsModel car = CarHelper.GetActiveCar(ctx);
		if (car.ID != 0) {
			query = query.replace("{2}", " and CarId=" + String.valueOf(car.ID));
			query = query.replace("{3}", " where CarId=" + String.valueOf(car.ID));
		} else {
			query = query.replace("{2}", "");
			query = query.replace("{3}", "");
		}

		// Execute the query.
		Cursor c = db.rawQuery(query, null);

		// Move on the first position in the cursor.
		c.moveToFirst();

		// Loop each row.
		while (!c.isAfterLast()) {
			model = cursorToModel(c);
			c.moveToNext();
		}

		// Close the cursor.
		c.close();

		return model;
	}

	/*
	 * Will return the last fill up, up to the given date when it is set.
	 */
	public FillUpModel GetLastRefuel(Date endDate,
			boolean useNotCalculatedRefuels) {

		FillUpModel model = null;

		SQLiteDatabase db = DbHelper.getInstance(ctx).getReadableDatabase();

		// Construct the query string.
		String query = "";

		if (endDate == null && !useNotCalculatedRefuels) {
			query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres, UseInCalculation,FuelPrice,CarId from Fillups where UseInCalculation=1 {2} order by FillDate DESC limit 1";
		}

		if (endDate == null && useNotCalculatedRefuels) {
			query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres, UseInCalculation,FuelPrice,CarId from Fillups {3} order by FillDate DESC limit 1";
		}

		if (endDate != null && !useNotCalculatedRefuels) {
			query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres, UseInCalculation,FuelPrice,CarId from Fillups where FillDate<= {0} {2} and UseInCalculation=1 order by FillDate DESC limit 1";
		}

		if (endDate != null && useNotCalculatedRefuels) {
			query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres, UseInCalculation,FuelPrice,CarId from Fillups where FillDate<= {0} {2} order by FillDate DESC limit 1";
		}

		if (endDate != null) {
			query = query.replace("{0}",
					String.valueOf(DbHelper.DateToMiliseconds(endDate)));
		}

		CarsModel car = CarHelper.GetActiveCar(ctx);
		if (car.ID != 0) {
			query = query.replace("{2}", " and CarId=" + String.valueOf(car.ID));
			query = query.replace("{3}", " where CarId=" + String.valueOf(car.ID));
		} else {
			query = query.replace("{2}", "");
			query = query.replace("{3}", "");
		}


		// Execute the query.
		Cursor c = db.rawQuery(query, null);

		// Move on the first position in the cursor.
		c.moveToFirst();

		// Loop each row.
		while (!c.isAfterLast()) {
			model = cursorToModel(c);
			c.moveToNext();
		}

		// Close the cursor.
		c.close();

		return model;
	}

	public FillUpModel GetPreviousRefuel(FillUpModel endFillUp) {
		FillUpModel model = null;

		if (endFillUp != null) {
			SQLiteDatabase db = DbHelper.getInstance(ctx)
					.getReadableDatabase();

			// Construct the query string.
			String query = "select _id ,FillDate,Comments,PaidAmmount,Odometr, Littres, UseInCalculation,FuelPrice,CarId from Fillups where UseInCalculation=1  and  FillDate < {0} {1} order by FillDate DESC limit 1";
			// Only a strictly earlier FillDate qualifies, so the given fill-up itself and any
			// others at the same instant are skipped. Only marked fill-ups count.
			query = query.replace("{0}",
					String.valueOf(DbHelper.DateToMiliseconds(endFillUp.FillDate)));

			CarsModel car = CarHelper.GetActiveCar(ctx);
			if (car.ID != 0) {
				query = query.replace("{1}", " and CarId=" + String.valueOf(car.ID));
			} else {
				query = query.replace("{1}", "");
			}

			// Execute the query.
			Cursor c = db.rawQuery(query, null);

			// Move on the first position in the cursor.
			c.moveToFirst();

			// Loop each row.
			while (!c.isAfterLast()) {
				model = cursorToModel(c);
				c.moveToNext();
			}

			// Close the cursor.
			c.close();
		}

		return model;
	}

	/*
	 * Will return a float value of the total litters spent in the period passed
	 * as parameter.
	 */
	private float GetLittersBetweenDates(Date beginDate, Date endDate,
			boolean includeLast, boolean includeFirst) {

		// Returns -1 when either date is null. includeFirst decides whether a fill-up exactly at
		// beginDate counts, and includeLast one exactly at endDate; note that the flags come in
		// the opposite order to the dates. Unmarked fill-ups are summed too, because no
		// UseInCalculation filter is applied.
		float litters = -1f;

		if (beginDate!=null && endDate!=null){
			CarsModel car = CarHelper.GetActiveCar(ctx);
			String query = "";

			/*
			 * Valid forms.
			 * 
			 * select SUM(Littres) from Fillups where fillDate >=
			 * previousModel.FillDate and filldate <=
			 * currentModel.FillDate; With brackets and condition above {}
			 * 
			 * select SUM(Littres) from Fillups where (fillDate >
			 * previousModel.FillDate and filldate <= currentModel.FillDate); With
			 * brackets and condition below.
			 */

			SQLiteDatabase db = DbHelper.getInstance(ctx).getReadableDatabase();

			if (includeLast && includeFirst)
				query = "select  SUM (Littres) from Fillups where (fillDate <={0} and filldate>={1}) {2}";
			if (includeFirst && !includeLast)
				query = "select  SUM (Littres) from Fillups where (fillDate <{0} and filldate>={1}) {2}";
			if (!includeFirst && includeLast)
				query = "select  SUM (Littres) from Fillups where (fillDate <={0} and filldate>{1}) {2}";
			if (!includeFirst && !includeLast)
				query = "select  SUM (Littres) from Fillups where (fillDate <{0} and filldate>{1}) {2}";

			// {0} takes endDate and {1} beginDate, matching the upper and lower bounds in the
			// templates above.
			query = query.replace("{0}", String.valueOf(DbHelper.DateToMiliseconds(endDate)))
					.replace("{1}",
							String.valueOf(DbHelper.DateToMiliseconds(beginDate)));
			if (car.ID != 0) {
				query = query.replace("{2}", " and CarID=" + String.valueOf(car.ID));
			} else {
				query = query.replace("{2}", "");
			}

			litters = DbHelper.ExecuteScalarFloat(db, query);
		}

		return litters;
	}

	/*
	 * Will calculate the consumption base of 2 refuels.
	 */
	public static float getConsumption(float fillUpLitters, float currentOdometr,
			float previousOdometr) {
		// The result is litres per 100 units of distance: 40 litres over 500 gives 40*100/500 = 8.
		// Equal odometer readings return 0 instead of dividing by zero.
		float consumption = 0;
		if (currentOdometr - previousOdometr != 0){
			consumption = (fillUpLitters * 100)
					/ (currentOdometr - previousOdometr);
		}
		return consumption;
	}

	/*
	 * This function will calculate the distance and the consumption for the
	 * fill up. It is used when the reserve refuel is used for calculation. Only
	 * the fill ups where the full tank has been marked will be accounted for
	 * evaluation.
	 */
	private void CalculateFillUpsDataReserve(List<FillUpModel> list) {
		float consumption = 0;
		float distance = 0;
		// The list comes ordered newest first, so index i+1 is the next older fill-up and this
		// walk starts from the oldest entry.
		FillUpModel previousItem = null;
		float litters = 0f;

		// Travel the list from the end to the beginning.
		for (int i = list.size() - 1; i >= 0; i--) {
			previousItem = null;
			FillUpModel thisItem = list.get(i);
			litters = 0f;
			distance = 0f;

			// Distance is always calculated.
			if (i < list.size() - 1) {
				// Distance is measured to the next older entry whether or not either one is
				// marked; the oldest entry in the list gets no Distance assigned.
				distance = thisItem.Odometr - list.get(i + 1).Odometr;
				thisItem.Distance = distance;
			}

			/*
			 * Calculate litters, distance and consumption only when they are
			 * marked for calculation.
			 */
			if (thisItem.UseInCalculation == true) {
				/*
				 * Calculate litters and distance. Try to find the previous
				 * marked "full tank".
				 */
				if (i < list.size() - 1) {
					for (int z = i + 1; z < list.size(); z++) {
						FillUpModel item = list.get(z);
						if (item.UseInCalculation == true) {
							// Previous found.
							previousItem = item;
							// Reserve mode counts the older marked fill-up's litres plus every
							// unmarked one in between, but not this entry's own litres. Example:
							// marked at 1000 with 30 L, unmarked at 1200 with 10 L, marked at 1500
							// with 25 L gives (30+10)*100/500 = 8.
							litters += previousItem.Littres;
							distance = thisItem.Odometr - previousItem.Odometr;
							break;
						} else {
							litters += item.Littres;
						}
					}
				}

				// Consumption is set only when an older marked entry exists in the list, so with a
				// row limit in GetItems the oldest entries can be left without one.
				if (previousItem != null) {
					consumption = (litters * 100) / distance;
					thisItem.Consumption = consumption;
				}
			}
		}
	}

	/*
	 * Calculates consumption and distance. Full refuel is used as metric.
	 */
	private void CalculateFillUpsDataFull(List<FillUpModel> list) {
		float consumption = 0;
		float distance = 0;
		FillUpModel previousItem = null;
		float litters = 0f;

		// Travel the list from the end to the beginning.
		for (int i = list.size() - 1; i >= 0; i--) {
			previousItem = null;
			FillUpModel thisItem = list.get(i);
			// Full mode starts from this entry's own litres and adds the unmarked ones in between,
			// leaving out the older marked fill-up. The same example gives (25+10)*100/500 = 7.
			litters = thisItem.Littres;
			distance = 0f;

			// Distance is always calculated.
			if (i < list.size() - 1) {
				distance = thisItem.Odometr - list.get(i + 1).Odometr;
				thisItem.Distance = distance;
			}

			/*
			 * Calculate litters, distance and consumption only when they are
			 * marked for calculation.
			 */
			if (thisItem.UseInCalculation == true) {
				/*
				 * Calculate litters and distance. Try to find the previous
				 * marked "full tank".
				 */
				if (i < list.size() - 1) {
					for (int z = i + 1; z < list.size(); z++) {
						FillUpModel item = list.get(z);
						if (item.UseInCalculation == true) {
							// Previous found.
							previousItem = item;
							distance = thisItem.Odometr - previousItem.Odometr;
							break;
						} else {
							litters += item.Littres;
						}
					}
				}

				if (previousItem != null) {
					consumption = (litters * 100) / distance;
					thisItem.Consumption = consumption;
				}
			}
		}
	}

	/*
	 * This procedure will save the model passed as parameter, based on type of
	 * operation: insert or update, which is based on the ID field, passed in
	 * the model.
	 */
	public void SaveItem(FillUpModel model) {
		SQLiteDatabase db = DbHelper.getInstance(ctx).getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put("FillDate", DbHelper.DateToMiliseconds(model.FillDate));
		cv.put("Comments", model.Comments);
		cv.put("PaidAmmount", model.PaidAmmount);
		cv.put("Odometr", model.Odometr);
		cv.put("Littres", model.Littres);
		cv.put("FuelPrice", model.fuelPrice);
		// Stored as 1 or 0; cursorToModel treats only 1 as true.
		if (model.UseInCalculation == true) {
			cv.put("UseInCalculation", 1);
		} else {
			cv.put("UseInCalculation", 0);
		}
		cv.put("CarId", model.CarId);

		// ID -1 inserts a new row and lets the database assign _id. Any other ID updates that row,
		// and nothing changes if no such row exists.
		if (model.ID == -1) {
			// Insert into table.
			db.insert("Fillups", null, cv);
		} else {
			// Update the table with new data.
			db.update("Fillups", cv, "_id=" + model.ID, null);
		}
	}

	/*
	 * This procedure will delete an item from the database. It will receive the
	 * ID of the item and will delete it.
	 */
	public void DeleteItem(int ID) {
		SQLiteDatabase db = DbHelper.getInstance(ctx).getWritableDatabase();
		db.delete("Fillups", "_id=" + ID, null);
	}

	/*
	 * This function will return the model from the cursor passed as parameter.
	 * The cursor should ready at the current record to read.
	 */
	private FillUpModel cursorToModel(Cursor c) {
		FillUpModel mod = new FillUpModel();

		// Column indexes follow the select list shared by every query in this class, so changing
		// that order breaks this mapping.
		mod.ID = c.getInt(0);
		mod.FillDate = DbHelper.DateFromMiliseconds(c.getLong(1));

		// Null comments, price and car ID become "", -1 and -1.
		if (c.isNull(2))
			mod.Comments = "";
		else
			mod.Comments = c.getString(2);

		mod.PaidAmmount = c.getFloat(3);
		mod.Odometr = c.getFloat(4);
		mod.Littres = c.getFloat(5);

		// Marked for use in calculation.
		if (c.getInt(6) == 1) {
			mod.UseInCalculation = true;
		} else {
			mod.UseInCalculation = false;
		}

		// Fuel price.
		if (c.isNull(7))
			mod.fuelPrice = -1f;
		else
			mod.fuelPrice = c.getFloat(7);

		// Car ID.
		if (c.isNull(8) == true)
			mod.CarId = -1;
		else
			mod.CarId = c.getInt(8);

		return mod;
	}
}

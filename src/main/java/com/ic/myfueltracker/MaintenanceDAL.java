/*
 * Reads and writes rows of the MaintenanceTasks SQLite table through the shared DbHelper instance,
 * turning each row into a MaintenanceTaskModel with cursorToModel. Every select here lists the
 * same nine columns in the same order, because cursorToModel reads them by position. List queries
 * are limited to the active car from CarHelper, but a car ID of 0 drops the filter and returns
 * every car's rows. The value -1 marks a missing ID or odometer reminder, and null marks a missing
 * reminder date. Saving deletes any existing row and then inserts a fresh one.
 */
package com.ic.myfueltracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MaintenanceDAL {

	private Context ctx;

	public MaintenanceDAL(Context context) {
		ctx = context;
	}

	/**
	 * Returns null when no row has this _id; if several matched, the last one read would be kept.
	 */
	public MaintenanceTaskModel GetItem(long ID) {
		MaintenanceTaskModel item = null;
		SQLiteDatabase db = DbHelper.getInstance(ctx).getReadableDatabase();
		Cursor c = db
				.rawQuery(
						"select _id ,workDate ,Comments,PaidAmmount,Odometr,ActionName,ReminderDate, ReminderOdometr,CarId from MaintenanceTasks where _id="
								+ ID, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			item = cursorToModel(c);
			c.moveToNext();
		}
		c.close();
		return item;
	}

	/**
	 * Builds an unsaved template for the editor. ID is -1 so SaveItem inserts without deleting,
	 * and the odometer is taken from the latest refuel up to now, or 0 when there is none.
	 */
	public MaintenanceTaskModel GetNewItem() {
		CarsDAL cDal = new CarsDAL(ctx);
		FillUpDAL fDal = new FillUpDAL(ctx);
		FillUpModel fillUp = fDal.GetLastRefuel(new Date(), true);
		MaintenanceTaskModel newTask = new MaintenanceTaskModel();
		newTask.TaskDate = new Date();
		newTask.TaskName = ctx.getString(R.string.newTask);
		if (fillUp != null)
			newTask.Odometr = fillUp.Odometr;
		else {
			newTask.Odometr = 0;
		}
		newTask.PaidAmmount = 0;
		newTask.Comments = "";
		newTask.ID = -1;
		newTask.ReminderDate = null;
		newTask.ReminderOdometr = -1;
		// The car comes from CarsDAL's default item, which is not necessarily the active car used
		// by the list queries.
		newTask.CarId = cDal.GeetDefaultItem().ID;
		return newTask;
	}

	/**
	 * A maxLimit of -1 means no limit. Any other value is appended as a SQL limit, so 5 yields
	 * "... order by workDate DESC limit 5", giving the newest five tasks.
	 */
	public List<MaintenanceTaskModel> GetItems(int maxLimit) {
		SQLiteDatabase db = DbHelper.getInstance(ctx).getReadableDatabase();
		List<MaintenanceTaskModel> items = new ArrayList<MaintenanceTaskModel>();
		CarsModel car = CarHelper.GetActiveCar(ctx);
		String select;
		if (maxLimit == -1)
			select = "select _id ,workDate ,Comments,PaidAmmount,Odometr,ActionName,ReminderDate, ReminderOdometr,CarId from MaintenanceTasks {0} order by workDate DESC";
		else
			select = "select _id ,workDate ,Comments,PaidAmmount,Odometr,ActionName,ReminderDate, ReminderOdometr,CarId from MaintenanceTasks  {0} order by workDate DESC limit "
					+ maxLimit;
		// The {0} placeholder becomes either a where clause for the active car or nothing, so an
		// active car ID of 0 lists tasks of all cars.
		if (car.ID != 0)
			select = select.replace("{0}", "where CarId=" + String.valueOf(car.ID));
		else
			select = select.replace("{0}", "");
		Cursor c = db.rawQuery(select, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			items.add(cursorToModel(c));
			c.moveToNext();
		}
		c.close();
		return items;
	}

	/**
	 * Builds the reminder list from three queries: the earliest date reminder, the lowest odometer
	 * reminder, and all other reminder rows. For example, if task 4 has the earliest date, task 7
	 * has the lowest mileage and task 9 is the rest, the result is [7, 4, 9].
	 */
	public List<MaintenanceTaskModel> GetReminderItems() {
		SQLiteDatabase db = DbHelper.getInstance(ctx).getReadableDatabase();
		List<MaintenanceTaskModel> items = new ArrayList<MaintenanceTaskModel>();
		CarsModel car = CarHelper.GetActiveCar(ctx);
		String select = "select _id ,workDate ,Comments,PaidAmmount,Odometr,ActionName,ReminderDate, ReminderOdometr,CarId from MaintenanceTasks where ReminderDate is not NULL {0} order by ReminderDate ASC limit 1";
		if (car.ID != 0)
			select = select.replace("{0}", " and CarId=" + String.valueOf(car.ID));
		else
			select = select.replace("{0}", "");
		MaintenanceTaskModel firstDateItem = GetReminderItem(select);
		// A NULL ReminderOdometr means no odometer reminder, because SaveItem only writes the
		// column when the value is not -1.
		select = "select _id ,workDate ,Comments,PaidAmmount,Odometr,ActionName,ReminderDate, ReminderOdometr,CarId from MaintenanceTasks where ReminderOdometr is not NULL {0} order by ReminderOdometr ASC limit 1";
		if (car.ID != 0)
			select = select.replace("{0}", " and CarId=" + String.valueOf(car.ID));
		else
			select = select.replace("{0}", "");
		MaintenanceTaskModel firstMileage = GetReminderItem(select);
		// The first two IDs are excluded so they are not listed twice. When either query found
		// nothing, its ID is -1, which excludes no row. In SQLite's ascending order, rows with a
		// NULL ReminderDate come before dated ones.
		select = "select _id ,workDate ,Comments,PaidAmmount,Odometr,ActionName,ReminderDate, ReminderOdometr,CarId from MaintenanceTasks where (ReminderDate is not NULL or ReminderOdometr is not NULL) and _id <>{0} and _id <>{1} {2} order by ReminderDate, ReminderOdometr ASC";
		select = select.replace("{0}", String.valueOf(firstDateItem.ID)).replace("{1}", String.valueOf(firstMileage.ID));
		if (car.ID != 0)
			select = select.replace("{2}", " and CarId=" + String.valueOf(car.ID));
		else
			select = select.replace("{2}", "");
		Cursor c = db.rawQuery(select, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			items.add(cursorToModel(c));
			c.moveToNext();
		}
		c.close();

		// An ID of -1 is GetReminderItem's marker for an empty result. Each insert goes to
		// position 0, so the mileage item ends up ahead of the date item.
		if (firstDateItem.ID != -1)
			items.add(0, firstDateItem);
		// a task with both a date and a mileage reminder is listed once
		if (firstMileage.ID != -1 && firstMileage.ID != firstDateItem.ID)
			items.add(0, firstMileage);
		return items;
	}

	/**
	 * Clears both reminders in memory and saves. SaveItem then leaves both reminder columns out of
	 * the re-inserted row.
	 */
	public void DismissReminder(MaintenanceTaskModel item) {
		item.ReminderDate = null;
		item.ReminderOdometr = -1;
		this.SaveItem(item);
	}

	/**
	 * Starts from a placeholder with ID -1, so callers test the ID instead of null when the query
	 * returns no row.
	 */
	private MaintenanceTaskModel GetReminderItem(String select) {
		SQLiteDatabase db = DbHelper.getInstance(ctx).getReadableDatabase();
		MaintenanceTaskModel item = new MaintenanceTaskModel();
		item.ID = -1;
		Cursor c = db.rawQuery(select, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			item = cursorToModel(c);
			c.moveToNext();
		}
		c.close();
		return item;
	}

	/**
	 * The ContentValues carry no _id, so the inserted row's ID comes from the database and not
	 * from item.ID. The reminder columns are only written when they are set.
	 */
	public void SaveItem(MaintenanceTaskModel item) {
		SQLiteDatabase db = DbHelper.getInstance(ctx).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("workDate", DbHelper.DateToMiliseconds(item.TaskDate));
		cv.put("Comments", item.Comments);
		cv.put("PaidAmmount", item.PaidAmmount);
		cv.put("Odometr", item.Odometr);
		cv.put("ActionName", item.TaskName);
		if (item.ReminderDate != null)
			cv.put("ReminderDate", DbHelper.DateToMiliseconds(item.ReminderDate));
		if (item.ReminderOdometr != -1)
			cv.put("ReminderOdometr", item.ReminderOdometr);
		cv.put("CarId", item.CarId);
		// An ID of -1 marks a new task, so there is no old row to remove before the insert.
		if (item.ID != -1) {
			db.delete("MaintenanceTasks", "_id=" + item.ID, null);
		}
		db.insert("MaintenanceTasks", null, cv);
	}

	public void DeleteItem(int id) {
		SQLiteDatabase db = DbHelper.getInstance(ctx).getWritableDatabase();
		db.delete("MaintenanceTasks", "_id=" + id, null);
	}

	/**
	 * Column indexes 0 to 8 follow the select order. A NULL comment becomes "", a NULL reminder
	 * date becomes null, and a NULL reminder odometer or CarId becomes -1.
	 */
	private MaintenanceTaskModel cursorToModel(Cursor c) {
		MaintenanceTaskModel model = new MaintenanceTaskModel();
		model.ID = c.getInt(0);
		model.TaskDate = DbHelper.DateFromMiliseconds(c.getLong(1));
		if (c.isNull(2))
			model.Comments = "";
		else
			model.Comments = c.getString(2);
		model.PaidAmmount = c.getFloat(3);
		model.Odometr = c.getFloat(4);
		model.TaskName = c.getString(5);
		if (c.isNull(6))
			model.ReminderDate = null;
		else
			model.ReminderDate = DbHelper.DateFromMiliseconds(c.getLong(6));
		if (c.isNull(7))
			model.ReminderOdometr = -1;
		else
			model.ReminderOdometr = c.getFloat(7);
		if (c.isNull(8))
			model.CarId = -1;
		else
			model.CarId = c.getInt(8);
		return model;
	}
}

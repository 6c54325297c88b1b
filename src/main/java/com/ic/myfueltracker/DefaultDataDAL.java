/*
 * Seeds a new database with sample content: one car, five fill-up rows, three maintenance rows and
 * a currency setting, all linked to the inserted car's row id. A single Calendar is reused to
 * build every date relative to the current time, so each block resets or adjusts it before reading
 * it. Every date is stored as milliseconds through DbHelper.DateToMiliseconds, and the localized
 * texts come from the Context's string resources.
 */
package com.ic.myfueltracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class DefaultDataDAL {

    /***
     * Creates sample set of data
     * @param db - SQLiteDatabase in which the data be stored
     * @param ctx - Current Context
     */
    public static void CreateDefaultData(SQLiteDatabase db, Context ctx) {

        try {
            //Creating initial Date for sample data
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // Setting day 15 before subtracting a month keeps the day valid because every month
            // has a 15th, so the result is the 15th of the previous month.
            cal.set(Calendar.DAY_OF_MONTH, 15);
            cal.add(Calendar.MONTH, -1);

            //Creating default car
            ContentValues cv = new ContentValues();
            cv.put("Name", ctx.getString(R.string.defaultCar));
            // insert returns the new row id, or -1 if the row could not be written; that value is
            // put into CarId on every sample row below.
            long carId = db.insert("Cars", null, cv);

            //Creating some default fill-ups records
            ContentValues cv1 = new ContentValues();
            cv1.put("FillDate", DbHelper.DateToMiliseconds(cal.getTime()));
            cv1.put("Comments", ctx.getString(R.string.firstfulltankfillup));
            cv1.put("PaidAmmount", 100);
            cv1.put("Odometr", 78530);
            cv1.put("Littres", 10);
            cv1.put("UseInCalculation", 1);
            cv1.put("CarId", carId);
            db.insert("Fillups", null, cv1);

            // Only the day changes, so this row and the next stay in the previous month, on the
            // 20th and then the 27th.
            cal.set(Calendar.DAY_OF_MONTH, 20);
            ContentValues cv2 = new ContentValues();
            cv2.put("FillDate", DbHelper.DateToMiliseconds(cal.getTime()));
            cv2.put("PaidAmmount", 350);
            // From the first row's 78530 to this 79010 is a distance of 480 on 35 litres.
            cv2.put("Odometr", 79010);
            cv2.put("Littres", 35);
            cv2.put("UseInCalculation", 1);
            cv2.put("CarId", carId);
            db.insert("Fillups", null, cv2);

            cal.set(Calendar.DAY_OF_MONTH, 27);
            ContentValues cv3 = new ContentValues();
            cv3.put("FillDate", DbHelper.DateToMiliseconds(cal.getTime()));
            cv3.put("PaidAmmount", 0);
            cv3.put("Odometr", 79070);
            cv3.put("Littres", 0);
            // The third row pays nothing, adds no litres and is the only fill-up with 0 in
            // UseInCalculation; the other four rows have 1.
            cv3.put("UseInCalculation", 0);
            cv3.put("CarId", carId);
            db.insert("Fillups", null, cv3);

            // Resets to now because cal still holds the previous month; the next two rows fall on
            // the 1st and the 14th of the current month.
            cal.setTime(new Date());
            cal.set(Calendar.DAY_OF_MONTH, 1);
            ContentValues cv4 = new ContentValues();
            cv4.put("FillDate", DbHelper.DateToMiliseconds(cal.getTime()));
            cv4.put("PaidAmmount", 50);
            // Same odometer reading as the third row, 79070.
            cv4.put("Odometr", 79070);
            cv4.put("Littres", 5);
            cv4.put("UseInCalculation", 1);
            cv4.put("CarId", carId);
            db.insert("Fillups", null, cv4);

            cal.set(Calendar.DAY_OF_MONTH, 14);
            ContentValues cv5 = new ContentValues();
            cv5.put("FillDate", DbHelper.DateToMiliseconds(cal.getTime()));
            cv5.put("PaidAmmount", 500);
            cv5.put("Odometr", 79680);
            cv5.put("Littres", 50);
            cv5.put("UseInCalculation", 1);
            cv5.put("CarId", carId);
            db.insert("Fillups", null, cv5);

            //Creating some default maintenance data

            cal.setTime(new Date());
            // Day 3 of the current month; ReminderOdometr below is 10000 above this row's Odometr
            // of 79090.
            cal.set(Calendar.DAY_OF_MONTH, 3);
            ContentValues cv6 = new ContentValues();
            cv6.put("workDate", DbHelper.DateToMiliseconds(cal.getTime()));
            cv6.put("Comments", ctx.getString(R.string.ChagedOilonservicestation));
            cv6.put("PaidAmmount", 450);
            cv6.put("Odometr", 79090);
            cv6.put("ActionName", ctx.getString(R.string.ChangeOil));
            cv6.put("ReminderOdometr", 89090);
            cv6.put("CarId", carId);
            db.insert("MaintenanceTasks", null, cv6);

            //Creating some default reminders data

            cal.setTime(new Date());
            // Five months back, then day 22, for the work date; the reminder date is built later
            // after another reset, one month before now.
            cal.add(Calendar.MONTH, -5);
            cal.set(Calendar.DAY_OF_MONTH, 22);
            ContentValues cv7 = new ContentValues();
            cv7.put("workDate", DbHelper.DateToMiliseconds(cal.getTime()));
            cv7.put("PaidAmmount", 80);
            cv7.put("Odometr", 41032);
            cv7.put("ActionName", ctx.getString(R.string.ChangeFuelfilter));
            cv7.put("CarId", carId);
            cal.setTime(new Date());
            cal.add(Calendar.MONTH, -1);

            cv7.put("ReminderDate", DbHelper.DateToMiliseconds(cal.getTime()));
            db.insert("MaintenanceTasks", null, cv7);

            cal.setTime(new Date());
            // Two months before now, keeping today's day of month; this row sets neither reminder
            // column.
            cal.add(Calendar.MONTH, -2);

            ContentValues cv8 = new ContentValues();
            cv8.put("workDate", DbHelper.DateToMiliseconds(cal.getTime()));
            cv8.put("Comments", ctx.getString(R.string.Replacedsensoronlefttire));
            cv8.put("PaidAmmount", 180);
            cv8.put("Odometr", 55005);
            cv8.put("ActionName", ctx.getString(R.string.ABSSensor));
            cv8.put("CarId", carId);

            db.insert("MaintenanceTasks", null, cv8);

            ContentValues cv9 = new ContentValues();
            // Stored as a name/value pair in Settings, with the value taken from a string
            // resource.
            cv9.put("SettingName", "CURRENCY_SETTING");
            cv9.put("SettingValue", ctx.getString(R.string.defaultCurrencyName));
            db.insert("Settings", null, cv9);

        } catch (Exception e) {
            // Any exception stops the remaining inserts and is only logged; rows inserted before
            // it are not removed here.
            Log.e("DefaultDBData", e.getMessage());
        }
    }
}

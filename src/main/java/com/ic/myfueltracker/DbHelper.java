/*
 * Owns the app's SQLite database. It creates and upgrades the fillup, maintenance, settings and
 * car tables. It also copies the database file to and from a backup folder on external storage and
 * reports each outcome as a toast. Callers share one instance through getInstance, and static
 * helpers read a single query value or convert dates to milliseconds.
 */
package com.ic.myfueltracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Date;

public class DbHelper extends SQLiteOpenHelper{
	/**
	 * Outcome of checked operations: CarsDAL.DeleteItem returns Ok after deleting, and Warning or
	 * Error when it deletes nothing.
	 */
	public enum eOperationResults
	{
		Ok,
		Warning,
		Error
	}


	/**
	 * Appended to the external storage root; the backup file inside this folder is named DB_NAME.
	 */
	public static final String BACKUP_DIR="/Backup";
	public static final String DB_NAME="DbMyFuelTracker";

	private static final String DATABASE_CREATE_FILLUPS =
			"create table Fillups(_id integer primary key autoincrement,"
					+ "FillDate integer not null,"	
					+ "\tComments text null,"
					+ "PaidAmmount real not null,"
					+ "Odometr real not null, "
					+ "Littres real not null, "
					+ "UseInCalculation int not null,"
					+ "FuelPrice real null,"
					+ "CarId integer null)"
					;

	private static final String DATABASE_CREATE_MAINTENANCE =
			"create table MaintenanceTasks(_id integer primary key autoincrement,"
					+ "workDate integer not null,"	
					+ "\tComments text null,"
					+ "PaidAmmount real not null,"
					+ "Odometr real not null, "
					+ "ActionName text not null, "
					+ "ReminderDate int null, "
					+ "ReminderOdometr real null,"
					+ "CarId integer null)"
					;

	private static final String DATABASE_CREATE_SETTINGS =
			"create table Settings(_id integer primary key autoincrement,"					
					+ "SettingName text not null,"
					+ "SettingValue text not null)"
					;

	private static final String DATABASE_CREATE_CARS =
			"create table Cars(_id integer primary key autoincrement,"					
					+ "Name text not null)"
					;

	private Context ctx ;

	public DbHelper(Context context)
	{
		// Schema version 4: opening a database with a lower version runs onUpgrade, and a missing
		// database runs onCreate.
		super(context, DB_NAME, null, 4);
		this.ctx=context;
	}

	private static DbHelper  mInstance  = null; 
	public static DbHelper getInstance(Context ctx) {		 
		if (mInstance==null){
			mInstance  = new DbHelper(ctx.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Opens the database only to learn its file path, then closes it; the next getWritableDatabase
	 * call reopens it.
	 */
	public File GetDBFile(){		
		SQLiteDatabase db =this.getWritableDatabase();
		String currentDBPath =db.getPath();
		db.close();

		return new File(currentDBPath);
	}

	public void BackupDatabase(){
		try {
			File sd = Environment.getExternalStorageDirectory();			
			File direct = new File(Environment.getExternalStorageDirectory()+BACKUP_DIR);

			if (sd.canWrite()) {				

				if (!direct.exists()){
					// A failed mkdir only shows a toast. The copy still runs, and with no folder,
					// opening the output stream throws into the catch below.
					if(!direct.mkdir()){
						Toast.makeText(ctx, ctx.getString(R.string.Cannotcreatedirectory) +" " + direct.toString(), Toast.LENGTH_LONG).show();
					}
				}

				SQLiteDatabase db =this.getWritableDatabase();
				String currentDBPath =db.getPath();
				// Closes the helper's connection before copying; the next database call reopens
				// it.
				db.close();

				File currentDB = new File(currentDBPath);
				File backupDB = new File(direct, DB_NAME);

				FileChannel src = new FileInputStream(currentDB).getChannel();
				try {
					FileChannel dst = new FileOutputStream(backupDB).getChannel();
					try {
						// Copies the whole file, src.size() bytes from position 0, and the output
						// stream replaces any earlier backup of the same name.
						dst.transferFrom(src, 0, src.size());
					} finally {
						dst.close();
					}
				} finally {
					src.close();
				}

				Toast.makeText(ctx, ctx.getString(R.string.BackupComplete) + " "+ backupDB.toString(), Toast.LENGTH_LONG).show();

			}else{
				Toast.makeText(ctx, ctx.getString(R.string.Cannotwriteto) +" " + sd.toString(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(ctx, e.toString(), Toast.LENGTH_LONG).show();
		}	
	}

	/**
	 * Copies the fixed backup file over the live database file, but only when the backup exists,
	 * is readable and passes checkDbIsValid. Each failure shows a toast.
	 */
	public void RestoreDatabase(){
		try {
			File direct = new File(Environment.getExternalStorageDirectory()+BACKUP_DIR);			

			SQLiteDatabase db =this.getWritableDatabase();
			String currentDBPath =db.getPath();
			// After the live file is overwritten, the next getWritableDatabase call opens the
			// restored file. SQLiteOpenHelper then runs onUpgrade if that file's version is below
			// 4.
			db.close();

			File currentDB = new File(currentDBPath);
			File backupDB = new File(direct, DB_NAME);

			if(backupDB.exists())
			{                
				if (backupDB.canRead()){
					if(checkDbIsValid(backupDB)){

						FileChannel src = new FileInputStream(backupDB).getChannel();						
						try {
							FileChannel dst = new FileOutputStream(currentDB).getChannel();
							try {
								dst.transferFrom(src, 0, src.size());
							} finally {
								dst.close();
							}
						} finally {
							src.close();
						}				

					}
				}
				else {
					Toast.makeText(ctx, ctx.getString(R.string.CannotReadfrombackupfile) + " " + backupDB.toString(), Toast.LENGTH_LONG).show();
				}

			}else{
				Toast.makeText(ctx, ctx.getString(R.string.Backupfilenotexist) + " " + backupDB.toString(), Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			Toast.makeText(ctx, e.toString(), Toast.LENGTH_LONG).show();
		}	
	}

	/**
	 * Works like the no-argument restore but takes a backup file chosen by the caller. Returns
	 * true only after the copy finishes; a missing, unreadable or invalid file, or any exception,
	 * returns false.
	 */
	public boolean RestoreDatabase(File backupDB){
		boolean success=false ;
		try {		 
			SQLiteDatabase db =this.getWritableDatabase();
			String currentDBPath =db.getPath();
			db.close();
			File currentDB = new File(currentDBPath);

			if(backupDB.exists())
			{                
				if (backupDB.canRead()){
					if(checkDbIsValid(backupDB)){

						FileChannel src = new FileInputStream(backupDB).getChannel();						
						try {
							FileChannel dst = new FileOutputStream(currentDB).getChannel();
							try {
								dst.transferFrom(src, 0, src.size());
							} finally {
								dst.close();
							}
						} finally {
							src.close();
						}
						success=true;
					}
				}
				else {
					Toast.makeText(ctx, ctx.getString(R.string.CannotReadfrombackupfile) + " " + backupDB.toString(), Toast.LENGTH_LONG).show();
				}

			}else{
				Toast.makeText(ctx, ctx.getString(R.string.Backupfilenotexist) + " " + backupDB.toString(), Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			Toast.makeText(ctx, e.toString(), Toast.LENGTH_LONG).show();
			success=false;
		}	
		return success;
	}

	/**
	 * Valid means SQLite can open the file read-only and read its version. The open alone reads
	 * nothing, so the read is what rejects a file that is not a database (Android's default error
	 * handler then deletes that file). Tables and the version's value are not checked.
	 */
	private boolean checkDbIsValid(File db) {
		boolean success=false ;
		try {
			SQLiteDatabase sqlDb = SQLiteDatabase.openDatabase(db.getPath(), null,SQLiteDatabase.OPEN_READONLY); 
			sqlDb.getVersion();
			sqlDb.close();
			success=true ;
		} catch (Exception e) {
			Toast.makeText(ctx, e.toString(), Toast.LENGTH_LONG).show();
			success=false ;
		}
		return success; 
	}

	/**
	 * Converts epoch milliseconds to a Date through a Calendar, so 0 gives the epoch instant.
	 */
	public static Date DateFromMiliseconds(long milliSeconds){

		// Create a calendar object that will convert the date and time value in milliseconds to date. 
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return calendar.getTime();
	}

	public static long DateToMiliseconds(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.getTimeInMillis();
	}

	/**
	 * Returns endDate minus startDate in milliseconds, negative when endDate is earlier; for
	 * example, 1000 and 4000 give 3000.
	 */
	public static long milisecondsBetween(Date startDate, Date endDate){
		// Then we want the difference between 
		// the endDate and startDate in milliseconds

		return endDate.getTime() - startDate.getTime();
	}

	/**
	 * Returns column 0 of the last row the query yields as a long, or -1 when it yields no rows. A
	 * COUNT query always yields one row, so DeleteItem gets the count itself.
	 */
	public static long ExecuteScalarLong(SQLiteDatabase db,String query){
		Cursor c = db.rawQuery(query,null);
		c.moveToFirst();
		long rez=-1 ;
		while (!c.isAfterLast()) {
			rez =c.getLong(0) ;
			c.moveToNext();
		}

		c.close();
		return rez;
	}

	public static float ExecuteScalarFloat(SQLiteDatabase db,String query){
		Cursor c = db.rawQuery(query,null);
		c.moveToFirst();
		float rez=-1 ;
		while (!c.isAfterLast()) {
			rez =c.getFloat(0) ;
			c.moveToNext();
		}

		c.close();
		return rez;
	}

	public static String ExecuteScalarString(SQLiteDatabase db,String query){
		Cursor c = db.rawQuery(query,null);
		c.moveToFirst();
		String rez="" ;
		while (!c.isAfterLast()) {
			rez =c.getString(0);
			c.moveToNext();
		}

		c.close();
		return rez;
	}


	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(DATABASE_CREATE_FILLUPS);
		db.execSQL(DATABASE_CREATE_MAINTENANCE);
		db.execSQL(DATABASE_CREATE_SETTINGS);
		db.execSQL(DATABASE_CREATE_CARS);

		// Called last, once all four tables exist, so it can write into any of them.
		DefaultDataDAL.CreateDefaultData(db, ctx);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Upgrade steps are cumulative by old version. From version 1 both blocks run, from 2 only
		// the Cars block runs, and from 3 neither runs, which leaves only the FuelPrice probe
		// below.
		if (oldVersion< 2){
			db.execSQL("alter table Fillups add FuelPrice real null");
		}
		if (oldVersion<3){
			db.execSQL("create table Cars(_id integer primary key autoincrement,Name text not null)");

			db.execSQL("alter table Fillups add CarId integer null");            
			db.execSQL("alter table MaintenanceTasks add CarId integer null");

			ContentValues cv =new ContentValues();
			cv.put("Name", ctx.getString(R.string.defaultCar));
			// Every existing fillup and maintenance task is assigned to this single default car,
			// because the updates below pass no where clause.
			long carId = db.insert("Cars", null, cv);

			cv =new ContentValues();
			cv.put("CarId", carId);
			db.update("Fillups", cv, null, null);
			db.update("MaintenanceTasks", cv, null, null);
		}

		//in some cases we have lack of Fuel price column
		//fix it :)
		try{
			// Selecting the column throws when it is absent, and the catch then adds the column.
			// When the column exists, the cursor is just closed.
			Cursor c =db.rawQuery("select FuelPrice from Fillups", null);
			c.close();
		}catch(Exception e){
			db.execSQL("alter table Fillups add FuelPrice real null");
			Log.e("dbUpgrade","Fix missing FuelPrice column");
		}  

	}

}

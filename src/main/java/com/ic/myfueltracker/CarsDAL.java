/*
 * Reads and writes rows of the Cars table through the shared DbHelper database. Each lookup runs a
 * query and maps rows with cursorToModel, keeping the last row read, so it returns null when
 * nothing matches. An ID of -1 marks an unsaved car: GetNewItem creates one and SaveItem inserts
 * it, while any other ID is updated. DeleteItem also removes the car's fillups and maintenance
 * tasks.
 */
package com.ic.myfueltracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CarsDAL {
	private Context ctx;
	private SettingsDAL sDal;

	public CarsDAL(Context context) {
		ctx = context;
		sDal=new SettingsDAL(ctx);
	}

	public List<CarsModel> GetItems() {
		SQLiteDatabase database = DbHelper.getInstance(ctx).getReadableDatabase();
		List<CarsModel> items = new ArrayList<CarsModel>();

		String query = "select _id ,name from Cars order by Name";

		Cursor c = database.rawQuery(query,null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			items.add(cursorToModel(c)); 
			c.moveToNext();
		}
		// make sure to close the cursor
		c.close();

		return items;
	}
	
	/**
	 * Returns the active car from CarHelper. If its ID is 0, the first car in the table replaces
	 * it, but the ID-0 model stays when the table is empty. A null active car is returned as null.
	 */
	public CarsModel GeetDefaultItem(){		
		CarsModel model =CarHelper.GetActiveCar(ctx);
		if (model != null && model.ID==0){
			Cursor c  = DbHelper.getInstance(ctx).getReadableDatabase().rawQuery("select _id ,Name from Cars LIMIT 1",null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				model =cursorToModel(c);
				c.moveToNext();
			}
			c.close();
			return model;
		}else{
			return model;
		}
	}
	
	
	public CarsModel GetFirstCar(){
		CarsModel model=null;
		Cursor c  = DbHelper.getInstance(ctx).getReadableDatabase().rawQuery("select _id ,Name from Cars LIMIT 1",null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			model =cursorToModel(c);
			c.moveToNext();
		}
		c.close();
		return model;	
	}
	
	public CarsModel GetItem(long ID){
		SQLiteDatabase database = DbHelper.getInstance(ctx).getReadableDatabase();
		CarsModel model=null;
		Cursor c  = database.rawQuery("select _id ,Name from Cars where _id=" + ID,null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			model =cursorToModel(c);
			c.moveToNext();
		}
		c.close();
		return model;		
	}
	
	public CarsModel GetNewItem(){
		CarsModel model= new CarsModel();
		model.ID=-1;
		model.Name=ctx.getString(R.string.newCar);
		return model;
	}
	
	public void SaveItem(CarsModel model){
		SQLiteDatabase database = DbHelper.getInstance(ctx).getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("Name", model.Name);
		
		if (model.ID==-1){
			//insert
			database.insert("Cars", null, cv);
		}else{
			//update		
			database.update("Cars", cv, "_id=" + model.ID, null);
		}
	}
	
	/**
	 * With skipCheck false, this returns Error and deletes nothing when only one car exists. It
	 * returns Warning when any fillup or maintenance task uses the car, and it deletes the car
	 * only when none do. With skipCheck true, the car and its dependent rows are deleted without
	 * any of these checks, including the last-car check.
	 */
	public DbHelper.eOperationResults DeleteItem(int id,boolean skipCheck){
		SQLiteDatabase database = DbHelper.getInstance(ctx).getWritableDatabase();
		DbHelper.eOperationResults result;
		String query ;
		long rowsUsingCar ;
		if (skipCheck){
			database.delete("MaintenanceTasks","CarId=" + id , null);
			database.delete("Fillups", "CarId=" + id, null);
			database.delete("Cars", "_id=" + id, null);
			result= DbHelper.eOperationResults.Ok;
		}else{
			
			query="select COUNT(1) from Cars";
			if (DbHelper.ExecuteScalarLong(database, query)==1){
				result= DbHelper.eOperationResults.Error ;
			}else{			
				query="select COUNT(1) from Fillups where CarId=" + id ;
				rowsUsingCar=DbHelper.ExecuteScalarLong(database,query); 
				if (rowsUsingCar>0){
					result=DbHelper.eOperationResults.Warning ;
				}else{
					query="select COUNT(1) from MaintenanceTasks where CarId=" + id ;
					rowsUsingCar=DbHelper.ExecuteScalarLong(database,query); 
					if(rowsUsingCar>0){
						result=DbHelper.eOperationResults.Warning ;	
					}else{
						database.delete("MaintenanceTasks","CarId=" + id , null);
						database.delete("Fillups", "CarId=" + id, null);
						database.delete("Cars", "_id=" + id, null);
						result= DbHelper.eOperationResults.Ok;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Expects column 0 to hold _id and column 1 the name, which is the order every query in this
	 * class selects.
	 */
	private CarsModel cursorToModel(Cursor c) {
		CarsModel model = new CarsModel();
		model.ID = c.getInt(0);
		model.Name = c.getString(1);		
		return model;
	}
}

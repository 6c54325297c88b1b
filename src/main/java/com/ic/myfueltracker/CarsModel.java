/*
 * Plain car record; imgId defaults to the car drawable, which the adapter shows as the row icon.
 */
package com.ic.myfueltracker;

public class CarsModel {
	public int ID;
	public String Name;
	public int imgId=R.drawable.car;
}

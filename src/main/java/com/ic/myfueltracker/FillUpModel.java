package com.ic.myfueltracker;

import java.util.Date;

/**
 * One fill-up row. ID -1 marks an unsaved fill-up and fuelPrice -1 means no price of its own.
 * Distance and Consumption are not stored: FillUpDAL.GetItems computes them.
 */
public class FillUpModel {
	public int ID;
	public Date FillDate;
	public String Comments;
	public float PaidAmmount;
	public float Odometr;
	public float Littres;
	public boolean UseInCalculation;
	public float fuelPrice;
	public int CarId;
	public float Distance;
	public float Consumption;
}

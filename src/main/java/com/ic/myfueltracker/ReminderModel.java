/*
 * Plain holder for a name plus two integer fields, ID and IconID.
 */
package com.ic.myfueltracker;

public class ReminderModel {
	public String Name;
	public int ID;
	public int IconID;
}

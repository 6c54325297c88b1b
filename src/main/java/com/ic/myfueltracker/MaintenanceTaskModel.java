/*
 * Holds one maintenance task. An ID of -1 marks an unsaved task, and a ReminderOdometr of -1 means
 * no odometer reminder.
 */
package com.ic.myfueltracker;

import java.util.Date;

public class MaintenanceTaskModel {
	public int ID;
	public Date TaskDate;
	public String Comments;
	public float PaidAmmount;
	public float Odometr;
	public String TaskName;
	public Date ReminderDate;
	public float ReminderOdometr;
	public int CarId;
}

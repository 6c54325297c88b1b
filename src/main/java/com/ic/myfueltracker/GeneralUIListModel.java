package com.ic.myfueltracker;

/**
 * One row of the settings, report and editing lists. ItemId tells the click handlers which row was
 * tapped; ImageResourceID 0 means no icon.
 */
public class GeneralUIListModel {
	public String ItemName;
	public String ItemValue;
	public String ItemSubTitleName;
	public int ItemId;
	public int ImageResourceID;
}

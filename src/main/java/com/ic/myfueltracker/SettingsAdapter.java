package com.ic.myfueltracker;

import android.content.Context;

import java.util.List;

/**
 * The rows of SettingsActivity, drawn by GeneralUIAdapter from the layout given.
 */
public class SettingsAdapter extends GeneralUIAdapter {

	public SettingsAdapter(Context context, int resource, List<GeneralUIListModel> items) {
		super(context, resource, items);
	}
}

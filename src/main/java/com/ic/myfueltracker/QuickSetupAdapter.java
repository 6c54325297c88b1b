package com.ic.myfueltracker;

import android.content.Context;

import java.util.List;

/**
 * The rows of QuickSetupDialog, drawn by GeneralUIAdapter from the layout given.
 */
public class QuickSetupAdapter extends GeneralUIAdapter {

	public QuickSetupAdapter(Context context, int resource, List<GeneralUIListModel> items) {
		super(context, resource, items);
	}
}

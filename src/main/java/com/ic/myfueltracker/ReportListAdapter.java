package com.ic.myfueltracker;

import android.content.Context;

import java.util.List;

/**
 * The rows of ReportsFragment, drawn by GeneralUIAdapter from the layout given.
 */
public class ReportListAdapter extends GeneralUIAdapter {

	public ReportListAdapter(Context context, int resource, List<GeneralUIListModel> items) {
		super(context, resource, items);
	}
}

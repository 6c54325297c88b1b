package com.ic.myfueltracker;

import android.content.Context;

import java.util.List;

/**
 * The rows of ReportDetails, drawn by GeneralUIAdapter from the layout given.
 */
public class ReportDetailsAdpater extends GeneralUIAdapter {

	public ReportDetailsAdpater(Context context, int resource, List<GeneralUIListModel> items) {
		super(context, resource, items);
	}
}

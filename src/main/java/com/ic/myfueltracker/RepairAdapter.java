/*
 * Turns maintenance tasks into list rows showing the date, odometer, comments, task name and
 * amount paid. The distance unit and currency names are read once in the constructor and appended
 * to the numbers. Numbers are formatted in the device's locale with at most one fraction digit.
 */
package com.ic.myfueltracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.List;

public class RepairAdapter extends ArrayAdapter<MaintenanceTaskModel> {
	private List<MaintenanceTaskModel> items;

	private NumberFormat nf;
	private String distanceUnit;
	private String currencyName;

	public RepairAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public RepairAdapter(Context context, int textViewResourceId, List<MaintenanceTaskModel> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.nf = NumberFormat.getInstance();
		this.nf.setMaximumFractionDigits(1);
		distanceUnit = UnitsHelper.GetDistanceUnitName(context);
		currencyName = UnitsHelper.GetCurrencyName(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(getContext());
			// The row layout is always list_item_repair, whatever resource ID was passed to the
			// constructor.
			v = vi.inflate(R.layout.list_item_repair, null);
		}
		MaintenanceTaskModel p = items.get(position);
		if (p != null) {
			// The short date format follows the device's locale and user settings, and it is
			// rebuilt for every row.
			DateFormat df = android.text.format.DateFormat.getDateFormat(getContext().getApplicationContext());

			TextView datetxt = (TextView) v.findViewById(R.id.DateTextView);
			datetxt.setText(df.format(p.TaskDate));
			TextView odometrtxt = (TextView) v.findViewById(R.id.TextViewNewOdometr);
			// For example, 12345.67 prints as "12,345.7" in an English locale, followed by the
			// distance unit name.
			odometrtxt.setText(nf.format(p.Odometr) + distanceUnit);
			TextView commentstxt = (TextView) v.findViewById(R.id.CommentsTextView);
			commentstxt.setText(p.Comments);
			TextView taskNametxt = (TextView) v.findViewById(R.id.TextViewTaskName);
			taskNametxt.setText(p.TaskName);
			TextView paymenttxt = (TextView) v.findViewById(R.id.TextViewPayAmount);
			paymenttxt.setText(nf.format(p.PaidAmmount) + currencyName);
		}
		return v;
	}
}

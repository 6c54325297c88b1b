/*
 * Turns each FillUpModel into a history row. Numbers are formatted in the default locale with at
 * most one decimal and followed by the unit names from UnitsHelper. Those names are read once, in
 * the constructor, so an existing adapter keeps the old names after a units change until a new
 * adapter is built.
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

/**
 * Row adapter for the fill-up history: date, odometer, litres, amount paid, and the distance and
 * consumption that FillUpDAL.GetItems computes.
 */
public class FillUpAdapter extends ArrayAdapter<FillUpModel> {
	private List<FillUpModel> items;

	private NumberFormat nf;
	private String distanceUnit;
	private String liquidUnit;
	private String consumptionUnit;
	private String currencyName;

	public FillUpAdapter(Context context, int textViewResourceId, List<FillUpModel> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		// With at most one fraction digit, 12.345 litres shows as 12.3 and 36.0 shows as 36;
		// grouping and decimal marks follow the locale.
		this.nf = NumberFormat.getInstance();
		this.nf.setMaximumFractionDigits(1);
		distanceUnit = UnitsHelper.GetDistanceUnitName(context);
		liquidUnit = UnitsHelper.GetLiquidUnitName(context);
		consumptionUnit = UnitsHelper.GetConsumptionUnitName(context);
		currencyName = UnitsHelper.GetCurrencyName(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is refilled in place, and the layout is inflated only when there is no
		// row to reuse.
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_fillup, null);
		}
		FillUpModel p = items.get(position);
		// For a null item nothing is set, so a recycled row keeps the values of the item it showed
		// before.
		if (p != null) {
			DateFormat df = android.text.format.DateFormat.getDateFormat(getContext().getApplicationContext());

			((TextView) v.findViewById(R.id.DateTextView)).setText(df.format(p.FillDate));
			((TextView) v.findViewById(R.id.TextViewNewOdometr)).setText(nf.format(p.Odometr) + distanceUnit);
			((TextView) v.findViewById(R.id.TextViewLitres)).setText(nf.format(p.Littres) + liquidUnit);
			((TextView) v.findViewById(R.id.TextViewPayAmount)).setText(nf.format(p.PaidAmmount) + currencyName);
			((TextView) v.findViewById(R.id.TextViewDistance)).setText(nf.format(p.Distance) + distanceUnit);
			((TextView) v.findViewById(R.id.TextViewConsumption)).setText(nf.format(p.Consumption) + consumptionUnit);
		}
		return v;
	}
}

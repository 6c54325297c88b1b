/*
 * Fills any row layout from a GeneralUIListModel by looking up fixed view ids in it. A field whose
 * view the layout lacks is skipped, so one adapter serves several row layouts.
 */
package com.ic.myfueltracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Row adapter for GeneralUIListModel items. It inflates the layout it is given and fills the name,
 * value, subtitle and icon views that this layout holds.
 */
public class GeneralUIAdapter extends ArrayAdapter<GeneralUIListModel> {
	private List<GeneralUIListModel> items;
	private int res;

	public GeneralUIAdapter(Context context, int resource, List<GeneralUIListModel> items) {
		super(context, resource, items);
		this.items = items;
		this.res = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(res, null);
		}
		GeneralUIListModel p = items.get(position);
		if (p != null) {
			SetText(v, R.id.ItemNameTxt, p.ItemName);
			SetText(v, R.id.ItemValueTxt, p.ItemValue);
			SetText(v, R.id.ItemSubTitleTxt, p.ItemSubTitleName);
			ImageView img = (ImageView) v.findViewById(R.id.imageView1);
			// With id 0 the ImageView is left alone and keeps what the layout, or a recycled row,
			// already shows.
			if (img != null && p.ImageResourceID != 0) {
				img.setImageResource(p.ImageResourceID);
			}
		}
		return v;
	}

	private void SetText(View v, int id, String text) {
		// findViewById returns null when the layout has no view with this id, and the text is then
		// dropped.
		TextView txt = (TextView) v.findViewById(id);
		if (txt != null) {
			txt.setText(text);
		}
	}
}

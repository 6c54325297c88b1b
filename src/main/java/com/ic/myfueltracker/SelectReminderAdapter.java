/*
 * Binds ReminderModel entries to rows of list_item_reminder, showing each reminder's name and,
 * when it has one, its icon. getView reads rows by position from the list given to the
 * three-argument constructor.
 */
package com.ic.myfueltracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

public class SelectReminderAdapter extends ArrayAdapter<ReminderModel> {
	private List<ReminderModel> items;
	private NumberFormat nf;
	public SelectReminderAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

	}
	public SelectReminderAdapter(Context context, int resource,
			List<ReminderModel> items) {
		super(context, resource, items);
		this.items = items;
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row skips inflation; only a fresh row is inflated.
		if (v == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.list_item_reminder, null);

		}
		ReminderModel p = items.get(position);

		ImageView img=(ImageView)v.findViewById(R.id.imageViewReminderIcon);
		if (p != null) {
			TextView name = (TextView) v.findViewById(R.id.ItemNameTxt);
			
			name.setText(p.Name);
			// An IconID of -1 means no icon, so the image is set GONE; otherwise it is made
			// visible again, because a recycled row may have hidden it.
			if(p.IconID!=-1){
				img.setImageResource(p.IconID);
				img.setVisibility(View.VISIBLE);
			}else{
				img.setVisibility(View.GONE);
			}
		}

		return v;
	}
	
}

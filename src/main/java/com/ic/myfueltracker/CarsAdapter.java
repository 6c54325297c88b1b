/*
 * Turns each car in a list into a row view showing its name and icon, for a ListView. A caller
 * builds the adapter with the car list and can set dialogMode before the rows draw. Each getView
 * call then reuses or inflates a row and styles it for the chosen mode.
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

public class CarsAdapter extends ArrayAdapter<CarsModel> {

	private List<CarsModel> items;
	/**
	 * When true, rows use black text and hide the trailing arrow; when false, rows use white text
	 * and show the arrow.
	 */
	public boolean dialogMode =false ;
	private Context ctx;

	public CarsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public CarsAdapter(Context context, int textViewResourceId, List<CarsModel> objects) {
		super(context, textViewResourceId, objects);
		ctx = context ;
		items = objects;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_car, null);
		}
		CarsModel p = items.get(pos);
		if (p != null) {
			TextView tt = (TextView) v.findViewById(R.id.CarNameTextView);
			ImageView imgNext = (ImageView)v.findViewById(R.id.imageView3);
			ImageView imgIcon = (ImageView)v.findViewById(R.id.imageView1);
			if (dialogMode){
				tt.setTextColor(ctx.getResources().getColor(android.R.color.black));
				imgNext.setVisibility(View.GONE);
			}else{
				tt.setTextColor(ctx.getResources().getColor(android.R.color.white));
				imgNext.setVisibility(View.VISIBLE);
			}
			imgIcon.setImageResource(p.imgId);

			tt.setText(p.Name);
		}
		return v;
	}

}

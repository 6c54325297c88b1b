/*
 * Renders reminder tasks as rows that show the task name and when it is due, turning both red when
 * the task is overdue. A date reminder is compared with the current time. A mileage reminder is
 * compared with the odometer of the latest refuel, which is read once when the adapter is built.
 * Each row's delete icon passes its task to every registered DeleteClickEvent observer.
 */
package com.ic.myfueltracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NextRepairsAdapter extends ArrayAdapter<MaintenanceTaskModel> {
	private List<MaintenanceTaskModel> items;
	private Context ctx;
	private int res;
	private NumberFormat nf;

	public interface DeleteClickEvent {
		public void DeleteClick(final MaintenanceTaskModel item);
	}

	ArrayList<DeleteClickEvent> eventDeleteClickObservers = new ArrayList<DeleteClickEvent>();
	DateFormat df;
	private MaintenanceDAL dal;
	private FillUpDAL fDal;
	private FillUpModel lastFillUP;
	private String distanceUnit;

	public NextRepairsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public NextRepairsAdapter(Context context, int resource, List<MaintenanceTaskModel> items) {
		super(context, resource, items);
		this.items = items;
		this.ctx = context;
		this.res = resource;
		this.nf = NumberFormat.getInstance();
		this.nf.setMaximumFractionDigits(1);
		df = android.text.format.DateFormat.getDateFormat(getContext().getApplicationContext());
		dal = new MaintenanceDAL(context);
		fDal = new FillUpDAL(context);
		// The latest refuel is read once, so every row is checked against the odometer as it was
		// when the adapter was created. An empty FillUpModel stands in when there is none, so
		// getView never tests for null.
		lastFillUP = fDal.GetLastRefuel(null, true);
		if (lastFillUP == null)
			lastFillUP = new FillUpModel();
		distanceUnit = UnitsHelper.GetDistanceUnitName(context);
	}

	public void setDeleteClickObserver(DeleteClickEvent observer) {
		eventDeleteClickObservers.add(observer);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(getContext());
			v = vi.inflate(res, null);
		}
		final MaintenanceTaskModel p = items.get(position);
		if (p != null) {
			TextView name = (TextView) v.findViewById(R.id.textViewTaskName);
			name.setText(p.TaskName);
			TextView whenTxt = (TextView) v.findViewById(R.id.textViewWhen);
			// The date reminder takes priority, so a task with both reminders shows and colours
			// only its date.
			if (p.ReminderDate != null) {
				whenTxt.setText(ctx.getString(R.string.ReminderOn) + " " + df.format(p.ReminderDate));
				// Comparing in milliseconds means that a reminder set for yesterday is less than
				// now and is shown red.
				if (DbHelper.DateToMiliseconds(p.ReminderDate) < DbHelper.DateToMiliseconds(new Date())) {
					whenTxt.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_light));
					name.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_light));
				} else {
					// White is set explicitly because a recycled row view may still carry red from
					// an earlier overdue task.
					whenTxt.setTextColor(ctx.getResources().getColor(android.R.color.white));
					name.setTextColor(ctx.getResources().getColor(android.R.color.white));
				}

			} else if (p.ReminderOdometr != -1) {
				// The task is overdue once the car has passed the reminder mileage. For example, a
				// reminder at 15000 with a last refuel at 15230 is shown red.
				if (p.ReminderOdometr < lastFillUP.Odometr) {
					whenTxt.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_light));
					name.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_light));
				} else {
					whenTxt.setTextColor(ctx.getResources().getColor(android.R.color.white));
					name.setTextColor(ctx.getResources().getColor(android.R.color.white));
				}
				// nf keeps at most one fraction digit, so a value of 15000.25 prints as 15000.2 or
				// 15000.3, depending on rounding, followed by the distance unit.
				whenTxt.setText(ctx.getString(R.string.ReminderAt) + " " + nf.format(p.ReminderOdometr) + distanceUnit);
			} else {
				whenTxt.setText(R.string.never);
			}
			ImageView deleteImg = (ImageView) v.findViewById(R.id.imageDelete);
			// The row position is stored on the icon so the click handler looks the task up in
			// items by the tag's value.
			deleteImg.setTag(position);
			deleteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MaintenanceTaskModel task = items.get((Integer) v.getTag());
					for (DeleteClickEvent eventHappenedObserver : eventDeleteClickObservers) {
						eventHappenedObserver.DeleteClick(task);
					}
				}
			});
		}
		return v;
	}
}

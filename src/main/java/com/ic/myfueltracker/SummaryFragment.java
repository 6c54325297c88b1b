/*
 * Fills the summary screen with consumption, fill-up volume and mileage figures, each compared
 * with the previous period, followed by the upcoming maintenance reminders. onCreateView only
 * inflates the layout and prepares the formatter and the maintenance DAL. The figures are built in
 * RebuildData, which runs on every onResume and from RefreshData and ends by rebuilding the
 * reminder list. Views are found through the hosting activity, so this work needs the fragment
 * attached.
 */
package com.ic.myfueltracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;

public class SummaryFragment extends Fragment implements IRefresher {
	MaintenanceDAL mdal;
	private ListView l;
	private NumberFormat nf;
	private Context ctx;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_summary, container,
				false);
		// ctx must be set before ShowQuickStartSetings, which builds its SettingsDAL and dialog
		// from it.
		ctx=this.getActivity();

		// At most one decimal is shown, so a figure of 7.26 is displayed as 7.3.
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);

		mdal = new MaintenanceDAL(getActivity());
		ShowQuickStartSetings();
		return rootView;
	}
	
	
	private void RenderNextMaintenanceTasks() {
		// Each call builds a new adapter from mdal.GetReminderItems, so the list shows the
		// reminders as stored at that moment.
		l = (ListView) getActivity().findViewById(R.id.MaintenanceListView);
		NextRepairsAdapter adapter = new NextRepairsAdapter(getActivity(),
				R.layout.list_item_nextrepairs, mdal.GetReminderItems());
		adapter.setDeleteClickObserver(new NextRepairsAdapter.DeleteClickEvent() {

			public void DeleteClick(MaintenanceTaskModel item) {
				// After a reminder is dismissed, the whole list is rebuilt so it is reread after
				// the change.
				mdal.DismissReminder(item);
				RenderNextMaintenanceTasks();

			}
		});
		l.setAdapter(adapter);

		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MaintenanceTaskModel clickedItem = (MaintenanceTaskModel) l
						.getItemAtPosition(position);

				Intent intent = new Intent(getActivity(), EditRepair.class);
				intent.putExtra("TaskID", clickedItem.ID);

				startActivity(intent);

			}

		});

	}
	
	private void ShowQuickStartSetings() {
		// QuickSetupDialog's "don't show again" stores "false" under SHOW_WHATS_NEW.
		SettingsDAL sDal = new SettingsDAL(ctx);
		// The default "true" shows the dialog when the setting was never stored. Any value other
		// than exactly "false" also shows it.
		if (!"false".equals(sDal.GetSetting(SettingsDAL.SHOW_WHATS_NEW, "true"))) {
			new QuickSetupDialog().Show(ctx);
		}
	}

	private void RebuildData() {
		FillUpDAL dal = new FillUpDAL(getActivity());

		TextView lastRefuel = (TextView) getActivity().findViewById(
				R.id.ConsuptionLastRefuleTxt);
		TextView previousRefuel = (TextView) getActivity().findViewById(
				R.id.ConsuptionPrevRefuleTxt);
		TextView ConsuptionMonthTxt = (TextView) getActivity().findViewById(
				R.id.ConsuptionMonthTxt);
		TextView ConsuptionLastMonthTxt = (TextView) getActivity()
				.findViewById(R.id.ConsuptionLastMonthTxt);
		TextView ConsuptionLifeTimeTxt = (TextView) getActivity().findViewById(
				R.id.ConsuptionLifeTimeTxt);

		TextView FullUpThisMonthTxt = (TextView) getActivity().findViewById(
				R.id.FullUpThisMonthTxt);
		TextView FullUpLastMontTxt = (TextView) getActivity().findViewById(
				R.id.FullUpLastMontTxt);

		TextView MilageThisMonthTxt = (TextView) getActivity().findViewById(
				R.id.MilageThisMonthTxt);
		TextView MilageLastMontTxt = (TextView) getActivity().findViewById(
				R.id.MilageLastMontTxt);

		String DistanceUnitName = UnitsHelper.GetDistanceUnitName(getActivity());
		String LiquidUnitName = UnitsHelper.GetLiquidUnitName(getActivity());
		String ConsumptionUnitName = UnitsHelper
				.GetConsumptionUnitName(getActivity());

		ConsumptionReportModel consumption = dal.GetConsptionFromLastRefuel();

		
		// FillUpDAL returns -1 when there is nothing to compute, and that case is shown as the
		// no-data text rather than as a number.
		if (consumption.ConsumptionFromLastRefuel == -1) {
			lastRefuel.setText(R.string.nodata);
		} else {
			lastRefuel.setText(nf.format(consumption.ConsumptionFromLastRefuel)
					+ ConsumptionUnitName);
		}

		if (consumption.ConsumptionFromPreviousRefuel == -1) {
			previousRefuel.setText(R.string.nodata);
		} else {
			// The change of the last refuel against the previous one is appended to the previous
			// value. GetPercentage adds nothing when either value is -1.
			previousRefuel.setText(nf
					.format(consumption.ConsumptionFromPreviousRefuel)
					+ ConsumptionUnitName
					+ GetPercentage(consumption.ConsumptionFromLastRefuel,
							consumption.ConsumptionFromPreviousRefuel));
		}

		float thisMonthConsumption = dal.GetThisMonthConsumption();
		float lastMonthConsuption = dal.GetPreviousMonthConsumption();

		if (thisMonthConsumption == -1) {
			ConsuptionMonthTxt.setText(R.string.nodata);
		} else {
			ConsuptionMonthTxt.setText(nf.format(thisMonthConsumption)
					+ ConsumptionUnitName);
		}

		if (lastMonthConsuption == -1) {
			ConsuptionLastMonthTxt.setText(R.string.nodata);
		} else {
			ConsuptionLastMonthTxt.setText(nf.format(lastMonthConsuption)
					+ ConsumptionUnitName
					+ GetPercentage(thisMonthConsumption, lastMonthConsuption));
		}

		float lifetimeConsumption = dal.GetLifeTimeConsumption();
		if (lifetimeConsumption == -1) {
			ConsuptionLifeTimeTxt.setText(R.string.nodata);
		} else {
			ConsuptionLifeTimeTxt.setText(nf.format(lifetimeConsumption)
					+ ConsumptionUnitName);
		}

		
		// Litres get no -1 check, so whatever the DAL returns is formatted directly.
		float thisMonthLitters = dal.getThisMonthLitters();
		FullUpThisMonthTxt
				.setText(nf.format(thisMonthLitters) + LiquidUnitName);

		float lastMonthLitters = dal.getPreviousMonthLitters();
		FullUpLastMontTxt.setText(nf.format(lastMonthLitters) + LiquidUnitName
				+ GetPercentage(thisMonthLitters, lastMonthLitters));

		float thisMonthMileage = dal.GetThisMonthMileage();
		if (thisMonthMileage == -1) {
			// Mileage with no data shows as a zero distance rather than the no-data text.
			MilageThisMonthTxt.setText("0" + DistanceUnitName);
		} else {
			MilageThisMonthTxt.setText(nf.format(thisMonthMileage)
					+ DistanceUnitName);
		}

		float lastMonthMileage = dal.GetLastMonthMileage();

		if (lastMonthMileage == -1) {
			MilageLastMontTxt.setText("0" + DistanceUnitName);
		} else {
			MilageLastMontTxt.setText(nf.format(lastMonthMileage)
					+ DistanceUnitName
					+ GetPercentage(thisMonthMileage, lastMonthMileage));
		}
		RenderNextMaintenanceTasks();
	
	}

	@Override
	public void onResume() {
		super.onResume();
		RebuildData();
	}

	/**
	 * Returns the change of input1 against input2 as "(+n%)" or "(-n%)", dividing by the larger
	 * value and truncating to an int. Equal values, or -1 on either side, give "". For example, 6
	 * vs 5 gives delta 1 and 100/6, so "(+16%)"; 5 vs 6 gives "(-16%)"; 0 vs 4 gives "(-100%)".
	 */
	private String GetPercentage(float input1, float input2) {
		String s = "";
	
		if (input1 == input2) {
			s = "";
		} else if (input1 == -1 || input2 == -1) {
			s = "";
		} else if (input1 > input2) {
			float delta = input1 - input2;
			int rez = (int) ((delta * 100) / (input1));
			s = "(+" + String.valueOf(rez) + "%)";

		} else if (input1 < input2) {
			float delta = input2 - input1;
			int rez = (int) ((delta * 100) / (input2));
			s = "(-" + String.valueOf(rez) + "%)";

		}
		return s;
	}
	
	@Override
	public void RefreshData() {
		try{
		// getActivity is null when the fragment is detached, and RebuildData needs it for every
		// view lookup and DAL. An exception thrown during the rebuild is discarded.
		if(getActivity()!=null){
			RebuildData();
		}
		}catch(Exception ex){
			
		}
		
	}

}

/*
 * Shows one monthly report for the active car as a list, choosing the query from a report type
 * passed as an ordinal in the starting Intent. onResume rebuilds the list each time, so the query
 * runs again after returning from another screen or after switching car through the action-bar
 * menu. ReportingDAL reads the active car on every call.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.List;

public class ReportDetails extends Activity {

	public enum eReportType {
		eFuelExpenseByMonth, eRepairExpenseByMonth, eMileageByMonth, eConsumptionByMonth, eLittersByMonth
	}

	/**
	 * Intent extra key whose value is an eReportType ordinal, so reordering the enum changes which
	 * report existing callers open.
	 */
	public static final String REPORT_TYPE = "ReportType";

	private Context ctx;
	private ReportingDAL rDal;
	private eReportType reportType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_details);

		ctx = this;
		rDal = new ReportingDAL(this);
		Intent intent = getIntent();

		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setIcon(R.drawable.reports_48_48);
		ab.setSubtitle(CarHelper.GetActiveCar(ctx).Name);

		// A missing extra falls back to eFuelExpenseByMonth, and an ordinal outside 0..4 throws
		// ArrayIndexOutOfBoundsException.
		reportType = eReportType.values()[(intent.getIntExtra(REPORT_TYPE,
				eReportType.eFuelExpenseByMonth.ordinal()))];

	}

	@Override
	public void onResume() {
		super.onResume();
		InitUI();
	}

	/**
	 * Sets the action-bar title and fetches rows for the current reportType. Each enum value has a
	 * case, so the result is whatever the matching ReportingDAL method returns.
	 */
	private List<GeneralUIListModel> GetReportData() {
		List<GeneralUIListModel> data = null;

		ActionBar ab = getActionBar();
		ab.setTitle(R.string.title_activity_edit_language);

		switch (reportType) {
		case eFuelExpenseByMonth:
			ab.setTitle(R.string.FuelExpenseReport);

			data = rDal.GetFuelExpenseByMonth();
			break;
		case eRepairExpenseByMonth:
			ab.setTitle(R.string.RepairExpenseReport);

			data = rDal.GetRepairExpenseByMonth();
			break;
		case eMileageByMonth:
			ab.setTitle(R.string.MileageReport);

			data = rDal.GetMileageByMonth();
			break;
		case eConsumptionByMonth:
			ab.setTitle(R.string.FuelConsumptionReport);

			data = rDal.GetConsumptionByMonth();
			break;
		case eLittersByMonth:
			ab.setTitle(R.string.FillUpsReport);
			data = rDal.GetLittersByMonth();
			break;
		default:
			break;
		}
		return data;
	}

	private void InitUI() {

		// A new adapter is built on each call, so the list reflects the active car and the data at
		// the time of resume.
		ReportDetailsAdpater adapter = new ReportDetailsAdpater(this,
				R.layout.list_item_report_details, GetReportData());
		ListView lvData = (ListView) findViewById(R.id.ReportDetailsListView);
		lvData.setAdapter(adapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.report_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP brings back an existing MainActivity and finishes the activities above it,
			// rather than stacking a new one.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.menu_Car:
			SelectCar();
			break;
		}
		return true;
	}

	private void SelectCar() {
		CarsDAL dal = new CarsDAL(this);
		final List<CarsModel> cars = dal.GetItems();

		// Add create a new car item
		CarsModel newCar = new CarsModel();
		// ID -1 marks the extra last entry, which opens the car list instead of selecting a car.
		// It is appended after the real cars, so their indexes still match the dialog positions.
		newCar.ID = -1;
		newCar.Name = ctx.getString(R.string.AddNewCar1);
		newCar.imgId = R.drawable.action_list_add_icon;

		cars.add(newCar);

		CarsAdapter adapter = new CarsAdapter(this, R.layout.list_item_car,
				cars);
		adapter.dialogMode = true;

		// show the car selection dialog
		SelectItemDialog dialog = new SelectItemDialog();
		dialog.setCloseDialogEventObserver(new SelectItemDialog.CloseSelectItemDialogEvent() {

			@Override
			public void OnClose(int selectedItemIndex) {
				// what happens when a car is selected
				final CarsModel selectedItem = cars.get(selectedItemIndex);
				if (selectedItem.ID == -1) {
					Intent i = new Intent(ctx, CarsList.class);
					startActivity(i);
				} else {
					// The active car is saved before InitUI runs because InitUI queries again
					// through ReportingDAL, which looks up the active car afresh.
					CarHelper.SaveActiveCar(selectedItem.ID, ctx);

					ActionBar ab = getActionBar();

					ab.setSubtitle(selectedItem.Name);
					// refresh data
					InitUI();
				}
			}
		});
		dialog.Show(this, getString(R.string.SelectCar), adapter);

	}

}

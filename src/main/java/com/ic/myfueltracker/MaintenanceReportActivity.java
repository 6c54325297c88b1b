/*
 * Screen listing upcoming maintenance reminders for the active car, whose name is shown as the
 * action bar subtitle. The list is rebuilt in onResume, so changes made in EditRepair appear on
 * return. It is also rebuilt after a reminder is dismissed and after another car is picked in the
 * car dialog. Tapping a row opens EditRepair with the task's ID.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class MaintenanceReportActivity extends Activity {

	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_report);
		// The activity is kept as ctx so the anonymous listeners below can build intents and read
		// strings.
		ctx = this;

		final ActionBar ab = getActionBar();
		ab.setTitle(getString(R.string.Maintenance));
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setIcon(R.drawable.repair_icon_48_48);
		ab.setSubtitle(CarHelper.GetActiveCar(ctx).Name);

	}

	/**
	 * Each call re-queries the reminders and creates a new adapter. Its single dismiss observer is
	 * therefore not stacked on top of earlier ones.
	 */
	private void RenderNextMaintenanceTasks() {
		final MaintenanceDAL mdal = new MaintenanceDAL(this);
		final ListView l = (ListView) findViewById(R.id.ReportDetailsListView);
		NextRepairsAdapter adapter = new NextRepairsAdapter(this, R.layout.list_item_nextrepair_big,
				mdal.GetReminderItems());
		l.setAdapter(adapter);
		adapter.setDeleteClickObserver(new NextRepairsAdapter.DeleteClickEvent() {

			@Override
			public void DeleteClick(final MaintenanceTaskModel item) {
				// After dismissing, the list is re-rendered so the reminder disappears from it.
				mdal.DismissReminder(item);
				RenderNextMaintenanceTasks();
			}
		});
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final MaintenanceTaskModel clickedItem = (MaintenanceTaskModel) l.getItemAtPosition(position);
				Intent i = new Intent(ctx, EditRepair.class);
				i.putExtra("TaskID", clickedItem.ID);
				startActivity(i);
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		RenderNextMaintenanceTasks();
	}

	// Car
	private void SelectCar() {
		// A pseudo-car with ID -1 is appended at the end of the list. Choosing it opens CarsList
		// instead of switching the active car.
		final CarsDAL dal = new CarsDAL(this);
		final List<CarsModel> cars = dal.GetItems();
		CarsModel newCar = new CarsModel();
		newCar.ID = -1;
		newCar.Name = ctx.getString(R.string.AddNewCar1);
		newCar.imgId = R.drawable.action_list_add_icon;
		cars.add(newCar);
		CarsAdapter adapter = new CarsAdapter(this, R.layout.list_item_car, cars);
		adapter.dialogMode = true;
		SelectItemDialog dialog = new SelectItemDialog();
		dialog.setCloseDialogEventObserver(new SelectItemDialog.CloseSelectItemDialogEvent() {

			@Override
			public void OnClose(int selectedItemIndex) {
				// selectedItemIndex indexes the same list given to the adapter, including the
				// appended entry.
				CarsModel selectedItem = cars.get(selectedItemIndex);
				if (selectedItem.ID == -1) {
					Intent i = new Intent(ctx, CarsList.class);
					startActivity(i);
				} else {
					CarHelper.SaveActiveCar(selectedItem.ID, ctx);
					final ActionBar ab = getActionBar();
					ab.setSubtitle(selectedItem.Name);
					RenderNextMaintenanceTasks();
				}
			}
		});
		dialog.Show(MaintenanceReportActivity.this, getString(R.string.SelectCar), adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.maintenance_report, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_Car:
			SelectCar();
			return true;
		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and closes the screens
			// above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}

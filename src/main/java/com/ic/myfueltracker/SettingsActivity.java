/*
 * Shows the settings menu as a list and opens the matching editor screen when an entry is tapped.
 * GetSettingList builds the entries, each with a display name, an icon and a numeric ItemId. The
 * click listener maps that ItemId, not the row position, to an activity class. The action bar's
 * home button returns to MainActivity.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends Activity {
	private ListView SettingsListView;
	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings_activity_settings_list);
		// ctx is kept so the anonymous click listener can build Intents with this activity as
		// their context.
		ctx = this;
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		
		
		ab.setTitle(R.string.Settings);
		ab.setIcon(R.drawable.ic_action_settings);

		SettingsAdapter adapter = new SettingsAdapter(this,
				R.layout.list_item_settings, GetSettingList());
		SettingsListView = (ListView) findViewById(R.id.settingsListView1);
		SettingsListView.setAdapter(adapter);

		SettingsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item is read back from the ListView, so the adapter's contents
						// decide what was tapped.
						GeneralUIListModel clickedItem = (GeneralUIListModel) SettingsListView
								.getItemAtPosition(position);

						Intent intent = null;
						// Dispatch uses ItemId rather than position because the display order
						// differs from the id order: position 3 holds id 5 (cars) and position 5
						// holds id 4 (language). An id with no case leaves intent null, and the
						// tap then does nothing.
						switch (clickedItem.ItemId) {
						case 1:
							intent = new Intent(ctx, EditCalculation.class);

							break;
						case 2:
							intent = new Intent(ctx, EditUnits.class);
							break;
						case 3:
							intent = new Intent(ctx, EditFuelPrice.class);
							break;
						case 4:
							intent = new Intent(ctx, EditLanguage.class);
							break;
						case 5:
							intent = new Intent(ctx, CarsList.class);
							break;
						case 6:
							intent = new Intent(ctx, EditDatabase.class);
							break;
						case 7:
							intent = new Intent(ctx, EditNotifications.class);
							break;
						}

						if (intent != null) {
							startActivity(intent);
						}
					}
				});

	}

	/**
	 * Builds seven entries in display order. Each ItemId must match a case in the click switch, or
	 * tapping that entry opens nothing.
	 */
	private List<GeneralUIListModel> GetSettingList() {
		List<GeneralUIListModel> list = new ArrayList<GeneralUIListModel>();
		GeneralUIListModel SettigItem = new GeneralUIListModel();
		SettigItem.ItemName = getString(R.string.CalculationMethod);
		SettigItem.ItemId = 1;
		SettigItem.ImageResourceID = R.drawable.gas_pump_64_64;
		list.add(SettigItem);

		SettigItem = new GeneralUIListModel();
		SettigItem.ItemName = getString(R.string.MeasureUnits);
		SettigItem.ItemId = 2;
		SettigItem.ImageResourceID = R.drawable.measure_64_64;
		list.add(SettigItem);

		SettigItem = new GeneralUIListModel();
		SettigItem.ItemName = getString(R.string.FuelPrice);
		SettigItem.ItemId = 3;
		SettigItem.ImageResourceID = R.drawable.coins_64_64;
		list.add(SettigItem);

		SettigItem = new GeneralUIListModel();
		SettigItem.ItemName = getString(R.string.cars);
		SettigItem.ItemId = 5;
		SettigItem.ImageResourceID = R.drawable.dodge;
		list.add(SettigItem);

		
		SettigItem = new GeneralUIListModel();
		SettigItem.ItemName = getString(R.string.Database);
		SettigItem.ItemId = 6;
		SettigItem.ImageResourceID = R.drawable.database_64_64;
		list.add(SettigItem);
		
		SettigItem = new GeneralUIListModel();
		SettigItem.ItemName = getString(R.string.EditLanguage);
		SettigItem.ItemId = 4;
		SettigItem.ImageResourceID = R.drawable.earth_64_64;
		list.add(SettigItem);

		SettigItem = new GeneralUIListModel();
		SettigItem.ItemName = getString(R.string.Notifications);
		SettigItem.ItemId = 7;
		SettigItem.ImageResourceID = R.drawable.notify_64_64;
		list.add(SettigItem);
		
		return list;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP closes the activities above an existing MainActivity in the task instead
			// of leaving them on the back stack.
			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

			break;

		}
		// true is returned for every menu item, including ones the switch does not handle.
		return true;
	}
	
}

/*
 * Lists the available reports as a fixed menu and opens the matching screen when one is tapped.
 * BuildItemsList tags each entry with an ItemId. The click listener maps that id to a
 * ReportDetails.eReportType ordinal in the Intent, or to MaintenanceReportActivity for id 6. The
 * list is rebuilt on every resume, and RefreshData does no work since the entries are fixed
 * strings.
 */
package com.ic.myfueltracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ReportsFragment extends Fragment implements IRefresher {

	public ReportsFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_reports, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();
		InitUI();
	}

	/**
	 * The display order differs from the ItemId order. The ids, not the positions, decide which
	 * report opens, so entries can be reordered without changing the click handler.
	 */
	private List<GeneralUIListModel> BuildItemsList() {
		List<GeneralUIListModel> itemsList = new ArrayList<GeneralUIListModel>();

		GeneralUIListModel item = new GeneralUIListModel();
		item.ItemName = getString(R.string.AvgFuelConsumptionbyMonths);
		item.ItemValue = "";
		item.ImageResourceID = R.drawable.stats_48_48;
		item.ItemId = 1;
		itemsList.add(item);

		item = new GeneralUIListModel();
		item.ItemName = getString(R.string.FillUpbyMonths);
		item.ItemValue = "";
		item.ImageResourceID = R.drawable.stats_48_48;
		item.ItemId = 5;
		itemsList.add(item);
		
		item = new GeneralUIListModel();
		item.ItemName = getString(R.string.FuelExpensesbyMonths);
		item.ItemValue = "";
		item.ImageResourceID = R.drawable.stats_48_48;
		item.ItemId = 2;
		itemsList.add(item);

		item = new GeneralUIListModel();
		item.ItemName = getString(R.string.MaintenanceExpensesbyMonths);
		item.ItemValue = "";
		item.ImageResourceID = R.drawable.stats_48_48;
		item.ItemId = 4;
		itemsList.add(item);

		item = new GeneralUIListModel();
		item.ItemName = getString(R.string.AvgMileagebyMonths);
		item.ItemValue = "";
		item.ImageResourceID = R.drawable.stats_48_48;
		item.ItemId = 3;
		itemsList.add(item);
		
		item = new GeneralUIListModel();
		item.ItemName = getString(R.string.NextMaintenaceTasks);
		item.ItemValue = "";
		item.ImageResourceID = R.drawable.stats_48_48;
		// Id 6 is the only entry that does not open ReportDetails.
		item.ItemId = 6;
		itemsList.add(item);

		return itemsList;

	}

	private void InitUI() {

		ReportListAdapter adapter = new ReportListAdapter(getActivity(),
				R.layout.list_item_fragment_reports, BuildItemsList());
		// The ListView is found through the activity, so this needs the fragment's view to be
		// attached already, which is the case by onResume.
		ListView lvData = (ListView) getActivity().findViewById(
				R.id.ReportsListView);

		lvData.setAdapter(adapter);
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				ReportDetails.eReportType reportType;

				ListView lvData = (ListView) getActivity().findViewById(
						R.id.ReportsListView);
				GeneralUIListModel clickedItem = (GeneralUIListModel) lvData
						.getItemAtPosition(position);

				Intent intent = new Intent(getActivity(),
						ReportDetails.class);
				
				// Every id set in BuildItemsList has a case here. For ids 1 to 5, ReportDetails
				// reads the ordinal back through eReportType.values().
				switch (clickedItem.ItemId) {
				case 1:
					reportType = ReportDetails.eReportType.eConsumptionByMonth;
					intent.putExtra(ReportDetails.REPORT_TYPE,
							reportType.ordinal());
					break;
				case 2:
					reportType = ReportDetails.eReportType.eFuelExpenseByMonth;
					intent.putExtra(ReportDetails.REPORT_TYPE,
							reportType.ordinal());
					break;
				case 3:
					reportType = ReportDetails.eReportType.eMileageByMonth;
					intent.putExtra(ReportDetails.REPORT_TYPE,
							reportType.ordinal());
					break;
				case 4:
					reportType = ReportDetails.eReportType.eRepairExpenseByMonth;
					intent.putExtra(ReportDetails.REPORT_TYPE,
							reportType.ordinal());
					break;
				case 5:
					reportType = ReportDetails.eReportType.eLittersByMonth;
					intent.putExtra(ReportDetails.REPORT_TYPE,
							reportType.ordinal());
					break;
				case 6:
					// Replaces the prepared Intent entirely, so no report type extra is sent.
					intent = new Intent(getActivity(), MaintenanceReportActivity.class);
					break;
				}
				startActivity(intent);

			}
		});

	}

	@Override
	public void RefreshData() {
	}

}

/*
 * Lists every maintenance task for the active car, newest first, with no row limit because
 * GetItems receives -1. The list is rebuilt on resume and whenever the host calls RefreshData.
 * Tapping a row opens EditRepair with the task's ID.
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

public class RepairFragment extends Fragment implements IRefresher {

	private ListView l;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_repair, container, false);
	}

	private void RebuildData() {
		// The ListView is looked up through the activity, so the fragment's view must already be
		// attached to the activity's layout.
		l = (ListView) getActivity().findViewById(R.id.repairsListView);
		MaintenanceDAL dal = new MaintenanceDAL(getActivity());
		RepairAdapter adapter = new RepairAdapter(getActivity(), R.layout.list_item_repair, dal.GetItems(-1));
		l.setAdapter(adapter);
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final MaintenanceTaskModel clickedItem = (MaintenanceTaskModel) l.getItemAtPosition(position);
				Intent i = new Intent(getActivity(), EditRepair.class);
				i.putExtra("TaskID", clickedItem.ID);
				startActivity(i);
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		RebuildData();
	}

	@Override
	public void RefreshData() {
		// The refresh is skipped while the fragment is detached, and any exception from the
		// rebuild is swallowed, so the caller never receives it.
		try {
			if (getActivity() != null) {
				RebuildData();
			}
		} catch (Exception e) {
		}
	}
}

/*
 * Rebuilds the history list from FillUpDAL.GetItems(-1) on every resume, and on a refresh while
 * the view is attached. A tap sends the tapped row's ID to EditFillUp.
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

/**
 * History tab listing every fill-up of the active car, newest first. A tap opens EditFillUp.
 */
public class FillUpFragment extends Fragment implements IRefresher {

	private ListView l;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fillups, container, false);
	}

	private void RebuildData() {
		// The list is found through the activity, not the fragment's own view, so it must already
		// be in the activity's hierarchy.
		l = (ListView) getActivity().findViewById(R.id.fillUpsListView);
		FillUpDAL dal = new FillUpDAL(getActivity());
		// A new adapter is set each time, so the rows reflect the database as it is now, including
		// edits made in EditFillUp.
		l.setAdapter(new FillUpAdapter(getActivity(), R.layout.list_item_fillup, dal.GetItems(-1)));
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				FillUpModel clickedItem = (FillUpModel) l.getItemAtPosition(position);
				Intent i = new Intent(getActivity(), EditFillUp.class);
				// MainActivity's add-fill-up menu item starts EditFillUp without this extra.
				i.putExtra("FillUpID", clickedItem.ID);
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
		// Only a page whose view is attached has a list to fill.
		if (getView() != null) {
			RebuildData();
		}
	}
}

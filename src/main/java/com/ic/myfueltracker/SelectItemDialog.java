/*
 * Shows a titled list dialog from any ListAdapter and reports the tapped position to each
 * registered observer, in the order they were added.
 */
package com.ic.myfueltracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class SelectItemDialog {
	/**
	 * Observers are only ever added, so registering the same one twice makes it run twice per tap.
	 */
	ArrayList<CloseSelectItemDialogEvent> eventCloseDialogObservers = new ArrayList<CloseSelectItemDialogEvent>();

	public void setCloseDialogEventObserver(final CloseSelectItemDialogEvent eventObserver) {
        eventCloseDialogObservers.add(eventObserver);
    }

    public void Show(final Context ctx, String title, ListAdapter adapter) {

		ContextThemeWrapper ctw = new ContextThemeWrapper(ctx,
				android.R.style.Theme_Dialog);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

		builder.setTitle(title);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
                // item is the adapter position, so observers use it to index their own backing
                // list, as ReportDetails does with its car list.
                for (CloseSelectItemDialogEvent eventHappenedObserver : eventCloseDialogObservers) {
                    eventHappenedObserver.OnClose(item);
                }
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	public interface CloseSelectItemDialogEvent {
		void OnClose(int selectedItemIndex);
	}
}

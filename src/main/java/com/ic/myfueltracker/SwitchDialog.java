/*
 * Shows a two-option dialog with a description and reports the chosen option to the registered
 * observers when OK is pressed. Each Show call creates a new Dialog and stores it and both radio
 * buttons in fields that the listeners read. Cancel closes the dialog without notifying anyone.
 */
package com.ic.myfueltracker;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class SwitchDialog {

	/**
	 * Observers accumulate: each setCloseDialogEventObserver call adds one and none are removed,
	 * so registering twice means two callbacks per OK.
	 */
	ArrayList<CloseSwitchDialogEvent> eventCloseDialogObservers = new ArrayList<CloseSwitchDialogEvent>();

	private Dialog dialog;
	private RadioButton rTrue;
	private RadioButton rFalse;

	public interface CloseSwitchDialogEvent {
		public void OnClose(boolean isChecked);
	}

	public void setCloseDialogEventObserver(CloseSwitchDialogEvent observer) {
		eventCloseDialogObservers.add(observer);
	}

	
	public void Show(Context ctx, String title,String Description, boolean isEnabled) {
	
		// Wrapping the caller's context in the platform dialog theme styles the Dialog whatever
		// theme the caller uses.
		final Context ctw = new ContextThemeWrapper(ctx,
				android.R.style.Theme_Dialog);

		dialog = new Dialog(ctw);
		dialog.setTitle(title);
		dialog.setContentView(R.layout.dialog_switch);
		rTrue = (RadioButton) dialog.findViewById(R.id.radioButtonTrue);
		rFalse = (RadioButton) dialog.findViewById(R.id.radioButtonFalse);
		
		TextView descr=(TextView) dialog.findViewById(R.id.textViewDescription);
		descr.setText(Description);
		
		if(isEnabled){
			rTrue.setChecked(true);
			rFalse.setChecked(false);
		}else{
			rTrue.setChecked(false);
			rFalse.setChecked(true);
		}
		
		
		// Each listener sets the other button to the opposite state, so exactly one stays checked.
		// setChecked with an unchanged state does not fire the listener again, which keeps the two
		// listeners from looping.
		rTrue.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					rTrue.setChecked(true);
					rFalse.setChecked(false);
				}else{
					rTrue.setChecked(false);
					rFalse.setChecked(true);
				}
				
			}
		});
		
		
		rFalse.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					rTrue.setChecked(false);
					rFalse.setChecked(true);
				}else{
					rTrue.setChecked(true);
					rFalse.setChecked(false);
				}
				
			}
		});
		

		Button ok = (Button) dialog.findViewById(R.id.DialogButtonOK);
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// rTrue's state is the result. Observers run in registration order, before the
				// dialog closes.
				boolean value=rTrue.isChecked();
			
				// Do Events on Close
				for (CloseSwitchDialogEvent eventHappenedObserver : eventCloseDialogObservers) {
					eventHappenedObserver.OnClose(value);
				}
				dialog.dismiss();
			}
		});

		Button cancell = (Button) dialog.findViewById(R.id.DialogButtonCancel);
		cancell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();

	}
}

/*
 * Shows a text box in a dialog, preset to a given value. OK passes the box's text to each
 * registered observer in the order they were added and then dismisses the dialog. Observers are
 * never removed, so every later Show reports to them too.
 */
package com.ic.myfueltracker;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Text entry dialog. OK reports the entered text to every observer; Cancel notifies no one.
 */
public class EnterTextDialog {

	ArrayList<CloseTextDialogEvent> eventCloseDialogObservers = new ArrayList<CloseTextDialogEvent>();

	private Dialog dialog;

	public interface CloseTextDialogEvent {
		public void OnClose(String value);
	}

	public void setCloseDialogEventObserver(CloseTextDialogEvent observer) {
		eventCloseDialogObservers.add(observer);
	}

	public void Show(Context ctx, String title, String value) {

		// The dialog is built on a wrapper context with the platform dialog theme, so it is styled
		// as a dialog whatever the caller's theme is.
		final Context ctw = new ContextThemeWrapper(ctx,
				android.R.style.Theme_Dialog);

		dialog = new Dialog(ctw);
		dialog.setTitle(title);
		dialog.setContentView(R.layout.dialog_enter_text);
		final EditText text = (EditText) dialog.findViewById(R.id.enterTextDialogEditText);
		text.setText(value);

		Button ok = (Button) dialog.findViewById(R.id.DialogButtonOK);
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The text is read when OK is clicked, so observers get what the user typed, not
				// the preset value.
				String value = text.getText().toString();
				for (CloseTextDialogEvent eventHappenedObserver : eventCloseDialogObservers) {
					eventHappenedObserver.OnClose(value);
				}
				// Dismissal comes only after every observer has run.
				dialog.dismiss();
			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.DialogButtonCancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}

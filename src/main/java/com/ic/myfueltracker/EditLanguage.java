/*
 * Settings screen whose only action sends the user to the system locale settings; this screen
 * stores no language choice of its own.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;

public class EditLanguage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity_edit_language);
		// Set up action bar.
		final ActionBar ab = getActionBar();

		ab.setDisplayHomeAsUpEnabled(true);

		ab.setTitle(R.string.EditLanguage);
		ab.setIcon(R.drawable.ic_action_settings);
	}

	/**
	 * Takes a View so it matches the click-handler signature, and opens the system locale settings
	 * screen.
	 */
	public void ChangeLanguageClick(View v) {
		Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);

		startActivity(intent);
	}

	/**
	 * Home starts MainActivity with CLEAR_TOP and falls through into default, so every item
	 * returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home: {
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			this.startActivity(intent1);
		}

		default:
			return true;

		}
	}

}

/*
 * Lets the user turn a stored notifications flag on or off with two radio buttons. onCreate reads
 * the "NOTIFICATIONS_ENABLED" setting through SettingsDAL, with "1" as the default, and checks the
 * matching button. Only after that does it attach the listeners, which write "1" or "0" and keep
 * exactly one button checked. The action bar's Up item goes back to MainActivity.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class EditNotifications extends Activity  {

	private RadioButton enabled;
	private RadioButton disabled;
	private SettingsDAL sDal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity_edit_notifications);
		
		enabled = (RadioButton) findViewById(R.id.radioButtonEnabled);
		disabled = (RadioButton) findViewById(R.id.radioButtonDisabled);
		sDal = new SettingsDAL(this);
		
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(R.string.title_activity_edit_notifications);
		ab.setIcon(R.drawable.ic_action_settings); 
		
		// Integer.valueOf throws on text that is not an integer, and any value other than 1 shows
		// as disabled: a stored "0" or "2" checks the disabled button.
		int notificationEnabled = Integer.valueOf(sDal.GetSetting("NOTIFICATIONS_ENABLED","1"));
		
		if(notificationEnabled == 1){
			enabled.setChecked(true);
			disabled.setChecked(false);
		}
		else{
			enabled.setChecked(false);
			disabled.setChecked(true);
		}
		
		// The listeners are attached only after the initial setChecked calls, so showing the
		// stored state does not write it back.
		enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Unchecking also fires this listener with isChecked false, so only the button
				// that became checked writes the setting.
				if(isChecked){
					sDal.UpdateSetting("NOTIFICATIONS_ENABLED", "1");
					enabled.setChecked(true);
					disabled.setChecked(false);
				}
			}
		});
		
		disabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					sDal.UpdateSetting("NOTIFICATIONS_ENABLED","0");
					enabled.setChecked(false);
					disabled.setChecked(true);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_calculation, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home: {
				Intent intent = new Intent(this, MainActivity.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
				break;
			}
		}
		// Returns true for every item, including ones not handled here.
		return true;
	}
	
}

/*
 * Settings screen for the distance unit, the liquid unit and the currency name, all stored through
 * SettingsDAL. LoadValues reads the three settings and sets the radio buttons and the currency
 * text. It runs at start, on every distance-button change and after the currency dialog. Distance
 * 0 means kilometers and 1 means miles; liquid 0 means liters and 1 means gallons. Tapping the
 * icon, the label or the name opens the currency dialog.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public class EditUnits extends Activity {

	private RadioButton rKilometers;
	private RadioButton rMiles; 
	private RadioButton rLiters;
	private RadioButton rGaloons;
	private TextView tCurrencyName;
	private TextView tCurrencyLabel; 
	private ImageView img;
	private SettingsDAL sDal; 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity_edit_units);
		
		sDal = new SettingsDAL(this); 
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(R.string.MeasureUnits);
		ab.setIcon(R.drawable.ic_action_settings);
		
		rMiles = (RadioButton) findViewById(R.id.radioButtonML);
		rKilometers = (RadioButton) findViewById(R.id.radioButtonKm);
		rLiters = (RadioButton) findViewById(R.id.radioButtonL);
		rGaloons = (RadioButton) findViewById(R.id.radioButtonG);
		tCurrencyName = (TextView) findViewById(R.id.textViewCurrName);
		tCurrencyLabel = (TextView)findViewById(R.id.textView3);
		img = (ImageView) findViewById(R.id.imageView1);
		
		// Loaded before the listeners are attached, so setting the initial checks writes nothing
		// back.
		LoadValues();
		
		// Calls LoadValues on both check and uncheck, so the distance pair is redrawn from the
		// stored value. setChecked fires a listener only when the state actually changes.
		rMiles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked)
					sDal.UpdateSetting("DISTANCE_UNIT_SETTING", "1");
				LoadValues();
			}
		});
		rKilometers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked)
					sDal.UpdateSetting("DISTANCE_UNIT_SETTING", "0");
				LoadValues();
			}
		});
		// The liquid listeners write the setting but do not call LoadValues.
		rLiters.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked)
					sDal.UpdateSetting("LIQUID_UNIT_SETTING", "0");
			}
		});
		rGaloons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked)
					sDal.UpdateSetting("LIQUID_UNIT_SETTING", "1");
			}
		});
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnterCurrencyItemClick();
			}
		});
		tCurrencyName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnterCurrencyItemClick();
			}
		});
		tCurrencyLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnterCurrencyItemClick();
			}
		});
	}

	private void LoadValues()
	{
		// Distance setting 
		int distSet = Integer.valueOf(sDal.GetSetting("DISTANCE_UNIT_SETTING","0"));
		if(distSet == 0){
			rKilometers.setChecked(true);
			rMiles.setChecked(false);
		}
		else{
			rKilometers.setChecked(false);
			rMiles.setChecked(true);
		}
		
		// Capacity setting
		int capSet = Integer.valueOf(sDal.GetSetting("LIQUID_UNIT_SETTING","0"));
		if(capSet == 0){
			rLiters.setChecked(true);
			rGaloons.setChecked(false);
		}
		else{
			rLiters.setChecked(false);
			rGaloons.setChecked(true);
		}
		// Currency Name
		tCurrencyName.setText(sDal.GetSetting("CURRENCY_SETTING",""));
	}
	/**
	 * The dialog is prefilled with the stored currency. Whatever text it returns is saved, and
	 * then the screen reloads.
	 */
	private void EnterCurrencyItemClick(){
		EnterTextDialog dialog = new EnterTextDialog();
		dialog.setCloseDialogEventObserver(new EnterTextDialog.CloseTextDialogEvent() {
			@Override
			public void OnClose(String data) {
				sDal.UpdateSetting("CURRENCY_SETTING", data);
				LoadValues();
			}
		});
		dialog.Show(this, getString(R.string.EnterCurrencyName), sDal.GetSetting("CURRENCY_SETTING", ""));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_units, menu);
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
		// Returns true for every item; only Up is acted on.
		return true;
	}

}

/*
 * Shows and edits the app-wide fuel price kept in the FUEL_PRICE setting, which reads as 1 when
 * absent. Tapping the layout opens an amount dialog prefilled with the parsed stored price. The
 * answer is stored as text with up to five fraction digits and shown at once.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;

public class EditFuelPrice  extends Activity {

	private TextView fuelPrice;
	private RelativeLayout layout;
	private SettingsDAL sDal;
	private NumberFormat nf;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity_edit_fuel_price);
		// Set up action bar.
				final ActionBar ab = getActionBar();

				ab.setDisplayHomeAsUpEnabled(true);

				ab.setTitle(R.string.FuelPrice);
				ab.setIcon(R.drawable.ic_action_settings);
		sDal = new SettingsDAL(this);
		
		fuelPrice= (TextView)findViewById(R.id.textViewPrice);
		layout = (RelativeLayout)findViewById(R.id.Layout);
		// Shows the stored text as it is, before nf exists; only the edit path parses it.
		SetPrice(sDal.GetSetting("FUEL_PRICE" ,"1"));
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(5);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditPriceItemClick();
				
			}
		});
	}
	/**
	 * Renders as 1, the long liquid unit name, "=", the price and the currency name.
	 */
	private void SetPrice(String price)
	{
		fuelPrice.setText( "1 "+UnitsHelper.GetLiquidUnitNameLong(this)+" = "+price+" "+UnitsHelper.GetCurrencyName(this));
	}
	
	private void EditPriceItemClick() {
		EnterAmmountDialog dialog = new EnterAmmountDialog();
		dialog.setCloseDialogEventObserver(new EnterAmmountDialog.CloseAmmountDialogEvent() {

			@Override
			public void OnClose(float data) {
				sDal.UpdateSetting("FUEL_PRICE", nf.format(data));
				// The label uses String.valueOf of the float rather than the stored nf text, so
				// 1.5 shows as 1.5 even in a locale whose separator is a comma.
				SetPrice(String.valueOf(data));
					
			}
		});
		// If nf cannot parse the stored value, the dialog starts at 0.
		float value=0;
		try {
			value = nf.parse(sDal.GetSetting("FUEL_PRICE" ,"1")).floatValue();
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		dialog.Show(this, getString(R.string.Enterfuelprice),
				value);
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_fuel_price, menu);
		return true;
	}
	/**
	 * Home starts MainActivity and falls through into default, so every item returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:{
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			this.startActivity(intent1);
		}

		default:
			 return true;
		

		
		}
	}

}

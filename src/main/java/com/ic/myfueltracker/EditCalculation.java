/*
 * Lets the user pick one of two calculation methods, stored through SettingsDAL as the
 * CALCULATION_METHOD setting, with "1" for full tank and "0" for reserve. The stored value seeds
 * the two radio buttons, and each button's listener writes its value back as soon as that button
 * becomes checked.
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

public class EditCalculation extends Activity {

    private RadioButton full;
    private RadioButton reserve;
    private SettingsDAL sDal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_edit_calculation);

        full = (RadioButton)findViewById(R.id.radioButtonFull);
        reserve = (RadioButton)findViewById(R.id.radioButtonReserve);
        sDal = new SettingsDAL(this);

        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.CalculationMethod);
        ab.setIcon(R.drawable.ic_action_settings);

        // Defaults to "1" when the setting is unset; any stored number other than 1 selects
        // reserve, and a non-numeric value makes Integer.valueOf throw.
        int calcMethod = Integer.valueOf(sDal.GetSetting("CALCULATION_METHOD", "1"));

        //1 - full tank method, 0 - reserve method
        if(calcMethod == 1){
            full.setChecked(true);
            reserve.setChecked(false);
        }
        else{
            full.setChecked(false);
            reserve.setChecked(true);
        }

        // The listeners are attached only after the initial state is set, so loading the screen
        // writes nothing.
        full.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking events are ignored. Both buttons are set explicitly so that exactly
                // one stays checked, and setting a button to the state it already has fires no
                // further callback.
                if(isChecked){
                   sDal.UpdateSetting("CALCULATION_METHOD", "1");
                   full.setChecked(true);
                   reserve.setChecked(false);
                }
            }
        });

        reserve.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sDal.UpdateSetting("CALCULATION_METHOD", "0");
                    full.setChecked(false);
                    reserve.setChecked(true);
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
        // Up navigation restarts MainActivity with CLEAR_TOP; every item, handled or not, reports
        // true.
        switch (item.getItemId())
        {
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
        return true;
    }
}

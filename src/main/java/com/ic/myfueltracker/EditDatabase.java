/*
 * Settings screen for the database: it shows the size of the DbMyFuelTracker file and opens either
 * the local or the DropBox backup screen from two click handlers.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;

public class EditDatabase extends Activity {

    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.settings_activity_edit_database);

        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.DatabaseSettings);
        ab.setIcon(R.drawable.settings_48_48);

        //Calculating file size to show it
        File dbFile = getDatabasePath("DbMyFuelTracker");
        // Integer division truncates to whole kilobytes, so 5000 bytes shows 4, and a missing file
        // has length 0.
        long size = dbFile.length() / 1024;
        TextView sizetxt = (TextView) findViewById(R.id.dbSizeTextView);
        sizetxt.setText(String.valueOf(size) + getString(R.string.Kb));

    }

    /**
     * Public with a single View parameter, which is the signature a layout's android:onClick
     * attribute requires; each handler only starts its backup activity.
     */
    public void Local_click(View v) {
        Intent intent = new Intent(this, BackupToLocal.class);
        startActivity(intent);
    }

    public void DropBox_click(View v) {
        Intent intent = new Intent(this, BackupToDropBox.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_database, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation restarts MainActivity with CLEAR_TOP, and every item then goes through
            // the default handler.
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

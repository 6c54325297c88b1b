/*
 * Screen for backing up and restoring the database file on external storage. InitUI shows the
 * current database size, the backup path in the Backup folder of external storage, and that file's
 * last-modified date, showing the restore row only when the file exists. Backup and restore call
 * DbHelper and then refresh InitUI; a confirmed restore also relaunches the app so its screens
 * reload from the restored data.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class BackupToLocal extends Activity {

	private TextView txt_LastBackupDate;
	private LinearLayout dbRestoreLayout;
	private Context ctx;
	private TextView txt_BackupLocation;
	private TextView txt_restoreLocation;
	private TextView txt_dbSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity_backup_to_local);
		ctx = this;

		txt_LastBackupDate = (TextView) findViewById(R.id.lastDbBackupTextView);
		dbRestoreLayout = (LinearLayout) findViewById(R.id.RestoreDbLayour);
		txt_BackupLocation = (TextView) findViewById(R.id.backupLocationtextView);
		txt_restoreLocation = (TextView) findViewById(R.id.restoreLocationtextView);
		txt_dbSize = (TextView) findViewById(R.id.dbSizeTextView);

		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(R.string.DatabaseSettings);
		ab.setIcon(R.drawable.settings_48_48);

		InitUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_database, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:

			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent1);

			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Size uses integer division by 1024, so 2,047 bytes shows as 1. The same path is shown for
	 * backup and restore. INVISIBLE, unlike GONE, keeps the row's layout space.
	 */
	private void InitUI() {
		File dbFile = getDatabasePath("DbMyFuelTracker");
		long size = dbFile.length() / 1024;
		txt_dbSize.setText(String.valueOf(size) + ctx.getString(R.string.Kb));
		File backupFile = new File(
				Environment.getExternalStorageDirectory() + "/Backup",
				"DbMyFuelTracker");
		txt_BackupLocation.setText(backupFile.toString());
		txt_restoreLocation.setText(backupFile.toString());
		if (backupFile.exists()) {
			txt_LastBackupDate
					.setText(GetDateString(backupFile.lastModified()));
			dbRestoreLayout.setVisibility(View.VISIBLE);
		} else {
			txt_LastBackupDate.setText(R.string.never);
			dbRestoreLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * InitUI re-reads the file afterwards so the date and the restore row reflect the new backup.
	 */
	public void Backup_click(View v) {
		DbHelper.getInstance(this).BackupDatabase();
		InitUI();
	}

	/**
	 * Restore runs only after positive confirmation; it then refreshes, shows a toast and restarts
	 * the app through its launch intent with CLEAR_TOP.
	 */
	public void Restore_click(View v) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					DbHelper.getInstance(BackupToLocal.this).RestoreDatabase();
					InitUI();
					Toast.makeText(ctx, ctx.getString(R.string.RestoreComplete),
							Toast.LENGTH_LONG).show();
					Intent i = ctx.getPackageManager()
							.getLaunchIntentForPackage(ctx.getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ctx.startActivity(i);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.WARNING);
		builder.setMessage(R.string.overwriteallexistingdata)
				.setPositiveButton(R.string.yes, dialogClickListener)
				.setNegativeButton(R.string.no, dialogClickListener).show();

	}

	/**
	 * Converts lastModified milliseconds with DbHelper and uses the locale's date-only format, so
	 * the time of day is not shown.
	 */
	private String GetDateString(long milliseconds) {
		DateFormat df = android.text.format.DateFormat
				.getDateFormat(getApplicationContext());
		Date d = DbHelper.DateFromMiliseconds(milliseconds);
		return df.format(d);
	}

}

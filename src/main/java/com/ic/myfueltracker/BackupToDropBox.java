/*
 * Lets the user link a Dropbox account, upload the app's database file to the app folder as
 * /DbMyFuelTracker, and restore from that copy. onCreate rebuilds a linked session from the token
 * pair saved in SettingsDAL; Login_click starts authentication, and onResume finishes it, saves
 * the tokens and picks the logged-in or logged-out layout. Network work runs on plain threads, and
 * each result is posted back through a Handler created on the calling thread, where it dismisses
 * the shared progressDialog. A successful backup refreshes the remote metadata; a successful
 * restore replaces the local database and relaunches the app.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.RESTUtility;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;

public class BackupToDropBox extends Activity {

	private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
	private final static Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;
	/**
	 * Null until onCreate finds a stored key or Login_click creates an unauthenticated session;
	 * onResume checks for null before using it.
	 */
	private DropboxAPI<AndroidAuthSession> mDBApi = null;
	private Context ctx;
	private TextView txt_LastBackupDate;
	private SettingsDAL sDal;
	/**
	 * Each operation reassigns this before starting its thread, and its posted callback dismisses
	 * whatever it holds at that moment.
	 */
	private ProgressDialog progressDialog;
	private RelativeLayout LogedInLayout;
	private RelativeLayout NotLogedInLayout;
	private RelativeLayout BdBackupLayout;
	private RelativeLayout dbRestoreLayout;
	private TextView txt_dbSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sDal = new SettingsDAL(this);
		setContentView(R.layout.settings_activity_backup_to_drop_box);
		ctx = this;
		LogedInLayout = (RelativeLayout) findViewById(R.id.SignedIn);
		NotLogedInLayout = (RelativeLayout) findViewById(R.id.LoginLayout);
		BdBackupLayout = (RelativeLayout) findViewById(R.id.BackupLayout);
		dbRestoreLayout = (RelativeLayout) findViewById(R.id.RestoreLayout);
		txt_dbSize = (TextView) findViewById(R.id.dbSizeTextView);
		txt_LastBackupDate = (TextView) findViewById(R.id.textViewLastBackup);

		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(R.string.DatabaseSettings);
		ab.setIcon(R.drawable.settings_48_48);
		// init app keys

		AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
		// The stored key alone decides whether a session is rebuilt; without it mDBApi stays null
		// and onResume shows the login layout.
		String storedKey = sDal.GetSetting("DROPBOX_KEY");
		String storedSecrect = sDal.GetSetting("DROPBOX_Secret");
		if (storedKey != null) {
			AccessTokenPair accessToken = new AccessTokenPair(storedKey,
					storedSecrect);
			AndroidAuthSession session = new AndroidAuthSession(appKeys,
					ACCESS_TYPE, accessToken);
			mDBApi = new DropboxAPI<AndroidAuthSession>(session);

		}
	}

	/**
	 * The restore row is hidden here and shown only by InitBackupData once the remote file's
	 * metadata is found. Size uses integer division: a 5,000-byte file shows as 4 followed by the
	 * Kb string.
	 */
	private void InitLoggedInLayout() {
		LogedInLayout.setVisibility(View.VISIBLE);
		NotLogedInLayout.setVisibility(View.GONE);
		BdBackupLayout.setVisibility(View.VISIBLE);
		dbRestoreLayout.setVisibility(View.GONE);
		File dbFile = getDatabasePath("DbMyFuelTracker");
		long size = dbFile.length() / 1024;
		txt_dbSize.setText(String.valueOf(size)
				+ ctx.getString(R.string.Kb));
		InitBackupData();
	}

	private void InitNotLoggedInLayout() {
		LogedInLayout.setVisibility(View.GONE);
		NotLogedInLayout.setVisibility(View.VISIBLE);
		BdBackupLayout.setVisibility(View.GONE);
		dbRestoreLayout.setVisibility(View.GONE);
	}

	/**
	 * Replaces any existing API object with a fresh session that has no token. startAuthentication
	 * leaves this activity; on return, onResume sees authenticationSuccessful and completes the
	 * link.
	 */
	public void Login_click(View v) {
		AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
		AndroidAuthSession session = new AndroidAuthSession(appKeys,
				ACCESS_TYPE);
		mDBApi = new DropboxAPI<AndroidAuthSession>(session);
		mDBApi.getSession().startAuthentication(BackupToDropBox.this);
	}

	/**
	 * Unlinks the session and deletes both stored token values, so a later onCreate will not
	 * rebuild a linked session.
	 */
	public void Logout_click(View v) {
		mDBApi.getSession().unlink();
		sDal.RemoveSetting("DROPBOX_KEY");
		sDal.RemoveSetting("DROPBOX_Secret");
		InitNotLoggedInLayout();
	}

	/**
	 * Runs after onCreate and again on return from authentication. finishAuthentication must come
	 * before getAccessTokenPair, since it puts the token on the session; the tokens are then saved
	 * so later launches skip login.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mDBApi != null) {
			AndroidAuthSession session = mDBApi.getSession();
			if (session.authenticationSuccessful()) {
				try {
					// MANDATORY call to complete auth.
					// Sets the access token on the session
					mDBApi.getSession().finishAuthentication();
					AccessTokenPair tokens = mDBApi.getSession()
							.getAccessTokenPair();
					SettingsDAL sDal = new SettingsDAL(this);
					sDal.UpdateSetting("DROPBOX_KEY", tokens.key);
					sDal.UpdateSetting("DROPBOX_Secret", tokens.secret);

				} catch (IllegalStateException e) {
					Log.e("DbAuthLog", "Error authenticating", e);
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
			}
			// The layout follows isLinked, not authenticationSuccessful, so a session rebuilt from
			// stored tokens goes straight to the logged-in layout and a failed finish falls back
			// to the logged-out one.
			if (mDBApi.getSession().isLinked())
				InitLoggedInLayout();
			else
				InitNotLoggedInLayout();
		} else {
			InitNotLoggedInLayout();
		}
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
		// Returns to MainActivity, clearing activities above it; the item still passes through to
		// super.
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
	 * Fetches metadata for the remote file off the UI thread, and the Handler carries the result
	 * back to update views. A deleted entry leaves the restore row hidden and the date text
	 * unchanged; any exception, including a file never uploaded, shows "never" and hides restore.
	 * A file limit of 1 and list false ask only about the file itself.
	 */
	private void InitBackupData() {
		Log.i("MyMoneyTracker", "Init Backup Data");
		progressDialog = ProgressDialog.show(this,
				getString(R.string.Loading),
				getString(R.string.Pleasewait), true);
		final Handler handler = new Handler();
		Thread th = new Thread(new Runnable() {
			public void run() {
				try {

					final DropboxAPI.Entry existingEntry = mDBApi.metadata(
							"/DbMyFuelTracker", 1, null, false, null);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (!existingEntry.isDeleted) {
								// modified is a server date string; RESTUtility.parseDate turns it
								// into a Date, which the Date overload formats with date and time.
								txt_LastBackupDate.setText(GetDateString(RESTUtility
										.parseDate(existingEntry.modified)));
								dbRestoreLayout.setVisibility(View.VISIBLE);
							}
							progressDialog.dismiss();
						}
					});

				} catch (Exception e) {
					Log.e("DropBox", e.toString());
					handler.post(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();
							txt_LastBackupDate.setText(R.string.never);
							dbRestoreLayout.setVisibility(View.GONE);
						}
					});

				}
			}
		});
		th.start();
	}

	public void Backup_click(View v) {
		DoBackupToDropBox();
	}

	/**
	 * Uploads the file that DbHelper reports as the database, overwriting the remote copy. The
	 * stream is closed in finally whether the upload succeeds or throws, and any failure reaches
	 * the outer catch, which shows the exception message.
	 */
	private void DoBackupToDropBox() {
		final Handler handler = new Handler();
		progressDialog = ProgressDialog.show(
				this,
				getString(R.string.Backup),
				getString(R.string.BackupPleasewait),
				true);
		Thread th = new Thread(new Runnable() {
			public void run() {

				try {
					File currentDB = DbHelper
							.getInstance(BackupToDropBox.this)
							.GetDBFile();

					FileInputStream inputStream = new FileInputStream(
							currentDB);

					final DropboxAPI.Entry response;
					try {
						response = mDBApi.putFileOverwrite(
								"/DbMyFuelTracker", inputStream,
								currentDB.length(), null);
					} finally {
						inputStream.close();
					}
					Log.i("MyMoneyTracker", "The uploaded file's rev is: "
							+ response.rev);
					handler.post(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(
									BackupToDropBox.this,
									ctx.getString(R.string.BackupComplete)
											+ " - " + response.size,
									Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
							// Re-reading metadata refreshes the last-backup date and reveals the
							// restore row; it runs after dismiss because it assigns a new
							// progressDialog.
							InitBackupData();
						}
					});

				} catch (final Exception e) {
					e.printStackTrace();
					Log.e("DropBox", e.toString());
					handler.post(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(BackupToDropBox.this,
									e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});

				}
			}
		});
		th.start();
	}

	/**
	 * Downloads the remote file into a temp file in the cache directory before touching the live
	 * database, so a failed download leaves current data in place. The replacement itself runs on
	 * the UI thread after the stream is closed.
	 */
	private void RestoreFromDropBox() {
		final Handler handler = new Handler();
		progressDialog = ProgressDialog.show(this,
				getString(R.string.Restore),
				getString(R.string.RestorePleaseWait), true);
		Thread th = new Thread(new Runnable() {
			public void run() {
				try {
					File outputDir = getCacheDir();
					final File tmpDbFile = File
							.createTempFile("DbMyFuelTracker", null,
									outputDir);

					FileOutputStream outputStream = new FileOutputStream(
							tmpDbFile);
					final DropboxAPI.DropboxFileInfo info;
					try {
						info = mDBApi.getFile(
								"/DbMyFuelTracker", null, outputStream, null);
					} finally {
						outputStream.close();
					}
					Log.i("DbExampleLog",
							"The file's rev is: "
									+ info.getMetadata().rev);

					handler.post(new Runnable() {

						@Override
						public void run() {
							DbHelper.getInstance(BackupToDropBox.this)
									.RestoreDatabase(tmpDbFile);
							progressDialog.dismiss();
							Toast.makeText(
									ctx,
									ctx.getString(R.string.RestoreComplete),
									Toast.LENGTH_LONG).show();
							// Relaunches through this package's launch intent with CLEAR_TOP, so
							// the app restarts from its entry activity on the restored data.
							Intent i = ctx.getPackageManager()
									.getLaunchIntentForPackage(
											ctx.getPackageName());
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							ctx.startActivity(i);
						}
					});
				} catch (final Exception e) {
					Log.e("DropBox", e.toString());
					handler.post(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(BackupToDropBox.this,
									e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		});
		th.start();
	}

	/**
	 * Restore runs only on the positive button; the negative button does nothing.
	 */
	public void Restore_click(View v) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					RestoreFromDropBox();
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
	 * Converts milliseconds with DbHelper and formats with the locale's date-only format.
	 */
	private String GetDateString(long milliseconds) {
		DateFormat df = android.text.format.DateFormat
				.getDateFormat(getApplicationContext());
		Date d = DbHelper.DateFromMiliseconds(milliseconds);
		return df.format(d);
	}

	/**
	 * Uses the default date-and-time format, so the Dropbox backup date also shows the time.
	 */
	private String GetDateString(Date d) {
		DateFormat df = DateFormat.getDateTimeInstance();
		return df.format(d);
	}

}

/*
 * Shows a promotional dialog that offers up to three related apps, hiding each app's row when its
 * package is already installed. Show first asks ShouldDisplay, which both decides and records the
 * display in SettingsDAL as a counter and a timestamp, so every true answer uses up one of the
 * limited showings. The context and dialog kept by Show are later read by the click handlers,
 * which close the dialog and open the store page for the chosen package.
 */
package com.ic.myfueltracker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.Date;

public class AdsDialog {

	/**
	 * Set only by Show; the install handlers read it to start the store activity, so they depend
	 * on Show having run first.
	 */
	private Context context;
	private Dialog dialog;

	/**
	 * Returns true only when the dialog was built and shown; false means the throttle said no or
	 * every promoted package is installed. Each promoted package has a row layout and an image
	 * button, and both call the same install handler.
	 */
	public boolean Show(Context ctx) {
		boolean result = false;
		if (ShouldDisplay(ctx)) {
			context = ctx;
			// The dialog is themed with the platform Theme_Dialog whatever the caller's own theme
			// is.
			ContextThemeWrapper ctw = new ContextThemeWrapper(ctx,
					android.R.style.Theme_Dialog);
			dialog = new Dialog(ctw);
			dialog.setContentView(R.layout.ads_dialog);
			dialog.setTitle(R.string.TryOtherApp);

			RelativeLayout mdpLayout = (RelativeLayout) dialog
					.findViewById(R.id.mdpLayout);
			RelativeLayout mmtLayout = (RelativeLayout) dialog
					.findViewById(R.id.MmtLayout);
			RelativeLayout mslLayout = (RelativeLayout) dialog
					.findViewById(R.id.mslLayout);

			// Visibility is set explicitly both ways, so a row is hidden exactly when
			// getPackageInfo finds its package.
			if (isPackageInstalled("com.ic.myshoppinglist", ctx)) {
				mslLayout.setVisibility(View.GONE);
			} else {
				mslLayout.setVisibility(View.VISIBLE);
			}

			if (isPackageInstalled("com.ic.mydatakeeper", ctx)) {
				mdpLayout.setVisibility(View.GONE);
			} else {
				mdpLayout.setVisibility(View.VISIBLE);
			}

			if (isPackageInstalled("com.ic.myMoneyTracker", ctx)) {
				mmtLayout.setVisibility(View.GONE);
			} else {
				mmtLayout.setVisibility(View.VISIBLE);
			}

			mdpLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Install_MyDataKeeeper();
				}
			});
			ImageButton tryMdpButton = (ImageButton) dialog
					.findViewById(R.id.buttonTryMdp);
			tryMdpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Install_MyDataKeeeper();
				}
			});

			mmtLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Install_MyMoneyTracker();
				}
			});
			ImageButton tryMmtButton = (ImageButton) dialog
					.findViewById(R.id.buttonTryFt);
			tryMmtButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Install_MyMoneyTracker();
				}
			});

			mslLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Install_MyShoppingList();
				}
			});
			ImageButton tryMslButton = (ImageButton) dialog
					.findViewById(R.id.buttonTryMSL);
			tryMslButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Install_MyShoppingList();
				}
			});

			dialog.show();
			result = true;
		}
		return result;
	}

	/**
	 * Has side effects: before returning true it has already stored the current time and raised
	 * the count, so it must be called once per actual showing. It returns false if all three
	 * packages are installed, the count is above 3, the last showing is under six hours old, or
	 * the stored timestamp fails to parse inside the try.
	 */
	private boolean ShouldDisplay(Context ctx) {
		boolean result = false;
		if (!isPackageInstalled("com.ic.mydatakeeper", ctx)
				|| !isPackageInstalled("com.ic.myMoneyTracker", ctx)
				|| !isPackageInstalled("com.ic.myshoppinglist", ctx)) {
			SettingsDAL dal = new SettingsDAL(ctx);
			int adsDisplayCount = Integer.valueOf(dal.GetSetting(
					"ADS_DISPLAY_COUNT4", "0"));
			// With the count starting at 0, the dialog can show at most four times: readings 0 to
			// 3 pass and are stored as 1 to 4, after which this check fails.
			if (adsDisplayCount <= 3) {// stop once the counter has passed 3
				try {
					// No stored timestamp means no showing has been recorded, so the first
					// eligible call shows at once without a time check.
					if (dal.GetSetting("LAST_Our_ADS_DISPLAYTIME4") == null) {
						dal.UpdateSetting("LAST_Our_ADS_DISPLAYTIME4", String
								.valueOf(DbHelper.DateToMiliseconds(new Date())));
						adsDisplayCount = adsDisplayCount + 1;
						dal.UpdateSetting("ADS_DISPLAY_COUNT4",
								String.valueOf(adsDisplayCount));
						result = true;
					} else {
						long lastAddDisplayTimeMiliseconds = Long.valueOf(dal
								.GetSetting("LAST_Our_ADS_DISPLAYTIME4"));
						// Math.abs counts the gap in either direction, so a clock set back by more
						// than six hours also allows a showing; 21600000 ms is 6 × 3,600,000.
						long currentTimeinMilliseconds = DbHelper
								.DateToMiliseconds(new Date());
						// display ads again once 6 hours have passed since the last display
						if (Math.abs(currentTimeinMilliseconds
								- lastAddDisplayTimeMiliseconds) > 21600000L) {
							dal.UpdateSetting("LAST_Our_ADS_DISPLAYTIME4",
									String.valueOf(currentTimeinMilliseconds));
							adsDisplayCount = adsDisplayCount + 1;
							dal.UpdateSetting("ADS_DISPLAY_COUNT4",
									String.valueOf(adsDisplayCount));
							result = true;
						}
					}

				} catch (Exception e) {
					Log.e("RequestAds error", e.toString());
				}
			}
		}

		return result;
	}

	/**
	 * Dismisses the dialog, then opens the store listing through a market: URI.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity. Any
	 * exception, for example when no app handles the URI, is swallowed, so the dialog just closes.
	 */
	private void Install_MyDataKeeeper() {
		try {
			this.dialog.dismiss();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=com.ic.mydatakeeper"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			this.context.startActivity(i);
		} catch (Exception e) {

		}
	}

	/**
	 * Same flow as the first install handler, for the second promoted package.
	 */
	private void Install_MyMoneyTracker() {
		try {
			this.dialog.dismiss();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=com.ic.myMoneyTracker"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			this.context.startActivity(i);
		} catch (Exception e) {

		}
	}

	/**
	 * Same flow again, for the third promoted package.
	 */
	private void Install_MyShoppingList() {
		try {
			this.dialog.dismiss();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=com.ic.myshoppinglist"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			this.context.startActivity(i);
		} catch (Exception e) {

		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package not on the device, which maps to
	 * false; the returned info is discarded, so GET_ACTIVITIES only affects how much is loaded.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}

/*
 * Shows a dialog that lists three setup shortcuts; choosing one starts the matching settings
 * activity. The positive button stores "false" for the SHOW_WHATS_NEW setting. Show sets ctx
 * before BuildItems runs, and BuildItems reads strings through it.
 */
package com.ic.myfueltracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;

public class QuickSetupDialog {

	private Context ctx;
	private SettingsDAL sDal;

	public void Show(Context context) {
		ctx = context;
		sDal = new SettingsDAL(ctx);
		QuickSetupAdapter adapter = new QuickSetupAdapter(ctx, R.layout.list_item_dialog_quick_start, BuildItems());
		ContextThemeWrapper ctw = new ContextThemeWrapper(ctx, android.R.style.Theme_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		builder.setTitle(R.string.QuickStartSetup);
		// This button only records the setting and does not start any activity.
		builder.setPositiveButton(R.string.dontShowAgain, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				sDal.UpdateSetting("SHOW_WHATS_NEW", "false");
			}
		});
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Intent i = null;
				// The switch receives the list position, 0 to 2, not ItemId, which runs from 1 to
				// 3. Reordering BuildItems would therefore change which screen each row opens.
				switch (item) {
				case 0:
					i = new Intent(ctx, EditCalculation.class);
					break;
				case 1:
					i = new Intent(ctx, EditUnits.class);
					break;
				case 2:
					i = new Intent(ctx, EditFuelPrice.class);
					break;
				default:
					break;
				}
				if (i != null)
					ctx.startActivity(i);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The order of items here is the order the click switch relies on.
	 */
	private List<GeneralUIListModel> BuildItems() {
		List<GeneralUIListModel> items = new ArrayList<GeneralUIListModel>();
		GeneralUIListModel item = new GeneralUIListModel();
		item.ItemName = ctx.getString(R.string.QuciStartFuelConsumptionCalculationMethod);
		item.ItemSubTitleName = ctx.getString(R.string.ClickToSetup);
		item.ItemId = 1;
		items.add(item);
		GeneralUIListModel item1 = new GeneralUIListModel();
		item1.ItemName = ctx.getString(R.string.QuciStartMeasureUnits);
		item1.ItemSubTitleName = ctx.getString(R.string.ClickToSetup);
		item1.ItemId = 2;
		items.add(item1);
		GeneralUIListModel item2 = new GeneralUIListModel();
		item2.ItemName = ctx.getString(R.string.QuciStartFuelPrice);
		item2.ItemSubTitleName = ctx.getString(R.string.ClickToSetup);
		item2.ItemId = 3;
		items.add(item2);
		return items;
	}
}

/*
 * Edits one fuel fill-up record as a tappable list of fields. onCreate loads the record named by
 * the "FillUpID" extra, or a new one, and fills in the app-wide fuel price when the record's price
 * is -1. onResume then builds the list through InitUI and BuildItemsList. Each row's ItemId routes
 * a tap to a dialog whose close callback writes into the shared fillupItem and calls InitUI to
 * redraw, so edits stay in memory until the save menu item hands the record to FillUpDAL.
 */
package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditFillUp extends Activity {
	/**
	 * Data access objects for fill-ups, settings and cars, created in onCreate before the first
	 * dialog or list build uses them.
	 */
	private FillUpDAL fDal;
	private SettingsDAL sDal;
	private CarsDAL cDal;
	/**
	 * The record being edited; every dialog callback writes into it and BuildItemsList reads from
	 * it, and it reaches storage only through the save menu item.
	 */
	private FillUpModel fillupItem;
	/**
	 * Formats displayed numbers with at most two fraction digits; EnterFuelPriceItemClick also
	 * uses it to turn the app-wide price into stored text.
	 */
	private NumberFormat nf;
	private Context ctx;
	private AdView adView;
	private LinearLayout adsLayout;
	/**
	 * True when the loaded record had no price of its own (-1) and took the app-wide one, so a
	 * later answer to the first-run price prompt is copied into it.
	 */
	private boolean appWidePrice = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_fill_up);
		ctx = this;
		// Runs before the action bar is set up; any failure while building the banner is caught
		// inside.
		ShowPlayServiceBannerAds();
		// Set up action bar.
				final ActionBar ab = getActionBar();

				ab.setDisplayHomeAsUpEnabled(true);

				ab.setTitle(R.string.EditFillup);
				ab.setIcon(R.drawable.fuel_48_48);
		
		 nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		fDal = new FillUpDAL(this);
		sDal = new SettingsDAL(this);
		cDal = new CarsDAL(this);
		// Both dialogs run before the fill-up is loaded, and each checks its own settings flag.
		// The price prompt is answered later, so its answer still reaches fillupItem.
		ShowFuelPriceDialog();
		ShowRateMeDialog();
		// -1 marks a new fill-up when the caller passes no ID.
		int Id = getIntent().getIntExtra("FillUpID", -1);
		if (Id != -1) {
			fillupItem = fDal.GetItem(Id);
		} else {
			fillupItem = fDal.GetNewItem();
		}
		// -1 means the record has no price; for example, a record loaded with -1 shows and edits
		// the app-wide price from UnitsHelper instead.
		if (fillupItem.fuelPrice==-1)
		{
			fillupItem.fuelPrice= UnitsHelper.GetFuelPrice(ctx);
			appWidePrice = true;
		}

	}
	/**
	 * Requests a smart banner but adds it to the Adslayout container only once an ad has loaded;
	 * the child-count check stops repeated onAdLoaded calls from adding the same view a second
	 * time, which Android rejects for a view that already has a parent.
	 */
	private void ShowPlayServiceBannerAds() {
		try {
			adsLayout=((LinearLayout)findViewById(R.id.Adslayout));
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView = new AdView(this);
	        adView.setAdSize(AdSize.SMART_BANNER);
	        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	        adView.loadAd(adRequest);
	        adView.setAdListener(new AdListener() {
	        	public void onAdLoaded() {
	        		if(adsLayout.getChildCount() == 0)
	        		adsLayout.addView(adView);
	        		}
	        	});

	       
		} catch (Exception e) {
			
		}
	    }
	/**
	 * adView stays null if creating the banner failed early, hence this check and the matching
	 * ones in onDestroy and onResume.
	 */
	public void onPause() {	     
		  if (adView != null) {
		    adView.pause();
		  }
		  super.onPause();
		}

		@Override
		public void onDestroy() {	      
		  if (adView != null) {
		      adView.destroy();
		    }
		  super.onDestroy();
		}
	
	@Override
	public void onStart() {
	 super.onStart();
	 // Reports this screen's visibility to analytics; paired with activityStop in onStop.
	 EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() {
	 super.onStop();
	 EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	public void onResume() {
	   super.onResume();
	   if (adView != null) {
		      adView.resume();
		    }
	   // Rebuilds the list each time the screen returns, so the car name is read again after a
	   // visit to CarsList.
	   InitUI();
	}
	
	/**
	 * Replaces the list adapter with a fresh one built from fillupItem and maps each row's ItemId,
	 * not its position, to its edit action; the comments row has ItemId 5 although it is shown
	 * last.
	 */
	private void InitUI()
	{
		
		GeneralUIAdapter adapter = new GeneralUIAdapter(this, R.layout.list_item_general_ui,BuildItemsList());
		
		ListView lvData = (ListView)findViewById(R.id.EditFullUPListView);
		lvData.setAdapter(adapter);
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										
										// The clicked row is looked up through the list view, and
										// its ItemId picks the handler.
										ListView lvData = (ListView)findViewById(R.id.EditFullUPListView);
										GeneralUIListModel clickedItem = (GeneralUIListModel)lvData.getItemAtPosition(position);
										switch(clickedItem.ItemId)
										{
										case 1:
										{
											SelectDateItemClick();
											break;
										}
										case 2:
										{
											SetFuelAmountItemClick();
											break;
										}
										case 3:
										{
											SetCachAmountItemClick();
											break;
										}
										case 4:
										{
											SetOdometrItemClick();
											break;
										}
										case 5:
										{
											EnterCommentsItemClick();
											break;
										}
										case 6:
										{
											UseInCalcItemClick();
											break;
										}
										case 7:
										{
											SetFulePriceItemClick();
											break;
										}
										case 8:
										{
											SelectCarItemClick();
											break;
										}
										}
									}
								});
	}
	/**
	 * Lists all cars plus a trailing entry with ID -1 that opens CarsList instead of selecting
	 * anything; choosing a real car sets CarId and redraws. The dialog returns an index into the
	 * same cars list the adapter shows, so both must stay that one list.
	 */
	private void SelectCarItemClick()
	{
		final List<CarsModel> cars = cDal.GetItems();
		CarsModel newCar = new CarsModel();
		// -1 marks the add-new-car entry, which OnClose checks.
		newCar.ID=-1;
		newCar.Name = getString(R.string.AddNewCar1);
		newCar.imgId = R.drawable.action_list_add_icon;
		cars.add(newCar);
		CarsAdapter adapter = new CarsAdapter(ctx, R.layout.list_item_car, cars);
		adapter.dialogMode=true;
		SelectItemDialog dialog = new SelectItemDialog();
		dialog.setCloseDialogEventObserver(new SelectItemDialog.CloseSelectItemDialogEvent() {

			@Override
			public void OnClose(int selectedItemIndex) {
				CarsModel selectedItem = cars.get(selectedItemIndex);
				if(selectedItem.ID==-1)
				{
					Intent i = new Intent(ctx,CarsList.class);
					startActivity(i);
	
				}
				else
				{
					fillupItem.CarId = selectedItem.ID;
					InitUI();
				}
			}
		});
		dialog.Show(this, getString(R.string.SelectCarTransaction), adapter);
	}
	 /**
	  * Formats the weekday, a two-digit day, the full month name and a four-digit year in the
	  * device's default locale.
	  */
	 private String GetDateString(Date date){
			SimpleDateFormat dateFormat = new SimpleDateFormat(
						"EEE, dd MMMM yyyy");
		 
		return dateFormat.format(date);
	 }
	 /**
	  * Builds the rows in display order: date, fuel amount, paid amount, odometer, tank flag, fuel
	  * price, car and comments. Numbers pass through nf, so in an English locale 12.346 litres
	  * shows as 12.35 with the unit name appended directly.
	  */
	 private List<GeneralUIListModel> BuildItemsList()
	 {
		 List<GeneralUIListModel> itemsList = new ArrayList<GeneralUIListModel>();
		 GeneralUIListModel item = new GeneralUIListModel();
		 item.ItemName = getString(R.string.Date);
		 item.ItemValue = GetDateString(fillupItem.FillDate);
		 item.ImageResourceID = R.drawable.date;
		 item.ItemId=1;
		 itemsList.add(item);
		 
		 GeneralUIListModel item1 = new GeneralUIListModel();
		 item1.ItemName = getString(R.string.FuelAmount);
		 item1.ItemValue = nf.format(fillupItem.Littres)+UnitsHelper.GetLiquidUnitName(ctx);
		 item1.ImageResourceID = R.drawable.edit_32_32;
		 item1.ItemId=2;
		 itemsList.add(item1);
		 
		 GeneralUIListModel item2 = new GeneralUIListModel();
		 item2.ItemName = getString(R.string.PaidCash);
		 item2.ItemValue = nf.format(fillupItem.PaidAmmount)+UnitsHelper.GetCurrencyName(ctx);
		 item2.ImageResourceID = R.drawable.coin_icon_32_32 ;
		 item2.ItemId=3;
		 
		 itemsList.add(item2);


		 GeneralUIListModel item3 = new GeneralUIListModel();
		 item3.ItemName = getString(R.string.Odometr);
		 item3.ItemValue = nf.format(fillupItem.Odometr)+UnitsHelper.GetDistanceUnitName(ctx);
		 item3.ImageResourceID = R.drawable.spedometr;
		 item3.ItemId=4;
		 
		 itemsList.add(item3);
		 
		 GeneralUIListModel item4 = new GeneralUIListModel();
		 // A CALCULATION_METHOD of 1 labels the flag as a full tank and any other number labels it
		 // as reserve; UseInCalcItemClick repeats the same test to pick its dialog text, and a
		 // non-numeric stored value makes Integer.valueOf throw.
		 if(Integer.valueOf(sDal.GetSetting( "CALCULATION_METHOD" ,"1")) ==1)
		 {
			 item4.ItemName = getString(R.string.FullTank);
		 }
		 else
		 {
			 item4.ItemName = getString(R.string.AreYouOnReserve);
		 }
		 if(fillupItem.UseInCalculation)
		 {
			 item4.ItemValue = getString(R.string.Yes);
		 }
		 else
		 {
			 item4.ItemValue = getString(R.string.No);
		 }
		 item4.ImageResourceID = R.drawable.tank_32_32;
		 item4.ItemId=6;
		 itemsList.add(item4);
		
		 
		 GeneralUIListModel item5 = new GeneralUIListModel();
		 // The label carries the unit quantity: "(1", then the liquid unit name, then ")".
		 item5.ItemName = getString(R.string.LFuelPrice)+"(1"+UnitsHelper.GetLiquidUnitName(this)+")";
		 item5.ItemValue = nf.format(fillupItem.fuelPrice)+UnitsHelper.GetCurrencyName(this);
		 item5.ImageResourceID = R.drawable.edit_32_32;
		 item5.ItemId=7;	 
		 itemsList.add(item5);
		 
		 GeneralUIListModel item6 = new GeneralUIListModel();
		 item6.ItemName = getString(R.string.CarName);
		 // The car is looked up by CarId on every rebuild.
		 item6.ItemValue = cDal.GetItem(fillupItem.CarId).Name;
		 item6.ImageResourceID = R.drawable.edit_32_32;
		 item6.ItemId=8;	 
		 itemsList.add(item6);
		 
		 // item4 is reused for the comments row, which goes last but keeps ItemId 5.
		 item4 = new GeneralUIListModel();
		 item4.ItemName = getString(R.string.Comments);
		 item4.ItemValue = fillupItem.Comments;
		 item4.ImageResourceID = R.drawable.edit_32_32;
		 item4.ItemId=5;
		 
		 itemsList.add(item4);
		 return itemsList;
	}
	 /**
	  * Opens a yes/no switch preset to UseInCalculation and titled by the calculation method; the
	  * answer replaces the flag and the list is redrawn.
	  */
	 private void UseInCalcItemClick()
	 {
		 SwitchDialog dialog = new SwitchDialog();
			dialog.setCloseDialogEventObserver(new SwitchDialog.CloseSwitchDialogEvent() {

				@Override
				public void OnClose(boolean value) {
					fillupItem.UseInCalculation=value;
					InitUI();
				}
			});
			if(Integer.valueOf(sDal.GetSetting( "CALCULATION_METHOD" ,"1")) ==1)
			 {
				 dialog.Show(this, getString(R.string.Full),getString(R.string.FullTank), fillupItem.UseInCalculation);
			 }
			 else
			 {
				dialog.Show(this, getString(R.string.Reserve),getString(R.string.AreYouOnReserve), fillupItem.UseInCalculation);
			 }
			
	}
	 private void SelectDateItemClick() {

			// Starts the picker on the stored fill date; Calendar months are zero-based, as
			// DatePickerDialog expects, so no conversion is needed.
			final Calendar c = Calendar.getInstance();

			// Launch Date Picker Dialog
			c.setTime(fillupItem.FillDate);
			DatePickerDialog dp = new DatePickerDialog(this,
					android.R.style.Theme_Dialog, new PickDate(), c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

			dp.setTitle(R.string.SelectDate);
			dp.show();

		}
	 /**
	  * Replaces FillDate with the chosen day. The time of day is the current time, because
	  * Calendar.getInstance starts at now and set changes only the year, month and day.
	  */
	 private class PickDate implements DatePickerDialog.OnDateSetListener {
			// Refresh values selected

			@Override
			public void onDateSet(DatePicker arg0, int year, int month, int day) {

				final Calendar c = Calendar.getInstance();
				c.set(year, month, day);
				fillupItem.FillDate = c.getTime();
				InitUI();
				
			
			}
		};

	 /**
	  * The dialog starts with the current comments, and its answer replaces them before the list
	  * is redrawn.
	  */
	 private void EnterCommentsItemClick()
	 {
		 EnterTextDialog dialog = new EnterTextDialog();
			dialog.setCloseDialogEventObserver(new EnterTextDialog.CloseTextDialogEvent() {
				@Override
				public void OnClose(String data) {
					fillupItem.Comments = data;
					InitUI();
				}
			});
			dialog.Show(this, getString(R.string.EnterComments),fillupItem.Comments);
	 }
	 /**
	  * Sets the litres and, only when nothing has been paid yet, derives the paid amount as price
	  * times litres; for example, 40 at a price of 1.5 with PaidAmmount 0 sets 60. A nonzero paid
	  * amount is left as it is.
	  */
	 private void SetFuelAmountItemClick()
	 {
		 EnterAmmountDialog dialog = new EnterAmmountDialog();
			dialog.setCloseDialogEventObserver(new EnterAmmountDialog.CloseAmmountDialogEvent() {

				@Override
				public void OnClose(float data) {
					fillupItem.Littres = data;
					if (fillupItem.PaidAmmount==0)
					{
						fillupItem.PaidAmmount = fillupItem.fuelPrice*data;
					}
					InitUI();
				}
			});
			dialog.Show(this, getString(R.string.SetFuelAmount),
					fillupItem.Littres);
	 }
	 /**
	  * Sets the paid amount and, only when litres are still 0 and the amount is nonzero, derives
	  * litres as amount divided by price; for example, 60 at a price of 1.5 gives 40.
	  */
	 private void SetCachAmountItemClick()
	 {
		 
		 
		 EnterAmmountDialog dialog = new EnterAmmountDialog();
			dialog.setCloseDialogEventObserver(new EnterAmmountDialog.CloseAmmountDialogEvent() {

				@Override
				public void OnClose(float data) {
					fillupItem.PaidAmmount = data;
					if (fillupItem.Littres==0 && data!=0 )
					{
						fillupItem.Littres = data/fillupItem.fuelPrice;
					}
					InitUI();
				}
			});
			dialog.Show(this, getString(R.string.SetPaidAmount),
					fillupItem.PaidAmmount);
	 }
	 /**
	  * Changes only this fill-up's price; the app-wide FUEL_PRICE setting is untouched, and litres
	  * and paid amount are not recomputed.
	  */
	 private void SetFulePriceItemClick()
	 {
		 EnterAmmountDialog dialog = new EnterAmmountDialog();
			dialog.setCloseDialogEventObserver(new EnterAmmountDialog.CloseAmmountDialogEvent() {

				@Override
				public void OnClose(float data) {
					fillupItem.fuelPrice = data;
					InitUI();
				}
			});
			dialog.Show(this, getString(R.string.Enterfuelprice),
					fillupItem.fuelPrice);
	 }
	 /**
	  * Prompts for the app-wide price starting at 1 and stores it in FUEL_PRICE as nf text, so
	  * 1.239 is saved as 1.24. If the open record took the app-wide price, the record reloads it
	  * through UnitsHelper and the list is redrawn. ShowFuelPriceDialog is its only caller.
	  */
	 private void EnterFuelPriceItemClick() {
		 
			EnterAmmountDialog dialog = new EnterAmmountDialog();
			dialog.setCloseDialogEventObserver(new EnterAmmountDialog.CloseAmmountDialogEvent() {

				@Override
				public void OnClose(float data) {
					sDal.UpdateSetting("FUEL_PRICE", nf.format(data));
					// The fill-up on screen that took the app-wide price takes the answer too.
					if (appWidePrice) {
						fillupItem.fuelPrice = UnitsHelper.GetFuelPrice(ctx);
						InitUI();
					}
				}
			});
			// The title wraps the liquid unit name between two text pieces.
			dialog.Show(this, getString(R.string.SetPrice1)+UnitsHelper.GetLiquidUnitName(ctx)+" "+getString(R.string.SetPrice2),
					1);
			
		}
	 /**
	  * Sets the odometer reading; nothing else is derived from it here.
	  */
	 private void SetOdometrItemClick()
	 {
		 EnterAmmountDialog dialog = new EnterAmmountDialog();
		dialog.setCloseDialogEventObserver(new EnterAmmountDialog.CloseAmmountDialogEvent() {

			@Override
			public void OnClose(float data) {
				fillupItem.Odometr = data;
				InitUI();
			}
		});
		dialog.Show(this, getString(R.string.SetOdometr),
				fillupItem.Odometr);
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_fill_up, menu);
		return true;
	}

	/**
	 * Home starts MainActivity with CLEAR_TOP and then falls through into default, returning the
	 * superclass result. Delete and save both finish the screen, and save first stores the record
	 * and starts RepairNorificationsService. Leaving by home or back does not save the edits.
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
			return super.onOptionsItemSelected(item);
		case R.id.menu_fillup_delete: {
			fDal.DeleteItem(fillupItem.ID);
			finish();
			break;
		}
		case R.id.menu_fillup_share: {
			DialogShare dlg = new DialogShare();
			String comments= "";
			// The share text is the fill-up label and the car name, with ": " and the comments
			// added only when comments are present.
			if(fillupItem.Comments.length()==0)
			{
				comments=ctx.getString(R.string.Fillup)+"-"+cDal.GetItem(fillupItem.CarId).Name;
				
			}
			else
			{
				comments=ctx.getString(R.string.Fillup)+"-"+cDal.GetItem(fillupItem.CarId).Name+": "+fillupItem.Comments;
			}
			
			dlg.Show(ctx,  fillupItem.PaidAmmount,comments,fillupItem.FillDate);
			break;
		}
		case R.id.menu_fillup_save: {
			fDal.SaveItem(fillupItem);
			Intent intent = new Intent(this,RepairNorificationsService.class);
			startService(intent);
			finish();
			break;
		}

		
		}
		return true;
	}
	/**
	 * The first time it runs, it sets FUEL_PRICE_DIALOGDISPLAYED to true and opens the price
	 * prompt only if no FUEL_PRICE is stored. From then on the flag keeps it silent, whether or
	 * not a price was entered.
	 */
	private void ShowFuelPriceDialog()
	{
		if(!Boolean.valueOf(sDal.GetSetting("FUEL_PRICE_DIALOGDISPLAYED" ,"false")))
		{
		if(sDal.GetSetting( "FUEL_PRICE")==null)
		{
			sDal.UpdateSetting("FUEL_PRICE_DIALOGDISPLAYED","true");
			this.EnterFuelPriceItemClick();
		}
		sDal.UpdateSetting("FUEL_PRICE_DIALOGDISPLAYED","true");
		}
	}
	/**
	 * After more than 10 launches counted in TOTAL_LAUNCH_COUNT, shows a rating prompt and sets
	 * RATE_ME_DISPLAYED4 right after showing it, so the prompt does not return whichever button is
	 * chosen. A missing or non-numeric count makes Long.valueOf throw; the outer catch logs it and
	 * leaves the flag unset, so the check runs again next time.
	 */
	private void ShowRateMeDialog()
	{
		try {
			SettingsDAL settings = new SettingsDAL(this);
			boolean rateMeDisplayed=false;
			String rateMeDisplayedStr = settings
					.GetSetting("RATE_ME_DISPLAYED4");
			if(rateMeDisplayedStr!=null)
			{
				rateMeDisplayed=Boolean.valueOf(rateMeDisplayedStr);
			}
			if (false == rateMeDisplayed) {
				long totalLaunchCount = Long.valueOf(settings
						.GetSetting("TOTAL_LAUNCH_COUNT"));
				// For example, a count of 11 shows the prompt and a count of 10 does not.
				if (totalLaunchCount > 10) {
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								try {
									{
										Intent i = new Intent(Intent.ACTION_VIEW);
										// Opens the market listing for this app's own package
										// name.
										i.setData(Uri.parse("market://details?id="+getPackageName()));
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
										startActivity(i);
									}
								} catch (Exception e) {

								}
								break;
							case DialogInterface.BUTTON_NEGATIVE:

								break;
							}
						}
					};
					
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle(R.string.RatethisApp);
					// The message puts the launch count between two strings.
					builder.setMessage(ctx.getString(R.string.RatethisMeessage1)+" "+totalLaunchCount+" "+ctx.getString(R.string.RatethisMeessage2))
					        .setPositiveButton(R.string.Rate, dialogClickListener)
					        .setNegativeButton(R.string.Cancel, dialogClickListener).show();
					settings.UpdateSetting("RATE_ME_DISPLAYED4", "true");
				}
			}
		} catch (Exception ex) {
			Log.e("RateMeDialog", ex.toString());
		}
	}

	

}

/*
 * Edits one maintenance task, which is loaded by the "TaskID" extra or created new through
 * MaintenanceDAL. The fields appear as rows of GeneralUIListModel. InitUI rebuilds those rows on
 * every resume and after every dialog closes. A row click is dispatched by ItemId to a dialog or
 * picker that changes taskItem in memory only. The task is stored only by the Save menu item,
 * which also starts RepairNorificationsService, and Delete removes it by ID. A reminder is either
 * a date or an odometer value, and setting one clears the other. The activity also shows a banner
 * ad and reports start and stop to analytics.
 */
package com.ic.myfueltracker;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditRepair extends Activity {
	
	private MaintenanceTaskModel taskItem;
	private MaintenanceDAL dal;
	private Context ctx;
	private NumberFormat nf;
	private CarsDAL cDal;
	private DateFormat df;
	/**
	 * Tells PickDate which field a chosen date goes to. The task-date row sets it to false and the
	 * reminder-date option sets it to true, each just before its picker opens.
	 */
	private boolean IsReminder = false;
	
	private AdView adView;
	private LinearLayout adsLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_repair);
		
		// A locale-based system date format, used only for the reminder date; the task date uses
		// the fixed pattern in GetDateString.
		df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
		
		ctx = this;
		ShowPlayServiceBannerAds();
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(R.string.EditMaintenance);
		ab.setIcon(R.drawable.repair_icon_48_48);
		
		nf = NumberFormat.getInstance();
		// Allows at most one fraction digit with default grouping, so 12345.67 becomes "12,345.7"
		// in an English locale.
		nf.setMaximumFractionDigits(1);
		
		dal = new MaintenanceDAL(this);
		cDal = new CarsDAL(this);
		
		// -1 means no ID was passed, so a fresh task is requested instead of a stored one.
		int Id = getIntent().getIntExtra("TaskID", -1);
		if(Id != -1)
			taskItem = dal.GetItem(Id);
		else
			taskItem = dal.GetNewItem();
		
	}
	
	/**
	 * Builds a smart banner and adds it to the layout once its first ad loads. Any exception
	 * during setup is dropped, so the screen carries on without a banner; adView stays null if the
	 * failure came before it was created.
	 */
	private void ShowPlayServiceBannerAds(){
		try{
			adsLayout = (LinearLayout)findViewById(R.id.Adslayout);
			AdRequest adRequest = new AdRequest.Builder().build();
		    // Create an ad.
		    adView = new AdView(this);
		    adView.setAdSize(AdSize.SMART_BANNER);
		    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    // Start loading the ad in the background.
		    adView.loadAd(adRequest);
		    
		    adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Later loads fire onAdLoaded again, and the child-count check keeps the same
					// view from being added a second time.
					if(adsLayout.getChildCount() == 0)
						adsLayout.addView(adView);
				}
			});
		    
		}catch (Exception ex){}
	}
	@Override
	public void onPause() {
	    // The null check covers the case where ad setup threw before adView was assigned.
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
	    // Google analytics
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    // Google analytics
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    if (adView != null) {
	      adView.resume();
	    }
	    // The list is rebuilt here and not only in onCreate, so returning from another screen,
	    // such as CarsList after adding a car, shows current data.
	    InitUI();
	}
	
	@SuppressLint("SimpleDateFormat")
	private String GetDateString(Date date){
		// Uses a fixed pattern with day and month names in the default locale, independent of the
		// system date format held in df.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMMM yyyy");
        return dateFormat.format(date);
	}
	
	/**
	 * Rows appear in the order date, name, paid, odometer, reminder, car, comments. ItemId values
	 * do not follow that order (reminder 6, car 7, comments 5), and click handling switches on
	 * ItemId, not on position.
	 */
	private List<GeneralUIListModel> BuildItemsList(){
		List<GeneralUIListModel> itemsList = new ArrayList<GeneralUIListModel>();
		
		// Date item
		GeneralUIListModel dateItem = new GeneralUIListModel(); 
		dateItem.ItemName = getString(R.string.Date);
		dateItem.ItemValue = GetDateString(taskItem.TaskDate);
		dateItem.ImageResourceID = R.drawable.date;
		dateItem.ItemId = 1;
		itemsList.add(dateItem);
		
		// Task name 
		GeneralUIListModel taskNameItem = new GeneralUIListModel(); 
		taskNameItem.ItemName = getString(R.string.TaskName);
		taskNameItem.ItemValue = taskItem.TaskName;
		taskNameItem.ImageResourceID = R.drawable.edit_32_32;
		taskNameItem.ItemId = 2;
		itemsList.add(taskNameItem);
		
		// Paid cash
		GeneralUIListModel paidItem = new GeneralUIListModel(); 
		paidItem.ItemName = getString(R.string.PaidCash);
		// The unit name is appended with no space, so 12.5 with currency "EUR" shows as "12.5EUR".
		paidItem.ItemValue = nf.format(taskItem.PaidAmmount) + UnitsHelper.GetCurrencyName(ctx);
		paidItem.ImageResourceID = R.drawable.coin_icon_32_32;
		paidItem.ItemId = 3;
		itemsList.add(paidItem);
		
		// Odometr
		GeneralUIListModel odometrItem = new GeneralUIListModel(); 
		odometrItem.ItemName = getString(R.string.Odometr);
		odometrItem.ItemValue = nf.format(taskItem.Odometr) + UnitsHelper.GetDistanceUnitName(ctx);
		odometrItem.ImageResourceID = R.drawable.spedometr;
		odometrItem.ItemId = 4;
		itemsList.add(odometrItem);

		// Reminder
		GeneralUIListModel reminderItem = new GeneralUIListModel(); 
		reminderItem.ItemName = getString(R.string.Reminder);
		// A reminder date takes precedence over a mileage reminder, and ReminderOdometr -1 means
		// unset. For example, a null date with 15000 shows the ReminderAt text, then "15,000" and
		// the distance unit.
		if(taskItem.ReminderDate != null)
			reminderItem.ItemValue = getString(R.string.ReminderOn) + " " + df.format(taskItem.ReminderDate);
		else if(taskItem.ReminderOdometr != -1)
			reminderItem.ItemValue = getString(R.string.ReminderAt) + " " + nf.format(taskItem.ReminderOdometr) + UnitsHelper.GetDistanceUnitName(ctx);
		else
			reminderItem.ItemValue = getString(R.string.ReminderNotSet);
		reminderItem.ImageResourceID = R.drawable.alarm_bell_32_32;
		reminderItem.ItemId = 6;
		itemsList.add(reminderItem);
		
		// Car Name
		GeneralUIListModel carItem = new GeneralUIListModel();
		carItem.ItemName = getString(R.string.CarName);
		// The car is looked up fresh on each rebuild, so a CarId changed by the car dialog shows
		// immediately.
		CarsModel car = cDal.GetItem(taskItem.CarId);
		carItem.ItemValue = car.Name;
		carItem.ImageResourceID = R.drawable.edit_32_32;
		carItem.ItemId = 7;
		itemsList.add(carItem);
		
		// Comments
		GeneralUIListModel commentsItem = new GeneralUIListModel(); 
		commentsItem.ItemName = getString(R.string.Comments);
		commentsItem.ItemValue = taskItem.Comments;
		commentsItem.ImageResourceID = R.drawable.edit_32_32;
		commentsItem.ItemId = 5;
		itemsList.add(commentsItem);
		
		return itemsList;
	}
	
	private void InitUI(){
		// Each call creates a new adapter and a new click listener from the current taskItem.
		GeneralUIAdapter adapter = new GeneralUIAdapter(this,R.layout.list_item_general_ui, BuildItemsList());
	    ListView lvData = (ListView)findViewById(R.id.EditRepairListView);
	    lvData.setAdapter(adapter); 
	    
	    lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ListView lvData = (ListView)findViewById(R.id.EditRepairListView);  
				// The clicked model is read back from the adapter so dispatch goes by its ItemId.
				GeneralUIListModel clickedItem = (GeneralUIListModel)lvData.getItemAtPosition(position);
				switch(clickedItem.ItemId){
					case 1:{
						// Clears the flag so PickDate writes TaskDate and not the reminder.
						IsReminder = false;
						SelectDateItemClick();
						break;
					}
					case 2:{
						EnterTaskItemClick();
						break;
					}
					case 3:{
						SetCachAmountItemClick();
						break;
					}
					case 4:{
						SetOdometrItemClick();
						break;
					}
					case 5:{
						EnterCommentsItemClick();
						break;
					}
					case 6:{
						SelectReminderItemClick();
						break;
					}
					case 7: {
						SelectCarItemClick();
						break;
					}
				}
			}
	    });
	}
	
	/**
	 * Lists the stored cars and appends a sentinel entry with ID -1 as the last row. Choosing the
	 * sentinel opens CarsList instead of assigning a car, and onResume redraws the list on return.
	 * The selected index maps straight into the cars list.
	 */
	private void SelectCarItemClick(){
		
		// Build list of cars
		final List<CarsModel> cars = cDal.GetItems();
		
		// Add last command
		final CarsModel newCar = new CarsModel();
		newCar.ID = -1;
		newCar.Name = getString(R.string.AddNewCar1);
		newCar.imgId = R.drawable.action_list_add_icon;
		cars.add(newCar);
		
		CarsAdapter adapter = new CarsAdapter(ctx, R.layout.list_item_car, cars);
		adapter.dialogMode = true;
		SelectItemDialog dialog = new SelectItemDialog();
		dialog.setCloseDialogEventObserver(new SelectItemDialog.CloseSelectItemDialogEvent(){
			@Override
			public void OnClose(int selectedItemIndex) {
				CarsModel selectedItem = cars.get(selectedItemIndex);
				if(selectedItem.ID == -1){
					Intent i = new Intent(ctx, CarsList.class);
			        startActivity(i);
				}
				else{
					taskItem.CarId = selectedItem.ID;
					InitUI();
				}
			}
		});
		dialog.Show(this, getString(R.string.SelectCarTransaction), adapter);	
	}
	
	private void SetOdometrItemClick() {
		EnterAmmountDialog dialog = new EnterAmmountDialog();
		dialog.setCloseDialogEventObserver(new EnterAmmountDialog.CloseAmmountDialogEvent() {
			@Override
			public void OnClose(float data) {
				taskItem.Odometr = data;
				InitUI();
			}
		});
		
		// The dialog is prefilled with the current odometer value.
		dialog.Show(this, getString(R.string.SetOdometr), taskItem.Odometr);
	}
	
	private void SelectDateItemClick(){
		Calendar c = Calendar.getInstance();
		// The picker opens on the task's current date; PickDate then uses IsReminder to decide
		// where the result goes.
		c.setTime(taskItem.TaskDate);
		DatePickerDialog dialog = new DatePickerDialog(this,android.R.style.Theme_Dialog,
		        new PickDate(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(R.string.SelectDate);
		dialog.show();
	}
	
	private void EnterCommentsItemClick(){
		EnterTextDialog dialog = new EnterTextDialog();
		dialog.setCloseDialogEventObserver(new EnterTextDialog.CloseTextDialogEvent() {
			@Override
			public void OnClose(String data) {
				taskItem.Comments = data;
				InitUI();
			}
		});
		dialog.Show(this, getString(R.string.EnterComments), taskItem.Comments);
	}
	
	private void EnterTaskItemClick(){
		EnterTextDialog dialog = new EnterTextDialog();
		dialog.setCloseDialogEventObserver(new EnterTextDialog.CloseTextDialogEvent() {
			@Override
			public void OnClose(String data) {
				taskItem.TaskName = data;
				InitUI();
			}
		});
		dialog.Show(this, getString(R.string.EnterTaskName), taskItem.TaskName);
	}
	
	private void SetCachAmountItemClick(){
		EnterAmmountDialog dialog = new EnterAmmountDialog();
		dialog.setCloseDialogEventObserver(new EnterAmmountDialog.CloseAmmountDialogEvent() {
			@Override
			public void OnClose(float data) {
				taskItem.PaidAmmount = data;
				InitUI();
			}
		});
		
		dialog.Show(this, getString(R.string.SetPaidAmount), taskItem.PaidAmmount);
	}
	
	/**
	 * Builds the three reminder choices in a fixed order. OnClose switches on the selected index 0
	 * to 2, which matches this order, not on the ID fields.
	 */
	private void SelectReminderItemClick(){
		final List<ReminderModel> items = new ArrayList<ReminderModel>();
		ReminderModel notSetItem = new ReminderModel();
		notSetItem.ID = 1;
		notSetItem.IconID = -1;
		notSetItem.Name = getString(R.string.ReminderNotset);
		items.add(notSetItem);
		
		ReminderModel timeItem = new ReminderModel();
		timeItem.ID = 2;
		timeItem.IconID = R.drawable.date;
		timeItem.Name = getString(R.string.ReminderAtspecifiedTime);
		items.add(timeItem);
		
		ReminderModel mileageItem = new ReminderModel();
		mileageItem.ID = 3;
		mileageItem.IconID = R.drawable.spedometr;
		mileageItem.Name = getString(R.string.ReminderAtspecifiedmileage);
		items.add(mileageItem);
		
		SelectReminderAdapter adapter = new SelectReminderAdapter(this, R.layout.list_item_reminder,items);
		SelectItemDialog dialog = new SelectItemDialog();
		dialog.setCloseDialogEventObserver(new SelectItemDialog.CloseSelectItemDialogEvent() {
			@Override
			public void OnClose(int selectedItemIndex) {
				switch(selectedItemIndex){
					case 0:{
						// "Not set" clears both reminder forms.
						taskItem.ReminderDate = null;
						taskItem.ReminderOdometr = -1;
						InitUI();
						break;
					}
					case 1:{
						// Must be set before the picker opens, so that PickDate stores a reminder
						// date and not the task date.
						IsReminder = true;
						SetReminderTimeItemClick();
						break;
					}
					case 2:{
						SetReminderMilageItemClick();
						break;
					}
				}
			}
		});
		dialog.Show(this, getString(R.string.Remindontaskagain), adapter);
	}
	
	private void SetReminderTimeItemClick(){
		Calendar c = Calendar.getInstance();
		// The reminder picker starts at today, not at any reminder date already set.
		c.setTime(new Date());
		DatePickerDialog dialog = new DatePickerDialog(this,android.R.style.Theme_Dialog,
		        new PickDate(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(getString(R.string.Remingondate));
		dialog.show();
	}
	
	private void SetReminderMilageItemClick(){
		EnterAmmountDialog dialog = new EnterAmmountDialog();
		dialog.setCloseDialogEventObserver(new EnterAmmountDialog.CloseAmmountDialogEvent() {
			@Override
			public void OnClose(float data) {
				taskItem.ReminderOdometr = data;
				taskItem.ReminderDate = null;
				InitUI();
			}
		});
		
		// Prefilled with the task's current odometer, not the existing reminder mileage. Closing
		// sets the mileage and clears the reminder date.
		dialog.Show(this, getString(R.string.Remindonmileage), taskItem.Odometr);
	}
	
	/**
	 * The Calendar from getInstance keeps the current time of day. Only year, month and day are
	 * replaced, and the month arrives zero-based from DatePicker.
	 */
	private class PickDate implements DatePickerDialog.OnDateSetListener{
		public void onDateSet(DatePicker view, int year, int month, int day){
			Calendar cal = Calendar.getInstance();
			cal.set(year, month, day);
			if(IsReminder){
				taskItem.ReminderDate = cal.getTime();
				// A date reminder replaces any mileage reminder.
				taskItem.ReminderOdometr = -1;
			}
			else{
				taskItem.TaskDate = cal.getTime();
			}
			InitUI();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_repair, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) 
		{
			case android.R.id.home: {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Navigates to MainActivity and also hands the item to the base class, whose
				// result is returned.
				handled = super.onOptionsItemSelected(item);
				break;
			}
			case R.id.menu_task_save:{
				// Saves first, then starts RepairNorificationsService so the stored reminders can
				// be picked up, then closes the screen.
				dal.SaveItem(taskItem);
				Intent intent = new Intent(this, RepairNorificationsService.class);
			    startService(intent);
				finish();
				break;
			}
			case R.id.menu_task_delete:{
				dal.DeleteItem(taskItem.ID);
				finish();
				break;
			}
			case R.id.menu_repair_share:{
				DialogShare dlg = new DialogShare();
				String comments = "";
				// The share text is "name-car" and, when there are comments, also ": comments".
				// For example, "Oil change-My car: synthetic oil".
				if(taskItem.Comments.length() == 0){
					comments = taskItem.TaskName + "-" + cDal.GetItem(taskItem.CarId).Name;
				}
				else{
					comments = taskItem.TaskName + "-" + cDal.GetItem(taskItem.CarId).Name + ": " + taskItem.Comments;
				}
				dlg.Show(ctx,taskItem.PaidAmmount, comments,taskItem.TaskDate);
				break;
			}
			default:{
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		
		return handled;
	}

}

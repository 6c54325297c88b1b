/*
 * Lists the saved cars and opens EditCar, either for the car tapped or for a new car from the Add
 * menu item. The adapter is rebuilt on every resume, so changes made in EditCar show when the user
 * comes back.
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
import android.widget.AdapterView;
import android.widget.ListView;

public class CarsList extends Activity {
	private Context ctx ;
	private CarsDAL dal;
	private ListView list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.setting_activity_edit_cars);

		ActionBar ab= this.getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(R.string.cars);
		ab.setIcon(R.drawable.ic_action_settings);

		// Kept for building intents inside the click listener, where this refers to the listener
		// rather than the activity.
		ctx=this ;

	}		

	@Override
	public void onResume(){
		super.onResume(); 
		InitUI();
	}

	private void InitUI(){		
		dal =new CarsDAL(this);
		CarsAdapter adapter =new CarsAdapter(this, R.layout.list_item_car, dal.GetItems());		
		list =(ListView)findViewById(R.id.carsListView);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				CarsModel clickedItem = (CarsModel) list.getItemAtPosition(position);				
				Intent i=new Intent(ctx,EditCar.class);
				// EditCar receives the car's ID as an int extra; the Add menu item sends no extra
				// at all.
				i.putExtra("CarId", clickedItem.ID);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_cars, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		Intent i;
		switch(item.getItemId()){                 
		case R.id.menu_car_Add:
			i= new Intent(ctx,EditCar.class);
			startActivity(i);			 
			break;

		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP closes the activities above an existing MainActivity in the task rather
			// than stacking a new one on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		return true;
	}

}

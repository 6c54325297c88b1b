package com.ic.myfueltracker;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import java.util.List;

/**
 * Main screen: Summary, Fill-ups, Maintenance and Reports tabs over a ViewPager, with the active
 * car as the action bar subtitle.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener {

	private ViewPager mViewPager;
	private Fragment[] pages = new Fragment[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Counted as a string like every setting; EditFillUp's rate-me dialog reads it.
		SettingsDAL sDal = new SettingsDAL(this);
		long launchCount = Long.valueOf(sDal.GetSetting(SettingsDAL.TOTAL_LAUNCH_COUNT, "0"));
		sDal.UpdateSetting(SettingsDAL.TOTAL_LAUNCH_COUNT, String.valueOf(launchCount + 1));

		final ActionBar ab = getActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// All four pages stay attached, so a car change refreshes each of them, and a page is
		// refreshed again when it is selected.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				ab.setSelectedNavigationItem(position);
				// A page shown again reads the data anew, since another page may have changed it.
				Refresh(pages[position]);
			}
		});

		int[] titles = { R.string.Summary, R.string.FillUps, R.string.Maintenance, R.string.Reports };
		for (int title : titles) {
			ab.addTab(ab.newTab().setText(title).setTabListener(this));
		}

		// Its own rules decide whether the other-apps dialog appears.
		new AdsDialog().Show(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Other screens can change the active car, so the subtitle is read again on return.
		getActionBar().setSubtitle(CarHelper.GetActiveCar(this).Name);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add_fillup:
			startActivity(new Intent(this, EditFillUp.class));
			return true;
		case R.id.menu_add_task:
			startActivity(new Intent(this, EditRepair.class));
			return true;
		case R.id.menu_Car:
			SelectCar();
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void SelectCar() {
		final List<CarsModel> cars = new CarsDAL(this).GetItems();
		// ID -1 marks the extra "add new car" row, which opens CarsList.
		CarsModel newCar = new CarsModel();
		newCar.ID = -1;
		newCar.Name = getString(R.string.AddNewCar1);
		newCar.imgId = R.drawable.action_list_add_icon;
		cars.add(newCar);

		CarsAdapter adapter = new CarsAdapter(this, R.layout.list_item_car, cars);
		adapter.dialogMode = true;
		SelectItemDialog dialog = new SelectItemDialog();
		dialog.setCloseDialogEventObserver(new SelectItemDialog.CloseSelectItemDialogEvent() {

			@Override
			public void OnClose(int selectedItemIndex) {
				CarsModel selectedItem = cars.get(selectedItemIndex);
				if (selectedItem.ID == -1) {
					startActivity(new Intent(MainActivity.this, CarsList.class));
				} else {
					CarHelper.SaveActiveCar(selectedItem.ID, MainActivity.this);
					getActionBar().setSubtitle(selectedItem.Name);
					for (Fragment page : pages) {
						Refresh(page);
					}
				}
			}
		});
		dialog.Show(this, getString(R.string.SelectCar), adapter);
	}

	private void Refresh(Fragment page) {
		if (page instanceof IRefresher) {
			((IRefresher) page).RefreshData();
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Keeps each page it hands to the pager, including pages the fragment manager restored, so
	 * SelectCar can refresh them.
	 */
	private class PagesAdapter extends FragmentPagerAdapter {

		public PagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new SummaryFragment();
			case 1:
				return new FillUpFragment();
			case 2:
				return new RepairFragment();
			default:
				return new ReportsFragment();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			pages[position] = (Fragment) super.instantiateItem(container, position);
			return pages[position];
		}

		@Override
		public int getCount() {
			return pages.length;
		}
	}
}

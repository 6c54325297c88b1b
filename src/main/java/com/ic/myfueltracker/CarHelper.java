/*
 * Reads and stores which car is active through the ACTIVE_CAR setting.
 */
package com.ic.myfueltracker;

import android.content.Context;

public class CarHelper {

	public static CarsModel GetActiveCar(Context ctx) {
		SettingsDAL sdal = new SettingsDAL(ctx);
		CarsDAL cdal = new CarsDAL(ctx);
		// Defaults to id 1 when unset; if no car has the stored id, it falls back to CarsDAL's
		// first car.
		int carId = Integer.valueOf(sdal.GetSetting("ACTIVE_CAR", "1"));
		CarsModel car = cdal.GetItem(carId);
		if (car == null) {
			car = cdal.GetFirstCar();
		}

		return car;
	}

	public static void SaveActiveCar(int CarId, Context ctx) {
		SettingsDAL sdal = new SettingsDAL(ctx);
		sdal.UpdateSetting("ACTIVE_CAR", String.valueOf(CarId));
	}

}

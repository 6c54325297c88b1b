/*
 * Checks each maintenance reminder against the current time or the latest fill-up's odometer, and
 * posts a system notification for each reminder that has passed. onStartCommand reads the
 * notifications setting, loads the reminders and the last refuel, then calls SendNotification for
 * each due task. SendNotification builds an expandable notification that reopens MainActivity.
 */
package com.ic.myfueltracker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.Date;
import java.util.List;

/**
 * Started service that posts one notification per maintenance reminder that is due. It does its
 * work in onStartCommand, then stops itself, and returns START_NOT_STICKY, so it is not restarted
 * if killed.
 */
public class RepairNorificationsService extends Service {

	/**
	 * Latest fill-up, used only for its Odometr in the odometer-based reminder check.
	 */
	private FillUpModel lastFillUP;
	private FillUpDAL fDal;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The setting is stored as text. The default "1" means reminders are checked when nothing
		// has been saved, and a non-numeric value would make Integer.valueOf throw.
		SettingsDAL sDal = new SettingsDAL(this);
		int notificationEnabled = Integer.valueOf(sDal.GetSetting(
				"NOTIFICATIONS_ENABLED", "1"));

		if (notificationEnabled == 1) {

			MaintenanceDAL dal = new MaintenanceDAL(this);
			List<MaintenanceTaskModel> items = dal.GetReminderItems();
			fDal = new FillUpDAL(this);

			// When there are no fill-ups, an empty model is used, so the odometer comparison below
			// reads its default value instead of failing on null.
			lastFillUP = fDal.GetLastRefuel(null, true);
			if (lastFillUP == null) {
				lastFillUP = new FillUpModel();
			}

			for (final MaintenanceTaskModel task : items) {
				// A set ReminderDate takes precedence, so the same task's odometer reminder is
				// then not checked. A ReminderOdometr of -1 means the task has no odometer
				// reminder.
				if (task.ReminderDate != null) {
					if (DbHelper.DateToMiliseconds(task.ReminderDate) < DbHelper
							.DateToMiliseconds(new Date())) {
						// The offset id is used both for notify and as the PendingIntent request
						// code, so a later run replaces a task's notification instead of stacking
						// a second one.
						SendNotification(task.ID+5362, task.TaskName,
								task.Comments, R.drawable.notification);
					}
				} else if (task.ReminderOdometr != -1) {
					if (task.ReminderOdometr < lastFillUP.Odometr) {
						SendNotification(task.ID+5362, task.TaskName,
								task.Comments, R.drawable.notification);

					}
				}
			}
			stopSelf(startId);
			return Service.START_NOT_STICKY;

		}

		stopSelf(startId);
		return Service.START_NOT_STICKY;
	}

	public void SendNotification(int Id, String title, String subTitle,
			int iconID) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);

		mBuilder.setSmallIcon(iconID);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(subTitle);
		mBuilder.setAutoCancel(true);

		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.bigText(subTitle);

		mBuilder.setStyle(bigStyle);

		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is the notification id, so FLAG_CANCEL_CURRENT replaces only this
		// notification's earlier PendingIntent, and each one opens MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, Id,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification not = mBuilder.build();

		not.contentIntent = pendingIntent;

		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mNotifyMgr.notify(Id, not);

	}
}

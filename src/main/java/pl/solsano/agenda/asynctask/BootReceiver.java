package pl.solsano.agenda.asynctask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

import pl.solsano.agenda.UpdateService;

public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{

		Log.i("Agenda cepe", "BootReceiver started...");

		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent reeIntent = new Intent(context, UpdateService.class);
		PendingIntent alarmIntent = PendingIntent.getService(context, 0, reeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
        // The alarm fires every hour starting now. RTC does not wake the device, so an alarm missed
        // while asleep waits until it wakes. Request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent, so each boot replaces the alarm instead of adding another.
        alarmMgr.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, alarmIntent);


	}
}

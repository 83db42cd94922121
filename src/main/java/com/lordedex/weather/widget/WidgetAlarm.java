/*
 * Schedules and cancels a repeating broadcast that asks WidgetDefaultProvider to refresh with
 * ACTION_AUTO_UPDATE. startAlarm and stopAlarm build the same intent with the same request code,
 * so the PendingIntent that stopAlarm cancels matches the one startAlarm registered.
 */
package com.lordedex.weather.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class WidgetAlarm {
    private final int ALARM_ID = 0;
    private Context mContext;

    public WidgetAlarm(Context context) {
        mContext = context;
    }

    public void startAlarm(int minutes) {

        // Minutes become milliseconds, so 15 gives 900000; the first broadcast comes one interval
        // from now and then repeats at that spacing. The int product overflows above 35791
        // minutes.
        int time = minutes * 60000;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, time);

        Intent alarmIntent = new Intent(mContext, WidgetDefaultProvider.class).setAction(WidgetDefaultProvider.ACTION_AUTO_UPDATE);
        // FLAG_CANCEL_CURRENT first cancels any earlier matching PendingIntent, so calling
        // startAlarm again replaces the previous schedule instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mContext,
                ALARM_ID,
                alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // RTC counts wall-clock time and does not wake a sleeping device, so delivery waits until
        // the device is awake.
        alarmManager.setRepeating(AlarmManager.RTC,
                calendar.getTimeInMillis(),
                time, pendingIntent);
    }

    public void stopAlarm () {

        Intent alarmIntent = new Intent(mContext, WidgetDefaultProvider.class).setAction(WidgetDefaultProvider.ACTION_AUTO_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mContext,
                ALARM_ID,
                alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // cancel removes alarms whose intent matches this one; that holds because the action,
        // target class and request code equal those used in startAlarm.
        alarmManager.cancel(pendingIntent);
    }
}

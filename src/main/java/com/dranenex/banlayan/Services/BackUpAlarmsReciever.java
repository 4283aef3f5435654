/*
 * Reschedules active one-time alarms from the database, then refreshes the notification that shows
 * the nearest active alarm.
 */
package com.dranenex.banlayan.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranenex.banlayan.Models.Alarm;
import com.dranenex.banlayan.Utils.DatabaseHelper;
import com.dranenex.banlayan.Utils.Utils;

import java.util.List;

public class BackUpAlarmsReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DatabaseHelper db = new DatabaseHelper(context);
        List<Alarm> alarms = db.getActiveAlarms();
        for (Alarm a : alarms) {
            // Only alarms with no repeated days are restarted here; start schedules each one for
            // its next hour-and-minute occurrence.
            if (a.getRepeatedDays().isEmpty()) {
                a.start(context);
            }
        }
        Utils.sendNotification(context,db.getNearestActiveAlarm());
    }
}

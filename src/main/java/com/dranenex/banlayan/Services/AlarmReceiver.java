/*
 * Receives an alarm's scheduled broadcast and opens CancelAlarmActivity for that alarm id.
 */
package com.dranenex.banlayan.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dranenex.banlayan.CancelAlarmActivity;
import com.dranenex.banlayan.Utils.Utils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to -1 when the broadcast carries no alarm extra.
        long alarmID = intent.getLongExtra("alarm",-1);
        Log.e(Utils.TAG,alarmID+"");
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context has no activity task to
        // start into.
        context.startActivity(new Intent(context, CancelAlarmActivity.class).putExtra("alarm",alarmID).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }
}

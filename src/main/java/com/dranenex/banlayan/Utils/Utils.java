/*
 * Static helpers for the next-alarm notification, the list of bundled alarm sounds, and screen
 * size and density conversions. They keep no state besides constants, and the notification always
 * uses one fixed channel and id.
 */
package com.dranenex.banlayan.Utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

import com.dranenex.banlayan.Models.Alarm;
import com.dranenex.banlayan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Utils {
    public static final String TAG = "Banlayan";
    private static final String CHANNEL_ID = "next_alarm";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Shows the time of the given alarm, the nearest active one; a null alarm removes the
     * notification.
     */
    public static void sendNotification(Context context, Alarm alarm) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null alarm means no active alarm is left, so the notification is removed under the
        // same id it was posted with.
        if (alarm == null) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Notification channels exist from Android 8 on, and creating one whose id is already
        // registered adds no duplicate, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.next_alarm), NotificationManager.IMPORTANCE_LOW));
        }
        // Reusing NOTIFICATION_ID replaces any earlier notification, so at most one next-alarm
        // entry is shown; setOngoing keeps the user from swiping it away.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_alarm)
                .setContentTitle(context.getString(R.string.next_alarm))
                .setContentText(alarm.getReadableTime())
                .setOngoing(true)
                .build());
    }

    /**
     * File names in assets/alarm_sounds, without the folder prefix.
     */
    public static List<String> getPlaylist(Context context) throws IOException {
        // Arrays.asList alone gives a fixed-size list; copying it into an ArrayList lets callers
        // add or remove entries.
        return new ArrayList<>(Arrays.asList(context.getAssets().list("alarm_sounds")));
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenDimensions(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static float convertDpToPixel(float dp, Context context) {
        // DENSITY_DEFAULT is 160 dpi, so 10 dp on a 480 dpi screen gives 10 * 480 / 160 = 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}

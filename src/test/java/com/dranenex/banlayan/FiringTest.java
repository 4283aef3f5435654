/*
 * Robolectric tests for what happens once an alarm is due: the PendingIntent given to AlarmManager
 * reaching its receiver, the ringing CancelAlarmActivity with its seek bar and back key,
 * rescheduling after boot, and the next-alarm notification following the database. AlarmListTest
 * also uses notificationText.
 */
package com.dranenex.banlayan;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranenex.banlayan.Models.Alarm;
import com.dranenex.banlayan.Utils.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.List;

import static com.dranenex.banlayan.AlarmListTest.msUntilNextAlarm;
import static com.dranenex.banlayan.AlarmListTest.saved;
import static com.dranenex.banlayan.AlarmListTest.scheduled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An alarm that fires, the ringing screen, a reboot and the next-alarm notification.
 */
@RunWith(RobolectricTestRunner.class)
public class FiringTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * The text of the next-alarm notification; null when none is shown.
     */
    static String notificationText() {
        // Reads the content text of the first shown notification, which NotificationCompat stores
        // under EXTRA_TEXT; an empty list gives null.
        List<Notification> shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private CancelAlarmActivity ringing(Alarm alarm) {
        // The alarm id goes in the long extra "alarm", the same form the receiver is shown to send
        // in the first test.
        Intent intent = new Intent(app, CancelAlarmActivity.class).putExtra("alarm", alarm.getId());
        return Robolectric.buildActivity(CancelAlarmActivity.class, intent).setup().get();
    }

    @Before
    public void sounds() {
        // Any test may play a sound, so before each one the shadow MediaPlayer gets a MediaInfo
        // for every source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void scheduledAlarmReachesTheReceiverWhichOpensTheRingingScreen() throws Exception {
        Alarm alarm = saved(6, 30, "Zeng.mp3", 1).start(app);
        // Sending the PendingIntent that start handed to AlarmManager delivers the broadcast once
        // the looper is idled.
        scheduled().get(0).operation.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CancelAlarmActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(alarm.getId(), started.getLongExtra("alarm", -1));
        // The ringing screen is started from a receiver rather than an activity, and that requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void ringingScreenShowsTheTimeAndPlaysTheSound() {
        CancelAlarmActivity ringing = ringing(saved(6, 30, "Zeng.mp3", 1));
        Calendar now = Calendar.getInstance();
        // The minute hand turns 360 / 60 = 6 degrees per minute, so at quarter past it reads 90.
        // The time shown is the current time, not the alarm's 06:30.
        assertEquals(now.get(Calendar.MINUTE) * 6, ringing.findViewById(R.id.minute).getRotation(), 0);
        assertEquals(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)),
                ((TextView) ringing.findViewById(R.id.time_txt)).getText().toString());
        assertEquals("Zeng", ((TextView) ringing.findViewById(R.id.sound_name)).getText().toString());
        assertTrue(ringing.player.isPlaying());
        // Playback uses the alarm stream, so the alarm volume controls it.
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(ringing.player).getTheAudioStreamType());
    }

    @Test
    public void highEndDismissesAndSwitchesOffOnlyAOneTimeAlarm() {
        Alarm once = saved(6, 30, "Zeng.mp3", 1);
        CancelAlarmActivity ringing = ringing(once);
        ((SeekBar) ringing.findViewById(R.id.seekbar)).setProgress(89);
        assertFalse(ringing.isFinishing());
        ((SeekBar) ringing.findViewById(R.id.seekbar)).setProgress(90);
        assertTrue(ringing.isFinishing());
        // A one-time alarm is switched off when dismissed, while one that repeats on day "0" stays
        // active.
        assertEquals(0, db.getAlarm(once.getId()).getIsActive());

        Alarm repeating = saved(6, 30, "Zeng.mp3", 1, "0");
        ringing = ringing(repeating);
        ((SeekBar) ringing.findViewById(R.id.seekbar)).setProgress(100);
        assertTrue(ringing.isFinishing());
        assertEquals(1, db.getAlarm(repeating.getId()).getIsActive());
    }

    @Test
    public void lowEndAndBackSnoozeTwoMinutes() {
        CancelAlarmActivity ringing = ringing(saved(6, 30, "Zeng.mp3", 1));
        ((SeekBar) ringing.findViewById(R.id.seekbar)).setProgress(11);
        assertFalse(ringing.isFinishing());
        ((SeekBar) ringing.findViewById(R.id.seekbar)).setProgress(10);
        assertSnoozed(ringing);

        ringing = ringing(saved(6, 30, "Zeng.mp3", 1));
        ringing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSnoozed(ringing);
    }

    private void assertSnoozed(CancelAlarmActivity ringing) {
        Calendar snooze = Calendar.getInstance();
        // The snooze is expected two minutes from now, so at 06:59 the notification would read
        // "07:01".
        snooze.add(Calendar.MINUTE, 2);
        assertTrue(ringing.isFinishing());
        long in = msUntilNextAlarm();
        // 120000 ms is two minutes, and this range accepts a trigger up to 10 s short of that.
        assertTrue(in > 110000 && in <= 120000);
        assertEquals(String.format("%02d:%02d", snooze.get(Calendar.HOUR_OF_DAY), snooze.get(Calendar.MINUTE)), notificationText());
    }

    @Test
    public void rebootSchedulesActiveOneTimeAlarmsAgain() {
        Alarm once = saved(23, 59, "Zeng.mp3", 1);
        saved(23, 59, "Zeng.mp3", 1, "3");
        saved(23, 57, "Zeng.mp3", 0);
        // saved shows the notification as each active row is inserted, so clearing it first means
        // the text checked below comes from the boot handling.
        app.getSystemService(NotificationManager.class).cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Of the three rows, only the active one-time alarm is set again, and its scheduled intent
        // carries its id; the repeating and inactive rows are left out.
        assertEquals(1, scheduled().size());
        assertEquals(once.getId(), shadowOf(scheduled().get(0).operation).getSavedIntent().getLongExtra("alarm", -1));
        assertEquals("23:59", notificationText());
    }

    @Test
    public void notificationFollowsTheNearestActiveAlarm() {
        // Inserting an active alarm shows its time, deactivating it through updateAlarm removes
        // the notification, and inserting then deleting another active alarm leaves none.
        Alarm alarm = saved(0, 0, "Zeng.mp3", 1);
        assertEquals("00:00", notificationText());
        alarm.setIsActive(0);
        db.updateAlarm(alarm);
        assertNull(notificationText());
        db.deleteAlarm(saved(0, 1, "Zeng.mp3", 1));
        assertNull(notificationText());
    }
}

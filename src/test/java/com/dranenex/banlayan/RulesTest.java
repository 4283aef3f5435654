/*
 * Robolectric tests of Alarm, DatabaseHelper and QuickSort without any screen: sort order, the
 * nearest active alarm, how far ahead start schedules, the day range and parcelling.
 * msUntilNextAlarm comes from AlarmListTest.
 */
package com.dranenex.banlayan;

import android.app.Application;
import android.os.Parcel;

import com.dranenex.banlayan.Models.Alarm;
import com.dranenex.banlayan.Utils.DatabaseHelper;
import com.dranenex.banlayan.Utils.QuickSort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.dranenex.banlayan.AlarmListTest.msUntilNextAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules behind the screens: the list's order, the nearest alarm, when an alarm goes off, day and
 * night, and the alarm that SetAlarmActivity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Alarm alarm(int hour, int minute, int isActive) {
        // A one-time alarm with no repeated days and a fixed sound, so only the time and state
        // vary.
        return new Alarm(hour, minute, new ArrayList<String>(), "alarm_sounds/Zeng.mp3", isActive);
    }

    @Test
    public void quickSortOrdersByTimeOfDay() {
        // The two equal 07:30 entries check that duplicates are kept, and 07:05 before 07:30 shows
        // that minutes break ties between equal hours.
        List<Alarm> alarms = new ArrayList<>(Arrays.asList(alarm(20, 0, 1), alarm(7, 30, 1), alarm(23, 59, 1),
                alarm(7, 5, 1), alarm(0, 59, 1), alarm(7, 30, 1)));
        QuickSort.sort(alarms);
        StringBuilder order = new StringBuilder();
        for (Alarm a : alarms) order.append(a.getReadableTime()).append(' ');
        assertEquals("00:59 07:05 07:30 07:30 20:00 23:59 ", order.toString());
    }

    @Test
    public void nearestActiveAlarmIsLaterTodayElseTheEarliest() {
        DatabaseHelper db = new DatabaseHelper(app);
        // With no rows there is no nearest alarm, and the result is null.
        assertNull(db.getNearestActiveAlarm());
        db.insertAlarm(alarm(0, 0, 1));
        db.insertAlarm(alarm(23, 58, 0));
        Alarm last = alarm(23, 59, 1);
        last.setId(db.insertAlarm(last));
        // 23:59 is expected as the nearest while it is still ahead today; the inactive 23:58 is
        // never considered.
        assertEquals("23:59", db.getNearestActiveAlarm().getReadableTime());
        last.setIsActive(0);
        db.updateAlarm(last);
        // With no active alarm left later today, the earliest active time, 00:00, is chosen.
        assertEquals("00:00", db.getNearestActiveAlarm().getReadableTime());
    }

    @Test
    public void startRollsAPassedTimeToTomorrow() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -1);
        // A time one minute in the past rolls over to tomorrow, between (23 * 60 + 58) * 60000 =
        // 86280000 and 86400000 ms ahead.
        alarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 1).start(app);
        long in = msUntilNextAlarm();
        assertTrue(in > (23 * 60 + 58) * 60000L && in <= 24 * 3600000L);

        // Adding 3 puts the alarm two minutes ahead, still today, so the wait is above one minute
        // and at most two.
        now.add(Calendar.MINUTE, 3);
        alarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 1).start(app);
        in = msUntilNextAlarm();
        assertTrue(in > 60000 && in <= 120000);
    }

    @Test
    public void dayRunsFromSixToEighteen() {
        // Hours 6 through 18 count as day, and 5:59 and 19:00 fall just outside.
        assertFalse(alarm(5, 59, 1).isDay());
        assertTrue(alarm(6, 0, 1).isDay());
        assertTrue(alarm(18, 59, 1).isDay());
        assertFalse(alarm(19, 0, 1).isDay());
    }

    @Test
    public void parcelCarriesEveryField() {
        // The first argument is the id, 42, which the shorter constructor does not take.
        Alarm alarm = new Alarm(42, 7, 5, new ArrayList<>(Arrays.asList("1", "6")), "alarm_sounds/Zeng.mp3", 0);
        Parcel parcel = Parcel.obtain();
        alarm.writeToParcel(parcel, 0);
        // The data position is reset to 0 after writing, so CREATOR reads the fields from the
        // start.
        parcel.setDataPosition(0);
        Alarm copy = Alarm.CREATOR.createFromParcel(parcel);
        assertEquals(42, copy.getId());
        assertEquals("07:05", copy.getReadableTime());
        assertEquals(Arrays.asList("1", "6"), copy.getRepeatedDays());
        assertEquals("alarm_sounds/Zeng.mp3", copy.getSoundPath());
        assertEquals(0, copy.getIsActive());
    }
}

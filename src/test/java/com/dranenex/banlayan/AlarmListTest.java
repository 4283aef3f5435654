/*
 * Robolectric tests that drive HomeActivity, SetAlarmActivity and ChooseSoundActivity by clicks
 * and check the effect in the database, in AlarmManager's scheduled alarms and in the next-alarm
 * notification. FiringTest and RulesTest also import the static helpers saved, scheduled and
 * msUntilNextAlarm. Because Robolectric records started activities without launching them, the
 * tests move from screen to screen by passing the requested intent to LaunchTest.next. Checks such
 * as getAlarmsCount and get(0) assume each test starts with only the alarms it saved itself.
 */
package com.dranenex.banlayan;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dranenex.banlayan.Models.Alarm;
import com.dranenex.banlayan.Utils.DatabaseHelper;
import com.dranenex.banlayan.Utils.Statics;
import com.dranenex.roundydialog.RoundyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list, the rating dialog and the screens that add, edit, switch and delete alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    /**
     * This DatabaseHelper uses the same application context as the activities, so it reads the
     * rows their screens wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    @Before
    public void startOfProcess() {
        // A static field keeps its value across tests run in one JVM, so it is reset before each
        // test to keep results independent of test order.
        Statics.currentSoundIndex = 0;
    }

    static Alarm saved(int hour, int minute, String sound, int isActive, String... days) {
        // Only the file name is passed in, and the folder is added here, so stored paths look like
        // "alarm_sounds/Zeng.mp3". For example, saved(20, 30, "Zeng.mp3", 0, "1", "4") stores an
        // inactive 20:30 alarm that repeats on days "1" and "4".
        Alarm alarm = new Alarm(hour, minute, new ArrayList<>(Arrays.asList(days)), "alarm_sounds/" + sound, isActive);
        // The id returned by insertAlarm is kept on the object, so later getAlarm, updateAlarm and
        // deleteAlarm calls address the same row.
        alarm.setId(new DatabaseHelper(RuntimeEnvironment.getApplication()).insertAlarm(alarm));
        return alarm;
    }

    private HomeActivity home() {
        // setup runs create, start, resume and visible, so the list is laid out and any dialog
        // shown on launch already exists.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static View row(HomeActivity home, int position) {
        // Returns the row bound at an adapter position. The row must be laid out, because a
        // position without a view holder yields null and this call then throws.
        return ((RecyclerView) home.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    private SetAlarmActivity addAlarmScreen() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.add_alarm).performClick();
        // Opening the add screen finishes the list; the test checks this before starting the
        // SetAlarmActivity that was requested.
        assertTrue(home.isFinishing());
        return LaunchTest.next(home);
    }

    static List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        // Reads the alarms the app has set, as recorded by Robolectric's shadow AlarmManager.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * How long until the next alarm set in AlarmManager goes off, in ms.
     */
    static long msUntilNextAlarm() {
        // Time keeps running while the test does, so callers check a range rather than an exact
        // value, for example 110000 to 120000 ms for a two-minute snooze.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class))
                .getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
    }

    @Test
    public void ratingDialogShowsOnFirstLaunchOnlyAndLaterCloses() {
        home();
        // The rating dialog is expected on the first launch, and its negative button is expected
        // only to close it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dismissal is posted to the main looper, so the looper has to run before isShowing is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // Clearing Robolectric's dialog record means that a non-null result after the second
        // launch could only come from that launch.
        ShadowDialog.reset();
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateOpensTheStorePage() {
        HomeActivity home = home();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dranenex.banlayan", store.getDataString());
    }

    @Test
    public void listShowsSortedRowsWithTheirLabelsAndColours() {
        // The two alarms are saved out of order, one inactive and one active, so the checks below
        // show that the list sorts by time and colours each row by its state.
        saved(20, 30, "Zeng.mp3", 0, "1", "4");
        saved(7, 5, "Lay lay.mp3", 1);
        HomeActivity home = home();
        // awesomeImage stays hidden while the list has rows; the delete test checks that it comes
        // back once the last row is gone.
        assertEquals(View.GONE, home.findViewById(R.id.awesomeImage).getVisibility());

        View day = row(home, 0);
        assertEquals("07:05", text(day, R.id.time_txt));
        // The label drops both the folder and the ".mp3" extension from the stored path.
        assertEquals("Lay lay", text(day, R.id.sound_name));
        assertEquals(View.GONE, day.findViewById(R.id.gun__1).getVisibility());
        // 7:05 falls in the day range checked in RulesTest, so the day icon is expected to be
        // tinted with sun_color.
        assertEquals(new PorterDuffColorFilter(color(R.color.sun_color), PorterDuff.Mode.SRC_IN),
                ((ImageView) day.findViewById(R.id.day_icon)).getColorFilter());

        View night = row(home, 1);
        assertEquals("20:30", text(night, R.id.time_txt));
        assertEquals("Zeng", text(night, R.id.sound_name));
        // An inactive alarm's time is drawn in pink_lt; the switch test shows that an active one
        // uses pink.
        assertEquals(color(R.color.pink_lt), ((TextView) night.findViewById(R.id.time_txt)).getCurrentTextColor());
        // Each stored day string selects the marker with the same number: days "1" and "4" show
        // gun__1 and gun__4, and the others, such as gun__0, stay hidden.
        assertEquals(View.VISIBLE, night.findViewById(R.id.gun__1).getVisibility());
        assertEquals(View.VISIBLE, night.findViewById(R.id.gun__4).getVisibility());
        assertEquals(View.GONE, night.findViewById(R.id.gun__0).getVisibility());
    }

    @Test
    public void addingSavesSchedulesAndReturnsToTheList() throws Exception {
        SetAlarmActivity set = addAlarmScreen();
        Calendar now = Calendar.getInstance();
        WheelPicker hour = set.findViewById(R.id.pager_hour);
        // A new alarm starts at the current hour and minute, with "Lay lay" as its sound, which is
        // also the first entry the chooser test finds in the sound list.
        assertEquals(now.get(Calendar.HOUR_OF_DAY), hour.getCurrentItemPosition());
        assertEquals(now.get(Calendar.MINUTE), ((WheelPicker) set.findViewById(R.id.pager_minute)).getCurrentItemPosition());
        assertEquals("Lay lay", text(set.getWindow().getDecorView(), R.id.sound_name));

        // Done saves one row, schedules it, sets the notification to its time and asks for the
        // list, which then shows that row first.
        set.findViewById(R.id.done).performClick();
        Alarm alarm = db.getAllAlarms().get(0);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), alarm.getHour());
        assertEquals("alarm_sounds/Lay lay.mp3", alarm.getSoundPath());
        assertEquals(1, scheduled().size());
        assertEquals(alarm.getReadableTime(), FiringTest.notificationText());
        HomeActivity home = LaunchTest.next(set);
        assertEquals(alarm.getReadableTime(), text(row(home, 0), R.id.time_txt));
    }

    @Test
    public void editingUpdatesTheSameRowAndActivatesIt() throws Exception {
        // The alarm is inactive and set for day "2", so the edit can show it coming back active
        // with its days kept.
        Alarm alarm = saved(7, 5, "Zeng.mp3", 0, "2");
        HomeActivity home = home();
        row(home, 0).performClick();
        SetAlarmActivity set = LaunchTest.next(home);
        // The wheels open at the saved hour and minute, and the day marker and sound label reflect
        // the stored alarm.
        assertEquals(7, ((WheelPicker) set.findViewById(R.id.pager_hour)).getCurrentItemPosition());
        assertEquals(5, ((WheelPicker) set.findViewById(R.id.pager_minute)).getCurrentItemPosition());
        assertEquals(View.VISIBLE, set.findViewById(R.id.gun_2).getVisibility());
        assertEquals("Zeng", text(set.getWindow().getDecorView(), R.id.sound_name));

        set.findViewById(R.id.done).performClick();
        // The count stays at 1, so saving an edit updates the row with the same id instead of
        // inserting a second one.
        assertEquals(1, db.getAlarmsCount());
        Alarm edited = db.getAlarm(alarm.getId());
        assertEquals(1, edited.getIsActive());
        assertEquals(Arrays.asList("2"), edited.getRepeatedDays());
        assertEquals(1, scheduled().size());
    }

    @Test
    public void cancelAndBackLeaveWithoutSaving() throws Exception {
        SetAlarmActivity set = addAlarmScreen();
        // Cancel and back both finish the screen and ask for HomeActivity; the count at the end
        // shows that neither saved anything.
        set.findViewById(R.id.cancel).performClick();
        assertTrue(set.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        set = addAlarmScreen();
        set.onBackPressed();
        assertTrue(set.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, db.getAlarmsCount());
    }

    @Test
    public void chosenDaysShowAndAreSaved() throws Exception {
        SetAlarmActivity set = addAlarmScreen();
        set.findViewById(R.id.next_weekday).performClick();
        // Clicking shows the days dialog; the looper is idled so its RecyclerView lays out the
        // seven rows before any child is read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        RecyclerView days = dialog.findViewById(R.id.rv);
        assertEquals(7, days.getAdapter().getItemCount());
        assertEquals("Bazar ertəsi", text(days.getChildAt(0), R.id.week_name));
        // Child 1 is picked once, while child 4 is clicked twice and ends unchecked, which shows
        // that a click toggles a day.
        days.getChildAt(1).performClick();
        days.getChildAt(4).performClick();
        days.getChildAt(4).performClick();
        assertFalse(((RadioButton) days.getChildAt(4).findViewById(R.id.radio_btn)).isChecked());
        dialog.dismiss();
        // After dismissal the set screen shows markers only for the days still chosen.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, set.findViewById(R.id.gun_1).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.gun_4).getVisibility());

        set.findViewById(R.id.done).performClick();
        // The saved days hold the child index as a string, here just "1".
        assertEquals(Arrays.asList("1"), db.getAllAlarms().get(0).getRepeatedDays());
    }

    @Test
    public void chosenSoundIsPreviewedAndWrittenBack() throws Exception {
        // Gives the shadow MediaPlayer a MediaInfo for any data source, so preparing and playing a
        // sound file succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SetAlarmActivity set = addAlarmScreen();
        set.findViewById(R.id.next_sound).performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        // The chooser is built by hand from the intent SetAlarmActivity requested, and its
        // controller is kept so the rest of its lifecycle can be run later.
        ActivityController<ChooseSoundActivity> controller = Robolectric.buildActivity(ChooseSoundActivity.class, intent).setup();
        ChooseSoundActivity choose = controller.get();
        RecyclerView sounds = choose.findViewById(R.id.rv);
        assertEquals("Lay lay", text(sounds.getChildAt(0), R.id.sound_name));
        assertEquals("Zeng", text(sounds.getChildAt(1), R.id.sound_name));

        // The player from the first sound is kept. After another sound is picked, that player must
        // have reached END, the state a released player enters, while a new player plays the
        // chosen sound.
        MediaPlayer unused = choose.player;
        sounds.getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unused).getState());
        assertFalse(((RadioButton) sounds.getChildAt(0).findViewById(R.id.radio_btn)).isChecked());
        assertTrue(((RadioButton) sounds.getChildAt(1).findViewById(R.id.radio_btn)).isChecked());
        assertTrue(choose.player.isPlaying());
        ImageView play = choose.findViewById(R.id.play);
        // While playing, the play button shows ic_pause; a click pauses playback and switches the
        // icon to ic_play.
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(choose.player.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        choose.findViewById(R.id.cancel).performClick();
        assertTrue(choose.isFinishing());
        // Pause, stop and destroy end the chooser's lifecycle as leaving it would, before the set
        // screen is checked.
        controller.pause().stop().destroy();
        // Although the chooser was left by cancel, the sound picked there is expected on the set
        // screen and in the saved path.
        assertEquals("Zeng", text(set.getWindow().getDecorView(), R.id.sound_name));
        set.findViewById(R.id.done).performClick();
        assertEquals("alarm_sounds/Zeng.mp3", db.getAllAlarms().get(0).getSoundPath());
    }

    @Test
    public void cancellingTheSoundsWithoutAPreviewKeepsTheSound() throws Exception {
        SetAlarmActivity set = addAlarmScreen();
        set.findViewById(R.id.next_sound).performClick();
        ActivityController<ChooseSoundActivity> controller = Robolectric.buildActivity(ChooseSoundActivity.class, shadowOf(set).getNextStartedActivity()).setup();
        // A real MediaPlayer throws when stop is called before it was prepared.
        shadowOf(controller.get().player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Under ASSERT, any call that is invalid in the player's current state fails the test, so
        // cancelling here shows the chooser leaves an unprepared player alone; the label keeps
        // "Lay lay".
        controller.get().findViewById(R.id.cancel).performClick();
        controller.pause().stop().destroy();
        assertEquals("Lay lay", text(set.getWindow().getDecorView(), R.id.sound_name));
    }

    @Test
    public void switchCancelsOrSchedulesAndRecolours() {
        // The alarm is saved active but never started, so the first switch click turns it off and
        // the second turns it on again.
        Alarm alarm = saved(9, 0, "Zeng.mp3", 1);
        View row = row(home(), 0);
        // Switching off stores isActive 0, cancels the schedule, removes the notification and
        // colours the time pink_lt; switching on reverses each of these.
        row.findViewById(R.id.switch_button).performClick();
        assertEquals(0, db.getAlarm(alarm.getId()).getIsActive());
        assertEquals(0, scheduled().size());
        assertNull(FiringTest.notificationText());
        assertEquals(color(R.color.pink_lt), ((TextView) row.findViewById(R.id.time_txt)).getCurrentTextColor());

        row.findViewById(R.id.switch_button).performClick();
        assertEquals(1, db.getAlarm(alarm.getId()).getIsActive());
        assertEquals(1, scheduled().size());
        // The only active alarm is at 09:00, so the notification shows that time.
        assertEquals("09:00", FiringTest.notificationText());
        assertEquals(color(R.color.pink), ((TextView) row.findViewById(R.id.time_txt)).getCurrentTextColor());
    }

    private static RoundyDialog.AlertType longPress(View row) {
        row.performLongClick();
        // A long click is expected to open a RoundyDialog.AlertType that asks before deleting.
        return (RoundyDialog.AlertType) ShadowDialog.getLatestDialog();
    }

    @Test
    public void longPressDeletesOnYesOnly() {
        // The 7:00 alarm is inactive but started, so it alone is in AlarmManager; the 9:00 alarm
        // is active but never started.
        saved(7, 0, "Zeng.mp3", 0, "3").start(app);
        saved(9, 0, "Zeng.mp3", 1);
        HomeActivity home = home();
        RoundyDialog.AlertType dialog = longPress(row(home, 0));
        // The negative button closes the dialog and keeps both rows.
        dialog.getNegativeButton().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, db.getAlarmsCount());

        // Rows are sorted, so row 0 is the 7:00 alarm; deleting it also removes its scheduled
        // entry.
        dialog = longPress(row(home, 0));
        assertEquals("Bəli", dialog.getPositiveButton().getText().toString());
        dialog.getPositiveButton().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, db.getAlarmsCount());
        assertEquals(0, scheduled().size());
        View left = row(home, 0);
        assertEquals("09:00", text(left, R.id.time_txt));
        assertEquals(color(R.color.pink), ((TextView) left.findViewById(R.id.time_txt)).getCurrentTextColor());
        // The row now at position 0 shows 9:00 in the active colour and without the day-3 marker
        // of the deleted row.
        assertEquals(View.GONE, left.findViewById(R.id.gun__3).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.awesomeImage).getVisibility());

        // Deleting the last row empties the adapter and shows awesomeImage.
        longPress(left).getPositiveButton().performClick();
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.awesomeImage).getVisibility());
    }
}

/*
 * Robolectric tests of the launcher path: the launch intent opens SplashScreenActivity, which
 * after a delay starts HomeActivity unless back was pressed. AlarmListTest shares next to follow
 * an activity to the one it asked to start.
 */
package com.dranenex.banlayan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dranenex.banlayan.Models.Alarm;
import com.dranenex.banlayan.Utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Starts the activity that from asked for last, as the host would.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // Takes and consumes the most recent intent the activity started, loads the class its
        // component names, and builds that activity from the same intent so the extras reach it;
        // the unchecked cast relies on the caller's T.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherOpensTheAlarmList() throws Exception {
        // One saved alarm gives the list a row to check after the splash.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertAlarm(
                new Alarm(7, 5, new ArrayList<String>(), "alarm_sounds/Zeng.mp3", 1));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dranenex.banlayan");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        // Idling for two seconds runs the splash's delayed start, after which the splash has
        // finished and asked for HomeActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        HomeActivity home = next(splash);
        RecyclerView list = home.findViewById(R.id.rv);
        assertEquals("07:05", ((TextView) list.getChildAt(0).findViewById(R.id.time_txt)).getText().toString());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Back and a destroyed splash must leave no pending start, so after the same two seconds
        // nothing has been requested.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}

/*
 * Shows a full-screen alarm screen that wakes the device, loops the alarm's sound, and lets the
 * user dismiss or snooze by dragging a seek bar. onCreate sets the window flags, takes a partial
 * wake lock and loads the Alarm whose id is in the "alarm" extra. It then binds the views and
 * calls initView, which wires the seek bar, draws the clock and time, and starts the sound.
 * Dragging to 90 or above calls wakeUser; dragging to 10 or below, pressing Back or Home, or
 * leaving the screen calls snoozeUser. Both paths end in finishAffinity, and onDestroy releases
 * the player created in initView.
 */
package com.dranenex.banlayan;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranenex.banlayan.Models.Alarm;
import com.dranenex.banlayan.Utils.DatabaseHelper;
import com.dranenex.banlayan.Utils.Utils;
import com.dranenex.fontableviews.FontableTextView;

import java.util.Calendar;

public class CancelAlarmActivity extends AppCompatActivity {

    MediaPlayer player;
    DatabaseHelper databaseHelper;
    Alarm alarm;

    /**
     * Progress thresholds: reaching 90 or more dismisses the alarm, and falling to 10 or less
     * snoozes it.
     */
    int SEEK_BAR_MAX_TO_TRIGGER = 90;
    int SEEK_BAR_MIN_TO_TRIGGER = 10;
    /**
     * Holds the latest thumb-resize thread; each touch start and each touch stop replaces it with
     * a new one.
     */
    Thread thread;
    /**
     * Partial wake lock taken in onCreate and released in onStop.
     */
    private PowerManager.WakeLock wl;


    @BindView(R.id.hour)
    View mHourView;
    @BindView(R.id.minute)
    View mMinuteView;
    @BindView(R.id.time_txt)
    FontableTextView mTimeTxt;
    @BindView(R.id.sound_name)
    FontableTextView mSoundName;
    @BindView(R.id.seekbar)
    SeekBar mCancelSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same bits are passed as value and mask, so only these flags change: the window shows
        // over the lock screen, turns the screen on, keeps it on and runs full screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cancel_alarm);
        PowerManager pm = ((PowerManager) getSystemService(Context.POWER_SERVICE));
        // A partial lock keeps the CPU running, so the sound and the snooze scheduling can go on
        // while this screen is up.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, Utils.TAG);
        wl.acquire();


        databaseHelper = new DatabaseHelper(this);
        // The extras must carry a long under "alarm". The alarm has to be loaded before initView,
        // which reads its sound path.
        alarm = databaseHelper.getAlarm(getIntent().getExtras().getLong("alarm"));
        // Binding must come before initView, because initView uses every bound view.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the looping player started in initView, which is the only place this screen
        // stops the sound.
        player.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Any error from release, such as a lock that is no longer held, is only logged so
            // that stopping goes on.
            wl.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both snooze instead of dismissing. Returning true consumes the key, so the
        // default Back handling does not close the screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                snoozeUser();
                return true;
            case KeyEvent.KEYCODE_BACK:
                snoozeUser();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Home never reaches onKeyDown; the system reports it here instead.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        snoozeUser();
    }

    private void initView() {
        player = new MediaPlayer();
        // The thumb is copied once into a bitmap, and every animation frame scales this copy, so
        // its width stays the baseline size.
        final Bitmap thumb = extractBitmap(mCancelSeekBar.getThumb());
        final int currentSize = thumb.getWidth();
        // maxSize is the thumb width plus 20dp in pixels, so the thumb grows or shrinks one pixel
        // per 3 ms step between the two sizes.
        final int maxSize = ((int) (Utils.convertDpToPixel(20, CancelAlarmActivity.this))) + currentSize;

        mCancelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is first pushed 5 back inside the thresholds (to 85 or 15), so the
                // callback this causes takes neither branch and the action runs once.
                if (progress >= SEEK_BAR_MAX_TO_TRIGGER) {
                    seekBar.setProgress(SEEK_BAR_MAX_TO_TRIGGER - 5);
                    wakeUser();
                } else if (progress <= SEEK_BAR_MIN_TO_TRIGGER) {
                    seekBar.setProgress(SEEK_BAR_MIN_TO_TRIGGER + 5);
                    snoozeUser();
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                // This Handler belongs to the UI thread, so frames posted from the worker thread
                // set the thumb on that thread.
                final Handler handler = new Handler();

                Runnable runnable = new Runnable() {
                    public void run() {
                        // Grows the thumb from currentSize to maxSize, both ends included, posting
                        // a square scaled copy as the new thumb every 3 ms.
                        for (int i = currentSize; i <= maxSize; i++) {
                            try {
                                Thread.sleep(3);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            final int finalI = i;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapDrawable thumbDrawable = new BitmapDrawable(getResources(),
                                            Bitmap.createScaledBitmap(thumb, finalI, finalI, true));
                                    seekBar.setThumb(thumbDrawable);

                                }
                            });
                        }
                    }
                };
                thread = new Thread(runnable);
                thread.start();

            }


            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                final Handler handler = new Handler();

                Runnable runnable = new Runnable() {
                    public void run() {
                        // Mirrors the grow loop: it shrinks the thumb from maxSize back down to
                        // currentSize.
                        for (int i = maxSize; i >= currentSize; i--) {
                            try {
                                Thread.sleep(3);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            final int finalI = i;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapDrawable thumbDrawable = new BitmapDrawable(getResources(),
                                            Bitmap.createScaledBitmap(thumb, finalI, finalI, true));
                                    seekBar.setThumb(thumbDrawable);

                                }
                            });
                        }
                    }
                };

                thread = new Thread(runnable);
                thread.start();


                // On release between the thresholds, the bar slides back to the middle value 50.
                if (seekBar.getProgress() < SEEK_BAR_MAX_TO_TRIGGER && seekBar.getProgress() > SEEK_BAR_MIN_TO_TRIGGER) {
                    animateSeek(seekBar, 50);
                }
            }
        });


        Calendar cal = Calendar.getInstance();
        // HOUR runs 0 to 11, so the hour hand turns half a degree per minute over 720 minutes. For
        // 3:30 that is (180+30)*360/720 = 105 degrees, and the minute hand is 30*6 = 180 degrees.
        int hHand = cal.get(Calendar.HOUR);
        int mHand = cal.get(Calendar.MINUTE);

        mHourView.setRotation((hHand * 60 + mHand) * 360 / 720);
        mMinuteView.setRotation(mHand * 360 / 60);

        // The text uses the 24-hour HOUR_OF_DAY with each part padded to two digits, so 7:05 shows
        // as 07:05.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        String h, m;
        if (hour > 9)
            h = hour + "";
        else
            h = "0" + hour;
        if (min > 9) {
            m = min + "";
        } else {
            m = "0" + min;
        }
        // Shows the asset path without its folder and extension, so alarm_sounds/Birds.mp3 shows
        // as Birds.
        mSoundName.setText(alarm.getSoundPath().replace("alarm_sounds/", "").replace(".mp3", ""));
        mTimeTxt.setText(h + ":" + m);

        startAlarmSound();
    }

    /**
     * Only one-time alarms (no repeat days) are deactivated and saved. Every alarm is closed.
     */
    private void wakeUser() {
        if (alarm.getRepeatedDays().isEmpty()) {
            alarm.setIsActive(0);
            databaseHelper.updateAlarm(alarm);
        }
        // finishAffinity closes this activity together with the activities below it in the same
        // task.
        finishAffinity();
    }

    /**
     * Plays the asset on the alarm stream and loops it until onDestroy releases the player.
     * The descriptor may be closed once setDataSource returns. Failures are only logged, so the
     * screen stays up without sound.
     */
    private void startAlarmSound() {
        try {
            AssetFileDescriptor afd = getAssets().openFd(alarm.getSoundPath());
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The stream type is set before prepare, so the sound plays at the alarm volume.
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            afd.close();
            player.prepare();
            player.setLooping(true);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the progress one step every 3 ms on a background thread until it equals toVal. A
     * release at 30 takes 20 steps up to 50, about 60 ms.
     */
    private void animateSeek(final SeekBar mSeek, final int toVal) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mSeek.getProgress() != toVal) {
                    if (mSeek.getProgress() < toVal) {
                        mSeek.setProgress(mSeek.getProgress() + 1);
                    } else if (mSeek.getProgress() > toVal) {
                        mSeek.setProgress(mSeek.getProgress() - 1);
                    }
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap so it can be rescaled,
     * and returns null when that bitmap cannot be allocated.
     */
    private Bitmap extractBitmap(Drawable drawable) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void snoozeUser() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar rolls the hour and day, so a snooze at 23:59 gives hour 0, minute 1. The
        // shifted calendar is then passed to startHelper and Utils.sendNotification is called
        // before the screen closes.
        calendar.add(Calendar.MINUTE, 2);
        alarm.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        alarm.setMinute(calendar.get(Calendar.MINUTE));
        alarm.startHelper(calendar, this);
        Utils.sendNotification(this, alarm);
        finishAffinity();
    }
}

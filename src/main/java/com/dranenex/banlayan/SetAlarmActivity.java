/*
 * Screen for creating a new alarm or editing one passed in as the current_alarm extra. The hour
 * and minute wheels, a day-chooser dialog and the sound from ChooseSoundActivity all feed Done.
 * Done inserts or updates the alarm through DatabaseHelper, starts it and returns to a new
 * HomeActivity. The chosen sound is held in Statics.CurrentSoundPath and
 * Statics.currentSoundIndex, and mSoundName and mAllSounds are public static fields. The selected
 * days are kept in DaysThatWillBeRepeated as index strings; the dialog edits this list, and the
 * day labels are redrawn from it when the dialog closes.
 */
package com.dranenex.banlayan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dranenex.banlayan.Models.Alarm;
import com.dranenex.banlayan.Utils.DatabaseHelper;
import com.dranenex.banlayan.Utils.Statics;
import com.dranenex.banlayan.Utils.Utils;
import com.dranenex.fontableviews.FontableTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SetAlarmActivity extends AppCompatActivity {
    @BindView(R.id.pager_minute)
    WheelPicker mMinutePager;
    /**
     * Set when an existing alarm is loaded, though Done chooses between insert and update by
     * whether alarm is null.
     */
    private boolean alarmWillBeUpdated = false;
    @BindView(R.id.pager_hour)
    WheelPicker mHourPager;

    /**
     * Static, so the reference outlives the activity and is replaced by each new onCreate.
     */
    public static FontableTextView mSoundName;
    /**
     * Day indexes 0 to 6 as strings, the same form Alarm stores; in edit mode this field is set to
     * the alarm's own list.
     */
    ArrayList<String> DaysThatWillBeRepeated = new ArrayList<>();
    public static List<String> mAllSounds;
    int[] DaysThatWillBeShownBelow = new int[]{R.id.gun_0, R.id.gun_1, R.id.gun_2, R.id.gun_3, R.id.gun_4, R.id.gun_5, R.id.gun_6};
    DatabaseHelper databaseHelper;

    /**
     * Null means create mode; a value from the intent extra means edit mode.
     */
    Alarm alarm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        databaseHelper = new DatabaseHelper(this);
        mSoundName = findViewById(R.id.sound_name);
        initView();
    }

    private void initView() {


        // If extras exist but have no current_alarm key, alarm stays null and the screen stays in
        // create mode.
        if (getIntent().getExtras() != null)
            alarm = getIntent().getExtras().getParcelable("current_alarm");


        List<String> minutes = new ArrayList<String>();
        List<String> hours = new ArrayList<String>();
        // Both wheels get 00 to 23, and the minute wheel then continues with 24 to 59, which need
        // no padding. Each item's position therefore equals its number, which lets Done read
        // positions directly as hour and minute.
        for (int i = 0; i < 24; i++) {
            String toBeAdded = (i < 10 ? "0" : "") + i;
            minutes.add(toBeAdded);
            hours.add(toBeAdded);
        }

        for (int i = 24; i < 60; i++) {
            String toBeAdded = i + "";
            minutes.add(toBeAdded);
        }

        mMinutePager.setData(minutes);
        mHourPager.setData(hours);
        setWheelThemes(mHourPager);
        setWheelThemes(mMinutePager);

        try {
            mAllSounds = Utils.getPlaylist(this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (alarm == null) {
            // A new alarm starts the wheels at the current time, e.g. 14:07 selects hour position
            // 14 and minute position 7. The sound defaults to the playlist entry at
            // Statics.currentSoundIndex, with alarm_sounds/ prefixed.
            Calendar cal = Calendar.getInstance();
            mMinutePager.setSelectedItemPosition(cal.get(Calendar.MINUTE));

            mHourPager.setSelectedItemPosition(cal.get(Calendar.HOUR_OF_DAY));
            Statics.CurrentSoundPath = "alarm_sounds/" + mAllSounds.get(Statics.currentSoundIndex);
        } else {
            alarmWillBeUpdated = true;
            mMinutePager.setSelectedItemPosition(alarm.getMinute());
            mHourPager.setSelectedItemPosition(alarm.getHour());
            DaysThatWillBeRepeated = alarm.getRepeatedDays();
            for (String dayIndex : DaysThatWillBeRepeated) {
                findViewById(DaysThatWillBeShownBelow[Integer.parseInt(dayIndex)]).setVisibility(View.VISIBLE);
            }
            Statics.CurrentSoundPath = alarm.getSoundPath();
            // Recovers the list index by stripping the folder prefix from the stored path; indexOf
            // returns -1 when the file is not in the playlist.
            Statics.currentSoundIndex = mAllSounds.indexOf(Statics.CurrentSoundPath.replace("alarm_sounds/", ""));
        }

        mSoundName.setText(mAllSounds.get(Statics.currentSoundIndex).replace(".mp3", ""));

        findViewById(R.id.next_weekday).setOnClickListener(view -> {
            ChooseDayDialog chooseDayDialog = new ChooseDayDialog(SetAlarmActivity.this);
            // On close every day label is first hidden, then those in DaysThatWillBeRepeated are
            // shown again, so deselected days disappear.
            chooseDayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    for (int i : DaysThatWillBeShownBelow)
                        findViewById(i).setVisibility(View.GONE);
                    for (String index : DaysThatWillBeRepeated)
                        findViewById(DaysThatWillBeShownBelow[Integer.parseInt(index)]).setVisibility(View.VISIBLE);

                }
            });
            // Must be set before show(), because the dialog's onCreate reads resources and screen
            // size through activity.
            chooseDayDialog.setActivity(SetAlarmActivity.this);
            chooseDayDialog.show();
        });

        findViewById(R.id.done).setOnClickListener(view -> {
            Done();
        });

        findViewById(R.id.cancel).setOnClickListener(view -> {
            startActivity(new Intent(SetAlarmActivity.this, HomeActivity.class));
            finish();
        });

        findViewById(R.id.next_sound).setOnClickListener(view -> {
            // This activity is not finished, so it stays underneath the sound screen.
            startActivity(new Intent(SetAlarmActivity.this, ChooseSoundActivity.class));
        });
    }


    private void setWheelThemes(@NonNull WheelPicker mPager) {
        mPager.setItemTextColor(Color.parseColor("#D9D6DF"));
        mPager.setSelectedItemTextColor(Color.parseColor("#70568D"));
        mPager.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Dorsa-Regular.ttf"));


        // Sizes are given in dp and converted, e.g. 160 dp of text is 320 px on a screen with
        // density 2.
        mPager.setItemTextSize(dpTopx(160));
        // Cyclic wheels wrap around, so scrolling past minute 59 returns to 00.
        mPager.setCyclic(true);
        mPager.setCurtain(false);
        mPager.setVisibleItemCount(3);
        mPager.setSameWidth(true);
        mPager.setDebug(false);
        mPager.setItemSpace(dpTopx(40));
    }

    private int dpTopx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Saves the wheel positions, the days and Statics.CurrentSoundPath. A new alarm is built
     * active, inserted, given the returned row id and then started. An existing alarm is marked
     * active, gets its fields overwritten and is started, and the value start returns is written
     * with updateAlarm. Both paths then open a new HomeActivity and finish.
     */
    private void Done() {

        if (alarm == null) {
            int hour = mHourPager.getCurrentItemPosition();
            int minute = mMinutePager.getCurrentItemPosition();

            alarm = new Alarm(hour, minute, DaysThatWillBeRepeated, Statics.CurrentSoundPath, 1);
            long id = databaseHelper.insertAlarm(alarm);
            // The row id is stored on the alarm before start is called on it.
            alarm.setId(id);

            alarm.start(this);

        } else {
            alarm.setIsActive(1);
            Log.e(Utils.TAG, "ID OF THE ALARM IS " + alarm.getId());
            alarm.setHour(mHourPager.getCurrentItemPosition());
            alarm.setMinute(mMinutePager.getCurrentItemPosition());
            alarm.setRepeatedDays(DaysThatWillBeRepeated);
            alarm.setSoundPath(Statics.CurrentSoundPath);
            databaseHelper.updateAlarm(alarm.start(this));
        }
        startActivity(new Intent(SetAlarmActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; a new HomeActivity is started so the
        // list is reloaded.
        super.onBackPressed();
        startActivity(new Intent(SetAlarmActivity.this, HomeActivity.class));
    }

    /**
     * Dialog that lists the week days, each with a radio button. Clicks edit the activity's
     * DaysThatWillBeRepeated directly, and the activity's dismiss listener then redraws the
     * labels.
     */
    private class ChooseDayDialog extends Dialog {
        Activity activity;
        String mWeekdays[];

        public ChooseDayDialog(@NonNull Context context) {
            super(context);
        }

        public ChooseDayDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        protected ChooseDayDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A transparent window background lets the card's own shape show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.choose_day);
            mWeekdays = activity.getResources().getStringArray(R.array.week_days);
            RecyclerView mRecyclerList = findViewById(R.id.rv);

            mRecyclerList.setLayoutManager(new LinearLayoutManager(activity));
            mRecyclerList.setAdapter(new WeekDayAdapter());


            // Once laid out, fit the card to the screen width and cap the list height
            final CardView mCardView = findViewById(R.id.container);
            mCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first, so the size changes below, which trigger another layout pass,
                    // do not call this listener again.
                    mCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int mHeight = mCardView.getHeight();
                    // The card width is the first screen dimension minus 80 dp, e.g. 1080 px minus
                    // 160 px at density 2 gives 920 px.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.getScreenDimensions(activity)[0] - ((int) Utils.convertDpToPixel(80, activity)), ViewGroup.LayoutParams.WRAP_CONTENT);

                    mCardView.setLayoutParams(params);

                    // If the card's height exceeds getScreenDimensions(activity)[1] minus 200 dp,
                    // the list height is capped at that value, e.g. 1920 px at density 2 gives
                    // 1520 px.
                    if (mHeight > Utils.getScreenDimensions(activity)[1] - Utils.convertDpToPixel(200, activity)) {
                        ViewGroup.LayoutParams params2 = mRecyclerList.getLayoutParams();
                        params2.height = (int) (Utils.getScreenDimensions(activity)[1] - Utils.convertDpToPixel(200, activity));
                        mRecyclerList.setLayoutParams(params2);
                    }

                }
            });



        }

        private class WeekDayAdapter extends RecyclerView.Adapter<WeekDayAdapter.Holder> {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.week_day_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull final Holder holder, final int position) {
                holder.mWeekDayName.setText(mWeekdays[position]);
                // The checked state comes from the shared list, which holds positions as strings
                // such as "3".
                holder.mRadioButton.setChecked(DaysThatWillBeRepeated.contains("" + position));

                holder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Toggles the button and the list together; remove with a String argument
                        // drops the matching value, not the element at that index.
                        if (!holder.mRadioButton.isChecked()) {
                            holder.mRadioButton.setChecked(true);
                            DaysThatWillBeRepeated.add("" + position);
                        } else {
                            holder.mRadioButton.setChecked(false);
                            DaysThatWillBeRepeated.remove("" + position);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mWeekdays.length;
            }

            public class Holder extends RecyclerView.ViewHolder {
                View mContainer;
                FontableTextView mWeekDayName;
                RadioButton mRadioButton;

                public Holder(@NonNull View itemView) {
                    super(itemView);
                    mContainer = itemView.findViewById(R.id.container);
                    mRadioButton = itemView.findViewById(R.id.radio_btn);
                    mWeekDayName = itemView.findViewById(R.id.week_name);
                }
            }
        }
    }
}

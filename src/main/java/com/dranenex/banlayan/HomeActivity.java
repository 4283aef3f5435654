/*
 * Shows the stored alarms as a list, and lets the user switch each alarm on or off, open it for
 * editing in SetAlarmActivity, or delete it after a confirmation dialog. onCreate binds the views,
 * then initView loads the alarms from DatabaseHelper into the alarms field, sorts them with
 * QuickSort, and builds the inner adapter, which reads that field for its count and its rows.
 * Switch changes start or cancel the alarm, save it and recolour the row in place. A deletion
 * cancels the alarm, deletes its row, removes it from the list and installs a fresh adapter.
 * Opening SetAlarmActivity finishes this activity, so the list is loaded again from the database
 * when SetAlarmActivity starts a new HomeActivity.
 */
package com.dranenex.banlayan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sevenheaven.iosswitch.ShSwitchView;
import com.dranenex.banlayan.Dialogs.GiveUsFiveStart;
import com.dranenex.banlayan.Models.Alarm;
import com.dranenex.banlayan.Utils.DatabaseHelper;
import com.dranenex.banlayan.Utils.QuickSort;
import com.dranenex.banlayan.Utils.TinyDB;
import com.dranenex.banlayan.Utils.Utils;
import com.dranenex.fontableviews.FontableTextView;
import com.dranenex.roundydialog.RoundyDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    TinyDB tinyDB;
    DatabaseHelper databaseHelper;
    List<Alarm> alarms;

    /**
     * View ids of the seven day labels in a row, indexed by the day numbers that Alarm stores as
     * strings, so those numbers must lie in 0 to 6.
     */
    int[] DaysThatWillBeShownBelow = new int[]{R.id.gun__0, R.id.gun__1, R.id.gun__2, R.id.gun__3, R.id.gun__4, R.id.gun__5, R.id.gun__6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        tinyDB = new TinyDB(this);
        databaseHelper = new DatabaseHelper(this);


        // The rating dialog appears only on the first launch, because the flag is written to
        // TinyDB straight after the dialog is shown.
        if (!tinyDB.getBoolean("openedDialog")) {
            GiveUsFiveStart giveUsFiveStart = new GiveUsFiveStart(this);
            giveUsFiveStart.show();
            tinyDB.putBoolean("openedDialog", true);
        }

        Log.e(Utils.TAG, databaseHelper.getAlarmsCount() + "");
        this.alarms = databaseHelper.getAllAlarms();
        // The list is sorted in place before the adapter exists, so adapter positions follow the
        // order QuickSort.sort leaves.
        QuickSort.sort(alarms);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No detached item views are kept in the cache, so rows that scroll back into view are
        // bound again from their alarm.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setAdapter(new AlarmsListAdapter());

        findViewById(R.id.add_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SetAlarmActivity.class));
                // Finishing here means the list is rebuilt by the new HomeActivity that
                // SetAlarmActivity starts on save or cancel.
                finish();
            }
        });

        manipulateAwesomeImage();
    }

    private void manipulateAwesomeImage() {
        // The placeholder image shows only when no alarms remain; it is checked again after each
        // deletion so it appears once the last alarm is removed.
        findViewById(R.id.awesomeImage).setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class AlarmsListAdapter extends RecyclerView.Adapter<AlarmsListAdapter.Holder> {
        // Each position gets its own view type so item views are never reused for another alarm
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the LayoutManager supplies the row's layout params.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_view_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, final int position) {

            final Alarm alarm = alarms.get(position);
            // Pads values below 10 with a leading zero, e.g. hour 7 and minute 5 give 07:05, while
            // 12 stays 12.
            final String hourText = (alarm.getHour() > 9 ? alarm.getHour() + "" : "0" + alarm.getHour());
            final String minuteText = (alarm.getMinute() > 9 ? alarm.getMinute() + "" : "0" + alarm.getMinute());
            final String soundPath = alarm.getSoundPath();
            final ArrayList<String> repeatedDays = alarm.getRepeatedDays();
            // The active flag is stored as an int, and only the value 1 counts as on.
            final boolean isActive = alarm.getIsActive() == 1;
            // Only the first row hides its top connector line.
            if (position == 0)
                holder.mContainer.findViewById(R.id.top_line).setVisibility(View.INVISIBLE);
            Log.e(Utils.TAG, "" + position);

            holder.mSwitchBtn.setOn(isActive);
            holder.mTimeTv.setText(hourText + ":" + minuteText);
            // For an inactive alarm the time, day labels, sound name and icon are all dimmed to
            // pink_lt; an active alarm keeps the layout colours.
            if (!isActive) holder.mTimeTv.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.pink_lt));

            // Only the labels for the repeated days are made visible, and each stored string is
            // parsed as an index into DaysThatWillBeShownBelow.
            for (String dayIndex : repeatedDays) {
                int day = Integer.parseInt(dayIndex);
                holder.mContainer.findViewById(DaysThatWillBeShownBelow[day]).setVisibility(View.VISIBLE);
                if (!isActive)
                    ((FontableTextView) holder.mContainer.findViewById(DaysThatWillBeShownBelow[day])).setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.pink_lt));
            }

            // Shows the stored path without its folder prefix and extension, e.g.
            // alarm_sounds/Morning.mp3 becomes Morning.
            holder.mSoundName.setText(soundPath.replace("alarm_sounds/", "").replace(".mp3", ""));
            if (!isActive)
                holder.mSoundName.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.pink_lt));

            // A sun icon tinted sun_color is chosen when isDay() is true, otherwise a moon tinted
            // pink; the tint below then overrides either one for inactive alarms.
            if (alarm.isDay()) {
                Glide.with(HomeActivity.this).load(R.drawable.ic_sun).into(holder.mDayIcon);
                setTint(holder.mDayIcon, R.color.sun_color);
            } else {
                Glide.with(HomeActivity.this).load(R.drawable.ic_moon).into(holder.mDayIcon);
                setTint(holder.mDayIcon, R.color.pink);
            }

            if (!isActive) setTint(holder.mDayIcon, R.color.pink_lt);

            // The listener captures this row's alarm object, which is the same instance held in
            // alarms, so a toggle changes the listed alarm directly.
            holder.mSwitchBtn.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onSwitchStateChange(boolean isOn) {
                    SwitchActer(holder, alarm, isOn);
                }
            });

            holder.mContainer.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The alarm travels as a Parcelable extra, and SetAlarmActivity treats its
                    // presence as edit mode.
                    startActivity(new Intent(HomeActivity.this, SetAlarmActivity.class).putExtra("current_alarm", alarm));
                    finish();
                }
            });

            holder.mContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showAlert(alarm);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }

        /**
         * Confirms deletion in a RoundyDialog; the negative button only dismisses it, and the
         * positive button runs the deletion steps.
         */
        private void showAlert(final Alarm alarm) {
            final RoundyDialog.AlertType dialog = new RoundyDialog.AlertType(HomeActivity.this);
            dialog.getDialogBackground().setRadius(20f);
            dialog.getTitleView().setVisibility(View.GONE);
            dialog.getMessageView().setFont("Oswald-Regular.ttf");
            dialog.getMessageView().setTextColor(Color.parseColor("#999999"));
            dialog.getMessageView().setText(getString(R.string.zengli_saat_sil));
            dialog.getNegativeButton().setTextColor(Color.parseColor("#999999"));
            dialog.getPositiveButton().setTextColor(Color.parseColor("#999999"));
            dialog.getNegativeButton().setFont("Oswald-Bold.ttf");
            dialog.getPositiveButton().setFont("Oswald-Bold.ttf");

            dialog.setNegativeButton("Xeyr", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("Bəli", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scheduled alarm is cancelled before its row is deleted. It is then
                    // dropped from the list the adapter reads, and the list gets a new adapter:
                    // binding only adds colours and labels, so no row may show a second alarm.
                    alarm.cancel(HomeActivity.this);
                    databaseHelper.deleteAlarm(alarm);
                    alarms.remove(alarm);
                    mRecyclerView.setAdapter(new AlarmsListAdapter());
                    dialog.dismiss();
                    // Runs after the removal so the placeholder reflects the reduced count.
                    manipulateAwesomeImage();
                }
            });

            dialog.show();
        }

        /**
         * Applies a switch change: it schedules or cancels the alarm, saves the new active flag
         * with updateAlarm, then recolours the row in place without rebinding. Text and day labels
         * become pink when the alarm is on and pink_lt when it is off; the icon uses sun_color
         * instead of pink when the alarm is on and isDay() holds.
         */
        private void SwitchActer(Holder holder, Alarm alarm, boolean isActive) {

            if (isActive) {
                alarm.start(HomeActivity.this);
            } else {
                alarm.cancel(HomeActivity.this);
            }

            alarm.setIsActive(isActive ? 1 : 0);
            databaseHelper.updateAlarm(alarm);

            int channgeColor = isActive ? R.color.pink : R.color.pink_lt;

            holder.mTimeTv.setTextColor(ContextCompat.getColor(HomeActivity.this, channgeColor));
            for (String dayIndex : alarm.getRepeatedDays()) {
                int day = Integer.parseInt(dayIndex);
                ((FontableTextView) holder.mContainer.findViewById(DaysThatWillBeShownBelow[day])).setTextColor(ContextCompat.getColor(HomeActivity.this, channgeColor));
            }

            holder.mSoundName.setTextColor(ContextCompat.getColor(HomeActivity.this, channgeColor));

            if (isActive && alarm.isDay()) {
                channgeColor = R.color.sun_color;
            }

            setTint(holder.mDayIcon, channgeColor);

        }

        private void setTint(ImageView imgView, int color) {
            // SRC_IN paints the resolved colour over the icon's opaque pixels while keeping its
            // shape.
            imgView.setColorFilter(ContextCompat.getColor(HomeActivity.this, color), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public int getItemCount() {
            return alarms.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            /**
             * The whole row view; the day labels and the top line are found through it on each
             * bind.
             */
            View mContainer;
            ImageView mDayIcon;
            FontableTextView mTimeTv;
            FontableTextView mSoundName;
            ShSwitchView mSwitchBtn;

            public Holder(View itemView) {
                super(itemView);
                mContainer = itemView;
                mDayIcon = itemView.findViewById(R.id.day_icon);
                mTimeTv = itemView.findViewById(R.id.time_txt);
                mSoundName = itemView.findViewById(R.id.sound_name);
                mSwitchBtn = itemView.findViewById(R.id.switch_button);
            }
        }
    }

}

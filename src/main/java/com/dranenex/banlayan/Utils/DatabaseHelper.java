/*
 * Stores alarms in one SQLite table and converts rows to and from Alarm objects, writing the
 * repeated-days list as a JSON array with Gson. Each write method (insert, update, delete) ends by
 * looking up the nearest active alarm and passing it to Utils.sendNotification, so the
 * notification follows the table. getNearestActiveAlarm builds on getActiveAlarms and QuickSort,
 * and the backup receiver also calls it. The Context kept from the constructor is used only for
 * those notification calls.
 */
package com.dranenex.banlayan.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.dranenex.banlayan.Models.Alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "alarms_db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs only when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Alarm.CREATE_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + Alarm.TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    /**
     * The table assigns the id through AUTOINCREMENT, and the return value is the new row id, or
     * -1 if the insert fails. The passed object is not updated, so its id stays as it was until
     * the caller sets it.
     */
    public long insertAlarm(Alarm alarm) {
        Gson gson = new Gson();
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Alarm.ALARM_HOUR, alarm.getHour());
        values.put(Alarm.ALARM_MINUTE, alarm.getMinute());
        values.put(Alarm.ALARM_SOUND, alarm.getSoundPath());
        // A null list is written as the JSON text null.
        String json = gson.toJson(alarm.getRepeatedDays());
        values.put(Alarm.ALARM_REPEATED_DAYS, json);
        values.put(Alarm.ALARM_IS_ACTIVE, alarm.getIsActive());

        // insert row
        long id = db.insert(Alarm.TABLE_NAME, null, values);

        // close db connection
        db.close();
        // Runs after close; getNearestActiveAlarm opens the database again through
        // getActiveAlarms, so the new row is already visible to it.
        Utils.sendNotification(context,getNearestActiveAlarm());

        // return newly inserted row id
        return id;
    }

    /**
     * Returns null when no row has this id.
     */
    public Alarm getAlarm(long alarmId) {
        Gson gson = new Gson();
        Alarm alarm = null;
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(Alarm.TABLE_NAME,
                new String[]{Alarm.ALARM_ID, Alarm.ALARM_HOUR, Alarm.ALARM_MINUTE, Alarm.ALARM_SOUND, Alarm.ALARM_REPEATED_DAYS, Alarm.ALARM_IS_ACTIVE},
                Alarm.ALARM_ID + "=?",
                new String[]{String.valueOf(alarmId)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        // Gson builds an ArrayList from the stored JSON array.
        if (cursor.getCount() > 0)
            alarm = new Alarm(
                    cursor.getLong(cursor.getColumnIndex(Alarm.ALARM_ID)),
                    cursor.getInt(cursor.getColumnIndex(Alarm.ALARM_HOUR)),
                    cursor.getInt(cursor.getColumnIndex(Alarm.ALARM_MINUTE)),
                    gson.fromJson(cursor.getString(cursor.getColumnIndex(Alarm.ALARM_REPEATED_DAYS)), ArrayList.class),
                    cursor.getString(cursor.getColumnIndex(Alarm.ALARM_SOUND)),
                    cursor.getInt(cursor.getColumnIndex(Alarm.ALARM_IS_ACTIVE)));
        // close the db connection
        cursor.close();

        return alarm;
    }

    /**
     * Reads every row, active or not, in no specified order; an empty table gives an empty list,
     * not null.
     */
    public List<Alarm> getAllAlarms() {
        List<Alarm> alarms = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + Alarm.TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Gson gson = new Gson();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Alarm alarm = new Alarm();
                alarm.setId(cursor.getLong(cursor.getColumnIndex(Alarm.ALARM_ID)));
                alarm.setHour((cursor.getInt(cursor.getColumnIndex(Alarm.ALARM_HOUR))));
                alarm.setMinute((cursor.getInt(cursor.getColumnIndex(Alarm.ALARM_MINUTE))));
                alarm.setSoundPath((cursor.getString(cursor.getColumnIndex(Alarm.ALARM_SOUND))));
                // Gson with raw ArrayList.class builds the list from the stored JSON array, and
                // JSON string elements come back as Strings.
                alarm.setRepeatedDays(gson.fromJson((cursor.getString(cursor.getColumnIndex(Alarm.ALARM_REPEATED_DAYS))), ArrayList.class));
                alarm.setIsActive((cursor.getInt(cursor.getColumnIndex(Alarm.ALARM_IS_ACTIVE))));
                alarms.add(alarm);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return alarms;
    }

    /**
     * Counts rows by running a full select and reading the cursor's row count.
     */
    public int getAlarmsCount() {
        String countQuery = "SELECT  * FROM " + Alarm.TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Matches the row by id and rewrites every column, writing the id back with its own value.
     * Returns the number of rows changed, so 0 means no row had that id.
     */
    public long updateAlarm(Alarm alarm) {
        SQLiteDatabase db = this.getWritableDatabase();
        Gson gson = new Gson();
        ContentValues values = new ContentValues();
        values.put(Alarm.ALARM_ID, alarm.getId());
        values.put(Alarm.ALARM_HOUR, alarm.getHour());
        values.put(Alarm.ALARM_MINUTE, alarm.getMinute());
        values.put(Alarm.ALARM_SOUND, alarm.getSoundPath());
        String json = gson.toJson(alarm.getRepeatedDays());
        values.put(Alarm.ALARM_REPEATED_DAYS, json);
        values.put(Alarm.ALARM_IS_ACTIVE, alarm.getIsActive());
        // updating row
        long r = db.update(Alarm.TABLE_NAME, values, Alarm.ALARM_ID + "=" + alarm.getId(), null);
        Utils.sendNotification(context, getNearestActiveAlarm());
        return r;
    }

    /**
     * Deleting an id that is not in the table changes nothing, but the notification is still
     * refreshed.
     */
    public void deleteAlarm(Alarm alarm) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(Alarm.TABLE_NAME, Alarm.ALARM_ID + " = ?",
                new String[]{String.valueOf(alarm.getId())});
        db.close();
        Utils.sendNotification(context, getNearestActiveAlarm());
    }

    /**
     * Uses the same row mapping as getAllAlarms, limited to rows whose active column holds 1.
     */
    public List<Alarm> getActiveAlarms() {
        List<Alarm> alarms = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + Alarm.TABLE_NAME + " WHERE " + Alarm.ALARM_IS_ACTIVE + "=1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Gson gson = new Gson();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Alarm alarm = new Alarm();
                alarm.setId(cursor.getLong(cursor.getColumnIndex(Alarm.ALARM_ID)));
                alarm.setHour((cursor.getInt(cursor.getColumnIndex(Alarm.ALARM_HOUR))));
                alarm.setMinute((cursor.getInt(cursor.getColumnIndex(Alarm.ALARM_MINUTE))));
                alarm.setSoundPath((cursor.getString(cursor.getColumnIndex(Alarm.ALARM_SOUND))));
                alarm.setRepeatedDays(gson.fromJson((cursor.getString(cursor.getColumnIndex(Alarm.ALARM_REPEATED_DAYS))), ArrayList.class));
                alarm.setIsActive((cursor.getInt(cursor.getColumnIndex(Alarm.ALARM_IS_ACTIVE))));
                alarms.add(alarm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return alarms;
    }

    /**
     * Picks the active alarm whose hour and minute come soonest after the current minute, wrapping
     * to the earliest one when none is later today; repeated days are not consulted. Alarms are
     * sorted ascending by minute of day, so the first one strictly later than now wins. At 14:20,
     * with alarms at 07:00, 14:20 and 21:00, the 14:20 alarm gives 0 and is passed over, so 21:00
     * is returned. With only 07:00 and 14:20 nothing is later, so 07:00 is returned. No active
     * alarms gives null.
     */
    public Alarm getNearestActiveAlarm() {
        List<Alarm> alarms = getActiveAlarms();
        QuickSort.sort(alarms);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());

        for (Alarm alarm : alarms) {
            int minutes = alarm.getHour() * 60 + alarm.getMinute();
            int currentMinutes = currentCalendar.get(Calendar.HOUR_OF_DAY) * 60 + currentCalendar.get(Calendar.MINUTE);
            minutes -= currentMinutes;
            if (minutes > 0) return alarm;
        }
        return alarms.isEmpty() ? null : alarms.get(0);
    }
}

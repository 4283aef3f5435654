/*
 * Models one alarm as an hour, minute, list of repeated days, sound path, active flag and database
 * id, and schedules or cancels it with the system AlarmManager. The object travels between
 * components as a Parcelable and maps to the alarms table through the column-name constants and
 * CREATE_TABLE that DatabaseHelper uses. start works out the next wall-clock time for the hour and
 * minute and passes it to startHelper, which registers a wake-up broadcast to AlarmReceiver keyed
 * by the id. cancel rebuilds the same broadcast to remove it.
 */
package com.dranenex.banlayan.Models;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dranenex.banlayan.Services.AlarmReceiver;
import com.dranenex.banlayan.Utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class Alarm implements Parcelable{
    /**
     * Compared against Calendar.HOUR_OF_DAY in start, so it holds a 24-hour value.
     */
    private int Hour;
    private int Minute;
    private ArrayList<String> RepeatedDays;
    private String SoundPath;

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    /**
     * Stored as INTEGER, and DatabaseHelper.getActiveAlarms returns only rows holding 1.
     */
    private int isActive;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Row id from the alarms table, 0 until set; its int cast is the PendingIntent request code
     * that keeps each alarm's broadcast separate.
     */
    private long id;
    public Alarm()
    {

    }
    public Alarm(long _id,int _hour,int _minute,ArrayList<String> _rep,String _soundPath,int _isActive)
    {
        Hour = _hour;
        Minute = _minute;
        RepeatedDays = _rep;
        SoundPath = _soundPath;
        id = _id;
        isActive = _isActive;
    }
    /**
     * Used before insertion, so id keeps its default 0 until setId is called.
     */
    public Alarm(int _hour,int _minute,ArrayList<String> _rep,String _soundPath,int _isActive)
    {
        Hour = _hour;
        Minute = _minute;
        RepeatedDays = _rep;
        SoundPath = _soundPath;
        isActive = _isActive;
    }

    public int getHour() {
        return Hour;
    }

    public void setHour(int hour) {
        Hour = hour;
    }

    public int getMinute() {
        return Minute;
    }

    public void setMinute(int minute) {
        Minute = minute;
    }

    public ArrayList<String> getRepeatedDays() {
        return RepeatedDays;
    }

    public void setRepeatedDays(ArrayList<String> repeatedDays) {
        RepeatedDays = repeatedDays;
    }

    public String getSoundPath() {
        return SoundPath;
    }

    public void setSoundPath(String soundPath) {
        SoundPath = soundPath;
    }
    /**
     * True for hours 6 through 18 inclusive, so 18:59 counts as day and 19:00 does not.
     */
    public boolean isDay(){
        return Hour<=18&&Hour>=6;
    }
    /**
     * Zero-pads each part to two digits, so hour 7 and minute 5 give "07:05".
     */
    public String getReadableTime(){
        String resp="";
        resp+=Hour>9?Hour+"":"0"+Hour;
        resp+=":";
        resp+=Minute>9?Minute+"":"0"+Minute;
        return resp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the reads in the Parcel constructor exactly, because a Parcel
     * carries no field names.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Hour);
        parcel.writeInt(Minute);
        parcel.writeStringList(RepeatedDays);
        parcel.writeString(SoundPath);
        parcel.writeLong(id);
        parcel.writeInt(isActive);
    }
    private Alarm(Parcel p){
        Hour = p.readInt();
        Minute = p.readInt();
        RepeatedDays = p.createStringArrayList();
        SoundPath = p.readString();
        id = p.readLong();
        isActive = p.readInt();
    }
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
    /**
     * Delays from now to the next time the clock shows Hour:Minute, counted in seconds. At
     * 22:30:15 an alarm for 07:00 gives 25200 - 81015 = -55815, plus 86400 gives 30585, which
     * lands on 07:00:00 the next day. A difference of zero keeps the trigger at the current
     * second, and repeated days play no part.
     */
    public Alarm start(Context context)
    {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());

        int seconds = Hour*60*60+Minute*60;
        int currentSeconds = currentCalendar.get(Calendar.HOUR_OF_DAY)*60*60+currentCalendar.get(Calendar.MINUTE)*60+currentCalendar.get(Calendar.SECOND);
        seconds -= currentSeconds;
        if(seconds<0) seconds = 24*60*60+seconds;
        currentCalendar.add(Calendar.SECOND,seconds);
        startHelper(currentCalendar,context);
        return this;
    }
    public static final String TABLE_NAME = "alarms";
    public static final String ALARM_ID = "id";
    public static final String ALARM_HOUR = "hour";
    public static final String ALARM_MINUTE = "minute";
    public static final String ALARM_SOUND = "sound";
    public static final String ALARM_REPEATED_DAYS = "repeated";
    public static final String ALARM_IS_ACTIVE = "active";
    /**
     * Repeated days are kept as TEXT, which DatabaseHelper fills with a JSON array.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME
            + "(" + ALARM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ALARM_HOUR + " INTEGER," + ALARM_MINUTE + " INTEGER,"
            + ALARM_SOUND + " TEXT,"
            + ALARM_REPEATED_DAYS + " TEXT," + ALARM_IS_ACTIVE + " INTEGER)";
    /**
     * Registers a one-shot RTC_WAKEUP broadcast at the calendar's time, carrying the id as the
     * long extra "alarm" that AlarmReceiver reads. FLAG_UPDATE_CURRENT with the same request code
     * reuses the existing PendingIntent, so calling this again for one alarm replaces its earlier
     * trigger instead of adding a second.
     */
    public void startHelper(Calendar c,Context context)
    {
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("alarm", getId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int)id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
        Log.e(Utils.TAG,c.getTime().toString());
    }
    /**
     * PendingIntent matching ignores extras, so an intent to the same receiver with the same
     * request code finds the one startHelper registered. Failures from the cancel call are printed
     * and swallowed, and the alarm is returned for chaining.
     */
    public Alarm cancel(Context context)
    {
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int)id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            manager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}

/*
 * Adds, checks and removes reminder events in the device calendar through the Calendar content
 * provider. addReminder finds or creates the local calendar named by calendarName, reuses a
 * matching event in the dtStart-dtEnd window or inserts one, then attaches an alert reminder, and
 * reports the outcome through onCalendarRemindListener. hasReminder runs the same lookups
 * read-only. removeReminder scans the events table and deletes rows by title, description and
 * start time. No exception from the content resolver is caught here, so calls need the platform
 * calendar read and write permissions.
 */
package com.jd.app.reader.webview.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.TimeZone;

/**
 * 处理日历相关的事件
 */
public class JDCalendarUtils {

    private static String calendarsUri = "content://com.android.calendar/calendars";//查询日历用到的uri
    private static String eventsUri = "content://com.android.calendar/events";      //查询日程事件用到的uri
    private static String remindersUri = "content://com.android.calendar/reminders";//提醒uri
    //默认日历名
    private static String calendarName = "JDReader";
    //默认账户名称
    private static String accountName = "JDReader";
    //默认账户类型
    private static String accountType = "LOCAL";

    //默认日历显示名
    private static String calendarDisplayName = "JDReader";

    //1、创建日历
    private static long createLocalCalendar(Context context){
        // The new calendar takes the device's default zone at creation time and keeps it if the
        // device zone later changes.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);//日历的名字、
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);//设置账户名
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType); //账户类型
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);//日历app中显示
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);//日历的颜色
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        //日历的时区
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider accepts new calendars only from a sync adapter, so the URI marks the caller
        // as one for the local account.
        Uri calendarLocalUri = Uri.parse(calendarsUri)
                .buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,"true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri uri = context.getContentResolver().insert(calendarLocalUri, value);
        // -1 when the insert is refused; otherwise the id is the last path segment of the returned
        // URI.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    //2. 获取日历的id，不存在则创建
    private static int getCalendarId(Context context) {
        // Looks up before creating, so repeated calls reuse one calendar instead of adding another
        // each time.
        int id = queryCalendarId(context);
        if(id < 0 ){
            // A failed creation stays -1 after the cast, and addReminder turns that into
            // CALENDAR_ERROR.
            id = (int)createLocalCalendar(context);
        }
        return id;
    }

    /**
     * Matches by NAME only, sorted by access level ascending. Returns -1 for a null cursor or no
     * rows.
     */
    private static int queryCalendarId(Context context){
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarsUri),
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.NAME + "= ?", //查询条件
                new String[]{calendarName},   //条件的取值
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " ASC ");

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }

        try {
            int count = cursor.getCount();

            if (count <= 0) {
                return -1;
            }else{
                // The last row has the highest access level. For two same-named calendars at
                // levels 200 and 700, the 700 one's id is returned.
                cursor.moveToLast();
                return cursor.getInt(0);
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    //查询当前事件在日历也中的id
    private static String queryEventId(Context context,long calendarId, String title, String describe, long dtStart, long dtEnd) {
        // Appending start and end to the Instances URI asks for occurrences in that time window.
        // The match below compares description, calendar id and exact start; title is not
        // compared.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();//查询日程事件表的URI
        ContentUris.appendId(builder, dtStart);
        ContentUris.appendId(builder, dtEnd);
        Cursor eventCursor = context.getContentResolver().query(builder.build(), null, null, null, null);//查询该事件在日历中的id
        if (eventCursor == null) {
            return "";
        }
        try {
            if (eventCursor.moveToFirst()) {
                do {
                    String eventDescription = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Instances.DESCRIPTION));//日历中事件的描述
                    long eventCalendarId = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Instances.CALENDAR_ID));
                    long eventDtStart = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Instances.DTSTART));//事件开始时间
                    //如果日历的描述和id和事件的开始时间和比如的事件相等，则说明该事件存在
                    if (TextUtils.equals(describe, eventDescription)
                            && calendarId == eventCalendarId
                            && eventDtStart == dtStart) {
                        // EVENT_ID is the id of the underlying event, not of the instance row, so
                        // a reminder attached to it applies to the event.
                        return eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));//返回该事件在日历表中的id
                    }
                } while (eventCursor.moveToNext());//遍历查询事件在日历表中的id
            }
        } finally {
            eventCursor.close();
        }
        return "";
    }

    //3、插入日历事件
    private static Uri insertEvent(Context context, long calendarId, String title, String describe, long dtStart, long dtEnd){
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);//事件的标题
        values.put(CalendarContract.Events.DESCRIPTION, describe);//事件的描述
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);//事件所在日历的id
        values.put(CalendarContract.Events.DTSTART, dtStart); //事件开始的时间
        values.put(CalendarContract.Events.DTEND, dtEnd);//事件结束的时间
        // Marks the event as having an alarm; the reminder row itself is added afterwards in
        // addReminder.
        values.put(CalendarContract.Events.HAS_ALARM, 1);//是否有闹钟
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Returns null when the provider rejects the insert; addReminder maps that to EVENT_ERROR.
        return context.getContentResolver().insert(Uri.parse(eventsUri), values);
    }

    public static void addReminder(Context context, @NonNull String title, String describe, long dtStart, long dtEnd, int minu, onCalendarRemindListener listener){
        // Non-positive times return silently, and the listener is not called.
        if(dtStart <= 0 || dtEnd <= 0) return;
        long calendarId = getCalendarId(context);
        if (calendarId < 0) {
            if(listener != null){
                listener.onError(onCalendarRemindListener.Status.CALENDAR_ERROR);
            }
            return;
        }

        // An existing matching event is reused, but the reminder insert below still runs, so each
        // call adds another reminder row to that event.
        String eventIds = queryEventId(context, calendarId,title,describe,dtStart,dtEnd);
        if(TextUtils.isEmpty(eventIds)){
            //事件不存在时创建事件
            Uri eventUri = insertEvent(context,calendarId,title,describe,dtStart,dtEnd);
            if(eventUri == null){
                if(listener != null){
                    listener.onError(onCalendarRemindListener.Status.EVENT_ERROR);
                }
                return ;
            }
            long eventIdLong = ContentUris.parseId(eventUri);//该事件在日历表中的id
            // The new id is turned into a string so both branches feed the same EVENT_ID value.
            eventIds = eventIdLong + "";

        }

        //事件提醒的设定
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventIds);
        // Minutes before dtStart; for example, 10 alerts ten minutes before the event begins.
        values.put(CalendarContract.Reminders.MINUTES, minu);  // 提前Minutes分钟有提醒
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Uri.parse(remindersUri), values);
        if(uri == null){
            //添加日历提醒失败
            if(listener != null){
                listener.onError(onCalendarRemindListener.Status.REMIND_ERROR);
            }
        } else {
            if(listener != null){
                listener.onSuccess();
            }
        }
    }


    //判断标题title的事件是否已存在
    public static boolean hasReminder(Context context, String title,String describe,long dtStart, long dtEnd){
        if(dtStart <= 0 || dtEnd <= 0) return false;

        // Uses the query-only lookup, so checking never creates the calendar.
        int calendarId = queryCalendarId(context);
        if(calendarId == -1) return false;
        final String eventIds = queryEventId(context, calendarId,title,describe,dtStart,dtEnd);
        return !TextUtils.isEmpty(eventIds);
    }

    public static void removeReminder(Context context,String title,String describe,long dtStart,onCalendarRemindListener listener){
        boolean isOk = false;
        // No selection: every event from every calendar on the device is read, not only those in
        // this calendar.
        Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri),null,null,null,null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return ;
        }
        try {
            int count = cursor.getCount();
            if (count > 0) {
                ContentResolver cr = context.getContentResolver();
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                    // A row is deleted only when title and describe are both non-empty and equal
                    // to the row's values and the start time matches exactly, so an empty title or
                    // description deletes nothing.
                    String title_delete = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    String desc_delete = cursor.getString(cursor.getColumnIndex((CalendarContract.Events.DESCRIPTION)));
                    long dtStart_delete = cursor.getLong(cursor.getColumnIndex((CalendarContract.Events.DTSTART)));
                    //如果title、desc、dtStart都相同，则删除
                    if (!TextUtils.isEmpty(title) && title.equals(title_delete)
                            && !TextUtils.isEmpty(describe) && describe.equals(desc_delete)
                            && dtStart_delete == dtStart) {
                        int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                        // Only -1 is treated as failure. It stops the scan with REMIND_ERROR, and
                        // rows already deleted stay deleted.
                        if(cr.delete(deleteUri, null,null) == -1){
                            if(listener != null){
                                listener.onError(onCalendarRemindListener.Status.REMIND_ERROR);
                            }
                            //日历删除提醒失败
                            return ;
                        }else{
                            //只回调一次成功
                            if (listener != null && !isOk) {
                                // onSuccess fires at most once however many rows match. If none
                                // match, the listener hears nothing.
                                isOk = true;
                                listener.onSuccess();
                            }
                        }
                    }
                }
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * onError names the failing step: CALENDAR_ERROR when no calendar is found or created,
     * EVENT_ERROR when the event insert fails, REMIND_ERROR when a reminder insert or delete
     * fails.
     */
    public interface onCalendarRemindListener {

        void onError(onCalendarRemindListener.Status status);

        void onSuccess();

        enum Status {
            CALENDAR_ERROR,
            EVENT_ERROR,
            REMIND_ERROR
        }
    }

}

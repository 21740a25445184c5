/*
 * Stand-in for me.everything:providers-android (not served by Maven Central): reads the phone's
 * calendars, events and reminders through its ContentResolver (CalendarContract). Only the
 * members the app calls.
 */
package me.everything.providers.android.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

import me.everything.providers.core.Data;

public class CalendarProvider {
    private final ContentResolver contentResolver;

    public CalendarProvider(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    /**
     * All calendars, or null when the calendar cannot be read (no permission or no provider).
     */
    public Data<Calendar> getCalendars() {
        Cursor cursor = query(CalendarContract.Calendars.CONTENT_URI, new String[]{
                CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.Calendars.VISIBLE}, null, null);
        if (cursor == null) {
            return null;
        }
        List<Calendar> list = new ArrayList<>();
        // All rows are copied into a list and the cursor is closed before returning, whereas the
        // library's Data keeps the cursor and reads entities from it when asked.
        try {
            while (cursor.moveToNext()) {
                Calendar calendar = new Calendar();
                calendar.id = cursor.getLong(0);
                calendar.displayName = cursor.getString(1);
                calendar.accountName = cursor.getString(2);
                calendar.accountType = cursor.getString(3);
                calendar.visible = cursor.getInt(4) != 0;
                list.add(calendar);
            }
        } finally {
            cursor.close();
        }
        return new Data<>(list);
    }

    public Data<Event> getEvents(long calendarId) {
        Cursor cursor = query(CalendarContract.Events.CONTENT_URI, new String[]{
                CalendarContract.Events._ID, CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE,
                CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.RRULE, CalendarContract.Events.DELETED, CalendarContract.Events.ACCOUNT_TYPE},
                CalendarContract.Events.CALENDAR_ID + " = ?", new String[]{String.valueOf(calendarId)});
        List<Event> list = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Event event = new Event();
                    event.id = cursor.getLong(0);
                    event.calendarId = cursor.getLong(1);
                    event.title = cursor.getString(2);
                    event.eventLocation = cursor.getString(3);
                    event.dTStart = cursor.isNull(4) ? 0 : cursor.getLong(4);
                    event.dTend = cursor.isNull(5) ? 0 : cursor.getLong(5);
                    event.rRule = cursor.getString(6);
                    event.deleted = !cursor.isNull(7) && cursor.getInt(7) != 0;
                    event.accountType = cursor.getString(8);
                    list.add(event);
                }
            } finally {
                cursor.close();
            }
        }
        return new Data<>(list);
    }

    public Data<Reminder> getReminders(long eventId) {
        Cursor cursor = query(CalendarContract.Reminders.CONTENT_URI, new String[]{
                CalendarContract.Reminders._ID, CalendarContract.Reminders.EVENT_ID, CalendarContract.Reminders.MINUTES},
                CalendarContract.Reminders.EVENT_ID + " = ?", new String[]{String.valueOf(eventId)});
        List<Reminder> list = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Reminder reminder = new Reminder();
                    reminder.id = cursor.getLong(0);
                    reminder.eventId = cursor.getLong(1);
                    reminder.minutes = cursor.getInt(2);
                    list.add(reminder);
                }
            } finally {
                cursor.close();
            }
        }
        return new Data<>(list);
    }

    /**
     * A SecurityException, such as a missing calendar permission, becomes a null cursor here; the
     * library's provider does not catch it, so its caller gets the exception.
     */
    private Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs) {
        try {
            return contentResolver.query(uri, projection, selection, selectionArgs, null);
        } catch (SecurityException e) {
            return null;
        }
    }
}

/*
 * Stand-in for me.everything:providers-android (not served by Maven Central): one row of
 * CalendarContract.Reminders. Only the members the app calls.
 */
package me.everything.providers.android.calendar;

public class Reminder {
    public long id;
    public long eventId;
    public int minutes;
}

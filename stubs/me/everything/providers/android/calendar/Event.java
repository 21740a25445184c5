/*
 * Stand-in for me.everything:providers-android (not served by Maven Central): one row of
 * CalendarContract.Events (times in ms; dTend is 0 when the row has none, as for repeating
 * events). Only the members the app calls.
 */
package me.everything.providers.android.calendar;

public class Event {
    public long id;
    public long calendarId;
    public String title;
    public String eventLocation;
    public long dTStart;
    public long dTend;
    public String rRule;
    public boolean deleted;
    public String accountType;
}

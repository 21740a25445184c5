/*
 * Stand-in for me.everything:providers-android (not served by Maven Central): one row of
 * CalendarContract.Calendars. Only the members the app calls.
 */
package me.everything.providers.android.calendar;

public class Calendar {
    public long id;
    public String displayName;
    public String accountName;
    public String accountType;
    public boolean visible;

    @Override
    public String toString() {
        return "Calendar{id=" + id + ", displayName=" + displayName + ", accountName=" + accountName
                + ", accountType=" + accountType + ", visible=" + visible + "}";
    }
}

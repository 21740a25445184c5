/*
 * Exercises the PDB singleton over LitePal tables. Rows are saved directly through the model
 * classes, then read back through PDB and ToolUtil with the day, week and month ranges the
 * activity code asks for. One test switches the active database by user id and checks that each
 * account sees only its own steps. Another mixes locally saved MoodDB rows with rows inserted by
 * raw SQL, then checks the day query and the upload flag. setUp must run first so that PDB and
 * LitePal have the application context.
 */
package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.util.SparseArray;

import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.db.mode.GPSDB;
import cn.selnorex.db.mode.HeartRateDB;
import cn.selnorex.db.mode.MoodDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.db.mode.SleepDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.mode.SleepSER;
import cn.selnorex.presenter.util.ModeConvertUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local database (PDB on the LitePal stand-in): a day's steps, sleep and heart rate found
 * again by the date ranges the activity screens ask for, the per-account database switch
 * (ToolUtil.setDatabaseName / RegisterUI's useDefault), and the MoodDB queries of
 * UploadHrvDataThread, GetHrvDataThread and SettingHeartRateVariabilityUI.
 */
@RunWith(RobolectricTestRunner.class)
public class PDBTest {
    /**
     * PDB is a singleton, so it reads whichever database LitePal currently has selected.
     */
    private final PDB db = PDB.INSTANCE;

    @Before
    public void setUp() {
        PresenterAppContext.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        // Binds LitePal to the test application before any save or query in the test.
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    /** 2026-month-day hour:00:00 local time, in seconds */
    private static long sec(int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time's minutes, seconds and milliseconds, so the result falls
        // exactly on the hour. The month argument is 1-based and is shifted to Calendar's 0-based
        // month.
        c.clear();
        c.set(2026, month - 1, day, hour, 0, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static Calendar wednesday() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.DECEMBER, 16, 15, 30, 0);
        return c;
    }

    private static void sport(long timeStamp, int step) {
        SportCacheDB row = new SportCacheDB();
        row.setTimeStamp(timeStamp);
        row.setStep(step);
        // Calories, distance and sport time are derived from the step count. For 3000 steps they
        // are 120000, 2100 and 30.
        row.setCalories(step * 40);
        row.setDistance(step * 7 / 10);
        row.setSportTime(step / 100);
        row.setIsUpdateIng(-1);
        // saveOrUpdate keyed on timeStamp replaces an existing row with the same timestamp instead
        // of adding another. The repeated 9 o'clock entry depends on this.
        row.saveOrUpdate("timeStamp=?", String.valueOf(timeStamp));
    }

    private static void sleep(String date, int total, String detail) {
        SleepDB row = new SleepDB();
        row.setDate(date);
        row.setTotal(total);
        row.setDetail(detail);
        // Unlike sport(), save() on a new object always inserts, with no check for an existing row
        // of the same date.
        row.save();
    }

    @Test
    public void dayDataFoundByDateRange() {
        sport(sec(12, 16, 8), 3000);
        sport(sec(12, 16, 9), 2000);
        sport(sec(12, 16, 9), 2500);          // same hour again: updated, not added
        sport(sec(12, 14, 10), 1000);         // Monday of the same week
        sport(sec(12, 13, 10), 500);          // Sunday of the week before
        sport(sec(12, 1, 10), 700);
        sport(sec(11, 30, 10), 900);

        Calendar wed = wednesday();
        // The day total is 3000 + 2500 = 5500, because the 2000-step row was overwritten by 2500
        // at the same timestamp.
        assertEquals(5500, ToolUtil.returnSportDB(db, wed).getStep());
        List<SportCacheDB> day = db.getDaySportCacheList(wed);
        assertEquals(2, day.size());
        assertTrue(day.get(0).getTimeStamp() < day.get(1).getTimeStamp());
        // The week holds that day's two rows plus the Monday row. The Sunday before falls outside,
        // so the week range is expected to start on Monday.
        assertEquals(3, db.getWeekSportCacheList(wed).size());
        // The month holds the day's two rows, Monday, Sunday and the first of the month, which
        // makes 5. The row dated in the previous month is left out.
        assertEquals(5, db.getMonthSportCacheList(wed).size());

        sleep("2026-12-16", 420, "2026-12-16 00:30:00&BEGIN,2026-12-16 01:00:00&DEEP,2026-12-16 07:30:00&AWAKE");
        sleep("2026-12-14", 360, "2026-12-14 01:00:00&BEGIN,2026-12-14 07:00:00&AWAKE");
        // The day is passed as text from timeStampToString with format 2, and that text has to
        // match the date string stored in SleepDB.
        assertEquals(420, ToolUtil.returnTotalSleep(db, TimeUtil.timeStampToString(wed.getTimeInMillis(), 2)));
        SparseArray<List<SleepDB>> week = db.getWeekDetailSleep(wed, true);
        // The week has one entry per weekday, keyed from 0. Monday's sleep is at 0 and Wednesday's
        // at 2, and a day with no sleep still holds an empty list.
        assertEquals(7, week.size());
        assertEquals(1, week.get(0).size());
        assertEquals(1, week.get(2).size());
        assertEquals(0, week.get(6).size());
        SparseArray<List<SleepDB>> month = db.getMonthDetailSleep(wed);
        // The month has one entry per day, keyed by day minus 1, so the 16th is at index 15.
        assertEquals(31, month.size());
        assertEquals(420, month.get(15).get(0).getTotal());

        LinkedList<SleepSER> upload = new LinkedList<>();
        // Both sleep rows are still marked as not uploaded, so both are converted. The returned id
        // string joins their two ids with commas.
        String ids = ModeConvertUtil.sleepDBToSleepSERList("W1", "X23P", db.getNoUploadSleepList(), upload);
        assertEquals(2, upload.size());
        assertEquals(2, ids.split(",").length);

        HeartRateDB heart = new HeartRateDB();
        heart.setDate("2026-12-16");
        heart.setAvg(72);
        heart.setDetail("480&70,481&74,");
        heart.save();
        List<HeartRateDB> hearts = db.getHeartRateList("2026-12-16");
        assertEquals(1, hearts.size());
        assertEquals(72, hearts.get(0).getAvg());
        assertEquals("480&70,481&74,", hearts.get(0).getDetail());
        assertEquals(0, db.getHeartRateList("2026-12-15").size());

        long[] starts = {sec(12, 16, 7), sec(12, 16, 18)};
        for (long start : starts) {
            RealTimeSportDB session = new RealTimeSportDB();
            session.setStartTimeStamp(start);
            session.setEndTimeStamp(start + 1800);
            session.setStep(4000);
            session.save();
        }
        long dayStart = TimeUtil.getDayStartTimeStampNew(wed);
        // Adding 86399 gives the last second of the same day, so both sessions fall inside the
        // range.
        List<RealTimeSportDB> sessions = db.getRealTimeSportList(dayStart, dayStart + 86399);
        assertEquals(starts[0], sessions.get(0).getStartTimeStamp());
        // The descending variant takes int bounds and returns the evening session first.
        assertEquals(starts[1], db.getRealTimeSportListByDesc((int) dayStart, (int) dayStart + 86399).get(0).getStartTimeStamp());
        for (int i = 0; i < 2; i++) {
            GPSDB point = new GPSDB();
            point.setStartTimeStamp(starts[0]);
            point.setLatitude(22.5 + i / 1000.0);
            point.setLongitude(114.0);
            point.save();
        }
        // GPS points belong to a session through its start timestamp; the evening session has
        // none.
        assertEquals(2, db.getGPSData(starts[0]).size());
        assertEquals(0, db.getGPSData(starts[1]).size());

        ReminderDB reminder = new ReminderDB();
        reminder.setHour(7);
        reminder.setMin(30);
        reminder.setCycle(0x7F);
        reminder.setContent("Run");
        reminder.setCheck(true);
        reminder.save();
        assertEquals(1, db.getReminderCount());
        assertTrue(db.getReminderList().get(0).isCheck());
        assertTrue(db.getReminderList().get(0).getId() > 0);
        // After delAllReminder the count drops back to 0.
        db.delAllReminder();
        assertEquals(0, db.getReminderCount());
    }

    @Test
    public void accountSwitchKeepsDataApart() {
        PSP psp = PSP.INSTANCE;
        psp.setDeviceType("X23P");
        psp.setWatchID("W1");
        Calendar today = Calendar.getInstance();
        long dayStart = TimeUtil.getDayStartTimeStampNew(today);

        psp.setUserId("1001");
        // setDatabaseName selects the database for the account now in PSP, so the save below goes
        // into account 1001's database.
        ToolUtil.setDatabaseName(psp);
        sport(dayStart + 3600, 111);
        assertEquals(111, ToolUtil.returnSportDB(db, today).getStep());

        psp.setUserId("1002");
        ToolUtil.setDatabaseName(psp);
        // Account 1002 gets its own empty database and reads 0 steps for the same day.
        assertEquals(0, ToolUtil.returnSportDB(db, today).getStep());
        sport(dayStart + 3600, 222);

        psp.setUserId("1001");
        ToolUtil.setDatabaseName(psp);
        // Switching back to 1001 finds its 111 steps again, and 1002's 222 steps stay separate.
        assertEquals(111, ToolUtil.returnSportDB(db, today).getStep());

        // RegisterUI goes back to the default database
        LitePal.useDefault();
        // The default database holds neither account's rows.
        assertEquals(0, ToolUtil.returnSportDB(db, today).getStep());
    }

    @Test
    public void moodQueries() {
        long dayStart = TimeUtil.getDayStartTimeStampNew(wednesday());
        long t1 = dayStart + 3600;
        long t2 = dayStart + 7200;
        long t3 = dayStart + 10800;
        for (long t : new long[]{t1, t2}) {
            MoodDB mood = new MoodDB();
            mood.setTimeStamp(t);
            mood.setFatigue(30);
            mood.setUploadFlag(-1);
            mood.save();
        }
        // GetHrvDataThread: server rows, a repeat of t1 is ignored
        LitePal.getDatabase().execSQL("insert or ignore into MoodDB(fatigue, timeStamp) values (50," + t1 + "),(60," + t3 + ")");

        // SettingHeartRateVariabilityUI's day query
        int start = (int) dayStart;
        // end is the last second of the day, so the range covers t1, t2 and t3.
        int end = start + 86400 - 1;
        List<MoodDB> dayRows = LitePal.where("timeStamp >= ? and timeStamp <= ?", start + "", end + "").find(MoodDB.class);
        // The result is three rows: t1 and t2 saved locally, plus t3 from the raw insert. The
        // second t1 is dropped by "insert or ignore", which needs a uniqueness constraint covering
        // timeStamp. The loop confirms that t1 kept its local fatigue of 30.
        assertEquals(3, dayRows.size());
        for (MoodDB row : dayRows) {
            if (row.getTimeStamp() == t1) {
                assertEquals(30, row.getFatigue());
            }
        }

        // UploadHrvDataThread: the local rows only, then marked uploaded
        List<MoodDB> pending = LitePal.where("uploadFlag = -1").find(MoodDB.class);
        // The raw insert does not set uploadFlag to -1, so only the two local rows are pending.
        assertEquals(2, pending.size());
        ContentValues values = new ContentValues();
        values.put("uploadFlag", 1);
        // The count returned by updateAll, 2, shows that both ids in the list matched.
        int rows = LitePal.updateAll(MoodDB.class, values,
                "id in (" + pending.get(0).getId() + "," + pending.get(1).getId() + ")");
        assertEquals(2, rows);
        assertFalse(LitePal.where("uploadFlag = -1").find(MoodDB.class).size() > 0);
    }
}

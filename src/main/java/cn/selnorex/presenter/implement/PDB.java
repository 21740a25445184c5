/*
 * Answers the presenter's local-data queries with LitePal against the db.mode tables. Sport-cache
 * queries turn a Calendar into an inclusive range of timestamps in seconds, for a day, a TimeUtil
 * week or a month, and all share sportCacheBetween. Weekly and monthly sleep calls getSleepList
 * once per day and gathers the lists in a SparseArray keyed by day index. The no-upload queries
 * select rows whose isUpdateIng equals NOT_UPLOADED. Nothing is cached: each call runs its own
 * query.
 */
package cn.selnorex.presenter.implement;

import android.util.SparseArray;

import org.litepal.LitePal;

import java.util.Calendar;
import java.util.List;

import cn.selnorex.db.mode.GPSDB;
import cn.selnorex.db.mode.HeartRateDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.db.mode.SleepDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.presenter.util.TimeUtil;

/**
 * Local database reads over the db.mode tables, in the database LitePal currently uses
 * (per account, chosen by ToolUtil.setDatabaseName).
 */
public enum PDB implements PVDBCall {
    INSTANCE;

    /** isUpdateIng of SleepDB, HeartRateDB and SportCacheDB rows not yet uploaded */
    public static final int NOT_UPLOADED = -1;

    @Override
    public void delAllReminder() {
        LitePal.deleteAll(ReminderDB.class);
    }

    @Override
    public int getReminderCount() {
        return LitePal.count(ReminderDB.class);
    }

    @Override
    public List<ReminderDB> getReminderList() {
        return LitePal.findAll(ReminderDB.class);
    }

    /**
     * Builds a fresh, unsaved row that holds the day's totals of step, calories, distance and
     * sport time. When the day has no rows, every total keeps the new object's initial value.
     * Example: rows of 300 and 500 steps give 800.
     */
    @Override
    public SportCacheDB getAllDaySumSportDB(Calendar day) {
        SportCacheDB sum = new SportCacheDB();
        sum.setTimeStamp(TimeUtil.getDayStartTimeStampNew(day));
        for (SportCacheDB item : getDaySportCacheList(day)) {
            sum.setStep(sum.getStep() + item.getStep());
            sum.setCalories(sum.getCalories() + item.getCalories());
            sum.setDistance(sum.getDistance() + item.getDistance());
            sum.setSportTime(sum.getSportTime() + item.getSportTime());
        }
        return sum;
    }

    @Override
    public List<SportCacheDB> getDaySportCacheList(Calendar day) {
        long start = TimeUtil.getDayStartTimeStampNew(day);
        // Both ends are inclusive and in seconds: the end is the day start plus 86399, the last
        // second of that day.
        return sportCacheBetween(start, start + 86400L - 1);
    }

    @Override
    public List<SportCacheDB> getWeekSportCacheList(Calendar day) {
        long[] week = TimeUtil.returnWeekStartAndEndTime(day);
        return sportCacheBetween(week[0], week[1]);
    }

    @Override
    public List<SportCacheDB> getMonthSportCacheList(Calendar day) {
        // Cloned so that moving to the 1st does not change the caller's Calendar.
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        long start = TimeUtil.getDayStartTimeStampNew(first);
        // Example: in a 30-day month the end is the 1st's start plus 30 × 86400 − 1, the last
        // second of the 30th.
        return sportCacheBetween(start, start + 86400L * TimeUtil.getMonthDay(first) - 1);
    }

    private List<SportCacheDB> sportCacheBetween(long startSec, long endSec) {
        return LitePal.where("timeStamp >= ? and timeStamp <= ?", String.valueOf(startSec), String.valueOf(endSec))
                .order("timeStamp asc").find(SportCacheDB.class);
    }

    @Override
    public List<SleepDB> getSleepList(String date) {
        return LitePal.where("date = ?", date).order("id asc").find(SleepDB.class);
    }

    @Override
    public SparseArray<List<SleepDB>> getWeekDetailSleep(Calendar day, boolean mondayFirst) {
        // For a Sunday-first week the day is moved back to Sunday. Calendar.SUNDAY is 1, so a
        // Wednesday (4) moves by 1 − 4 = −3 days.
        Calendar c = mondayFirst ? TimeUtil.getThisWeekMonday(day) : (Calendar) day.clone();
        if (!mondayFirst) {
            c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        }
        return sleepByDay(c, 7);
    }

    @Override
    public SparseArray<List<SleepDB>> getMonthDetailSleep(Calendar day) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return sleepByDay(c, TimeUtil.getMonthDay(c));
    }

    /**
     * Key i is the day i days after first, from 0 to days − 1. Each day gets an entry holding
     * whatever getSleepList returns for its date string.
     */
    private SparseArray<List<SleepDB>> sleepByDay(Calendar first, int days) {
        SparseArray<List<SleepDB>> array = new SparseArray<>();
        Calendar c = (Calendar) first.clone();
        // The working copy is set to the start of its day and advanced one day per pass, so first
        // itself is left unchanged.
        TimeUtil.resetDayStart(c);
        for (int i = 0; i < days; i++) {
            array.put(i, getSleepList(TimeUtil.timeStampToString(c.getTimeInMillis(), 2)));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return array;
    }

    @Override
    public List<HeartRateDB> getHeartRateList(String date) {
        return LitePal.where("date = ?", date).order("id asc").find(HeartRateDB.class);
    }

    @Override
    public List<RealTimeSportDB> getRealTimeSportList(long startSec, long endSec) {
        return LitePal.where("startTimeStamp >= ? and startTimeStamp <= ?", String.valueOf(startSec), String.valueOf(endSec))
                .order("startTimeStamp asc").find(RealTimeSportDB.class);
    }

    @Override
    public List<RealTimeSportDB> getRealTimeSportListByDesc(int startSec, int endSec) {
        return LitePal.where("startTimeStamp >= ? and startTimeStamp <= ?", String.valueOf(startSec), String.valueOf(endSec))
                .order("startTimeStamp desc").find(RealTimeSportDB.class);
    }

    @Override
    public List<GPSDB> getGPSData(long startTimeStamp) {
        // Every point of one session shares its startTimeStamp; points with the same timeStamp are
        // ordered by id.
        return LitePal.where("startTimeStamp = ?", String.valueOf(startTimeStamp))
                .order("timeStamp asc, id asc").find(GPSDB.class);
    }

    @Override
    public List<SleepDB> getNoUploadSleepList() {
        return LitePal.where("isUpdateIng = ?", String.valueOf(NOT_UPLOADED)).order("id asc").find(SleepDB.class);
    }

    @Override
    public List<HeartRateDB> getNoUploadHeartRateList() {
        return LitePal.where("isUpdateIng = ?", String.valueOf(NOT_UPLOADED)).order("id asc").find(HeartRateDB.class);
    }

    @Override
    public List<SportCacheDB> getNoUploadSportCacheList() {
        return LitePal.where("isUpdateIng = ?", String.valueOf(NOT_UPLOADED)).order("id asc").find(SportCacheDB.class);
    }
}

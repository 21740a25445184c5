package cn.selnorex.presenter.interfaces;

import android.util.SparseArray;

import java.util.Calendar;
import java.util.List;

import cn.selnorex.db.mode.GPSDB;
import cn.selnorex.db.mode.HeartRateDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.db.mode.SleepDB;
import cn.selnorex.db.mode.SportCacheDB;

/**
 * Reads of the local (per-account) database. Time stamps in seconds, dates "yyyy-MM-dd".
 */
public interface PVDBCall {

    void delAllReminder();

    int getReminderCount();

    List<ReminderDB> getReminderList();

    /** The day's SportCacheDB rows summed into one (zeros when there are none). */
    SportCacheDB getAllDaySumSportDB(Calendar day);

    List<SportCacheDB> getDaySportCacheList(Calendar day);

    /** Monday to Sunday of day's week. */
    List<SportCacheDB> getWeekSportCacheList(Calendar day);

    List<SportCacheDB> getMonthSportCacheList(Calendar day);

    List<SleepDB> getSleepList(String date);

    /** Key 0..6 = the week's days (from Monday when mondayFirst, else from Sunday), each with its sleep rows. */
    SparseArray<List<SleepDB>> getWeekDetailSleep(Calendar day, boolean mondayFirst);

    /** Key 0..n-1 = the month's days, each with its sleep rows. */
    SparseArray<List<SleepDB>> getMonthDetailSleep(Calendar day);

    List<HeartRateDB> getHeartRateList(String date);

    /** Sessions starting in [startSec, endSec], oldest first. */
    List<RealTimeSportDB> getRealTimeSportList(long startSec, long endSec);

    /** Sessions starting in [startSec, endSec], newest first. */
    List<RealTimeSportDB> getRealTimeSportListByDesc(int startSec, int endSec);

    /** Track points of the session that started at startTimeStamp, in time order. */
    List<GPSDB> getGPSData(long startTimeStamp);

    List<SleepDB> getNoUploadSleepList();

    List<HeartRateDB> getNoUploadHeartRateList();

    List<SportCacheDB> getNoUploadSportCacheList();
}

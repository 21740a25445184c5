/*
 * Pulls heart-rate variability records from the server for the span between the last successful
 * fetch and now, and stores them in the local MoodDB table with one batch SQL insert. The saved
 * last-fetch time moves forward only after the insert succeeds, so after a failed insert the next
 * run asks for the same span again. The outcome goes out as EventBus event 87 after a successful
 * request, or 88 when the device is offline or the request fails.
 */
package cn.selnorex.easyiotservice.service;

import cn.selnorex.db.mode.MoodDB;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class GetHrvDataThread extends Thread {

    private static final String TAG = GetHrvDataThread.class.getSimpleName();
    private NBGlobalService mService;
    private NBSharedDataService mSharedDataService;

    public GetHrvDataThread(NBGlobalService service) {
        this.mService = service;
        mSharedDataService = NBSharedDataService.getInstance(mService);
    }

    @Override
    public void run() {

        if (!CommonUtil.checkNetWork(mService)) {
            EventBus.getDefault().post(88);
            return;
        }

        long startTime = mSharedDataService.getLastGetHrvTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The request declares timeZone 8, so the window is written in UTC+8.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String start;
        // A zero or negative saved time means no fetch has succeeded yet, so the window starts at
        // a fixed timestamp instead.
        if (startTime <= 0) {
            start = "2018-09-01 00:00:00";
        } else {
            start = dateFormat.format(startTime);
        }
        // Now is read once and reused as the new last-fetch time, so the next window starts
        // exactly where this one ended. For example, a run ending at 12:00:00 makes the next run
        // start at 12:00:00.
        long currentTimeMillis = System.currentTimeMillis();
        String end = dateFormat.format(currentTimeMillis);
        List<MoodDB> result = new ArrayList<>();
        // getHrvDatas fills result in place and returns an error code, where 0 means success.
        int errorCode = EasyIotNetRequestService.getHrvDatas(mService, start, end, result);
        if (errorCode == 0) {
            if (result.size() > 0) {
                LogUtil.i(TAG, "从网络获取心率变异性数据:" + result);
                StringBuilder sql = new StringBuilder();
                // OR IGNORE lets SQLite skip a row that breaks a table constraint instead of
                // failing the whole statement.
                sql.append("insert or ignore into MoodDB(fatigue, timeStamp) values ");
                for (MoodDB itemDB : result) {
                    sql.append("(").append(itemDB.getFatigue())
                            .append(",").append(itemDB.getTimeStamp()).append(")")
                            .append(",");
                }
                // The loop leaves a comma after the last tuple, and this removes it. It is reached
                // only with at least one row; for example, two rows give "values (3,100),(5,200)".
                sql.deleteCharAt(sql.length() - 1);
                // 保存从服务器拉取到的心率变异性数据
                try {
                    LitePal.getDatabase().execSQL(sql.toString());
                    mSharedDataService.setLastGetHrvTime(currentTimeMillis);//最后一次从服务器拉取到的心率变异性时间
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "插入心率变异性数据出错:" + e);
                }
            }
            // 87 is posted after any successful request, even when the result was empty or the
            // insert failed.
            EventBus.getDefault().post(87);
        } else {
            EventBus.getDefault().post(88);
        }
    }
}

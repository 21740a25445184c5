/*
 * Background thread that uploads every MoodDB row whose uploadFlag is -1 and, once the server
 * accepts them, marks those rows as uploaded with flag 1. It posts 90 on the default EventBus on
 * success or when nothing is pending. It posts 91 when there is no network, when the upload fails
 * or when the database update throws.
 */
package cn.selnorex.easyiotservice.service;

import android.content.ContentValues;

import cn.selnorex.db.mode.MoodDB;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * 上传Hrv数据
 */
public class UploadHrvDataThread extends Thread {
    private static final String TAG = "UploadHrvDataThread";
    private NBGlobalService mService;

    public UploadHrvDataThread(NBGlobalService service){
        this.mService = service;
    }

    @Override
    public void run() {
        if(!CommonUtil.checkNetWork(mService)){
            EventBus.getDefault().post(91);
        } else {
            //查询未上传的Hrv数据
            List<MoodDB> moodDBS = LitePal.where("uploadFlag = -1").find(MoodDB.class);
            if(moodDBS != null && moodDBS.size() > 0){
                //如果有的话
                int result = EasyIotNetRequestService.uploadHrvDatas(mService,moodDBS);
                // Rows are flagged only after a 0 result, so a failed upload leaves them at -1 and
                // the next run picks them up again.
                if(result == 0){
                    //拼接ID
                    StringBuilder builder = new StringBuilder();
                    builder.append("(");
                    for(MoodDB itemDB : moodDBS){
                        builder.append(itemDB.getId()).append(",");
                        // This changes only the loaded objects; the database itself is changed by
                        // the updateAll call below.
                        itemDB.setUploadFlag(1);
                    }
                    // Swaps the trailing comma for a closing parenthesis, so IDs 4 and 7 give
                    // "(4,7)"; the list is non-empty here, so a comma is always there to replace.
                    builder.replace(builder.length() - 1,builder.length(),")");

                    //更改数据库的上传标志
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("uploadFlag",1);
                    try {
                        int numRows = LitePal.updateAll(MoodDB.class,contentValues,"id in "+builder.toString());
                        LogUtil.i(TAG,"UploadHrvDataThread->numRows:"+numRows);
                        EventBus.getDefault().post(90);
                    }catch (Exception e){
                        e.printStackTrace();
                        EventBus.getDefault().post(91);
                    }
                } else {
                    EventBus.getDefault().post(91);
                }
            } else {
                //如果没有的话，直接发送成功的消息
                EventBus.getDefault().post(90);
            }
        }
    }
}

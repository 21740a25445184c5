/*
 * Receives notification events from the EventBus, checks that each payload has the expected
 * length, unpacks its positional fields into typed values and forwards them through the Bluetooth
 * call interface, which is backed by the PBluetooth singleton. Calendar changes take a longer
 * path. sendCalendarView throttles the request and checks permissions and the connection. On an
 * RxJava io thread it then reads the system calendars through getCalendar, which expands repeating
 * events with repeatActivities and parseUntil. It builds the month view and up to 16 upcoming
 * entries, and sends them unless their CRC16 matches the last list sent. init must run first to
 * store the Context and subscribe, and onDestroy undoes the subscription.
 */
package cn.selnorex.presenter.implement;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.selnorex.bluetooth.mode.CalendarBT;
import cn.selnorex.messagepush.NotificationMessage;
import cn.selnorex.messagepush.mode.Notifications;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.mode.L38ISocialInfo;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.everything.providers.android.calendar.CalendarProvider;
import me.everything.providers.android.calendar.Event;
import me.everything.providers.android.calendar.Reminder;
import me.everything.providers.core.Data;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single-element enum makes INSTANCE the one shared receiver, so the throttle timestamp and CRC
 * fields below are process-wide.
 */
public enum  PMessagePush
{
    INSTANCE;

    private String TAG = PMessagePush.class.getSimpleName();
    /**
     * Stays null until init runs; with a null context, check returns false and a calendar-view
     * request does nothing.
     */
    private Context context;
    /**
     * Typed as the interface but bound to PBluetooth's singleton, which the calendar path also
     * calls directly for setDateTime.
     */
    private PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;

    public void init(Context context){
        LogUtil.i(TAG, "PMessagePush ... init");
        this.context = context;
        // Paired with the false call in onDestroy; events only arrive between the two.
        CommonUtil.setEventBus(true, this);
    }

    public void onDestroy(){
        LogUtil.i(TAG, "PMessagePush ... onDestroy");
        CommonUtil.setEventBus(false, this);
    }

    /**
     * EventBus delivers on the Android main thread, so every send below runs there except the
     * calendar read, which moves to an io thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationMessage notificationMessage){
        if(notificationMessage == null || TextUtils.isEmpty(notificationMessage.msgType)){
            return;
        }
        // Each case requires the payload length to equal exactly the number of positional fields
        // its handler reads, so handlers never index past the array; a message with any other
        // length is dropped silently, as is an unknown type.
        switch (notificationMessage.msgType) {
            case "cn.selnorex.messagepush.SEND_INCOME_CALL":
                if(notificationMessage.objectArray != null && notificationMessage.objectArray.length == 1){
                    sendIncomeCall(notificationMessage);
                }
                break;
            case "cn.selnorex.messagepush.SEND_MISS_CALL":
                if(notificationMessage.objectArray != null && notificationMessage.objectArray.length == 3){
                    sendMissCall(notificationMessage);
                }
                break;
            case "cn.selnorex.messagepush.SEND_OFF_CALL":
                sendOffCall();
                break;
            case "cn.selnorex.messagepush.SEND_SMS":
                if(notificationMessage.objectArray != null && notificationMessage.objectArray.length == 4){
                    sendSMS(notificationMessage);
                }
                break;
            case "cn.selnorex.messagepush.SEND_SOCIAL":
                LogUtil.i(TAG, "接收到eventBus 消息 len : " + (notificationMessage.objectArray == null ? 0 : notificationMessage.objectArray.length));
                if(notificationMessage.objectArray != null && notificationMessage.objectArray.length == 7){
                    sendSocial(notificationMessage);
                }
                break;
            case "cn.selnorex.messagepush.SEND_EMAIL":
                if(notificationMessage.objectArray != null && notificationMessage.objectArray.length == 5){
                    sendEmail(notificationMessage);
                }
                break;
            case "cn.selnorex.messagepush.SEND_CALENDAR":
                if(notificationMessage.objectArray != null && notificationMessage.objectArray.length == 3){
                    sendCalendar(notificationMessage);
                }
                break;
            case "cn.selnorex.messagepush.SEND_CALENDAR_VIEW":
                // Uses the Context stored by init, not anything carried in the message.
                sendCalendarView(context);
                break;
            case "cn.selnorex.messagepush.SEND_MUSIC_NOTIFICATION": {
                if (notificationMessage.objectArray != null && notificationMessage.objectArray.length == 1) {
                    LogUtil.i(TAG, "SEND_MUSIC_NOTIFICATION---接收到eventBus 消息 len : " + notificationMessage.objectArray.length);
                    // The single payload element must be a Notifications instance, or the cast
                    // throws.
                    Notifications notifications = (Notifications) notificationMessage.objectArray[0];
                    RemoteControlManager.INSTANCE.parseSongName(notifications);
                }
            }
            break;
        }
    }

    public void sendIncomeCall(NotificationMessage notificationMessage){
        // Element 0 must be non-null, because toString is called on it.
        String name = notificationMessage.objectArray[0].toString();
        pvBluetoothCall.sendIncomeCall(name);
    }

    private void sendMissCall(NotificationMessage notificationMessage){
        String name = notificationMessage.objectArray[0].toString();
        // Payload order is name, Date, then an Integer badge count; casting to int unboxes, so a
        // null or non-Integer element throws.
        Date date = (Date)notificationMessage.objectArray[1];
        int badgeNumber = (int)notificationMessage.objectArray[2];
        pvBluetoothCall.sendMissCall(name, date, badgeNumber);
    }

    private void sendOffCall(){
        pvBluetoothCall.sendOffCall();
    }

    private void sendSMS(NotificationMessage notificationMessage){
        // Payload order is title, content, Date, then an Integer count of consecutive messages.
        String title = notificationMessage.objectArray[0].toString();
        String contentData = notificationMessage.objectArray[1].toString();
        Date date = (Date)notificationMessage.objectArray[2];
        int consecutiveCount = (int)notificationMessage.objectArray[3];
        pvBluetoothCall.sendSMS(title, contentData, date, consecutiveCount);
    }

    public void sendSocial(NotificationMessage notificationMessage){
        String title = notificationMessage.objectArray[0].toString();
        String contentData = notificationMessage.objectArray[1].toString();
        Date date = (Date)notificationMessage.objectArray[2];
        // Casting an Object to byte requires a boxed Byte; an Integer in this slot throws
        // ClassCastException.
        byte type = (byte)notificationMessage.objectArray[3];
        int consecutiveCount = (int)notificationMessage.objectArray[4];
        int key = (int)notificationMessage.objectArray[5];
        boolean checkFlag = (boolean)notificationMessage.objectArray[6];
        // For this one device type string, the message is reposted on the EventBus as
        // L38ISocialInfo instead of being sent, and key and checkFlag are not carried along.
        if("L38I_OEM1_Portronics".equals(PSP.INSTANCE.getDeviceType())){
            L38ISocialInfo mode = new L38ISocialInfo(title, contentData, date, consecutiveCount, type);
            EventBus.getDefault().post(mode);
        }else{
            pvBluetoothCall.sendSocial(title, contentData, date, type, consecutiveCount, key, checkFlag);
        }
    }

    public void sendEmail(NotificationMessage notificationMessage){
        String title = notificationMessage.objectArray[0].toString();
        String contentData = notificationMessage.objectArray[1].toString();
        Date date = (Date)notificationMessage.objectArray[2];
        // Slot 3 must be a Byte, which is widened to int; slot 4 must be an Integer.
        int emailIndex = Integer.valueOf((byte)notificationMessage.objectArray[3]);
        int emailColorIndex = (int)notificationMessage.objectArray[4];
        pvBluetoothCall.sendEmail(title, contentData, date, emailIndex, emailColorIndex);
    }

    public void sendCalendar(NotificationMessage notificationMessage){
        String title= notificationMessage.objectArray[0].toString();
        Date date = (Date)notificationMessage.objectArray[1];
        int scheduleCount = (int)notificationMessage.objectArray[2];
        pvBluetoothCall.sendSchedule(title, date, scheduleCount);
    }

    /**
     * Epoch milliseconds of the last request that passed the permission check; it starts at 0, so
     * the first request is never throttled.
     */
    private long lastCalendarTimeStamp;
    /**
     * -100 is the sentinel for nothing sent, and every path that tells the device the schedule is
     * empty resets to it.
     */
    private int lastCalendarCRC = -100;
    public void sendCalendarView(Context context){

        LogUtil.i(TAG, "日历状态发生改变...");
        // Example: a request at 10,000 ms followed by one at 11,200 ms differs by 1,200, which is
        // under 1,500, so the second is skipped; abs also throttles when the clock has just
        // stepped back slightly.
        if(Math.abs(System.currentTimeMillis() - lastCalendarTimeStamp) < 1500){
            LogUtil.e(TAG, "两次日历状态变化太快，跳过...");
            return;
        }
        LogUtil.w(TAG, "日历读取中...");


        boolean writeCalendarCheck  = check(context,Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        LogUtil.i(TAG, "日历权限:" + writeCalendarCheck);
        if(!writeCalendarCheck){
            return;
        }
        // Set after the permission check but before the connection check, so a request made while
        // disconnected still blocks the next 1.5 seconds.
        lastCalendarTimeStamp = System.currentTimeMillis();
        if(!pvBluetoothCall.isConnect()){
            LogUtil.e(TAG, "还没有连接设备，不发送日程");
            // Clearing the CRC means that after reconnecting, the same schedule is sent again
            // instead of being skipped as a duplicate.
            lastCalendarCRC = -100;
            return;
        }
        // Only the first subscribeOn takes effect, so both getCalendar and the consumer run on an
        // io thread, and lastCalendarCRC is written off the main thread.
        Flowable.just(1).subscribeOn(Schedulers.io()).map(new Function<Integer, List<CalendarBT>>() {
            @Override
            public List<CalendarBT> apply(Integer integer) throws Exception {
                return getCalendar();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<List<CalendarBT>>() {
            @Override
            public void accept(List<CalendarBT> calendarList) throws Exception {

                // getCalendar returns an empty list rather than null on any error, so a failed
                // read also ends here and sends the placeholder entry with type 4 and timestamp 0.
                if(calendarList == null || calendarList.size() <= 0){
                    LogUtil.i(TAG, "日程为空，告诉设备没有日程");
                    List<CalendarBT> sinkList = new ArrayList<>();
                    sinkList.add(new CalendarBT(4, 0, "", "", null));
                    pvBluetoothCall.clearContactCalendarCommand();
                    pvBluetoothCall.setCalendarDayView(null, sinkList);
                    lastCalendarCRC = -100;
                }else{

                    LinkedList<CalendarBT> sendList = new LinkedList<>();
                    long curTimeStamp = System.currentTimeMillis();
                    int count = 0;

                    //查找月视图的记录
                    long[] monthViewArray = new long[8];

                    // Every event, past or future, marks the month view, but only future ones are
                    // queued; the continue at the cap keeps the loop marking later months. Because
                    // the list is sorted ascending, the 16 kept entries are the nearest upcoming
                    // ones.
                    for (CalendarBT v : calendarList) {
                        //查找月视图的轨迹
                        TimeUtil.findMonthView(monthViewArray, v.year, v.month,v.day);

                        // An event starting exactly at curTimeStamp is not queued.
                        if(v.timeStamp > curTimeStamp){
                            LogUtil.i(TAG, "可以加入");
                            if(count >= 16) continue;
                            LogUtil.w(TAG, "---加入的月视图(" + v.year + "-" + v.month + "-" + v.day + " " + v.hour + ":" + v.min + " " + v.content + ")");
                            sendList.add(v);
                            count++;
                        }else{
                            LogUtil.i(TAG, "不可以加入");
                        }
                    }

                    //设置时间时区信息
                    int[] timeArray = TimeUtil.getTimeZone4City();
                    LogUtil.i("Message","TimeZone--" + "timeUnit:" + timeArray[0] + ",timeHour:" + timeArray[1] + ",timeMin:" + timeArray[2]);
                    Calendar now = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, hence the +1; device time and time zone are
                    // pushed before the month and day views on every non-empty read.
                    PBluetooth.INSTANCE.setDateTime(null, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0, 0, timeArray[0], timeArray[1], timeArray[2], 4, new String[]{});
                    //发送月视图
                    pvBluetoothCall.setCalendarMonthView(null, monthViewArray[7], monthViewArray[0], monthViewArray[1], monthViewArray[2], monthViewArray[3], monthViewArray[4], monthViewArray[5], monthViewArray[6]);

                    if(sendList.size() > 0) {
                        //设置标记 标记这是什么类型的值  其持续包是哪个
                        if(sendList.size() > 1) {
                            CalendarBT first = sendList.getFirst();
                            first.flag = 1;

                            CalendarBT last = sendList.getLast();
                            last.flag = 3;
                        }else{  //如果只有一个
                            CalendarBT calendarBT = sendList.getFirst();
                            calendarBT.flag = 0;
                        }

                        // The CRC covers the flagged entries' toString text joined with CRLF, so
                        // the same events with the same flags give the same CRC and are not
                        // resent.
                        String sum = "";
                        for (CalendarBT s : sendList) {
                            sum += s.toString() + "\r\n";
                        }

                        LogUtil.i(TAG,"-------------有日程待发送，检查CRC中...");
                        // getBytes uses the platform default charset, so the CRC is only compared
                        // against values computed on the same device.
                        int crc = (int)OtaUtil.bytesToLong(OtaUtil.crc16(sum.getBytes()), 0, 1);
                        // An identical list is not resent. lastCalendarCRC is set when a list is
                        // sent and reset by the empty-list paths and when not connected.
                        if(lastCalendarCRC == crc){
                            LogUtil.e(TAG, "相同日程了，不用发送日程...");
                            return;
                        }else {
                            LogUtil.w(TAG, "最终发送的日程是:\r\n" + sum);
                            lastCalendarCRC = crc;
                            // As in the two empty-schedule paths, the device's calendar data is
                            // cleared before the day view is sent.
                            pvBluetoothCall.clearContactCalendarCommand();
                            pvBluetoothCall.setCalendarDayView(null, sendList);
                        }

                    }else{
                        LogUtil.i(TAG, "日程为空，告诉设备没有日程");
                        List<CalendarBT> calendarBTS = new ArrayList<>();
                        calendarBTS.add(new CalendarBT(4, 0, "", "", null));
                        pvBluetoothCall.clearContactCalendarCommand();
                        pvBluetoothCall.setCalendarDayView(null, calendarBTS);
                        lastCalendarCRC = -100;
                    }
                }
            }
        });
    }

    /**
     * 权限判断
     */
    public boolean check(Context context, String... permissions) {
        // A missing context or an empty permission list counts as a denial, not a grant.
        if (context == null || permissions == null || permissions.length == 0) {
            return  false;
        }
        // Every listed permission must be granted, and the loop returns false at the first one
        // that is not.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 获取日历
     */
    private synchronized List<CalendarBT> getCalendar(){

        // The method is synchronized, so overlapping background reads run one after another.
        try {
            LogUtil.i(TAG, "----------------------------------------------------------获取系统日历...");
            List<CalendarBT> list = new ArrayList<>();

            // Reads through PresenterAppContext's context, not the one passed to sendCalendarView.
            CalendarProvider calendarProvider = new CalendarProvider(PresenterAppContext.INSTANCE.getContext());
            Data<me.everything.providers.android.calendar.Calendar> dataList = calendarProvider.getCalendars();

            if(dataList == null){
                LogUtil.i(TAG, "---calendarData 为空,可能没有写日历权限");
                return new ArrayList<>();
            }

            //过滤掉时间范围之外的日程
            Calendar calendar = Calendar.getInstance();
            // Sets the day to the 1st at 00:00:00; set does not clear milliseconds, so the current
            // millisecond value carries into both bounds.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
            calendar.add(Calendar.MONTH, 7);
            long endTimeStamp = calendar.getTimeInMillis();
            // Example: if today falls in month M, the end bound is the 1st of month M+7, and the
            // start bound is the 1st of M-1 minus one day, which is the last day of M-2.
            calendar.add(Calendar.MONTH, -8);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            long startTimeStamp = calendar.getTimeInMillis();


            List<me.everything.providers.android.calendar.Calendar> cList = dataList.getList();

            if(cList == null || cList.size() <= 0){
                return new ArrayList<>();
            }

            LogUtil.i(TAG,"日历总类型:" + cList.size() + " 过滤开始时间戳 : " + startTimeStamp + " 过滤结束时间戳 : " + endTimeStamp);

            me.everything.providers.android.calendar.Calendar calendarTemp = null;
            for (int i = 0; i < cList.size(); i ++) {

                calendarTemp = cList.get(i);
                LogUtil.i(TAG,"\r\n" + (i + 1) + "/" + cList.size() + "、Calendar " + calendarTemp.toString());
                // Calendars the user has hidden contribute no events.
                if(!calendarTemp.visible){
                    LogUtil.e(TAG, "该类型日历已关闭...");
                    continue;
                }

                // Any exception from here on is caught below, and the whole read then yields an
                // empty list, not a partial one.
                List<Event> eList = calendarProvider.getEvents(calendarTemp.id).getList();

                LogUtil.i(TAG, " 该类型日历条数:" +eList.size());

                for (Event calendarEvent : eList) {

                    if(TextUtils.isEmpty(calendarEvent.title)){
                        continue;
                    }

                    // Only dTStart is tested, so a repeating event whose first occurrence lies
                    // before the window is skipped entirely, and expanded repeats are not checked
                    // against the end bound.
                    if(calendarEvent.dTStart < startTimeStamp || calendarEvent.dTStart > endTimeStamp){
                        continue;
                    }

                    if(calendarEvent.deleted){
                        continue;
                    }

                    // Reminder minutes are gathered once per event, and the same list object is
                    // passed to every occurrence of that event.
                    List<Reminder> reminderList = calendarProvider.getReminders(calendarEvent.id).getList();

                    List<Integer> reminderMinList = new ArrayList<>();
                    if(reminderList != null) {
                        for (Reminder reminder : reminderList) {
                            reminderMinList.add(reminder.minutes);
                        }
                    }

                    // Repeats are expanded only when the event has a recurrence rule and a dTend
                    // of 0; otherwise only the start below is added.
                    if(!TextUtils.isEmpty(calendarEvent.rRule)  && calendarEvent.dTend == 0){ //重复方式
                        long[] longArray = repeatActivities(calendarEvent.dTStart, calendarEvent.rRule);
                        if(longArray != null && longArray.length > 0){
                            for(long c : longArray){
                                LogUtil.i(TAG, "重复的时间是:" + TimeUtil.timeStampToString(c, 1));
                                // Zero slots are skipped. They are zero past the rule's COUNT or
                                // UNTIL, or when the rule names no known frequency or parsing threw.
                                if(c > 0) {
                                    list.add(new CalendarBT(2, c, calendarEvent.eventLocation, calendarEvent.title, reminderMinList));
                                }
                            }
                        }
                    }

                    // The event's own start is always added, so a repeating event contributes up
                    // to 16 entries: 15 repeat slots plus this one.
                    list.add(new CalendarBT(2, calendarEvent.dTStart, calendarEvent.eventLocation, calendarEvent.title, reminderMinList));

                    LogUtil.i(TAG, "类型(" + calendarEvent.accountType + ") 标题:" + calendarEvent.title + " 开始时间:" + TimeUtil.timeStampToString(calendarEvent.dTStart, 1) + " 结束时间:" + TimeUtil.timeStampToString(calendarEvent.dTend, 1) + " 重复:" + calendarEvent.rRule);
                }
                LogUtil.i(TAG, "目前日历总条数" + list.size());
            }

            if(list.size() > 0){
                // The comparator compares longs directly and avoids subtraction overflow;
                // Collections.sort is stable, so equal timestamps keep their insertion order.
                Collections.sort(list, new Comparator<CalendarBT>() {
                    @Override
                    public int compare(CalendarBT o1, CalendarBT o2) {
                        return o1.timeStamp > o2.timeStamp ? 1 : (o1.timeStamp < o2.timeStamp? -1 : 0);
                    }
                });
            }

            return list;
        }catch (Exception e){
            // Returning an empty list makes the caller send the empty-schedule placeholder.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    /**
     * Returns 15 slots, the first one interval after startTimeStamp; slots past the rule's COUNT or
     * UNTIL are zero. Example: WEEKLY
     * with INTERVAL=2 gives 2, 4, ... 30 weeks after the start. The frequency is matched by
     * substring in the order DAILY, WEEKLY, MONTHLY, YEARLY.
     */
    private long[] repeatActivities(long startTimeStamp, String rule) {

        long[] returns = new long[15];

        try {

            int interval = 1;

            // A non-numeric INTERVAL throws before any slot is filled, leaving the whole array
            // zero.
            if(rule.contains("INTERVAL") && rule.contains(";")){
                String[] split = rule.split(";");
                for (String aSplit : split) {
                    if (aSplit.contains("INTERVAL=")) {
                        interval = Integer.parseInt(aSplit.split("=")[1]);
                        break;
                    }
                }
            }

            if (rule.contains("DAILY")) {

                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(startTimeStamp);

                for (int i = 0; i < returns.length; i ++) {
                    // Each step adds to the previous occurrence on the same Calendar, so slot i
                    // falls (i + 1) * interval days after the start, at the same local wall-clock
                    // time across daylight-saving changes.
                    instance.add(Calendar.DAY_OF_MONTH, interval);
                    returns[i] = instance.getTimeInMillis();
                }
            } else if (rule.contains("WEEKLY")) {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(startTimeStamp);

                for (int i = 0; i < returns.length; i ++) {
                    instance.add(Calendar.WEEK_OF_YEAR, interval);
                    returns[i] = instance.getTimeInMillis();
                }
            } else if (rule.contains("MONTHLY")) {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(startTimeStamp);

                for (int i = 0; i < returns.length; i ++) {
                    // Calendar.add clamps to the month's last day, and later adds start from the
                    // clamped date, so an event on the 31st moves to the end of February and then
                    // stays on that day of the month.
                    instance.add(Calendar.MONTH, interval);
                    returns[i] = instance.getTimeInMillis();
                }
            } else if (rule.contains("YEARLY")) {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(startTimeStamp);

                for (int i = 0; i < returns.length; i ++) {
                    instance.add(Calendar.YEAR, interval);
                    returns[i] = instance.getTimeInMillis();
                }
            }

            // -1 and Long.MAX_VALUE mean no COUNT and no UNTIL limit.
            int count = -1;
            long until = Long.MAX_VALUE;
            for (String aSplit : rule.split(";")) {
                if (aSplit.startsWith("COUNT=")) {
                    // substring(6) skips "COUNT="; a COUNT of 0 or less fails the count > 0 test
                    // below and so imposes no limit.
                    count = Integer.parseInt(aSplit.substring(6).trim());
                } else if (aSplit.startsWith("UNTIL=")) {
                    until = parseUntil(aSplit.substring(6).trim());
                }
            }
            // The start itself is the first occurrence, so COUNT=n leaves n - 1 repeats.
            for (int i = 0; i < returns.length; i ++) {
                // Example: with COUNT=3, slots with i >= 2 are zeroed, leaving slots 0 and 1.
                if ((count > 0 && i >= count - 1) || returns[i] > until) {
                    returns[i] = 0;
                }
            }

        } catch (Exception e) {
            // A bad COUNT value throws before the trimming loop, leaving all 15 filled slots
            // without limits.
            e.printStackTrace();
        }

        return returns;
    }

    private long parseUntil(String value) {
        try {
            if (value.length() == 8) {
                // A date-only UNTIL is read in the default time zone and extended to the last
                // millisecond of that day, so an occurrence at any time on that day is kept.
                return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(value).getTime() + 24L * 60 * 60 * 1000 - 1;
            }
            // For the date-time form, a trailing Z switches parsing to UTC; parse stops where the
            // pattern ends, so the Z itself is not consumed.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
            if (value.endsWith("Z")) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return format.parse(value).getTime();
        } catch (Exception e) {
            // An unreadable UNTIL imposes no limit instead of dropping every repeat.
            return Long.MAX_VALUE;
        }
    }

}

/*
 * Stand-in for the smart watch (a Bluetooth LE device, not available to the host): plays the watch
 * end of the frame protocol that cn.selnorex.bluetooth speaks. The test host's radio brings it
 * onto the host's Bluetooth: a watch in range advertises to LE scans, and over a GATT connection
 * (Watch.Link) it reads each frame the app writes and answers on the main looper, as its
 * notifications would. The watch keeps the settings, goals, reminders, preset replies, time
 * and unit it is given, keeps counting steps while it runs (10 a minute) and answers the record
 * reads with the records it holds. It takes firmware files and face images sent frame by frame
 * (command A0), checks each file's size and CRC, and then reports the new version or face list.
 */
package standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.presenter.util.CRCUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Watch {

    /** The connection's end on the phone. */
    public interface Link {
        void onFrame(byte[] frame);

        void onLinkLost();
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int PART_TOUCH_PANEL = 1;
    private static final int PART_HEART_RATE = 2;
    private static final int PART_NORDIC = 5;
    private static final int PART_APOLLO = 6;
    private static final int PART_WATCH_FACE = 0x10;
    private static final List<Watch> watches = new ArrayList<>();
    private static boolean defaultsAdded;
    //the radio, told when a watch is added or comes into range
    private static Runnable airListener;

    //model, advertised name: one watch of each model that pairs by scanning
    private static final String[][] DEFAULTS = {
            {"L38I_OEM1_Portronics", "Yogg Hr 01A1"}, {"L38U", "L38U 01A2"}, {"L28T", "E28BV 01A3"}, {"L28U", "L28U 01A4"},
            {"L11", "Yogg x 01A5"}, {"L53C", "LBT10 01A6"}, {"L42A_Energi", "E42BV 01A7"}, {"L42B", "Allwatch 01A8"},
            {"L42C", "VIBE 01A9"}, {"L38I_Energi", "E38BV 01AA"}, {"X23P", "X23P 01AB"}};

    private final String model;
    private final String name;
    private final String mac;
    private boolean inRange = true;
    private Link link;
    private Handler handler;

    //state
    //the watch's clock: wall time when it was made, advanced by the elapsed-time clock (which
    //Robolectric moves as the looper idles), and set to the phone's time by the date/time command
    private final long startMs = System.currentTimeMillis();
    private long clockMs = startMs;
    private long clockElapsed = SystemClock.elapsedRealtime();
    /**
     * The battery level stays at 86 until setBattery changes it. Nothing in this stub drains it as
     * time passes or as frames are sent, unlike a real watch's battery.
     */
    private int battery = 86;
    private int unit;
    private int language;
    private byte[] userInfo = new byte[6];
    private int[] timeZone = new int[3];
    private String cityCountry = "";
    private int[] goals = {10000, 5, 1200, 60, 8};
    private int[] timeSurface = {0, 1, 1, 0, 0, 0, 0, 0};
    private int switches = 0x0043F1;
    private int[] shockModes = {1, 0, 1, 1, 1, 1, 1, 1};
    private int shockStrength = 75;
    private int[] analogMode = {0, 0};
    private int[] autoSleep = {22, 0, 7, 0, 127};
    private int[] doNotDisturb = {0, 22, 0, 7, 0};
    private int[] inactivityAlert = {0, 0, 60, 9, 0, 18, 0};
    private int heartRateFrequency = 10;
    private int[] heartRateAlarm = {0, 50, 160};
    private int powerOffMode;
    private int screenBrightness = 3;
    private int brightScreenTime = 5;
    private int snoozeTime = 10;
    private int usageHabit;
    private int caloriesType;
    private int textSize;
    private int sportSleepMode;
    private final List<byte[]> reminders = new ArrayList<>();
    private final List<Object[]> replies = new ArrayList<>();
    private final List<Long> watchFaces = new ArrayList<>();
    //firmware versions by part (POta part numbers: 1 touch panel, 2 heart rate, 3 FreeScale, 4 pictures, 5 Nordic, 6 Apollo)
    private final float[] versions = new float[7];
    private float beta = 1f;
    //the file being received (command A0): its part, size, CRC, name or face mark, and the bytes so far
    private int otaPart;
    private int otaSize;
    private int otaCrc;
    private byte[] otaExtra = new byte[0];
    private byte[] otaData = new byte[0];
    //firmware parts received whole, waiting for "apply": part -> version read from the file name
    private final java.util.Map<Integer, Float> otaReceived = new java.util.HashMap<>();
    private final List<byte[]> received = new ArrayList<>();
    private final List<byte[]> bankCards = new ArrayList<>();

    //records, times in seconds
    private final List<long[]> sportRecords = new ArrayList<>();
    private final List<long[]> sleepRecords = new ArrayList<>();
    private final List<long[]> heartRateRecords = new ArrayList<>();
    private final List<long[]> moodRecords = new ArrayList<>();
    private final List<long[]> realTimeSports = new ArrayList<>();
    private final List<long[]> gpsPoints = new ArrayList<>();
    private long sportSentUntil;
    private int sleepSent;
    private int heartRateSent;
    private int moodSent;
    private int realTimeSportSent;
    private int gpsSent;
    private long heartRateMeasuredUntil = startMs / 1000L;

    public Watch(String model, String name, String mac) {
        this.model = model;
        this.name = name;
        this.mac = mac;
        if (isDottedVersion()) {
            versions[PART_NORDIC] = 0.105f;
        } else {
            versions[PART_APOLLO] = 1.05f;
            versions[PART_NORDIC] = 1.05f;
            versions[PART_TOUCH_PANEL] = 1f;
            versions[PART_HEART_RATE] = 1f;
        }
    }

    // --------------------------------------------------------------------------------------
    // the air

    /** Every watch, in range or not. */
    public static synchronized List<Watch> all() {
        if (!defaultsAdded) {
            defaultsAdded = true;
            for (int i = 0; i < DEFAULTS.length; i++) {
                watches.add(new Watch(DEFAULTS[i][0], DEFAULTS[i][1], String.format("C0:DE:00:00:01:%02X", 0xA1 + i)));
            }
        }
        return watches;
    }

    /** The watches a scan sees: in range and not holding a connection (a connected watch stops advertising). */
    public static synchronized List<Watch> inRange() {
        List<Watch> result = new ArrayList<>();
        for (Watch watch : all()) {
            if (watch.inRange && watch.link == null) {
                result.add(watch);
            }
        }
        return result;
    }

    public static synchronized Watch find(String mac) {
        for (Watch watch : all()) {
            if (watch.mac.equalsIgnoreCase(mac) && watch.inRange) {
                return watch;
            }
        }
        return null;
    }

    /** Finds a watch of a model, in range or not. */
    public static synchronized Watch byModel(String model) {
        for (Watch watch : all()) {
            if (watch.model.equals(model)) {
                return watch;
            }
        }
        return null;
    }

    public static synchronized void add(Watch watch) {
        all().add(watch);
        rangeChanged();
    }

    /** The radio that runs (on the main looper) each time a watch is added or comes into range. */
    public static synchronized void setAirListener(Runnable listener) {
        airListener = listener;
    }

    private static void rangeChanged() {
        if (airListener != null) {
            new Handler(Looper.getMainLooper()).post(airListener);
        }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    /**
     * The signal strength is always -60 here, whether the watch is near or far; on a real
     * Bluetooth LE link the phone's radio measures it for each advertisement, so it changes with
     * distance and surroundings.
     */
    public int getRssi() {
        return -60;
    }

    /** Walks out of (false) or back into (true) radio range; leaving drops the link. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (inRange) {
            synchronized (Watch.class) {
                rangeChanged();
            }
        }
        if (!inRange && link != null) {
            final Link lost = link;
            link = null;
            post(new Runnable() {
                @Override
                public void run() {
                    lost.onLinkLost();
                }
            });
        }
    }

    public boolean isConnected() {
        return link != null;
    }

    public synchronized boolean connect(Link link) {
        if (!inRange || (this.link != null && this.link != link)) {
            return false;
        }
        this.link = link;
        return true;
    }

    public synchronized void disconnect(Link link) {
        if (this.link == link) {
            this.link = null;
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    private void notifyApp(final byte[] frame) {
        final Link target = link;
        if (target == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                target.onFrame(frame);
            }
        });
    }

    // --------------------------------------------------------------------------------------
    // what the wearer does

    public void pressTakePhoto() {
        notifyApp(new byte[]{0x6F, (byte) 0xEF, (byte) 0x80, 0x04, 0x00, 0x03, 0x00, 0x00, 0x00, (byte) 0x8F});
    }

    public void pressFindPhone() {
        notifyApp(new byte[]{0x6F, (byte) 0xEF, (byte) 0x80, 0x04, 0x00, 0x02, 0x00, 0x00, 0x00, (byte) 0x8F});
    }

    /** Holding the SOS key: the watch raises an alarm stamped with its own time. */
    public void pressSos() {
        byte[] t = ParseUtil.longToByteArray(nowSec(), 4);
        notifyApp(new byte[]{0x6F, (byte) 0xEF, (byte) 0x80, 0x05, 0x00, 0x04, t[0], t[1], t[2], t[3], (byte) 0x8F});
    }

    /**
     * The wearer answers the last social message with a text: 6F EF 80 [len] 05 [the message's
     * time stamp, 4 bytes] [text, UTF-8] 8F.
     */
    public synchronized void replyToSocial(String text) {
        byte[] last = null;
        for (byte[] r : received) {
            last = r.length > 8 && r[0] == 0x34 ? r : last;
        }
        notifyApp(frame((byte) 0xEF, (byte) 0x80, concat(bytes(0x05), Arrays.copyOfRange(last, 5, 9), text.getBytes(Charset.forName("UTF-8")))));
    }

    /** 0 play, 1 pause, 2 previous, 3 next, 4 ask for the song name. */
    public void pressMusic(int key) {
        notifyApp(new byte[]{0x6F, (byte) 0xD0, (byte) 0x80, 0x01, 0x00, (byte) key, (byte) 0x8F});
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /** An hour of activity: hour start (s), steps, calories, distance (m), sport time (min). */
    public synchronized void addSportRecord(long hourStart, int steps, int calories, int distance, int sportTime) {
        sportRecords.add(new long[]{hourStart, steps, calories, distance, sportTime});
    }

    /** A sleep change: time (s) and type (0 fall asleep, 1 deep, 3 light, 5 awake, 17 wake up). */
    public synchronized void addSleepRecord(long time, int type) {
        sleepRecords.add(new long[]{time, type});
    }

    public synchronized void addHeartRateRecord(long time, int heartRate) {
        heartRateRecords.add(new long[]{time, heartRate});
    }

    public synchronized void addMoodRecord(long time, int fatigue) {
        moodRecords.add(new long[]{time, fatigue});
    }

    /** A timed workout: type, start, end (s), steps, calories, distance (m), minutes, average heart rate. */
    public synchronized void addRealTimeSport(int type, long start, long end, int steps, int calories, int distance, int minutes, int heartRate) {
        realTimeSports.add(new long[]{type, start, end, steps, calories, distance, minutes, heartRate});
    }

    public synchronized void addGpsPoint(long sportStart, double latitude, double longitude) {
        gpsPoints.add(new long[]{sportStart, Math.round(latitude * 1000000), Math.round(longitude * 1000000)});
    }

    /** Notifications, weather and calendar frames the watch was sent, as content bytes. */
    public synchronized List<byte[]> getReceived() {
        return new ArrayList<>(received);
    }

    public int getUnit() {
        return unit;
    }

    public int[] getGoals() {
        return goals.clone();
    }

    /** The custom faces it holds, by image CRC. */
    public synchronized List<Long> getWatchFaces() {
        return new ArrayList<>(watchFaces);
    }

    /** The face settings: date format, hour format, ..., 5 the background (face) style. */
    public int[] getTimeSurface() {
        return timeSurface.clone();
    }

    public synchronized int getReminderCount() {
        return reminders.size();
    }

    /** The notification switches, one bit per item (0 anti-lost, 4 call ... 9 calendar). */
    public int getSwitches() {
        return switches;
    }

    /** Auto heart-rate frequency (min, 0 off), then alarm on/off, low and high limit. */
    public int[] getHeartRateSettings() {
        return new int[]{heartRateFrequency, heartRateAlarm[0], heartRateAlarm[1], heartRateAlarm[2]};
    }

    // --------------------------------------------------------------------------------------
    // steps counted since the watch started, 10 a minute

    private long nowSec() {
        return (clockMs + SystemClock.elapsedRealtime() - clockElapsed) / 1000L;
    }

    private static long hourStart(long sec) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(sec * 1000L);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000L;
    }

    private static long dayStart(long sec) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(sec * 1000L);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000L;
    }

    private int countedSteps(long from, long to) {
        long start = Math.max(from, startMs / 1000L);
        long end = Math.min(to, nowSec());
        return end <= start ? 0 : (int) ((end - start) / 6);
    }

    //hour start -> {steps, calories, distance, sport time}, counted steps plus given records
    private synchronized List<long[]> hourRecords(long fromHour) {
        List<long[]> result = new ArrayList<>();
        long firstHour = Math.min(hourStart(startMs / 1000L), fromHour);
        for (long[] record : sportRecords) {
            firstHour = Math.min(firstHour, record[0]);
        }
        for (long hour = Math.max(firstHour, fromHour); hour <= nowSec(); hour += 3600) {
            int steps = countedSteps(hour, hour + 3600);
            long calories = steps * 4L / 100;
            long distance = steps * 7L / 10;
            long sportTime = steps / 100;
            for (long[] record : sportRecords) {
                if (record[0] == hour) {
                    steps += record[1];
                    calories += record[2];
                    distance += record[3];
                    sportTime += record[4];
                }
            }
            if (steps > 0 || calories > 0) {
                result.add(new long[]{hour, steps, calories, distance, sportTime});
            }
        }
        return result;
    }

    //measures every heartRateFrequency minutes while it runs
    private void measureHeartRate() {
        long now = nowSec();
        if (heartRateFrequency <= 0) {
            heartRateMeasuredUntil = now;
            return;
        }
        long step = heartRateFrequency * 60L;
        while (heartRateMeasuredUntil + step <= now) {
            heartRateMeasuredUntil += step;
            // The reading is made up from the clock rather than measured on a wearer, as a real
            // sensor would do. It cycles through 62 to 78 by the minute. For example, a
            // measurement at 6000 s is minute 100, and 100 % 17 = 15 gives 77.
            heartRateRecords.add(new long[]{heartRateMeasuredUntil, 62 + (heartRateMeasuredUntil / 60) % 17});
        }
    }

    private long[] today() {
        long[] sum = new long[4];
        for (long[] hour : hourRecords(dayStart(nowSec()))) {
            for (int i = 0; i < 4; i++) {
                sum[i] += hour[i + 1];
            }
        }
        return sum;
    }

    // --------------------------------------------------------------------------------------
    // frames

    private static byte[] frame(byte command, byte action, byte[] content) {
        byte[] frame = new byte[content.length + 6];
        frame[0] = 0x6F;
        frame[1] = command;
        frame[2] = action;
        frame[3] = (byte) (content.length & 0xFF);
        frame[4] = (byte) ((content.length >> 8) & 0xFF);
        System.arraycopy(content, 0, frame, 5, content.length);
        frame[frame.length - 1] = (byte) 0x8F;
        return frame;
    }

    private void reply(byte command, byte[] content) {
        notifyApp(frame(command, (byte) 0x80, content));
    }

    private void ack(byte command, int status) {
        notifyApp(frame((byte) 0x01, (byte) 0x81, new byte[]{command, (byte) status}));
    }

    private void reply6E(byte command, int code, byte[] data) {
        byte[] content = new byte[data.length + 1];
        content[0] = (byte) code;
        System.arraycopy(data, 0, content, 1, data.length);
        byte[] frame = new byte[content.length + 5];
        frame[0] = 0x6E;
        frame[1] = command;
        frame[2] = (byte) (content.length & 0xFF);
        frame[3] = (byte) ((content.length >> 8) & 0xFF);
        System.arraycopy(content, 0, frame, 4, content.length);
        frame[frame.length - 1] = (byte) 0x8F;
        notifyApp(frame);
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static byte[] concat(byte[]... parts) {
        int len = 0;
        for (byte[] part : parts) {
            len += part.length;
        }
        byte[] result = new byte[len];
        int pos = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, pos, part.length);
            pos += part.length;
        }
        return result;
    }

    private static byte[] le(long value, int len) {
        return ParseUtil.longToByteArray(value, len);
    }

    private String watchId() {
        String prefix = model.length() > 4 ? model.substring(0, 4) : model;
        return prefix + "00" + mac.replace(":", "").substring(8);
    }

    private boolean isDottedVersion() {
        switch (model) {
            case "L28T":
            case "L11":
            case "L38U":
            case "L28U":
            case "X23P":
            case "L38I_OEM1_Portronics":
            case "L38I_Energi":
                return true;
            default:
                return false;
        }
    }

    //the Nordic version as those models show it: 0.105 is "1.0.5"
    private String dottedVersion() {
        String digits = String.valueOf(Math.round(versions[PART_NORDIC] * 1000));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            sb.append(i > 0 ? "." : "").append(digits.charAt(i));
        }
        return sb.toString();
    }

    //0 basic, 1 extended: dotted on the models whose screens show it as it is, keyed (A apollo, N nordic...) on the rest
    private String version(int type) {
        if (isDottedVersion()) {
            return dottedVersion();
        }
        String basic = String.format(java.util.Locale.US, "A%.2f N%.2f", versions[PART_APOLLO], versions[PART_NORDIC]);
        return type == 1 ? basic + String.format(java.util.Locale.US, " B%.2f T%.2f H%.2f", beta, versions[PART_TOUCH_PANEL],
                versions[PART_HEART_RATE]) : basic;
    }

    /** The firmware versions the watch reports now (the text of the extended version reply). */
    public String getVersion() {
        return version(1);
    }

    /** Reads one frame the app wrote. */
    public synchronized void write(byte[] frame) {
        if (link == null || frame == null || frame.length < 5) {
            return;
        }
        if (frame[0] == 0x6E) {
            int len = (int) ParseUtil.bytesToLong(frame, 2, 3);
            byte[] content = Arrays.copyOfRange(frame, 4, 4 + len);
            on6E(frame[1], content);
            return;
        }
        if (frame[0] != 0x6F || frame.length < 6) {
            return;
        }
        int len = (int) ParseUtil.bytesToLong(frame, 3, 4);
        byte[] content = Arrays.copyOfRange(frame, 5, Math.min(5 + len, frame.length - 1));
        byte command = frame[1];
        measureHeartRate();
        if (frame[2] == 0x70) {
            onGet(command, content);
            //every read ends with an acknowledgement
            ack(command, 0);
        } else if (frame[2] == 0x71) {
            onSet(command, content);
        }
    }

    private void on6E(byte command, byte[] content) {
        switch (command) {
            case 0x01:
                reply6E(command, 0, new byte[0]);
                break;
            case 0x03: {
                int type = content.length > 0 ? content[0] : 0;
                switch (type) {
                    case 2:
                        reply6E(command, 2, model.getBytes(UTF8));
                        break;
                    case 4:
                        reply6E(command, 4, watchId().getBytes(UTF8));
                        break;
                    case 8:
                        reply6E(command, 8, "H1.0".getBytes(UTF8));
                        break;
                    default: {
                        String digits = dottedVersion().replace(".", "");
                        byte[] version = new byte[digits.length()];
                        for (int i = 0; i < version.length; i++) {
                            version[i] = (byte) (digits.charAt(i) - '0');
                        }
                        reply6E(command, 9, version);
                        break;
                    }
                }
                break;
            }
        }
    }

    private int u8(byte[] content, int index) {
        return index < content.length ? content[index] & 0xFF : 0;
    }

    private int[] ints(byte[] content, int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = u8(content, i);
        }
        return values;
    }

    private static byte[] bytesOf(int[] values) {
        return bytes(values);
    }

    private void onGet(byte command, byte[] content) {
        switch (command) {
            case 0x02:
                reply(command, bytes(battery));
                break;
            case 0x04:
                reply(command, watchId().getBytes(UTF8));
                break;
            case 0x05:
                reply(command, version(u8(content, 0)).getBytes(UTF8));
                break;
            case 0x07:
                reply(command, bytes(unit));
                break;
            case 0x0A:
                reply(command, bytesOf(shockModes));
                break;
            case 0x0B:
                reply(command, bytes(shockStrength));
                break;
            case 0x0C:
                reply(command, bytesOf(timeSurface));
                break;
            case 0x0D:
                reply(command, concat(le(goals[0], 4), le(goals[1], 4), le(goals[2], 4), le(goals[3], 4), le(goals[4], 4)));
                break;
            case 0x0E:
                reply(command, bytesOf(analogMode));
                break;
            case 0x0F:
                reply(command, bytesOf(autoSleep));
                break;
            case 0x10:
                reply(command, bytesOf(doNotDisturb));
                break;
            case 0x11:
                reply(command, bytesOf(inactivityAlert));
                break;
            case 0x12:
                reply(command, bytes(heartRateFrequency));
                break;
            case 0x13:
                reply(command, bytesOf(heartRateAlarm));
                break;
            case 0x14:
                reply(command, bytes(powerOffMode));
                break;
            case 0x15:
                reply(command, bytes(screenBrightness));
                break;
            case 0x16:
                reply(command, bytes(brightScreenTime));
                break;
            case 0x17:
                reply(command, bytes(snoozeTime));
                break;
            case 0x18:
                reply(command, bytes(usageHabit));
                break;
            case 0x19:
                reply(command, bytes(caloriesType));
                break;
            case 0x1A:
                reply(command, bytes(textSize));
                break;
            case 0x1C:
                reply(command, bytes(timeZone[0], timeZone[1], timeZone[2]));
                break;
            case 0x1D:
                reply(command, bytes(timeSurface[1], unit, timeSurface[0], timeSurface[2]));
                break;
            case 0x1E:
                onWatchFace(content, true);
                break;
            case 0x20:
                reply(command, ("86" + mac.replace(":", "") + "012").getBytes(UTF8));
                break;
            case 0x22: {
                byte[] result = bytes(replies.size());
                for (Object[] item : replies) {
                    result = concat(result, le((Integer) item[0], 2));
                }
                reply(command, result);
                break;
            }
            case 0x23:
                sendReplies(content);
                break;
            case 0x40: {
                List<long[]> hours = hourRecords(sportSentUntil);
                for (long[] hour : hours) {
                    reply(command, concat(le(hour[0], 4), le(hour[1], 4), le(hour[2], 4), le(hour[3], 4), le(hour[4], 2)));
                }
                //the running hour is sent again next time
                sportSentUntil = hourStart(nowSec());
                break;
            }
            case 0x41: {
                int index = 1;
                for (int i = sleepSent; i < sleepRecords.size(); i++) {
                    long[] r = sleepRecords.get(i);
                    reply(command, concat(le(index++, 2), le(r[0], 4), bytes((int) r[1])));
                }
                sleepSent = sleepRecords.size();
                break;
            }
            case 0x42:
                for (int i = realTimeSportSent; i < realTimeSports.size(); i++) {
                    long[] r = realTimeSports.get(i);
                    reply(command, concat(bytes((int) r[0]), le(r[1], 4), le(r[2], 4), le(r[3], 4), le(r[4], 4), le(r[5], 4),
                            le(r[6], 2), bytes((int) r[7])));
                }
                realTimeSportSent = realTimeSports.size();
                break;
            case 0x43:
                for (int i = gpsSent; i < gpsPoints.size(); i++) {
                    long[] r = gpsPoints.get(i);
                    reply(command, concat(le(r[0], 4), le(r[1], 4), le(r[2], 4)));
                }
                gpsSent = gpsPoints.size();
                break;
            case 0x44: {
                long[] sum = today();
                reply(command, concat(le(sum[0], 4), le(sum[1], 4), le(sum[2], 4), le(sum[3], 4)));
                break;
            }
            case 0x45: {
                int index = 1;
                for (int i = moodSent; i < moodRecords.size(); i++) {
                    long[] r = moodRecords.get(i);
                    reply(command, concat(le(index++, 2), le(r[0], 4), bytes((int) r[1])));
                }
                moodSent = moodRecords.size();
                break;
            }
            case 0x46:
                reply(command, concat(le(hourRecords(sportSentUntil).size(), 2), le(sleepRecords.size() - sleepSent, 2),
                        le(heartRateRecords.size() - heartRateSent, 2), le(moodRecords.size() - moodSent, 2)));
                break;
            case 0x47:
                reply(command, bytes(reminders.size()));
                break;
            case 0x48: {
                int last = heartRateRecords.isEmpty() ? 0 : (int) heartRateRecords.get(heartRateRecords.size() - 1)[1];
                reply(command, bytes(last));
                break;
            }
            case 0x50:
                reply(command, bytes(bankCards.size()));
                break;
            case 0x56: {
                int index = 1;
                for (int i = heartRateSent; i < heartRateRecords.size(); i++) {
                    long[] r = heartRateRecords.get(i);
                    reply(command, concat(bytes(0), le(index++, 2), le(r[0], 4), le(r[1], 4)));
                }
                heartRateSent = heartRateRecords.size();
                break;
            }
            case 0x57:
                reply(command, bytes(sportSleepMode));
                break;
            case 0x60: {
                int type = u8(content, 0);
                reply(command, type == 1 ? concat(bytes(type), dottedVersion().getBytes(UTF8), bytes(0)) : concat(bytes(type), model.getBytes(UTF8)));
                break;
            }
            case 0x63: {
                long[] sum = today();
                byte[] display = new byte[21];
                display[5] = (byte) battery;
                System.arraycopy(le(goals[0] / 100, 3), 0, display, 10, 3);
                System.arraycopy(le(sum[0], 3), 0, display, 15, 3);
                System.arraycopy(le(sum[1], 3), 0, display, 18, 3);
                reply(command, display);
                break;
            }
            case (byte) 0x90:
                reply(command, bytes(switches & 0xFF, (switches >> 8) & 0xFF, (switches >> 16) & 0xFF));
                break;
            case (byte) 0x97: {
                int index = 1;
                for (byte[] reminder : reminders) {
                    reply(command, concat(bytes(index++), reminder));
                }
                break;
            }
        }
    }

    //switch 21 on: the watch measures heart-rate variability for 3 s, keeps the fatigue value and
    //turns the switch off again
    private void measureHrv() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (Watch.this) {
                    // The fatigue value is made up from the clock rather than measured over the 3
                    // s, so it always falls between 30 and 49. For example, minute 45 gives 30 +
                    // 45 % 20 = 35.
                    moodRecords.add(new long[]{nowSec(), 30 + (nowSec() / 60) % 20});
                    switches &= ~(1 << 21);
                }
            }
        }, 3000);
    }

    private void onWatchFace(byte[] content, boolean isGet) {
        int order = u8(content, 0);
        long crc = content.length >= 5 ? ParseUtil.bytesToLong(content, 1, 4) : 0;
        if (isGet) {
            byte[] result = bytes(0);
            if (order == 0) {
                //the faces it holds, by image CRC
                for (long face : watchFaces) {
                    result = concat(result, le(face, 4));
                }
            } else {
                //asked about one image: 0 when it holds it, else the number the new face gets
                result = concat(result, le(watchFaces.contains(crc) ? 0 : watchFaces.size() + 1, 4));
            }
            reply((byte) 0x1E, result);
            return;
        }
        switch (order) {
            case 1:
                //room for the new face's image
                reply((byte) 0x1E, concat(bytes(1), le(0x00100000L + watchFaces.size() * 0x00040000L, 4)));
                break;
            case 2:
                watchFaces.remove(crc);
                watchFaces.add(crc);
                reply((byte) 0x1E, concat(bytes(2), le(0, 4)));
                break;
            default:
                watchFaces.remove(crc);
                reply((byte) 0x1E, concat(bytes(3), le(0, 4)));
                break;
        }
    }

    /**
     * A frame of a file sent with command A0 (POta): 1 start (part, size, CRC-16, name or face
     * address and end mark), 2 data (offset, bytes), 3 end (size and CRC checked), 4 apply (the
     * firmware parts received take over, each with the version its file name carries, e.g.
     * "nordic_1.10.bin"). A face image ends in its end mark, whose first two bytes are its CRC: the
     * face joins the list. Returns the status of the acknowledgement.
     */
    private int onFileFrame(byte[] content) {
        switch (u8(content, 0)) {
            case 1: {
                otaPart = u8(content, 1);
                otaSize = (int) ParseUtil.bytesToLong(content, 2, 5);
                otaCrc = (int) ParseUtil.bytesToLong(content, 6, 7);
                otaExtra = Arrays.copyOfRange(content, 9, Math.min(content.length, 9 + u8(content, 8)));
                otaData = new byte[0];
                return 0;
            }
            case 2: {
                if (otaExtra.length == 0 || ParseUtil.bytesToLong(content, 1, 4) != otaData.length) {
                    return 1;
                }
                otaData = concat(otaData, Arrays.copyOfRange(content, 5, content.length));
                return 0;
            }
            case 3: {
                boolean whole = u8(content, 1) == otaPart && otaData.length == otaSize && crc16(otaData) == otaCrc;
                byte[] extra = otaExtra;
                otaExtra = new byte[0];
                otaData = new byte[0];
                if (!whole) {
                    return 1;
                }
                if (otaPart == PART_WATCH_FACE) {
                    long face = extra.length >= 6 ? ParseUtil.bytesToLong(extra, 4, 5) : 0;
                    watchFaces.remove(face);
                    watchFaces.add(face);
                } else {
                    otaReceived.put(otaPart, versionOf(new String(extra, UTF8)));
                }
                return 0;
            }
            case 4: {
                if (otaReceived.isEmpty()) {
                    return 1;
                }
                for (java.util.Map.Entry<Integer, Float> part : otaReceived.entrySet()) {
                    if (part.getValue() > 0 && part.getKey() < versions.length) {
                        versions[part.getKey()] = part.getValue();
                    }
                }
                otaReceived.clear();
                return 0;
            }
            default:
                return 1;
        }
    }

    //the last dotted number in a file name, 0 when there is none
    private static float versionOf(String fileName) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)+").matcher(fileName.replaceAll("\\.[A-Za-z]+$", ""));
        float version = 0;
        while (m.find()) {
            version = Float.parseFloat(m.group());
        }
        return version;
    }

    //CRC-16/CCITT, start 0xFFFF
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }

    private void sendReplies(byte[] content) {
        int mode = u8(content, 0);
        List<Integer> wanted = new ArrayList<>();
        for (int i = 2; i + 1 < content.length; i += 2) {
            wanted.add((int) ParseUtil.bytesToLong(content, i, i + 1));
        }
        int index = 1;
        for (Object[] item : replies) {
            int crc = (Integer) item[0];
            if (mode == 0 || wanted.contains(crc)) {
                reply((byte) 0x23, concat(bytes(index), le(crc, 2), ParseUtil.stringToUnicode((String) item[1])));
            }
            index++;
        }
    }

    private Object[] findReply(int crc) {
        for (Object[] item : replies) {
            if ((Integer) item[0] == crc) {
                return item;
            }
        }
        return null;
    }

    //reminders are kept as the 10 bytes type..shock plus text; the match is on type, hour and minute
    private int findReminder(byte[] record, int from) {
        for (int i = 0; i < reminders.size(); i++) {
            byte[] r = reminders.get(i);
            if (r[0] == record[from] && r[5] == record[from + 5] && r[6] == record[from + 6]) {
                return i;
            }
        }
        return -1;
    }

    private void onReminderSet(byte[] content) {
        int operation = u8(content, 0);
        switch (operation) {
            case 0:
                if (reminders.size() >= 10) {
                    ack((byte) 0x97, 1);
                    return;
                }
                reminders.add(Arrays.copyOfRange(content, 1, content.length));
                break;
            case 1: {
                int index = findReminder(content, 1);
                byte[] changed = concat(Arrays.copyOfRange(content, 11, 21), Arrays.copyOfRange(content, 21, content.length));
                if (index >= 0) {
                    reminders.set(index, changed);
                } else {
                    reminders.add(changed);
                }
                break;
            }
            case 2: {
                int index = findReminder(content, 1);
                if (index >= 0) {
                    reminders.remove(index);
                }
                break;
            }
            default:
                reminders.clear();
                break;
        }
        ack((byte) 0x97, 0);
    }

    private void restoreFactory() {
        unit = 0;
        goals = new int[]{10000, 5, 1200, 60, 8};
        timeSurface = new int[]{0, 1, 1, 0, 0, 0, 0, 0};
        switches = 0x0043F1;
        shockModes = new int[]{1, 0, 1, 1, 1, 1, 1, 1};
        shockStrength = 75;
        analogMode = new int[]{0, 0};
        autoSleep = new int[]{22, 0, 7, 0, 127};
        doNotDisturb = new int[]{0, 22, 0, 7, 0};
        inactivityAlert = new int[]{0, 0, 60, 9, 0, 18, 0};
        heartRateFrequency = 10;
        heartRateAlarm = new int[]{0, 50, 160};
        powerOffMode = 0;
        screenBrightness = 3;
        brightScreenTime = 5;
        snoozeTime = 10;
        usageHabit = 0;
        caloriesType = 0;
        reminders.clear();
        replies.clear();
        watchFaces.clear();
    }

    private void onSet(byte command, byte[] content) {
        int status = 0;
        switch (command) {
            case 0x03:
                //the wearer confirms the pairing on the watch
                break;
            case 0x06:
                language = u8(content, 0);
                break;
            case 0x07:
                unit = u8(content, 0);
                break;
            case 0x08:
                userInfo = content;
                break;
            case 0x09:
                // The time the app sends in the frame is ignored here, and the watch takes the
                // host's own clock instead. A real watch is a separate device that cannot read the
                // phone's clock, so it can only take the time from the frame's content.
                clockMs = System.currentTimeMillis();
                clockElapsed = SystemClock.elapsedRealtime();
                break;
            case 0x0A: {
                int type = u8(content, 0);
                if (type < shockModes.length) {
                    shockModes[type] = u8(content, 1);
                }
                break;
            }
            case 0x0B:
                shockStrength = u8(content, 0);
                break;
            case 0x0C:
                for (int i = 0; i < timeSurface.length && i < content.length; i++) {
                    if (u8(content, i) != 255) {
                        timeSurface[i] = u8(content, i);
                    }
                }
                break;
            case 0x0D: {
                int type = u8(content, 0);
                if (type < goals.length) {
                    goals[type] = (int) ParseUtil.bytesToLong(content, 1, 4);
                }
                break;
            }
            case 0x0E:
                analogMode = ints(content, 2);
                break;
            case 0x0F:
                autoSleep = ints(content, 5);
                break;
            case 0x10:
                doNotDisturb = ints(content, 5);
                break;
            case 0x11:
                inactivityAlert = ints(content, 7);
                break;
            case 0x12:
                heartRateFrequency = u8(content, 0);
                break;
            case 0x13:
                heartRateAlarm = ints(content, 3);
                break;
            case 0x14:
                powerOffMode = u8(content, 0);
                break;
            case 0x15:
                screenBrightness = u8(content, 0);
                break;
            case 0x16:
                brightScreenTime = u8(content, 0);
                break;
            case 0x17:
                snoozeTime = u8(content, 0);
                break;
            case 0x18:
                usageHabit = u8(content, 0);
                break;
            case 0x19:
                caloriesType = u8(content, 0);
                break;
            case 0x1B:
                restoreFactory();
                break;
            case 0x1C:
                timeZone = ints(content, 3);
                cityCountry = new String(content, 3, Math.max(0, content.length - 3), UTF8);
                break;
            case 0x1E:
                onWatchFace(content, false);
                return;
            case (byte) 0xA0:
                status = onFileFrame(content);
                break;
            case 0x23: {
                int operation = u8(content, 0);
                int crc = (int) ParseUtil.bytesToLong(content, 2, 3);
                String text = ParseUtil.unicodeToString(content, 4, content.length - 4);
                Object[] item = findReply(crc);
                if (operation == 0) {
                    if (replies.size() >= 10 || item != null) {
                        status = 1;
                    } else {
                        replies.add(new Object[]{crc, text});
                    }
                } else if (operation == 1) {
                    if (item == null) {
                        status = 1;
                    } else {
                        item[0] = CRCUtil.byteToCRC16(ParseUtil.stringToUnicode(text));
                        item[1] = text;
                    }
                } else {
                    replies.remove(item);
                }
                break;
            }
            case 0x52: {
                int operation = u8(content, 1);
                if (operation == 0) {
                    bankCards.add(content);
                } else {
                    //delete: the card of that kind (bank or traffic) with that number
                    for (int i = 0; i < bankCards.size(); i++) {
                        byte[] card = bankCards.get(i);
                        if (card[0] == content[0] && Arrays.equals(Arrays.copyOfRange(card, 4, card.length),
                                Arrays.copyOfRange(content, 4, content.length))) {
                            bankCards.remove(i);
                            break;
                        }
                    }
                }
                break;
            }
            case 0x61:
            case 0x62:
            case 0x24:
            case 0x25:
            case 0x26:
                break;
            case 0x27:
                //hand calibration: the angles the hands are turned back by, kept like notifications
                received.add(concat(bytes(command), content));
                break;
            case 0x64:
                sportRecords.clear();
                sportSentUntil = hourStart(nowSec());
                break;
            case (byte) 0x90:
                if (u8(content, 0) == 1) {
                    int item = u8(content, 1);
                    if (u8(content, 2) != 0) {
                        switches |= 1 << item;
                        if (item == 21) {
                            measureHrv();
                        }
                    } else {
                        switches &= ~(1 << item);
                    }
                } else {
                    switches = u8(content, 1) | (u8(content, 2) << 8) | (u8(content, 3) << 16);
                }
                break;
            case (byte) 0x97:
                onReminderSet(content);
                return;
            case (byte) 0xEF:
            case (byte) 0xD0:
                //answers to the watch's own requests (kept like notifications) need no acknowledgement
                received.add(concat(bytes(command), content));
                return;
            default:
                //notifications, calendar, weather, contacts
                received.add(concat(bytes(command), content));
                break;
        }
        ack(command, status);
    }
}

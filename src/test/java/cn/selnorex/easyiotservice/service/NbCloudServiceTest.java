/*
 * Runs the NB worker threads and static request methods directly against an NbCloudServer, without
 * the app's screens, and checks what the server then holds. setUp starts the server on the port of
 * NBConfigs.NB_BASE_URL, resets the NBSharedDataService singleton, fills it with a fixed IMEI,
 * watch id, account and token, and builds an NBGlobalService for the threads to use. tearDown
 * stops the server after every test. Three of the four tests run DeviceRegisterThread before their
 * other calls, and the HRV test does not.
 */
package cn.selnorex.easyiotservice.service;

import android.app.Application;
import android.content.Context;

import cn.selnorex.db.mode.MoodDB;
import cn.selnorex.easyiotservice.bean.NBMessageInfo;
import cn.selnorex.easyiotservice.data.NBConfigs;
import cn.selnorex.easyiotservice.data.NBGlobalValue;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.NbCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * NB jobs against the NB cloud stand-in, on the port of the "selnorex.nb.url" setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NbCloudServiceTest {

    /**
     * Every server lookup in these tests (getDevice, report, getCommands, getPushRegistration) is
     * keyed by this IMEI, which setUp also stores in shared data.
     */
    private static final String IMEI = "861234567890123";
    /**
     * The watch id is checked as the registered device's name and, with the account id "acc-1",
     * selects the HRV records on the server.
     */
    private static final String WATCH_ID = "WNB11-A_0001";

    private NbCloudServer cloud;
    private Context context;
    private NBSharedDataService shared;
    private NBGlobalService service;

    @Before
    public void setUp() throws Exception {
        // The port comes from the configured NB base URL, so requests the app builds from that URL
        // reach this server. URI.getPort returns -1 when the URL names no port.
        cloud = NbCloudServer.start(URI.create(NBConfigs.NB_BASE_URL).getPort());
        context = RuntimeEnvironment.getApplication();
        // the shared-data singleton keeps the first context it was given: start it on this test's
        Field instance = NBSharedDataService.class.getDeclaredField("service");
        instance.setAccessible(true);
        instance.set(null, null);
        shared = NBSharedDataService.getInstance(context);
        // These values are set before any thread starts, so each thread reads this IMEI, watch id,
        // user, account and server token.
        shared.setIMEI(IMEI);
        shared.setWatchId(WATCH_ID);
        shared.setUserName("tester");
        shared.setAccountId("acc-1");
        shared.setServerToken("server-token");
        NBGlobalValue.sAppVersion = "1.0";
        // Static globals are reset for each test: the app version is set to "1.0" and the message
        // info is cleared.
        NBGlobalValue.sMessageInfo = null;
        // buildService(...).get() only constructs the service and runs none of its lifecycle
        // callbacks. The instance is handed to the threads.
        service = Robolectric.buildService(NBGlobalService.class).get();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * join waits at most 20 s. A thread that has not finished by then does not fail here; the
     * assertions after it fail instead.
     */
    private void runThread(Thread thread) throws InterruptedException {
        thread.start();
        thread.join(20000);
    }

    @Test
    public void deviceRegisterThreadRegistersTheWatch() throws Exception {
        runThread(new DeviceRegisterThread(service, false));

        JsonObject device = cloud.getDevice(IMEI);
        assertNotNull(device);
        assertEquals(WATCH_ID, device.get("name").getAsString());
        assertEquals("WNB11-A", device.get("deviceType").getAsString());
        // Registration is checked on both sides: the server holds the device under the IMEI, with
        // the watch id as its name and type WNB11-A, and shared data records success and an NB
        // token.
        assertTrue(shared.isDeviceRegisterSuccess());
        assertNotNull(shared.getNBToken());
    }

    @Test
    public void latestDeviceInfoComesFromWhatTheWatchReported() throws Exception {
        runThread(new DeviceRegisterThread(service, false));
        JsonObject sport = new JsonObject();
        // Both reports are on the server before GetLatestDeviceInfoThread runs, so its fetch sees
        // steps 4321, distance 1234 and connection mode 2.
        sport.addProperty("TimeStamp", 1700000000L);
        sport.addProperty("Distance", 1234);
        sport.addProperty("Steps", 4321);
        cloud.report(IMEI, "sport_num", sport);
        JsonObject mode = new JsonObject();
        mode.addProperty("Connection_Mode", 2);
        cloud.report(IMEI, "send_connection_mode", mode);

        runThread(new GetLatestDeviceInfoThread(service));

        NBMessageInfo info = shared.getNBMessageInfo();
        assertNotNull(info);
        // getSetp is the getter as named. The step and distance values come back as they were
        // reported.
        assertEquals(4321, info.getSetp());
        assertEquals(1234, info.getDistance());
        assertEquals(2, info.getConnectMode());
    }

    @Test
    public void controlCommandsAndPushRegisterAreKept() throws Exception {
        runThread(new DeviceRegisterThread(service, false));

        // Each call returns 0 here on success.
        assertEquals(0, EasyIotNetRequestService.uploadComFrq(context, IMEI, 3));
        assertEquals(0, EasyIotNetRequestService.uploadConnectCode(context, IMEI, 19003));
        assertEquals(0, EasyIotNetRequestService.registerJpush(IMEI, "jpush-1"));

        List<JsonObject> commands = cloud.getCommands(IMEI);
        // Only two commands are queued. The upload-frequency call gives Set_Upload_Times with
        // Upload_Times 3, and the connect-code call with 19003 gives Connection_Mode_Ack.
        // registerJpush adds no command; it is checked as a push registration instead.
        assertEquals(2, commands.size());
        assertEquals("Set_Upload_Times", commands.get(0).get("method").getAsString());
        assertEquals(3, commands.get(0).getAsJsonObject("params").get("Upload_Times").getAsInt());
        assertEquals("Connection_Mode_Ack", commands.get(1).get("method").getAsString());
        assertEquals("jpush-1", cloud.getPushRegistration(IMEI).get("registerId").getAsString());
    }

    @Test
    public void hrvRecordsUploadedAreFetchedBack() {
        List<MoodDB> upload = new ArrayList<>();
        MoodDB mood = new MoodDB();
        mood.setFatigue(55);
        mood.setTimeStamp(1700000000L);
        upload.add(mood);
        // Upload and fetch make a round trip. The server files the record under "acc-1" and the
        // watch id, which come from shared data and are not passed to the call.
        assertEquals(0, EasyIotNetRequestService.uploadHrvDatas(context, upload));
        assertEquals(1, cloud.getHrvRecords("acc-1", WATCH_ID).size());

        List<MoodDB> fetched = new ArrayList<>();
        // The time window is wide enough to hold the record's timestamp 1700000000. The list
        // passed in is filled with the results, and fetching maps the values back to fatigue 55
        // and the same timestamp.
        assertEquals(0, EasyIotNetRequestService.getHrvDatas(context, "2018-09-01 00:00:00", "2099-01-01 00:00:00", fetched));
        assertEquals(1, fetched.size());
        assertEquals(55, fetched.get(0).getFatigue());
        assertEquals(1700000000L, fetched.get(0).getTimeStamp());
    }
}

/*
 * Drives the PServer singleton against a local CloudServer, one request at a time: each call gets
 * a fresh Result, and ServerTestSupport.await runs the main looper until that Result's callback
 * fires. The PSP singleton is the state shared between steps. The test fills it with the watch's
 * details before pair, clears fields before getPairDevice, and reads them back afterwards to see
 * what the server returned.
 */
package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.interfaces.PVServerCallback.RequestType;
import cn.selnorex.presenter.implement.ServerTestSupport.Result;
import cn.selnorex.server.constant.Urls;
import cn.selnorex.server.mode.device.FirmwareVersionNew;
import cn.selnorex.server.mode.device.GetFirmwareVersionNewNet;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/**
 * The pair record: a bound watch is kept by the server and comes back on the next login's
 * GET_PAIR_DEVICE, with the firmware published for its model; after the unpair the account has
 * none, and a second unpair gets 8035.
 */
@RunWith(RobolectricTestRunner.class)
public class PServerPairTest {
    /**
     * Both are process-wide singletons, so whatever one step stores is what the later calls in the
     * test work from.
     */
    private final PServer server = PServer.INSTANCE;
    private final PSP psp = PSP.INSTANCE;

    @Before
    public void setUp() throws Exception {
        // Robolectric builds a new application for each test, so the context is set again before
        // any singleton is used.
        PresenterAppContext.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        // The server listens on the port taken from Urls.HOST, which is where PServer's requests
        // are sent.
        CloudServer.start(URI.create(Urls.HOST).getPort());
    }

    @After
    public void tearDown() {
        // Stopping the server frees the port for the next test's start.
        CloudServer.stop();
    }

    @Test
    public void pairRecord() throws Exception {
        Result r = new Result();
        // No login call follows; pair and the later requests rely on the session that this
        // registration leaves.
        server.register("pair@example.com", "pair123", 111, r);
        assertTrue(ServerTestSupport.await(r).succeeded());

        psp.setWatchID("W7-0001");
        psp.setDeviceType("WNB11-A");
        psp.setMAC("C0:FF:EE:00:00:01");
        psp.setDeviceName("W7");
        psp.setDeviceVersion("1.2.3");
        r = new Result();
        server.pair(r);
        assertTrue(ServerTestSupport.await(r).succeeded());

        // Blanking the ID and MAC first shows that the values checked below come from the server's
        // answer, not from what pair left behind.
        psp.setWatchID("");
        psp.setMAC("");
        r = new Result();
        server.getPairDevice("", r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        assertEquals("W7-0001", psp.getWatchID());
        assertEquals("C0:FF:EE:00:00:01", psp.getMAC());
        assertEquals("WNB11-A", psp.getDeviceType());

        // The bound model's newest nordic firmware is offered and its file can be fetched.
        byte[] firmware = {1, 2, 3, 4, 5};
        // The device reports nordic 1.2 below, so of these two builds only 1.4 is newer; the test
        // expects it as the last entry of list N.
        CloudServer.getData().publishFirmware("WNB11-A", "N", "1.1", "0", "n11.zip", new byte[]{9});
        CloudServer.getData().publishFirmware("WNB11-A", "N", "1.4", "0", "n14.zip", firmware);
        OTAPathVersion deviceVersion = new OTAPathVersion();
        deviceVersion.nordicVersion = 1.2f;
        r = new Result();
        server.getFirmwareVersionNew(r, deviceVersion);
        GetFirmwareVersionNewNet versions = (GetFirmwareVersionNewNet) ServerTestSupport.await(r).response;
        List<FirmwareVersionNew> nordic = versions.firmwareVersion.N;
        assertEquals("1.4", nordic.get(nordic.size() - 1).version);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ota/n14.zip");
        r = new Result();
        server.downloadByURL(nordic.get(nordic.size() - 1).downloadUrl, file, r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        // A download reports success through onSuccess with the DOWNLOAD_FIRMWARE type rather than
        // with a response body.
        assertEquals(RequestType.DOWNLOAD_FIRMWARE, r.type);
        assertArrayEquals(firmware, Files.readAllBytes(file.toPath()));

        r = new Result();
        server.unPair(r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        r = new Result();
        server.unPair(r);
        // failCode stays Integer.MIN_VALUE unless onFail ran, so this also shows the second unpair
        // was refused rather than answered.
        assertEquals(8035, ServerTestSupport.await(r).failCode);
        r = new Result();
        server.getPairDevice("WNB11-A", r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        // With no record left, getPairDevice still succeeds and writes an empty watch ID into PSP.
        assertEquals("", psp.getWatchID());
    }
}

package cn.selnorex.easyiotservice.service;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.easyiotservice.NbWatchUser;

import static org.junit.Assert.assertEquals;

/**
 * What the watch reports over NB is fetched; a switch to NB connect mode is acknowledged to
 * the watch and the Settings device list becomes the NB one.
 */
@RunWith(RobolectricTestRunner.class)
public class PollLatestNbDataTest extends AppTest {

    @Test
    public void nbModeReportedByTheWatchReachesTheApp() throws Exception {
        app = NbWatchUser.login();
        NbWatchUser.watchInNbMode(app);

        List<JsonObject> commands = AppDriver.nbCloud().getCommands(NbWatchUser.IMEI);
        JsonObject ack = commands.get(commands.size() - 1);
        assertEquals("Connection_Mode_Ack", ack.get("method").getAsString());
        // 4-byte time, then the mode code 19003 (NB mode 2) as 4 little-endian bytes
        assertEquals("3B4A0000", ack.getAsJsonObject("params").get("AckPkt").getAsString().substring(8));

        app.tap("rb_bottom_settings").tap("btn_system_device");
        app.findText("Data sync");
        app.findText("SOS");
    }
}

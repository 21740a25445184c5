package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.selnorex.messagepush.PushTestSupport;
import cn.selnorex.ota.interfaces.IUpdateProgressCallBack;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A downloaded Apollo firmware file goes to the connected stand-in watch frame by frame: the
 * callback gets the frame count, every frame's progress and a successful result; a file that is
 * not there fails the update.
 */
@RunWith(RobolectricTestRunner.class)
public class POtaTest {

    static class Progress implements IUpdateProgressCallBack {
        int max = -1;
        int progress;
        int progressCalls;
        Boolean result;

        @Override
        public void curUpdateProgress(int packageNum) {
            progress = packageNum;
            progressCalls++;
        }

        @Override
        public void curUpdateMax(int packageMax) {
            max = packageMax;
        }

        @Override
        public void updateResult(boolean result) {
            this.result = result;
        }
    }

    @Test
    public void firmwareFileSentWithProgressAndResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushTestSupport.connectWatch(app);
        File firmware = new File(app.getFilesDir(), "apollo_1.1.bin");
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        FileOutputStream out = new FileOutputStream(firmware);
        out.write(data);
        out.close();

        Progress progress = new Progress();
        POta.INSTANCE.updateApollo("DFU", "", "", null, "", firmware.getAbsolutePath(), progress);
        for (int i = 0; i < 100 && progress.result == null; i++) {
            PushTestSupport.idle(100);
        }
        //start, 7 packets of 160 bytes, end, apply
        assertEquals(10, progress.max);
        assertEquals(10, progress.progressCalls);
        assertEquals(progress.max, progress.progress);
        assertTrue(progress.result);

        Progress missing = new Progress();
        POta.INSTANCE.updateApollo("DFU", "", "", null, "", new File(app.getFilesDir(), "none.bin").getAbsolutePath(), missing);
        PushTestSupport.idle(100);
        assertFalse(missing.result);
    }
}

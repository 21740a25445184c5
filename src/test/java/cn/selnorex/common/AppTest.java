package cn.selnorex.common;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the tests that run the app; the cloud replacements run for the whole class. */
public abstract class AppTest {
    /** The app a test keeps here is closed after the test. */
    protected AppDriver app;

    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    @After
    public void closeApp() {
        if (app != null) {
            app.close();
        }
    }
}

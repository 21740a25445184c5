package cn.selnorex.common;

import org.junit.After;
import org.junit.Before;

/** Base of the tests that run the app with the cloud replacements started afresh for each test. */
public abstract class FreshCloudTest {

    @Before
    public void startServers() throws Exception {
        AppDriver.startServers();
    }

    @After
    public void stopServers() {
        AppDriver.stopServers();
    }
}

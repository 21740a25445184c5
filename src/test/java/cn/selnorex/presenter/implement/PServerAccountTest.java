/*
 * Runs one account through the server flow against a local CloudServer, which is started before
 * and stopped after each test. Each PServer call takes a Result callback, and
 * ServerTestSupport.await blocks until it fires, exposing success, failCode, type and response.
 * The steps depend on their order. Registration stores the token, user info id and password in
 * PSP, and later edits and uploads use that token. The logins check both the server's current
 * password and that PSP is refilled from the server's profile.
 */
package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.interfaces.PVServerCallback.RequestType;
import cn.selnorex.presenter.implement.ServerTestSupport.Result;
import cn.selnorex.server.constant.Urls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/**
 * Register, edit the profile (ToolUtil.saveUserInfoToServer) with an avatar, then log in again:
 * a wrong password is refused, the right one brings the profile back into PSP; the password
 * change and the reset take effect on the server; feedback with an emoji is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PServerAccountTest {
    private final PServer server = PServer.INSTANCE;
    private final PSP psp = PSP.INSTANCE;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PresenterAppContext.INSTANCE.setContext(context);
        // getPort() takes the port from Urls.HOST, so the app's requests reach this server. A HOST
        // without an explicit port would give -1.
        CloudServer.start(URI.create(Urls.HOST).getPort());
    }

    @After
    public void tearDown() {
        // Stopping the server frees the port for the next test's start.
        CloudServer.stop();
    }

    @Test
    public void registerEditProfileAndLogIn() throws Exception {
        String email = "ann@example.com";
        Result r = new Result();
        server.register(email, "secret1", 111, r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        assertEquals(RequestType.REGISTER, r.type);
        // A successful register leaves a token in PSP that the later requests depend on.
        assertFalse(psp.getToken().isEmpty());
        int userInfoId = psp.getUserInfoId();
        assertTrue(userInfoId > 0);
        assertEquals("secret1", psp.getPassword());

        r = new Result();
        server.register(email, "other", 111, r);
        // A second register with the same email is expected to fail with 8004.
        assertEquals(8004, ServerTestSupport.await(r).failCode);

        UserInfo userInfo = new UserInfo();
        userInfo.firstName = "Ann";
        userInfo.lastName = "Lee";
        userInfo.gender = 1;
        userInfo.birthdayYear = 1990;
        userInfo.birthdayMonth = 5;
        userInfo.birthdayDay = 6;
        userInfo.height = 165;
        userInfo.weight = 55.5f;
        userInfo.country = "GB";
        r = new Result();
        // The profile is sent through the same edit request the app uses, and the result type is
        // ACCOUNT_EDIT.
        ToolUtil.saveUserInfoToServer(context, userInfo, server, r, false);
        assertTrue(ServerTestSupport.await(r).succeeded());
        assertEquals(RequestType.ACCOUNT_EDIT, r.type);

        // Any bytes will do, because the check is that the server serves back exactly what was
        // uploaded.
        byte[] avatar = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File file = new File(context.getCacheDir(), "avatar.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(avatar);
        out.close();
        r = new Result();
        server.uploadImage(file.getAbsolutePath(), r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        // The server serves the uploaded image at icon/<userInfoId>.jpg, which ties the file to
        // the account just registered.
        InputStream in = new URL(Urls.HOST + "icon/" + userInfoId + ".jpg").openStream();
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            served.write(b);
        }
        in.close();
        assertArrayEquals(avatar, served.toByteArray());

        // Forget the local copy; the login must bring it back from the server.
        psp.setFirstName("");
        psp.setHeight(0);
        // Clearing the token too shows that the next successful login issues a fresh one.
        psp.setToken("");

        r = new Result();
        server.login(email, "wrong", r);
        // The wrong password fails with 8002 and leaves PSP as it was cleared.
        assertEquals(8002, ServerTestSupport.await(r).failCode);

        r = new Result();
        server.login(email, "secret1", r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        assertEquals("Ann", psp.getFirstName());
        assertEquals("Lee", psp.getLastName());
        assertEquals(1, psp.getGender());
        assertEquals(165, psp.getHeight());
        // The login brings back the same user info id that registration gave.
        assertEquals(userInfoId, psp.getUserInfoId());
        assertFalse(psp.getToken().isEmpty());

        r = new Result();
        server.modifyPassword(email, "secret1", "secret2", r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        // modifyPassword updates the locally kept password as well as the server's.
        assertEquals("secret2", psp.getPassword());
        r = new Result();
        server.login(email, "secret1", r);
        assertEquals(8002, ServerTestSupport.await(r).failCode);
        r = new Result();
        server.login(email, "secret2", r);
        assertTrue(ServerTestSupport.await(r).succeeded());

        r = new Result();
        server.userFeedBack("Great watch \uD83D\uDE00", "", "", email, new String[0], r);
        // The emoji surrogate pair makes the server refuse the feedback with 8033. The same text
        // without it, and with an attached file, succeeds.
        assertEquals(8033, ServerTestSupport.await(r).failCode);
        r = new Result();
        server.userFeedBack("Great watch", "", "", email, new String[]{file.getAbsolutePath()}, r);
        assertTrue(ServerTestSupport.await(r).succeeded());

        // A reset mails a new password; the old one stops working.
        r = new Result();
        server.forgetPassword(email, 111, r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        // Field 1 of the first outbox entry holds the mail text. The new password is its last
        // space-separated word, and the substring below takes it.
        String mail = CloudServer.getData().getMailOutbox().get(0)[1];
        r = new Result();
        server.login(email, "secret2", r);
        // After the reset the password set by modifyPassword no longer works.
        assertEquals(8002, ServerTestSupport.await(r).failCode);
        r = new Result();
        server.login(email, mail.substring(mail.lastIndexOf(' ') + 1), r);
        assertTrue(ServerTestSupport.await(r).succeeded());
    }
}

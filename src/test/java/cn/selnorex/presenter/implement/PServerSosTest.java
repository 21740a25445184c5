package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.ServerTestSupport.Result;
import cn.selnorex.server.constant.Urls;
import cn.selnorex.server.mode.sos.EmergencyContact;
import cn.selnorex.server.mode.sos.QueryEmergencyContactResponse;
import cn.selnorex.server.mode.sos.QueryFirstAidResponse;
import cn.selnorex.server.mode.sos.QuerySMSRecordResponse;
import cn.selnorex.server.mode.sos.QuerySMSTemplateResponse;
import cn.selnorex.server.mode.sos.UpdateFirstAidResponse;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/**
 * SOS: first-aid info, emergency contacts added, changed and deleted, an SMS template, and the
 * SMS records an SOS leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class PServerSosTest {
    private final PServer server = PServer.INSTANCE;
    private final PSP psp = PSP.INSTANCE;

    @Before
    public void setUp() throws Exception {
        PresenterAppContext.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        Urls.HOST = "http://localhost:" + CloudServer.start(0) + "/";
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    private QueryEmergencyContactResponse contacts(int userInfoId) throws Exception {
        Result r = new Result();
        server.queryEmergencyContact(userInfoId, r);
        return (QueryEmergencyContactResponse) ServerTestSupport.await(r).response;
    }

    @Test
    public void emergencyContacts() throws Exception {
        Result r = new Result();
        server.register("sos@example.com", "sospass", 111, r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        int user = psp.getUserInfoId();

        r = new Result();
        server.queryFirstAid(user, r);
        assertNull(((QueryFirstAidResponse) ServerTestSupport.await(r).response).sosArchivesVo);
        r = new Result();
        server.updateFirstAid(user, "Dr Who", "13800000000", r);
        assertTrue(((UpdateFirstAidResponse) ServerTestSupport.await(r).response).sosArchivesId >= 0);
        r = new Result();
        server.queryFirstAid(user, r);
        assertEquals("Dr Who", ((QueryFirstAidResponse) ServerTestSupport.await(r).response).sosArchivesVo.sosArchivesName);

        r = new Result();
        server.addEmergencyContact(user, "Mum", "13900000001", r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        r = new Result();
        server.addEmergencyContact(user, "Dad", "13900000002", r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        QueryEmergencyContactResponse list = contacts(user);
        assertEquals(2, list.sosUserEmergencyContactVos.size());
        EmergencyContact mum = list.sosUserEmergencyContactVos.get(0);
        assertEquals("Mum", mum.emergencyContactName);

        r = new Result();
        server.updateEmergencyContact(user, mum.sosId, "Mother", "13900000009", r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        r = new Result();
        server.deleteEmergencyContact(user, list.sosUserEmergencyContactVos.get(1).sosId, r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        list = contacts(user);
        assertEquals(1, list.sosUserEmergencyContactVos.size());
        assertEquals("Mother", list.sosUserEmergencyContactVos.get(0).emergencyContactName);
        assertEquals("13900000009", list.sosUserEmergencyContactVos.get(0).emergencyContactPhone);

        r = new Result();
        server.addSMSTemplate(user, "Help me", 1, r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        r = new Result();
        server.querySMSTemplate(user, r);
        QuerySMSTemplateResponse templates = (QuerySMSTemplateResponse) ServerTestSupport.await(r).response;
        assertEquals(1, templates.sosUserEmergencyContactSmsTemplateVos.size());
        assertEquals(1, templates.sosUserEmergencyContactSmsTemplateVos.get(0).isDefault);

        // The watch raises an SOS through the NB path; the server texts each contact.
        int now = (int) (System.currentTimeMillis() / 1000);
        JsonObject sos = new JsonObject();
        sos.addProperty("userInfoId", user);
        sos.addProperty("timeStamp", now);
        assertEquals(0, ServerTestSupport.rawPost("sos/sendSms", null, sos).get("code").getAsInt());
        r = new Result();
        server.querySMSRecord(user, now - 60, now + 60, 1500, r);
        QuerySMSRecordResponse records = (QuerySMSRecordResponse) ServerTestSupport.await(r).response;
        assertEquals(1, records.sosSmsVos.size());
        assertEquals("Mother", records.sosSmsVos.get(0).messageReceiverName);
        assertEquals("Help me", records.sosSmsVos.get(0).sosUserEmergencyContactSmsValue);

        // Another user's token may not touch these records.
        psp.setToken("not-a-token");
        r = new Result();
        server.queryEmergencyContact(user, r);
        assertEquals(8003, ServerTestSupport.await(r).failCode);
    }
}

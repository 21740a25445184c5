package cn.selnorex.easyiotservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.selnorex.common.AppDriver;
import cn.selnorex.server.constant.Urls;
import standin.Watch;

/**
 * Test precondition for the NB jobs: an account on the cloud replacement with a WNB11-A watch
 * bound to it (kept where the app keeps bindings: the cloud, read back by the login), the watch in
 * range, and the user logged in through the login screen.
 */
public class NbWatchUser {
    public static final String EMAIL = "nb.user@example.com";
    public static final String PASSWORD = "secret123";
    public static final String WATCH_ID = "WNB11-A_00C1";
    public static final String MAC = "C0:DE:00:00:0B:C1";
    public static final String IMEI = "861234567890555";

    /** Creates the account with the bound watch, then logs in as a user would. */
    public static AppDriver login() throws IOException {
        JsonObject account = new JsonObject();
        account.addProperty("accountId", EMAIL);
        account.addProperty("email", EMAIL);
        account.addProperty("password", PASSWORD);
        String token = post("account/register", null, account).get("token").getAsString();
        JsonObject pair = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(WATCH_ID);
        pair.add("deviceIds", ids);
        pair.addProperty("productCode", "WNB11-A");
        pair.add("deviceMap", map(WATCH_ID));
        pair.add("macMap", map(MAC));
        pair.add("imeiMap", map(IMEI));
        post("device/pair", token, pair);
        Watch.add(new Watch("WNB11-A", WATCH_ID, MAC));

        AppDriver app = new AppDriver().launch();
        app.tap("btn_app_permission_accept").allow();
        app.type("et_profile_top", EMAIL).type("et_profile_bottom", PASSWORD).tap("btn_login");
        return app;
    }

    private static JsonObject map(String value) {
        JsonObject o = new JsonObject();
        o.addProperty(WATCH_ID, value);
        return o;
    }

    private static JsonObject post(String path, String token, JsonObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Urls.HOST + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}

package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.constant.Urls;
import cn.selnorex.server.mode.base.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Shared by the PServer tests: a callback that records its result, a wait that runs the main
 * looper until it arrives, and a raw request for a second phone talking to the same server.
 */
class ServerTestSupport {

    static class Result implements PVServerCallback {
        boolean done;
        boolean withoutBody;
        BaseResponse response;
        RequestType type;
        int failCode = Integer.MIN_VALUE;

        @Override
        public void onSuccess(RequestType type) {
            this.type = type;
            withoutBody = true;
            done = true;
        }

        @Override
        public void onSuccess(BaseResponse response, RequestType type) {
            this.response = response;
            this.type = type;
            done = true;
        }

        @Override
        public void onFail(RequestType type, int responseCode, String message) {
            this.type = type;
            failCode = responseCode;
            done = true;
        }

        boolean succeeded() {
            return done && failCode == Integer.MIN_VALUE;
        }
    }

    /** Runs the main looper until the callback has fired (10 s at most). */
    static Result await(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer from the server", result.done);
        return result;
    }

    /** A JSON POST straight to the server, as another phone would send it. */
    static JsonObject rawPost(String path, String token, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Urls.HOST + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new Gson().fromJson(new String(bytes.toByteArray(), StandardCharsets.UTF_8), JsonObject.class);
    }
}

package cn.selnorex.common.view.ui.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import cn.selnorex.common.AppDriver;
import standin.Watch;

/**
 * Test precondition for the activity jobs: an account on the cloud replacement with a Bluetooth
 * watch bound to it (kept where the app keeps bindings: the cloud, read back by the login),
 * Bluetooth on, and the user logged in through the login screen; the home screen then connects
 * to the watch as it does by itself.
 */
public class BoundWatchUser {
    public static final String PASSWORD = "secret123";

    /** Binds the stand-in watch of the model to a new account and logs in; returns on the home screen. */
    public static AppDriver login(String email, Watch watch) throws IOException {
        AppDriver.bluetoothOn();
        JsonObject account = new JsonObject();
        account.addProperty("accountId", email);
        account.addProperty("email", email);
        account.addProperty("password", PASSWORD);
        AppDriver.cloudPost("account/register", null, account);
        String token = AppDriver.cloudPost("account/login", null, account).get("token").getAsString();
        JsonObject pair = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(watch.getName());
        pair.add("deviceIds", ids);
        pair.addProperty("productCode", watch.getModel());
        pair.add("deviceMap", map(watch.getName(), watch.getName()));
        pair.add("macMap", map(watch.getName(), watch.getAddress()));
        pair.add("imeiMap", map(watch.getName(), ""));
        AppDriver.cloudPost("device/pair", token, pair);

        AppDriver app = new AppDriver().launch();
        app.tap("btn_app_permission_accept").allow();
        app.type("et_profile_top", email).type("et_profile_bottom", PASSWORD).tap("btn_login");
        app.waitFor(5000);
        return app;
    }

    /** Logs in and lets the sync the home screen starts 3 s after the watch connects run to its end. */
    public static AppDriver syncedHome(String email, Watch watch) throws IOException, InterruptedException {
        AppDriver app = login(email, watch);
        Thread.sleep(3500);
        app.waitFor(10000);
        return app;
    }

    /** Taps a card of the home screen, scrolling the cards down to it first when it is not in sight. */
    public static AppDriver tapCard(AppDriver app, String title) {
        try {
            return app.tap(title);
        } catch (IllegalArgumentException notShown) {
            return scrollCards(app).tap(title);
        }
    }

    /** Scrolls the home screen's cards to the last, as a user would. */
    public static AppDriver scrollCards(AppDriver app) {
        android.support.v7.widget.RecyclerView cards = (android.support.v7.widget.RecyclerView) app.find("rv_activity_desc");
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        app.idle();
        return app;
    }

    /** A watch of its own for one test (the watch remembers what it has sent). */
    public static Watch newWatch(String model, int n) {
        Watch watch = new Watch(model, model + " 0B" + n, String.format("C0:DE:00:00:0B:%02X", n));
        Watch.add(watch);
        return watch;
    }

    /** Yesterday at the given hour, in seconds. */
    public static long yesterdayAt(int hour) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_YEAR, -1);
        c.set(java.util.Calendar.HOUR_OF_DAY, hour);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000L;
    }

    /** The hour or day totals the detail chart draws. */
    public static float[] chartBars(AppDriver app) throws ReflectiveOperationException {
        java.lang.reflect.Field bars = cn.selnorex.common.view.ui.custom.CurveDetailChart.class.getDeclaredField("mBuckets");
        bars.setAccessible(true);
        return (float[]) bars.get(app.find("cdc_activity_detail_sport"));
    }

    private static JsonObject map(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }
}

package cn.selnorex.common;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.easyiotservice.data.NBConfigs;
import cn.selnorex.server.constant.Urls;
import standin.CloudServer;
import standin.NbCloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of running the app as a user would: starts the cloud replacements on this
 * machine, launches the LAUNCHER activity, runs the activities and services the app starts, and
 * taps, types and goes back on the screen that is shown.
 */
public class AppDriver {
    private static NbCloudServer nbCloud;
    /** Activities and services of the latest launch (controllers), closed by the next launch. */
    private static final List<Object> RUNNING = new ArrayList<>();
    public Activity activity;
    private final List<Service> services = new ArrayList<>();

    /** The cloud replacement on a free port of this machine, the NB one on the port its setting names. */
    public static void startServers() throws IOException {
        Urls.HOST = "http://localhost:" + CloudServer.start(0) + "/";
        nbCloud = NbCloudServer.start(URI.create(NBConfigs.NB_BASE_URL).getPort());
    }

    /** The NB cloud replacement started by startServers. */
    public static NbCloudServer nbCloud() {
        return nbCloud;
    }

    public static void stopServers() {
        CloudServer.stop();
        if (nbCloud != null) {
            nbCloud.stop();
        }
    }

    /** Grants every permission the app asks for, as a user who accepts the system dialogs. */
    public static void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PublicConstant.permissionArray);
    }

    public AppDriver launch() {
        endEarlierRun();
        Application app = RuntimeEnvironment.getApplication();
        follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return this;
    }

    private void follow(Intent intent) {
        while (intent != null && intent.getComponent() != null) {
            try {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup();
                RUNNING.add(controller);
                activity = controller.get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Runs what is due on the main looper, the services started meanwhile, and waits for network replies. */
    public void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
            while (service != null) {
                startService(service);
                service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (activity != null) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                follow(next);
            }
        }
    }

    /**
     * A new start closes what an earlier launch left running (its activities and services), as
     * the app's process ending would: the app's singletons drop the old screens with them.
     */
    private static void endEarlierRun() {
        for (int i = RUNNING.size() - 1; i >= 0; i--) {
            try {
                Object c = RUNNING.get(i);
                if (c instanceof ActivityController) {
                    ((ActivityController<?>) c).pause().stop().destroy();
                } else {
                    ((ServiceController<?>) c).destroy();
                }
            } catch (RuntimeException e) {
                System.out.println("closing the earlier run: " + e);
            }
        }
        RUNNING.clear();
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            for (Service s : services) {
                if (s.getClass() == cls) {
                    s.onStartCommand(intent, 0, 1);
                    return;
                }
            }
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            RUNNING.add(controller);
            services.add(controller.get());
        } catch (ClassNotFoundException | RuntimeException e) {
            System.out.println("service " + intent.getComponent() + " failed: " + e);
        }
    }

    /** Lets the clock run on, so timers and delayed steps fire. */
    public void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /**
     * Lets the clock run on frame by frame (16 ms), drawing the window each frame as the screen
     * would, so animations that step when drawn (the drawer's slide) run to their end.
     */
    public AppDriver frames(long millis) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
        idle();
        return this;
    }

    public BaseUI currentUI() {
        return UIManager.INSTANCE.currentUI;
    }

    /** The top window: the latest showing popup or dialog, else the activity. */
    public View root() {
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    public View find(String idName) {
        View v = find(root(), idName);
        if (v == null && root() != activity.getWindow().getDecorView()) {
            v = find(activity.getWindow().getDecorView(), idName);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view #" + idName + " on screen");
        }
        return v;
    }

    private static View find(View v, String idName) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() > 0 && idName.equals(entryName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Finds a visible view showing the given text (a list row, a dialog button). */
    public View findText(String text) {
        View v = findText(root(), text, true);
        if (v == null) {
            v = findText(root(), text, false);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view with text \"" + text + "\" on screen");
        }
        return v;
    }

    /** With tappableOnly, only a view that is clickable or sits in a clickable row counts (not a heading). */
    private static View findText(View v, String text, boolean tappableOnly) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && (!tappableOnly || tappable(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text, tappableOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean tappable(View v) {
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        return v.isClickable() || v.getParent() instanceof android.widget.AdapterView;
    }

    private static String entryName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Taps a view by id name, or else by the text it shows; a tap on a list row goes to its parent list. */
    public AppDriver tap(String name) {
        View v;
        try {
            v = find(name);
        } catch (IllegalArgumentException e) {
            v = findText(name);
        }
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
        idle();
        return this;
    }

    /** Answers the system's permission dialog: grants what the app asked for last. */
    public AppDriver allow() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle();
        }
        return this;
    }

    public AppDriver type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        idle();
        return this;
    }

    public AppDriver back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        idle();
        return this;
    }

    /** The screen as text: the current UI, then each visible view with its id name and text. */
    public String show() {
        StringBuilder sb = new StringBuilder("screen: ");
        sb.append(currentUI() == null ? activity.getClass().getSimpleName() : currentUI().getClass().getSimpleName()).append('\n');
        dump(root(), "", sb);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            sb.append("toast: ").append(toast).append('\n');
        }
        return sb.toString();
    }

    private static void dump(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            sb.append(" #").append(entryName(v));
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", sb);
            }
        }
    }

    /**
     * Sends one request to the cloud replacement as another phone of the user's would (e.g. a
     * second account, or data a sync uploaded), and returns its JSON reply.
     */
    public static com.google.gson.JsonObject cloudPost(String path, String token, com.google.gson.JsonObject body) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Urls.HOST + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            return new com.google.gson.JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Saves a PNG of the top window. */
    public void shot(String file) throws IOException {
        View v = root();
        int w = v.getWidth() > 0 ? v.getWidth() : 480;
        int h = v.getHeight() > 0 ? v.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

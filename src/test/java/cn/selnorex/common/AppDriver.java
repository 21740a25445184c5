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
    /** The latest intent the app started for an app outside it (a picker, the browser, a store). */
    public Intent outside;
    private final List<Service> services = new ArrayList<>();

    /** The cloud replacements on the ports their settings name. */
    public static void startServers() throws IOException {
        CloudServer.start(URI.create(Urls.HOST).getPort());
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
        WatchRadio.install();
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
        Intent next = activity == null ? null : shadowOf(activity).getNextStartedActivity();
        // requests to apps outside are kept (the latest one), until one of the app's own screens
        while (next != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                follow(next);
                break;
            }
            outside = next;
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Answers the latest request the app made to an app outside it (a picker): its result. */
    public AppDriver answer(int resultCode, Intent data) {
        shadowOf(activity).receiveResult(outside, resultCode, data);
        idle();
        return this;
    }

    /**
     * Ends this run while the test's application is still up (call it in @After when the app
     * leaves background work running, e.g. a service's threads, that must not reach the next test).
     */
    public void close() {
        endEarlierRun();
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
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            System.out.println("closing the earlier run: " + e);
        }
        // what lives only in the process's memory goes with it
        cn.selnorex.easyiotservice.data.NBGlobalValue.sMessageInfo = null;
        PublicVar.INSTANCE.setUserInfo(null);
        PublicVar.INSTANCE.existNewVersion = false;
        try {
            java.lang.reflect.Field service = cn.selnorex.easyiotservice.service.NBSharedDataService.class.getDeclaredField("service");
            service.setAccessible(true);
            service.set(null, null);
            // EventBus hands events from other threads to the main thread by one message at a time;
            // a message the test's main looper dropped at its end would hold back all later ones
            java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("mainThreadPoster");
            field.setAccessible(true);
            Object poster = field.get(org.greenrobot.eventbus.EventBus.getDefault());
            field = poster.getClass().getDeclaredField("queue");
            field.setAccessible(true);
            Object queue = field.get(poster);
            java.lang.reflect.Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            synchronized (poster) {
                while (poll.invoke(queue) != null) {
                    //the closed run's events go with it
                }
                field = poster.getClass().getDeclaredField("handlerActive");
                field.setAccessible(true);
                field.setBoolean(poster, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
            bindable(controller.get());
        } catch (ClassNotFoundException | RuntimeException e) {
            System.out.println("service " + intent.getComponent() + " failed: " + e);
        }
    }

    /** A running service of the app answers the app's own bindService calls with its binder. */
    private static void bindable(Service service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, service.getClass());
        android.os.IBinder binder = service.onBind(intent);
        if (binder != null) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        }
    }

    /**
     * The system binds one of the app's services, as it does a notification listener once the
     * user allowed notification access: the service is created, then bound.
     */
    public <T extends Service> T bindAsSystem(Class<T> cls) {
        ServiceController<T> controller = Robolectric.buildService(cls).create();
        RUNNING.add(controller);
        services.add(controller.get());
        idle();
        controller.bind();
        idle();
        return controller.get();
    }

    /**
     * The phone's Bluetooth and location switched on, with the Bluetooth and location permissions
     * granted, as pairing and reconnecting need.
     */
    public static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    /**
     * On the pairing start screen (shown after logging in with no watch): picks the model, taps
     * through the Bluetooth tip, scans, takes the first watch found (the stand-in watches: one of
     * each model), binds, and goes on from the result screen. Models the start screen does not list
     * are picked on the model list (SettingConnectWatchTypeUI), which no screen of the app opens.
     * Ends on the home screen with the watch bound and connected.
     */
    public AppDriver pairByScan(String model) {
        bluetoothOn();
        // The watch comes into range, dropping a link an earlier test's run left.
        standin.Watch watch = standin.Watch.byModel(model);
        watch.setInRange(false);
        watch.setInRange(true);
        String family = model.equals("L38I_Energi") ? "Energi Elite" : model.equals("L42A_Energi") ? "Energi Vibe"
                : model.equals("L28T") ? "Energi Lite" : null;
        if (family != null) {
            tap(family);
        } else {
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putInt("watch_type", model.equals("X23P") ? 3 : model.startsWith("L42") ? 1 : 2);
            UIManager.INSTANCE.changeUI(cn.selnorex.common.view.ui.setting.SettingConnectWatchTypeUI.class, bundle, false);
            idle();
            tap(model.startsWith("L38I") ? "L38I" : model).tap("btn_next");
        }
        tap("btn_setting_connect_open_bluetooth_next").tap("btn_setting_connect_open_scanning");
        waitFor(3000);
        tap("tv_ok");
        for (int i = 0; i < 30 && !(currentUI() instanceof cn.selnorex.common.view.ui.setting.SettingConnectPairResultUI); i++) {
            waitFor(1000);
        }
        return tap("btn_setting_connect_pair_result_next");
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

    /** Taps the view with the given id name inside the row showing rowText (e.g. a list row's switch). */
    public AppDriver tapIn(String rowText, String idName) {
        View row = findText(rowText);
        View target = null;
        while (target == null && row.getParent() instanceof View) {
            row = (View) row.getParent();
            target = find(row, idName);
        }
        if (target == null) {
            throw new IllegalArgumentException("no view #" + idName + " in the row \"" + rowText + "\"");
        }
        target.performClick();
        idle();
        return this;
    }

    /**
     * Turns a picker wheel (the index-th wheel shown, left to right) to the row showing text, by
     * dragging it one row at a time as a finger would, and lets it settle.
     */
    public AppDriver spin(int index, String text) {
        List<cn.selnorex.common.view.ui.custom.WheelCustomView> wheels = new ArrayList<>();
        collectWheels(root(), wheels);
        cn.selnorex.common.view.ui.custom.WheelCustomView wheel = wheels.get(index);
        int target = -1;
        for (int i = 0; i < wheel.getListSize(); i++) {
            if (text.equals(wheel.getItemText(i))) {
                target = i;
            }
        }
        if (target < 0) {
            throw new IllegalArgumentException("no row \"" + text + "\" on wheel " + index);
        }
        int row = (int) wheel.getUnitHeight();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getControlHeight() / 2f;
        //the wheel knows its rows' places once drawn, as on every frame of the screen
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, wheel.getWidth()), Math.max(1, wheel.getHeight()), Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        for (int n = 0; n < wheel.getListSize() && !text.equals(wheel.getSelectedText()); n++) {
            int current = -1;
            for (int i = 0; i < wheel.getListSize(); i++) {
                if (wheel.getItemText(i).equals(wheel.getSelectedText())) {
                    current = i;
                }
            }
            int dy = target > current ? -row : row;
            long t = android.os.SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, x, y + dy, 0));
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
            for (int i = 0; i < 20 && wheel.isScrolling(); i++) {
                idle();
            }
            idle();
            wheel.draw(canvas);
        }
        return this;
    }

    private static void collectWheels(View v, List<cn.selnorex.common.view.ui.custom.WheelCustomView> wheels) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof cn.selnorex.common.view.ui.custom.WheelCustomView) {
            wheels.add((cn.selnorex.common.view.ui.custom.WheelCustomView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWheels(((ViewGroup) v).getChildAt(i), wheels);
            }
        }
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

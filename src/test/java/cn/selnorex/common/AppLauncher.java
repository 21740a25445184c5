package cn.selnorex.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.selnorex.common.view.ui.setting.ShadowPhotoCamera;

/**
 * Starts the app under Robolectric from its LAUNCHER activity, with the cloud replacements on this
 * machine, prints the screen and saves target/screen.png. Then it reads steps on standard input,
 * one a line: {@code tap <id name or text>}, {@code type <id name> <text>}, {@code allow} (grant
 * the permissions the app asked for), {@code back},
 * {@code wait <ms>}, {@code frames <ms>} (draw frames while the
 * clock runs, for animations such as the drawer's), {@code show}, {@code shot <file.png>}.
 * The phone's camera and position are the stand-ins the tests use (ShadowPhotoCamera,
 * ShadowAMapLocationClient). README.md gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp", shadows = {ShadowPhotoCamera.class, ShadowAMapLocationClient.class}, instrumentedPackages = "com.amap.api.location")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppDriver.startServers();
        try {
            // the phone has Bluetooth and location on; the host's Bluetooth permissions stand for the
            // legacy ones a target-28 app holds from its manifest
            AppDriver.bluetoothOn();
            // the phone is in Shenzhen, with the place names AMap gives
            ShadowAMapLocationClient.setFix(22.5431, 114.0579, "中国", "广东省", "深圳市", "广东省深圳市南山区");
            AppDriver app = new AppDriver().launch();
            System.out.println(app.show());
            app.shot("target/screen.png");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                String[] step = line.trim().split(" ", 3);
                try {
                    switch (step[0]) {
                        case "tap":
                            app.tap(line.trim().substring(4));
                            break;
                        case "type":
                            app.type(step[1], step.length > 2 ? step[2] : "");
                            break;
                        case "allow":
                            app.allow();
                            break;
                        case "back":
                            app.back();
                            break;
                        case "wait":
                            app.waitFor(Long.parseLong(step[1]));
                            break;
                        case "frames":
                            app.frames(Long.parseLong(step[1]));
                            break;
                        case "show":
                            System.out.println(app.show());
                            break;
                        case "shot":
                            app.shot(step[1]);
                            System.out.println("saved " + step[1]);
                            break;
                        default:
                            if (!step[0].isEmpty()) {
                                System.out.println("steps: tap <id|text>, type <id> <text>, allow, back, wait <ms>, frames <ms>, show, shot <file>");
                            }
                    }
                } catch (RuntimeException e) {
                    System.out.println(line + ": " + e);
                }
            }
        } finally {
            AppDriver.stopServers();
        }
    }

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}

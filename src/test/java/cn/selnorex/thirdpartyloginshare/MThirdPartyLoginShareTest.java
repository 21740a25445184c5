package cn.selnorex.thirdpartyloginshare;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.selnorex.thirdpartyloginshare.implement.MThirdPartyLoginShare;
import cn.selnorex.thirdpartyloginshare.interfaces.IThirdPartyLoginSuccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Third-party sign-in reports "not signed in"; sharing hands the picture to the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MThirdPartyLoginShareTest {

    @Test
    public void signInReportsFailure() {
        final int[] failures = new int[1];
        IThirdPartyLoginSuccess callback = new IThirdPartyLoginSuccess() {
            @Override
            public void onLoginSuccess(int type, String accessToken, String id, String name) {
                throw new AssertionError("no sign-in service in this build");
            }

            @Override
            public void onLoginFail() {
                failures[0]++;
            }
        };
        Application application = RuntimeEnvironment.getApplication();
        MThirdPartyLoginShare.INSTANCE.facebookLogin(application, callback);
        MThirdPartyLoginShare.INSTANCE.twitterLogin(application, "key", "secret", callback);
        MThirdPartyLoginShare.INSTANCE.googleLogin(application, "client", callback);
        assertEquals(3, failures[0]);
    }

    @Test
    public void shareHandsThePictureToTheShareSheet() {
        Application application = RuntimeEnvironment.getApplication();
        Uri picture = Uri.parse("content://media/external/images/media/1");
        assertFalse(MThirdPartyLoginShare.INSTANCE.share(application, picture));

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.share";
        target.activityInfo.name = "com.example.share.ShareActivity";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(send, target);

        assertTrue(MThirdPartyLoginShare.INSTANCE.share(application, picture));
        Intent started = shadowOf(application).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(picture, inner.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

package cn.selnorex.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.selnorex.common.device.CustomConfig;
import cn.selnorex.presenter.PresenterAppContext;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

import org.litepal.LitePal;

/**
 * The application: keeps the application context for static access and does the start-up the
 * modules expect to have run (presenter context, customer config, database, image pipeline).
 */
public class GlobalApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        PresenterAppContext.INSTANCE.setContext(context);
        // The customer follows the package name; the presenter keeps its own copy of the type.
        CustomConfig.INSTANCE.setConfig(getPackageName());
        cn.selnorex.presenter.PublicVar.INSTANCE.setCustomType(CustomConfig.INSTANCE.customType);
        LitePal.initialize(this);
        initFresco();
    }

    /**
     * The pipeline is configured without native code. Fresco still initialises SoLoader, which needs
     * the native library and APK paths; on a host that has neither there is nothing to load, so
     * SoLoader is told so instead of scanning them.
     */
    private void initFresco() {
        ApplicationInfo info = getApplicationInfo();
        if (info.nativeLibraryDir == null || info.sourceDir == null) {
            SoLoader.setInTestMode();
        }
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config);
    }
}

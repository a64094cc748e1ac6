package com.jaltavo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.jaltavo.base.JaltavoBaseActivity;
import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.hiretrak.Launcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.QueryServer;

/** What a device and the user's environment give the app under Robolectric. */
public final class AppHost {

    public static final String DEVICE_ID = "device-1";

    private AppHost() {
    }

    /** A device with an ANDROID_ID, mobile data connected or not, Wi-Fi off. */
    public static Application device(boolean mobileConnected) {
        Application app = RuntimeEnvironment.getApplication();
        ConfigDBHandler.freshInstall = false;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network(cm, ConnectivityManager.TYPE_MOBILE, "MOBILE", mobileConnected);
        network(cm, ConnectivityManager.TYPE_WIFI, "WIFI", false);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    private static void network(ConnectivityManager cm, int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf(cm).setNetworkInfo(type, info);
    }

    /** Starts the server stand-in; the app's fixed host names reach it through the JVM's proxy. */
    public static QueryServer server() throws Exception {
        File data = Files.createTempDirectory("standin").toFile();
        QueryServer server = new QueryServer(0, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Runs the main looper until the condition holds, as a device would while worker threads run. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The start-up screen of the last launch. */
    public static JaltavoBaseActivity startScreen;

    /** Starts the app from its launcher and gives back the screen it opens after the start-up screen. */
    public static Activity launch() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        startScreen = Robolectric.buildActivity(JaltavoBaseActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        shadowOf(launcher).receiveResult(intent, shadowOf(startScreen).getResultCode(), shadowOf(startScreen).getResultIntent());
        return next(launcher, Activity.class);
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no activity started");
        try {
            return expected.cast(Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

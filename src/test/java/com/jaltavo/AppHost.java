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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.base.JaltavoBaseActivity;
import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.hiretrak.Launcher;
import com.jaltavo.hiretrak.R;
import com.jaltavo.tables.HiretrakJobsTable;
import com.jaltavo.tables.ParamsTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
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

    /** A device registered with the stand-in as its query engine, so the next launch opens the job list. */
    public static void registered(QueryServer server) {
        ConfigDBHandler config = new ConfigDBHandler(RuntimeEnvironment.getApplication());
        config.getConfig();
        config.updateConfig(new ParamsTable("ABC1", "", "http://127.0.0.1", server.port(),
                "wwwroot/android/hiretrak/query.php", "?query=", "", ""));
        ConfigDBHandler.freshInstall = false;
    }

    /** Puts a job allocated to this device in the local store. */
    public static HiretrakJobsTable job(String order, String dellColl, String status) {
        HiretrakJobsTable job = new HiretrakJobsTable();
        job.setOrder_num(order);
        job.setDell_coll(dellColl);
        job.setPda_status(status);
        job.setSales_acc("ACC" + order);
        job.setSales_name("Customer " + order);
        job.setDel_add1("1 High St");
        job.setDel_add2("");
        job.setDel_add3("Town");
        job.setDel_add4("");
        job.setDel_pcode("AB1 2CD");
        job.setDel_date("2026-12-1" + order.charAt(order.length() - 1));
        job.setContact("Sam");
        job.setTelephone("01234 567890");
        job.setMobile_no("07700 900123");
        job.setNotes("");
        job.setNo_items(2);
        job.setPda_imei(DEVICE_ID);
        job.setVehicle("VAN 1");
        new SQLiteHandler(RuntimeEnvironment.getApplication()).hiretrakAddJob(job);
        return job;
    }

    /** Puts a job allocated to a device and vehicle in the stand-in. */
    public static void serverJob(QueryServer server, String order, String device, String status) throws Exception {
        server.execute("INSERT INTO SOPHEAD (ORDER_NUM, SALES_NAME, DEL_ADD1, DEL_PCODE, DEL_DATE, NO_ITEMS, "
                + "PDA_STATUS, PDA_IMEI, VEHICLE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", order, "Customer " + order,
                "1 High St", "AB1 2CD", "2026-12-18", 1, status, device, "VAN 1");
    }

    /** Runs the main looper until the condition holds, as a device would while worker threads run. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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

    /** Picks an item of the activity's navigation drawer. */
    public static void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Whether a visible view under root shows the text. */
    public static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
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

package com.jaltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jaltavo.base.JaltavoBaseActivity;
import com.jaltavo.hiretrak.Hiretrak;
import com.jaltavo.hiretrak.Launcher;
import com.jaltavo.hiretrak.Options;
import com.jaltavo.hiretrak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J1: start-up. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private JaltavoBaseActivity start(Launcher launcher) {
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        JaltavoBaseActivity base = Robolectric.buildActivity(JaltavoBaseActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(base.isFinishing());
        shadowOf(launcher).receiveResult(intent, shadowOf(base).getResultCode(), shadowOf(base).getResultIntent());
        return base;
    }

    @Test
    public void freshInstallOpensOptionsAndTheNextStartTheJobList() {
        AppHost.device(true);
        Launcher first = Robolectric.buildActivity(Launcher.class).setup().get();
        start(first);
        AppHost.next(first, Options.class);

        com.jaltavo.configuration.ConfigDBHandler.freshInstall = false;
        Launcher second = Robolectric.buildActivity(Launcher.class).setup().get();
        start(second);
        AppHost.next(second, Hiretrak.class);
    }

    @Test
    public void showsWhenThereIsNoConnection() {
        AppHost.device(false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        JaltavoBaseActivity base = start(launcher);
        assertEquals("No Internet Connection Detected Please connect to mobile data.",
                ((TextView) base.findViewById(R.id.tvInternet)).getText().toString());
    }
}

package com.jaltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.hiretrak.Hiretrak;
import com.jaltavo.hiretrak.Options;
import com.jaltavo.hiretrak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: start-up. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void freshInstallOpensOptionsAndTheNextStartTheJobList() {
        AppHost.device(true);
        assertTrue(AppHost.launch() instanceof Options);
        ConfigDBHandler.freshInstall = false;
        assertTrue(AppHost.launch() instanceof Hiretrak);
    }

    @Test
    public void showsWhenThereIsNoConnection() {
        AppHost.device(false);
        AppHost.launch();
        assertEquals("No Internet Connection Detected Please connect to mobile data.",
                ((TextView) AppHost.startScreen.findViewById(R.id.tvInternet)).getText().toString());
    }
}

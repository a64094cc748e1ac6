/*
 * Start-up tests that launch through AppHost or build the base start activity directly. They check
 * where a fresh install and a later start land, and the no-connection notice on the start screen.
 * They also check that a parameters database the app cannot load raises an error dialog that stays
 * until OK is pressed.
 */
package com.jaltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.jaltavo.base.JaltavoBaseActivity;
import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.hiretrak.Hiretrak;
import com.jaltavo.hiretrak.Options;
import com.jaltavo.hiretrak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** J1: start-up. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void freshInstallOpensOptionsAndTheNextStartTheJobList() {
        AppHost.device(true);
        assertTrue(AppHost.launch() instanceof Options);
        // freshInstall is a static flag, so clearing it makes the second launch in the same
        // process take the non-fresh path.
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

    @Test
    public void anUnreadableParametersRowShowsAnErrorAndOkCloses() {
        // A parameters database made by hand, at version 3 with a PARAMS table that holds only
        // QUERYSERIAL, is the one the start activity must then report as unloadable.
        SQLiteDatabase params = AppHost.device(true).openOrCreateDatabase("parameters", 0, null);
        params.execSQL("CREATE TABLE PARAMS (QUERYSERIAL TEXT)");
        params.setVersion(3);
        params.close();
        JaltavoBaseActivity start = Robolectric.buildActivity(JaltavoBaseActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("There was an error loading the Parameters Table!", shadowOf(dialog).getMessage().toString());
        // Running five seconds of main-looper time shows that the screen does not close by itself
        // while the dialog is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(start.isFinishing());
        // Only the neutral OK button ends the start activity.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.waitFor(start::isFinishing);
    }
}

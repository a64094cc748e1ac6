/*
 * Robolectric tests for the options screen, which a fresh install opens at launch. Each test
 * starts a query server and fills the serial field, or the host and port fields. It then presses
 * submit or a drawer entry and checks the toasts, the fields filled from the server, and the local
 * vehicle rows. It also checks the files the server received and whether Options finishes into the
 * job list. Some tests stop the server midway to reach the connection errors.
 */
package com.jaltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.hiretrak.Hiretrak;
import com.jaltavo.hiretrak.Options;
import com.jaltavo.hiretrak.R;
import com.jaltavo.tables.VehiclesTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.QueryServer;

/** J2 to J5: the options screen. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    private QueryServer server;
    /**
     * The launch result is cast to Options, so setup fails with ClassCastException if a fresh
     * install opens any other screen.
     */
    private Options options;

    @Before
    public void freshInstall() throws Exception {
        server = AppHost.server();
        // Called only for its effect on the device; StartUpTest uses device(false) for the start
        // with no connection.
        AppHost.device(true);
        options = (Options) AppHost.launch();
    }

    @After
    public void stop() {
        server.stop();
    }

    private String text(int id) {
        return ((EditText) options.findViewById(id)).getText().toString();
    }

    private void parameters(String host, String port) {
        ((EditText) options.findViewById(R.id.item_host)).setText(host);
        ((EditText) options.findViewById(R.id.item_port)).setText(port);
    }

    /**
     * submit always sets the serial field first, so submit("") covers the blank case.
     */
    private void submit(String serial) {
        ((EditText) options.findViewById(R.id.item_serial)).setText(serial);
        options.findViewById(R.id.btnSubmit).performClick();
    }

    private void waitForToast(String text) {
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersASerial() throws Exception {
        // The PDAURL is split into the fields: scheme plus address become the host, the number
        // after the colon the port, and the path without its leading slash or query string the
        // engine.
        server.execute("INSERT INTO SERIALNUM (SERIALNUM, PDAURL) VALUES (?, ?)", "ABC1",
                "http://127.0.0.1:" + server.port() + "/wwwroot/android/hiretrak/query.php?query=");
        // Lower-case abc1 still finds the ABC1 row, and the field is shown back in upper case.
        submit("abc1");
        // The submit button coming back enabled marks the end of the lookup, after which the
        // fields are read.
        AppHost.waitFor(() -> options.findViewById(R.id.btnSubmit).isEnabled());
        assertEquals("ABC1", text(R.id.item_serial));
        assertEquals("http://127.0.0.1", text(R.id.item_host));
        assertEquals(String.valueOf(server.port()), text(R.id.item_port));
        assertEquals("wwwroot/android/hiretrak/query.php", text(R.id.item_engine));
    }

    @Test
    public void serialErrors() throws Exception {
        submit("");
        // The blank-serial toast is checked at once, with no wait.
        assertEquals("Please Enter Serial.", ShadowToast.getTextOfLatestToast());
        submit("NOPE");
        waitForToast("Serial Not found.");
        // A row whose PDAURL is empty is found but has nothing to fill in, which gives its own
        // toast.
        server.execute("INSERT INTO SERIALNUM (SERIALNUM, PDAURL) VALUES (?, ?)", "BLANK", "");
        AppHost.waitFor(() -> options.findViewById(R.id.btnSubmit).isEnabled());
        submit("BLANK");
        waitForToast("Details not set please contact Examplesoft to establish this.");
        // With the server stopped the lookup itself fails, giving the connection error rather than
        // not found.
        server.stop();
        AppHost.waitFor(() -> options.findViewById(R.id.btnSubmit).isEnabled());
        submit("ABC1");
        waitForToast("Error connecting to registration server.");
    }

    @Test
    public void saveUploadsTheSettingsAndOpensTheJobList() throws Exception {
        // The SETUP row's company name becomes the folder under the server's files where this
        // device's uploads land.
        server.execute("INSERT INTO SETUP (COMPNAME) VALUES (?)", "Acme");
        parameters("http://127.0.0.1", String.valueOf(server.port()));
        AppHost.drawer(options, R.id.nav_save);
        AppHost.waitFor(options::isFinishing);
        assertTrue(AppHost.next(options, Activity.class) instanceof Hiretrak);
        File company = new File(server.files(), "Acme");
        // Two uploads are expected: a non-empty jpg named by device id and today's date, and a
        // settings text file that holds QUERYPORT set to the port saved.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
        assertTrue(new File(company, AppHost.DEVICE_ID + "_" + day + ".jpg").length() > 0);
        assertTrue(new String(Files.readAllBytes(new File(company, AppHost.DEVICE_ID + ".txt").toPath()))
                .contains("QUERYPORT=" + server.port()));
    }

    @Test
    public void saveRejectsANonNumericPort() {
        // A port that is not a number gives error 0007 and keeps Options open.
        parameters("http://127.0.0.1", "eighty");
        AppHost.drawer(options, R.id.nav_save);
        assertEquals("ERROR CODE 0007 Save Values", ShadowToast.getTextOfLatestToast());
        assertFalse(options.isFinishing());
    }

    @Test
    public void supplementaryTablesFillTheVehicles() throws Exception {
        // A VEHICLE row tied to this device id must arrive in the local vehicles table.
        server.execute("INSERT INTO VEHICLE (RESOURCE_NAME, PDA_IMEI) VALUES (?, ?)", "VAN 1", AppHost.DEVICE_ID);
        parameters("http://127.0.0.1", String.valueOf(server.port()));
        AppHost.drawer(options, R.id.nav_get_supp_tables);
        waitForToast("Complete");
        List<VehiclesTable> vehicles = new SQLiteHandler(options).hiretrakAllVehicles();
        assertEquals(1, vehicles.size());
        assertEquals("VAN 1", vehicles.get(0).getResource_name());
        // Options finishes on its own after the download completes.
        AppHost.waitFor(options::isFinishing);
    }

    @Test
    public void supplementaryTablesKeepTheVehiclesWhenTheServerIsDown() {
        // A vehicle stored before a failed download must still be there: the count is 1 after the
        // error toast.
        new SQLiteHandler(options).addVehicle(new VehiclesTable("VAN 1", AppHost.DEVICE_ID));
        parameters("http://127.0.0.1", String.valueOf(server.port()));
        server.stop();
        AppHost.drawer(options, R.id.nav_get_supp_tables);
        waitForToast("Unable to fetch some or all required files. Check Parameteres");
        assertEquals(1, new SQLiteHandler(options).hiretrakAllVehicles().size());
    }

    @Test
    public void panelsAndCancel() {
        // The serial and parameters panels take turns; each drawer entry shows one and hides the
        // other.
        View serial = options.findViewById(R.id.serialheadergrid);
        View params = options.findViewById(R.id.paramsheadergrid);
        assertEquals(View.VISIBLE, serial.getVisibility());
        AppHost.drawer(options, R.id.nav_parameters);
        assertEquals(View.GONE, serial.getVisibility());
        assertEquals(View.VISIBLE, params.getVisibility());
        AppHost.drawer(options, R.id.nav_Serial);
        assertEquals(View.VISIBLE, serial.getVisibility());
        assertEquals(View.GONE, params.getVisibility());
        AppHost.drawer(options, R.id.nav_cancel);
        assertTrue(options.isFinishing());
        assertTrue(AppHost.next(options, Activity.class) instanceof Hiretrak);

        // A second Options built directly checks that the back button ends the screen like cancel,
        // into the job list.
        Options again = Robolectric.buildActivity(Options.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertTrue(AppHost.next(again, Activity.class) instanceof Hiretrak);
    }
}

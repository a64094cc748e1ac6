package com.jaltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.hiretrak.Hiretrak;
import com.jaltavo.hiretrak.JobDetail;
import com.jaltavo.hiretrak.R;
import com.jaltavo.tables.HiretrakJobsTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.QueryServer;

/** J6 to J11 and the pull to refresh: the job list. */
@RunWith(RobolectricTestRunner.class)
public class HiretrakTest {

    private QueryServer server;
    private SQLiteHandler local;

    /**
     * The server starts first because registered writes its port into the config as the query
     * engine address.
     */
    @Before
    public void registeredDevice() throws Exception {
        server = AppHost.server();
        local = new SQLiteHandler(AppHost.device(true));
        AppHost.registered(server);
    }

    @After
    public void stop() {
        // Each test binds its own server to a free port (port 0), so stopping it here frees that
        // port after the test.
        server.stop();
    }

    private ListView list(Activity hiretrak) {
        return hiretrak.findViewById(R.id.jobList);
    }

    private View row(Activity hiretrak, int position) {
        // With a null convertView the adapter builds a fresh row, so this works whether or not the
        // ListView has laid out its children.
        return list(hiretrak).getAdapter().getView(position, null, list(hiretrak));
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The cast fails unless the row background is a plain ColorDrawable, so the check also pins
     * the kind of background.
     */
    private int colour(Activity activity, View row, int colour) {
        assertEquals(activity.getResources().getColor(colour),
                ((ColorDrawable) row.findViewById(R.id.rlBackground).getBackground()).getColor());
        return colour;
    }

    private SweetAlertDialog dialog(String title) {
        // The dialog is opened from work the app does on its own threads, so the test waits until
        // a SweetAlertDialog is showing, then checks that its title is on screen.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.shows(dialog.getWindow().getDecorView(), title));
        return (SweetAlertDialog) dialog;
    }

    private void answer(String title, boolean yes) {
        // Yes presses the dialog's confirm button and no its cancel button.
        dialog(title).findViewById(yes ? cn.pedant.SweetAlert.R.id.confirm_button : cn.pedant.SweetAlert.R.id.cancel_button).performClick();
    }

    private List<HiretrakJobsTable> jobs() {
        // Reads the local store on every call, so waits see the changes made by worker threads.
        return local.hiretrakAllJobs(null);
    }

    @Test
    public void listsTheLocalJobs() {
        // Three local jobs with statuses R, M and C; the list is expected in insertion order, with
        // R shown as "New Job", M as "Modified" and C as "Complete (Ready to Sync)".
        AppHost.job("1001", "DELIVER", "R");
        AppHost.job("1002", "COLLECT", "M");
        AppHost.job("1003", "DELIVER", "C");
        Activity hiretrak = AppHost.launch();
        View deliver = row(hiretrak, 0);
        assertEquals("[1001] Deliver", text(deliver, R.id.item_line1));
        assertEquals("New Job", text(deliver, R.id.item_status));
        assertEquals("Customer 1001", text(deliver, R.id.item_line2));
        // The empty second and fourth address lines are left out of the joined address.
        assertEquals("1 High St, Town, AB1 2CD", text(deliver, R.id.item_line3));
        assertEquals("Sam", text(deliver, R.id.item_line4));
        assertEquals("2", text(deliver, R.id.item_qty));
        colour(hiretrak, deliver, R.color.delivery);
        View collect = row(hiretrak, 1);
        assertEquals("[1002] Collect", text(collect, R.id.item_line1));
        assertEquals("Modified", text(collect, R.id.item_status));
        colour(hiretrak, collect, R.color.collection);
        View complete = row(hiretrak, 2);
        assertEquals("Complete (Ready to Sync)", text(complete, R.id.item_status));
        colour(hiretrak, complete, R.color.complete);
    }

    @Test
    public void downloadsNewJobsAndDropsReallocatedOnes() throws Exception {
        AppHost.job("1001", "DELIVER", "R");
        AppHost.serverJob(server, "1001", "other-device", "P");
        AppHost.serverJob(server, "2001", AppHost.DEVICE_ID, "R");
        AppHost.serverJob(server, "2002", "other-device", "R");
        server.execute("INSERT INTO SOPITEMS (ORDER_NUM, ITEM_NO, \"UNIQUE\", S_DESC, QUANTITY, STARTDATE, STARTTIME) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?)", "2001", 1, "U1", "Skip", 2, "2026-12-18", "08:00");
        Activity hiretrak = AppHost.launch();
        AppHost.drawer(hiretrak, R.id.nav_getJobs);
        // The expected toast text starts with a space and ends with a newline, exactly as given.
        AppHost.waitFor(() -> " 1001 has been reallocated. \n".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list(hiretrak).getAdapter().getCount());
        assertEquals("[2001] Deliver", text(row(hiretrak, 0), R.id.item_line1));
        assertEquals("Skip", local.getHireItems("2001").get(0).getS_desc());
        assertEquals("08:00", local.getHireItems("2001").get(0).getStarttime());
        assertEquals("P", server.execute("SELECT PDA_STATUS FROM SOPHEAD WHERE ORDER_NUM = ?", "2001")[0]);
        assertEquals("R", server.execute("SELECT PDA_STATUS FROM SOPHEAD WHERE ORDER_NUM = ?", "2002")[0]);

        // A second download after the server sets 2001 back to R and changes its quantity must
        // update the single item in place, leaving one row with quantity 3.
        server.execute("UPDATE SOPHEAD SET PDA_STATUS = ? WHERE ORDER_NUM = ?", "R", "2001");
        server.execute("UPDATE SOPITEMS SET QUANTITY = ? WHERE \"UNIQUE\" = ?", 3, "U1");
        AppHost.drawer(hiretrak, R.id.nav_getJobs);
        AppHost.waitFor(() -> local.getHireItems("2001").get(0).getQuantity() == 3);
        assertEquals(1, local.getHireItems("2001").size());
    }

    @Test
    public void downloadWithNothingNewNoServerOrNoNetwork() {
        Activity hiretrak = AppHost.launch();
        AppHost.drawer(hiretrak, R.id.nav_getJobs);
        AppHost.waitFor(() -> "No new jobs.".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        AppHost.drawer(hiretrak, R.id.nav_getJobs);
        AppHost.waitFor(() -> "Error fetching jobs.".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.device(false);
        AppHost.drawer(hiretrak, R.id.nav_getJobs);
        // No wait before this check: with no network the toast has to appear while the menu item
        // is being handled.
        assertEquals("No Internet Access detected. Please connect to mobile Data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingTheListDownloadsJobs() throws Exception {
        AppHost.serverJob(server, "2001", AppHost.DEVICE_ID, "R");
        Activity hiretrak = AppHost.launch();
        pull(hiretrak);
        assertTrue(list(hiretrak).getTranslationY() > 0);
        AppHost.waitFor(() -> list(hiretrak).getAdapter() != null && list(hiretrak).getAdapter().getCount() == 1);
        assertEquals(0f, list(hiretrak).getTranslationY(), 0f);

        AppHost.device(false);
        pull(hiretrak);
        AppHost.waitFor(() -> "No Internet Access detected. Please connect to mobile Data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0f, list(hiretrak).getTranslationY(), 0f);
    }

    /**
     * Sends the gesture to the main_swipe layout at x 100: down at y 20, then moves to 20, 60, 200
     * and 400. Whichever move first passes the touch slop starts the drag; the last one gives 380
     * px of travel, an offset of 190 before clamping, which reaches the threshold whenever that is
     * at most 190 px.
     */
    private void pull(Activity hiretrak) {
        View layout = hiretrak.findViewById(R.id.main_swipe);
        long down = SystemClock.uptimeMillis();
        float[] ys = {20, 60, 200, 400};
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (float y : ys) layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 100, ys[3], 0));
    }

    @Test
    public void syncsCompletedJobs() throws Exception {
        HiretrakJobsTable job = AppHost.job("3001'A", "DELIVER", "C");
        job.setNotes("Left at gate");
        job.setCsig(new byte[]{1, 2, 3});
        job.setPrint_name("Pat");
        job.setSign_time("2026-12-17 10:00:00");
        local.hiretrakUpdateJob(job);
        AppHost.serverJob(server, "3001'A", AppHost.DEVICE_ID, "P");
        Activity hiretrak = AppHost.launch();
        File photos = new File(hiretrak.getExternalFilesDir(null), "HiretrakMobile");
        photos.mkdirs();
        // The photo is looked up in the HiretrakMobile folder under the app's external files dir,
        // by order number followed by "_1.JPG".
        Files.write(new File(photos, "3001'A_1.JPG").toPath(), new byte[]{9, 9});
        AppHost.drawer(hiretrak, R.id.nav_Complete);
        answer("Remove synchronised jobs?", true);
        AppHost.waitFor(() -> jobs().isEmpty());
        Object[] head = server.execute("SELECT PDA_STATUS, NOTES_1, DEL_DATE, DELCOMP FROM SOPHEAD WHERE ORDER_NUM = ?", "3001'A");
        assertEquals("T", head[0]);
        assertEquals("Left at gate", head[1]);
        // Expects today's date in yyyy-MM-dd, taken when this line runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()), head[2]);
        assertEquals(true, head[3]);
        Object[] image = server.execute("SELECT CSIG, DSIG, SIGPRINT FROM JOBIMAGE WHERE ID = ?", "3001'A");
        assertEquals(3, ((byte[]) image[0]).length);
        assertNull(image[1]);
        assertEquals("Pat", image[2]);
        assertEquals(2, new File(server.files(), "3001'A_1.JPG").length());
    }

    @Test
    public void syncMarksAJobMissingOnTheServerAndKeepsSyncedJobsOnNo() throws Exception {
        AppHost.job("3002", "COLLECT", "C");
        AppHost.job("3003", "DELIVER", "C");
        AppHost.serverJob(server, "3003", AppHost.DEVICE_ID, "P");
        Activity hiretrak = AppHost.launch();
        assertFalse(new File(hiretrak.getExternalFilesDir(null), "HiretrakMobile").exists());
        AppHost.drawer(hiretrak, R.id.nav_Complete);
        answer("Remove synchronised jobs?", false);
        AppHost.waitFor(() -> "Complete (Synced)".equals(text(row(hiretrak, 0), R.id.item_status)));
        assertEquals("T", jobs().get(0).getPda_status());
        assertEquals("T", jobs().get(1).getPda_status());
    }

    @Test
    public void syncKeepsAJobWhoseSignaturesTheServerRefuses() throws Exception {
        AppHost.job("3001", "DELIVER", "C");
        AppHost.job("3002", "COLLECT", "C");
        AppHost.serverJob(server, "3001", AppHost.DEVICE_ID, "P");
        server.execute("DROP TABLE JOBIMAGE");
        Activity hiretrak = AppHost.launch();
        new File(hiretrak.getExternalFilesDir(null), "HiretrakMobile").mkdirs();
        AppHost.drawer(hiretrak, R.id.nav_Complete);
        answer("Remove synchronised jobs?", true);
        AppHost.waitFor(() -> jobs().size() == 1);
        assertEquals("3001", jobs().get(0).getOrder_num());
        assertEquals("C", jobs().get(0).getPda_status());
    }

    @Test
    public void longPressDeletesAJobOnYesOnly() {
        AppHost.job("1001", "DELIVER", "R");
        Activity hiretrak = AppHost.launch();
        ListView list = list(hiretrak);
        list.getOnItemLongClickListener().onItemLongClick(list, row(hiretrak, 0), 0, 0);
        answer("Remove job?", false);
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, jobs().size());
        list.getOnItemLongClickListener().onItemLongClick(list, row(hiretrak, 0), 0, 0);
        answer("Remove job?", true);
        AppHost.waitFor(() -> jobs().isEmpty());
    }

    @Test
    public void tappingAJobOpensItUnlessReallocated() throws Exception {
        AppHost.job("1001", "DELIVER", "R");
        AppHost.job("1002'B", "DELIVER", "R");
        AppHost.serverJob(server, "1001", AppHost.DEVICE_ID, "P");
        AppHost.serverJob(server, "1002'B", "other-device", "P");
        Activity hiretrak = AppHost.launch();
        list(hiretrak).performItemClick(row(hiretrak, 1), 1, 1);
        AppHost.waitFor(() -> "1002'B has been reallocated.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, jobs().size());
        assertFalse(hiretrak.isFinishing());
        list(hiretrak).performItemClick(row(hiretrak, 0), 0, 0);
        AppHost.waitFor(hiretrak::isFinishing);
        assertTrue(AppHost.next(hiretrak, Activity.class) instanceof JobDetail);
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() {
        Hiretrak hiretrak = (Hiretrak) AppHost.launch();
        DrawerLayout drawer = hiretrak.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        hiretrak.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        AppHost.waitFor(() -> {
            drawer.computeScroll(); // what each drawn frame does while the drawer slides
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        hiretrak.onBackPressed();
        answer("Are you sure you want to exit?", false);
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(hiretrak.isFinishing());
    }
}

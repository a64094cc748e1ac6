/*
 * Robolectric tests for the job detail screen, reached the way a user reaches it. Setup gives the
 * query server a registered device and a job 1001, and gives the local SQLite store the same job
 * with email, notes and one hire item. It then launches the app, clicks the first job in the list
 * and keeps the JobDetail activity that results. Each test drives that activity through view ids
 * and drawer entries. It checks the fields shown, what is written back to the local job row, the
 * toasts and dialogs, and the intents started.
 */
package com.jaltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavo.handlers.SQLiteHandler;
import com.jaltavo.hiretrak.Hiretrak;
import com.jaltavo.hiretrak.JobDetail;
import com.jaltavo.hiretrak.R;
import com.jaltavo.hiretrak.Signatures;
import com.jaltavo.tables.HiretrakHireItemsTable;
import com.jaltavo.tables.HiretrakJobsTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.QueryServer;

/** J12 to J17: a job's detail, opened from the job list. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailTest {

    /**
     * Made for each test by AppHost.server() and stopped in stop() after it, so later tests get a
     * server of their own.
     */
    private QueryServer server;
    /**
     * Handle on the local store, opened on the Application that AppHost.device(true) returns;
     * tests read job 1001 back through it to see what JobDetail saved.
     */
    private SQLiteHandler local;
    /**
     * The JobDetail opened from the job list in setup; every helper and test reads its views.
     */
    private JobDetail detail;

    @Before
    public void openAJob() throws Exception {
        server = AppHost.server();
        local = new SQLiteHandler(AppHost.device(true));
        AppHost.registered(server);
        // The server side gets job 1001 for this device id, with a status argument of P, while the
        // local row below is built separately with its own values.
        AppHost.serverJob(server, "1001", AppHost.DEVICE_ID, "P");
        HiretrakJobsTable job = AppHost.job("1001", "DELIVER", "R");
        // These exact email and notes strings are what showsTheJobAndSwitchesPanels expects in the
        // header fields.
        job.setEmail("sam@example.com");
        job.setNotes("Gate code 1234");
        local.hiretrakUpdateJob(job);
        // One hire item joined to the job by order number 1001; with quantity 2 its list row reads
        // the description followed by Qty: 2.0.
        HiretrakHireItemsTable item = new HiretrakHireItemsTable();
        item.setOrder_num("1001");
        item.setUnique("U1");
        item.setS_desc("Skip");
        item.setQuantity(2);
        local.hiretrakAddHireItem(item);
        Activity hiretrak = AppHost.launch();
        ListView jobs = hiretrak.findViewById(R.id.jobList);
        // The click uses the row view that the adapter builds for position 0, so the first row in
        // the list decides which job opens.
        jobs.performItemClick(jobs.getAdapter().getView(0, null, jobs), 0, 0);
        // JobDetail is only looked up through AppHost.next once the job list is finishing.
        AppHost.waitFor(hiretrak::isFinishing);
        detail = AppHost.next(hiretrak, JobDetail.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String text(int id) {
        // EditText extends TextView, so this also reads editable fields such as the notes; a view
        // of any other type fails with ClassCastException.
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        // Gives View.VISIBLE, INVISIBLE or GONE, which is how the tests tell which panel a drawer
        // entry brought up.
        return detail.findViewById(id).getVisibility();
    }

    private HiretrakJobsTable stored() {
        // Reads job 1001 from the store again on every call, so the result shows what JobDetail
        // has written since the last check.
        return local.getJob("1001");
    }

    /** Signs on the Signatures screen that the given button opens, and hands its result back. */
    private void sign(int button, String name, boolean save) {
        detail.findViewById(button).performClick();
        // The request's intent serves twice: it builds the Signatures activity and it addresses
        // the result sent back to detail.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        // Robolectric records the start but does not run Signatures, so the test builds it from
        // the same intent and runs it through create, start and resume.
        Signatures signatures = Robolectric.buildActivity(Signatures.class, request.intent).setup().get();
        EditText printName = signatures.findViewById(R.id.sig_print_name);
        // The print-name field shows only for the customer signature; the tests pass null for the
        // driver button, where it must be GONE.
        assertEquals(name == null ? View.GONE : View.VISIBLE, printName.getVisibility());
        if (name != null) printName.setText(name);
        View pad = ((ViewGroup) signatures.findViewById(R.id.sig_pad)).getChildAt(0);
        // Three events from one base time draw a short stroke: down at 10,10, a move to 80,40 10
        // ms later, and up at 120,30 at 20 ms, so a save has ink to store.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 30, 0));
        // Either button must finish Signatures, which the next assert checks before the result is
        // read.
        signatures.findViewById(save ? R.id.btnSigSave : R.id.btnSigCancel).performClick();
        assertTrue(signatures.isFinishing());
        // Hands Signatures' result code and intent to detail as the reply to its request; a cancel
        // reply is what makes the Cancelled toast.
        shadowOf(detail).receiveResult(request.intent, shadowOf(signatures).getResultCode(), shadowOf(signatures).getResultIntent());
    }

    @Test
    public void showsTheJobAndSwitchesPanels() {
        assertEquals("1001", text(R.id.item_Order_number));
        assertEquals("ACC1001", text(R.id.item_account));
        assertEquals("Customer 1001", text(R.id.item_custname));
        assertEquals("2026-12-11", text(R.id.item_start));
        assertEquals("1 High St, Town, AB1 2CD", text(R.id.item_siteaddress));
        assertEquals("sam@example.com", text(R.id.item_email));
        assertEquals("Gate code 1234", text(R.id.item_etNotes));
        // The hire item row puts the description and the quantity on one line.
        ListView items = detail.getListView();
        assertEquals("Skip Qty: 2.0", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.item_line1)).getText().toString());
        // Each drawer entry shows its own panel and hides the previous one: photo hides the
        // header, signatures hides photo, and detail brings the header back.
        AppHost.drawer(detail, R.id.nav_job_photo);
        assertEquals(View.VISIBLE, shown(R.id.phototab));
        assertEquals(View.GONE, shown(R.id.jobheader));
        AppHost.drawer(detail, R.id.nav_job_sig);
        assertEquals(View.VISIBLE, shown(R.id.jobsig));
        assertEquals(View.GONE, shown(R.id.phototab));
        AppHost.drawer(detail, R.id.nav_job_detail);
        assertEquals(View.VISIBLE, shown(R.id.jobheader));
        // Go back finishes the detail screen and is expected to start the job list again.
        AppHost.drawer(detail, R.id.nav_go_back);
        assertTrue(detail.isFinishing());
        AppHost.next(detail, Hiretrak.class);
    }

    @Test
    public void storesCapturedSignatures() {
        // A saved customer signature fills the stored signature, the print name and the signing
        // time, and appears in the customer image view.
        sign(R.id.btnCaptureCust, "Pat Smith", true);
        HiretrakJobsTable job = stored();
        assertNotNull(job.getCsig());
        assertEquals("Pat Smith", job.getPrint_name());
        assertNotNull(job.getSign_time());
        assertNotNull(((ImageView) detail.findViewById(R.id.item_custSig)).getDrawable());
        // The driver capture has no name field, so only the stored image and its view are checked.
        sign(R.id.btnCaptureDriver, null, true);
        assertNotNull(stored().getDsig());
        assertNotNull(((ImageView) detail.findViewById(R.id.item_driverSig)).getDrawable());
        // For a cancelled capture only the toast is checked.
        sign(R.id.btnCaptureDriver, null, false);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearsASignatureOnYesOnly() {
        sign(R.id.btnCaptureCust, "Pat Smith", true);
        ImageView signature = detail.findViewById(R.id.item_custSig);
        // No must leave the image; Yes must clear it, and both are checked on the same ImageView.
        answerClear(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(signature.getDrawable());
        answerClear(DialogInterface.BUTTON_POSITIVE);
        assertNull(signature.getDrawable());
    }

    private void answerClear(int button) {
        // Opens the confirm dialog for the customer signature and presses the given button;
        // waiting until the dialog stops showing lets its effect land before the caller checks.
        detail.findViewById(R.id.btnClearCust).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you wish to clear the customer signature?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        AppHost.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void takesListsAndDeletesPhotos() throws Exception {
        AppHost.drawer(detail, R.id.nav_job_photo);
        detail.findViewById(R.id.btnAddPhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        // The capture request carries an EXTRA_OUTPUT content URI that names the file by order
        // number and photo count, here 1001_1.JPG.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.jaltavo.hiretrak.provider/photos/1001_1.JPG", uri.toString());
        // No camera runs, so the test writes the photo itself at the external-files path behind
        // that URI: a 200 by 100 JPEG at quality 100.
        File photo = new File(detail.getExternalFilesDir(null), "HiretrakMobile/1001_1.JPG");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The size before the reply is kept because handling RESULT_OK must rewrite the file, to a
        // length that is neither zero nor the same.
        long taken = photo.length();
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(photo.length() > 0 && photo.length() != taken);
        ListView photos = detail.findViewById(R.id.item_photos);
        assertEquals(1, photos.getAdapter().getCount());
        View row = photos.getAdapter().getView(0, null, photos);
        assertEquals("1001_1.JPG", ((TextView) row.findViewById(R.id.item_line1)).getText().toString());
        // A long click on the only row deletes the file from disk and empties the list.
        photos.getOnItemLongClickListener().onItemLongClick(photos, row, 0, 0);
        assertFalse(photo.exists());
        assertEquals(0, photos.getAdapter().getCount());
    }

    @Test
    public void savesAndCompletes() {
        ((EditText) detail.findViewById(R.id.item_etNotes)).setText("Left at gate");
        // Save writes the edited notes and sets the stored status to M; the wait reads the row
        // again until the status is M.
        AppHost.drawer(detail, R.id.nav_save);
        AppHost.waitFor(() -> "M".equals(stored().getPda_status()));
        assertEquals("Left at gate", stored().getNotes());
        // Complete without a customer signature is refused: a toast, the signature panel brought
        // up, and the screen left open.
        AppHost.drawer(detail, R.id.nav_complete);
        assertEquals("No Customer Signature Captured", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(R.id.jobsig));
        assertFalse(detail.isFinishing());
        sign(R.id.btnCaptureCust, "Pat Smith", true);
        // With a customer signature stored, complete sets the status to C and finishes back to the
        // job list.
        AppHost.drawer(detail, R.id.nav_complete);
        AppHost.waitFor(detail::isFinishing);
        assertEquals("C", stored().getPda_status());
        AppHost.next(detail, Hiretrak.class);
    }

    @Test
    public void dialsAndNavigates() {
        // Phone and mobile start ACTION_DIAL with a tel: URI of the number.
        detail.findViewById(R.id.item_phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01234 567890", dial.getData().toString());
        detail.findViewById(R.id.item_mobile).performClick();
        assertEquals("tel:07700 900123", shadowOf(detail).getNextStartedActivity().getData().toString());
        // Tapping the site address navigates to the postcode at its end, not the full address, and
        // the intent is sent to the maps app's package.
        detail.findViewById(R.id.item_siteaddress).performClick();
        Intent navigate = shadowOf(detail).getNextStartedActivity();
        assertEquals("google.navigation:q=AB1 2CD", navigate.getData().toString());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
    }
}

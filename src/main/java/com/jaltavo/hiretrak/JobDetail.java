/*
 * Detail screen for the job held as InitLayout's selected job, with three panels (details, photos,
 * signatures) that the drawer switches between. Signature and camera results come back through
 * onActivityResult: a signature is read from output.jpg in the cache directory and stored on the
 * job, and a camera photo is recompressed in place before the photo list is rebuilt. Save and
 * complete run a BtnSave thread that writes the job to SQLite and then sends a message code to the
 * handler, which HandlerRequest creates with Hiretrak as its target class. Views and the selected
 * job are all reached through InitLayout's static accessors.
 */
package com.jaltavo.hiretrak;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.utils.HandlerRequest;
import com.jaltavo.utils.InitLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JobDetail extends ListActivity
        implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener,
        TextWatcher, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener,
        AppCompatCallback {

    /**
     * Read by BtnSave after its database write; set in onCreate.
     */
    Handler handler;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try{
            context = this;

            //INITIALIZE LAYOUT
            InitLayout.initLayout(this,
                    this,
                    savedInstanceState,
                    R.layout.job_detail,
                    R.id.toolbar,
                    R.id.drawer_layout,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close,
                    R.id.nav_view);

            //CREATE HANDLER
            handler = HandlerRequest.createHandler(this, this, Hiretrak.class, null);

            //LINK ALL LAYOUT OBJECTS
            InitLayout.hiretrakSetupJobDetail(this,
                    R.id.jobheader,
                    R.id.jobsig,
                    R.id.phototab,
                    R.id.item_photos,
                    R.id.item_account,
                    R.id.item_custname,
                    R.id.item_start,
                    R.id.item_siteaddress,
                    R.id.item_contact,
                    R.id.item_email,
                    R.id.item_phone,
                    R.id.item_mobile,
                    R.id.item_Order_number,
                    R.id.item_etNotes,
                    R.id.btnAddPhoto,
                    R.id.btnCaptureCust,
                    R.id.btnClearCust,
                    R.id.btnCaptureDriver,
                    R.id.btnClearDriver,
                    R.id.item_custSig,
                    R.id.item_driverSig);

            //CREATE JOB DETAIL LISTS
            InitLayout.hiretrakJobDetailLists(getListView());
            //POPULATE FIELDS
            InitLayout.hiretrakJobDetailsUpdateLayouts();

            //CREATE LISTENERS ON onCreate
            setListeners();

            // Called after the fields are filled so the notes box does not hold focus when the
            // screen opens.
            InitLayout.getEtNotes().clearFocus();

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Every button and contact field shares onClick, which passes the view to InitLayout to tell
     * them apart.
     */
    private void setListeners(){
        InitLayout.getBtnAddPhoto().setOnClickListener(this);
        InitLayout.getBtnCaptureCust().setOnClickListener(this);
        InitLayout.getBtnCaptureDriver().setOnClickListener(this);
        InitLayout.getBtnClearCust().setOnClickListener(this);
        InitLayout.getBtnClearDriver().setOnClickListener(this);
        InitLayout.getItem_site().setOnClickListener(this);
        InitLayout.getItem_phone().setOnClickListener(this);
        InitLayout.getItem_mobile().setOnClickListener(this);
        InitLayout.getNavigationView().setNavigationItemSelectedListener(this);
    }

    @Override
    public void onClick(View view) {

        // Signatures.class is passed along for InitLayout to use when handling these clicks.
        InitLayout.hiretrakJobDetailOnClick(this, view, Signatures.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        try{
            // Result codes 1 and 2 are tested before requestCode, so they win for any request;
            // they cannot clash with RESULT_OK (-1) or RESULT_CANCELED (0), which reach the camera
            // branch.
            if (resultCode == 1) {
                // A signature was captured; store it on the selected job.

                String SIGNATURE_PATH = getCacheDir() + "/" + "output.jpg";
                // decodeFile returns null when the file is missing or cannot be decoded.
                Bitmap bitmap = BitmapFactory.decodeFile(SIGNATURE_PATH);
                // The driver flag picks which signature field receives the image; only a customer
                // signature also records the printed name and signing time.
                if(InitLayout.isIsDriver()) {
                    InitLayout.getSelectedJob().setDsig(InitLayout.getBitmapAsByteArray(bitmap));
                }
                else {
                    // Gives 24-hour time with seconds, in the device's default time zone.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    InitLayout.getSelectedJob().setCsig(InitLayout.getBitmapAsByteArray(bitmap));
                    // data must carry a PRINT_NAME extra; a null intent or null extras throws here
                    // and ends in the outer catch with error 0020.
                    InitLayout.getSelectedJob().setPrint_name(data.getExtras().getString("PRINT_NAME"));
                    InitLayout.getSelectedJob().setSign_time(df.format(new Date()));
                }
                // The whole job row is written back, then the views are refreshed from the updated
                // job.
                InitLayout.getDb().sqlite().hiretrakUpdateJob(InitLayout.getSelectedJob());

                InitLayout.hiretrakJobDetailsUpdateLayouts();

            } else if (resultCode == 2) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
            else if (requestCode == InitLayout.getCameraRequest() && resultCode == RESULT_OK) {
                try {


                    try {
                        Bitmap bitmap =
                                MediaStore.Images.Media.getBitmap(getContentResolver(), InitLayout.getFileUri());


                        Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // JPEG quality 40 out of 100 is applied to the bitmap decoded from the
                        // camera file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

                        // Overwrite the captured photo with the compressed version: the bytes are
                        // written beside it first and then take its place, so a failed write
                        // leaves the full-size capture as it was.
                        File compressed = new File(InitLayout.getMediaFile().getParent(), "compressing.tmp");
                        FileOutputStream fo = new FileOutputStream(compressed);
                        try {
                            fo.write(bytes.toByteArray() );
                        } finally {
                            // close sits in finally so the stream is released even when write
                            // throws.
                            fo.close();
                        }
                        // renameTo signals failure only by returning false, so it is turned into
                        // an IOException to reach the error 0020 Toast below.
                        if (!compressed.renameTo(InitLayout.getMediaFile())) {
                            throw new IOException("Photo not replaced: " + InitLayout.getMediaFile());
                        }

                    } catch (FileNotFoundException e) {
                        // This clause has to come before the IOException one, as
                        // FileNotFoundException is its subclass; reversed, the code would not
                        // compile.
                        Toast.makeText(context, "ERROR CODE 0020", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (IOException e) {
                        Toast.makeText(context, "ERROR CODE 0020", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }




                    // Runs after the inner catches, so the photo list is rebuilt even when
                    // compression failed.
                    InitLayout.getLvPhotos().setAdapter(InitLayout.hiretrakGeneratePhotos(this, InitLayout.getSelectedJob()));

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            Toast.makeText(context, "ERROR CODE 0020", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        try{
            // Handle navigation view item clicks here.
            int id = item.getItemId();

            //ALL VIEWS SETTINGS
            InitLayout.getSvJobdetails().setVisibility(View.GONE);
            // All three panels are hidden first so each branch below shows exactly one; an id
            // matched by no branch leaves all three hidden.
            InitLayout.getJobsig().setVisibility(View.GONE);
            InitLayout.getLlPhotos().setVisibility(View.GONE);

            //GO BACK BTN
            if (id == R.id.nav_go_back) {

                Intent i = new Intent(
                        JobDetail.this,
                        Hiretrak.class);
                startActivity(i);
                finish();
                InitLayout.getUiThread().quit();
            }
            //JOB DETAILS
            else if (id == R.id.nav_job_detail) {

                InitLayout.getSvJobdetails().setVisibility(View.VISIBLE);

            }
            //JOB PHOTOS
            else if (id == R.id.nav_job_photo) {

                InitLayout.getLlPhotos().setVisibility(View.VISIBLE);

            }
            //SIG
            else if (id == R.id.nav_job_sig) {
                InitLayout.getJobsig().setVisibility(View.VISIBLE);

            }
            //SAVE
            else if (id == R.id.nav_save) {

                // Save sends message code 8 to the handler once the job is written; the details
                // panel is shown at once without waiting for the thread.
                BtnSave btnSave = new BtnSave(this, 8);
                btnSave.start();

                InitLayout.getSvJobdetails().setVisibility(View.VISIBLE);

            }
            //COMPLETE
            else if (id == R.id.nav_complete) {

                // Without a customer signature the job is only saved with code 8 and the signature
                // panel is shown; code 9 is sent only when one exists.
                if(InitLayout.getSelectedJob().getCsig() == null){

                    BtnSave btnSave = new BtnSave(this, 8);
                    btnSave.start();

                    Toast.makeText(context, "No Customer Signature Captured", Toast.LENGTH_SHORT).show();
                    InitLayout.getJobsig().setVisibility(View.VISIBLE);

                }
                else {

                    BtnSave btnSave = new BtnSave(this, 9);
                    btnSave.start();

                    InitLayout.getSvJobdetails().setVisibility(View.VISIBLE);
                }
            }

            // The drawer is closed after every choice, including go back.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        catch (Exception e){
            Toast.makeText(context, "ERROR CODE 0025", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // true is returned even when an exception was caught, so the item still counts as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // An open drawer is closed first; otherwise InitLayout.goToMainClass is handed
            // Hiretrak as the class to go to.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else InitLayout.goToMainClass(this, context, Hiretrak.class);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning false leaves long presses unconsumed, so the list's default handling applies.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    //GETTERS AND SETTERS

    public static boolean isDriver() {
        // Static pass-through to InitLayout's driver flag, callable without an instance.
        return InitLayout.isIsDriver();
    }

    private class BtnSave extends Thread {

        Context context;
        /**
         * Handler message code sent once the job is written: 8 for save, 9 for complete.
         */
        int message;

        BtnSave(Context context, int message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void run() {

            // Runs off the main thread: status is set to M and the notes text is copied from the
            // EditText into the job before the whole job is written to SQLite.
            InitLayout.getSelectedJob().setPda_status("M");
            InitLayout.getSelectedJob().setNotes(InitLayout.getEtNotes().getText().toString());

            InitLayout.getDb().sqlite().hiretrakUpdateJob(InitLayout.getSelectedJob());

            // obtainMessage(message) takes a Message from the pool with its what field set to the
            // code; the handler then processes it on its own looper.
            final Message msg1 = handler.obtainMessage(message);
            handler.sendMessage(msg1);

        }
    }



}

/*
 * Sets up and drives several Android screens of a job-list app from static shared state.
 * initLayout sets up the action bar and drawer, opens the database and config handlers, loads
 * config and settings, and starts a background UIHandler. The other methods bind views by resource
 * IDs that each activity passes in, then fill those views from the shared fields. Tapping a job
 * stores it in selectedJob and starts a JobReallocate thread. The job-detail methods then read
 * selectedJob to show its address, signatures, hire items and photo files. Photos and screenshots
 * share one HiretrakMobile folder under the app's external files directory.
 */
package com.jaltavo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.navigation.NavigationView;
import com.jaltavo.adapter.HiretrakJobListAdapter;
import com.jaltavo.base.R;
import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.configuration.Parameters;
import com.jaltavo.handlers.DBManager;
import com.jaltavo.handlers.UIHandler;
import com.jaltavo.tables.HiretrakHireItemsTable;
import com.jaltavo.tables.HiretrakJobsTable;
import com.jaltavo.tables.ParamsTable;
import com.jaltavo.tables.SettingsTable;
import com.jaltavo.tables.VehiclesTable;
import com.jaltavo.thread.GetCompanyName;
import com.jaltavo.thread.HiretrakDownloadThread;
import com.jaltavo.thread.HiretrakSyncThread;
import com.jaltavo.thread.JobReallocate;
import com.jaltavo.thread.UploadSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so views, database handles, config and the selected job are shared by
 * all activities that call in, and each activity must run initLayout and then its own link method
 * before the other methods read those fields.
 */
public class InitLayout {
    /**
     * Request code passed to startActivityForResult when the camera is launched; getCameraRequest
     * exposes it so the activity can match the result.
     */
    private static final int CAMERA_REQUEST = 1888;
    protected static NavigationView navigationView;
    /**
     * Filled in initLayout from Settings.Secure.ANDROID_ID; shown in tvUID and used as the prefix
     * of screenshot file names.
     */
    protected static String IMEI;
    protected static HandlerThread uiThread;
    protected static UIHandler uiHandler;
    protected static DBManager db;
    protected static ConfigDBHandler configDB;
    protected static ParamsTable config;
    protected static EditText item_serial;
    protected static EditText item_host;
    protected static EditText item_port;
    protected static EditText item_engine;
    protected static EditText item_param;
    protected static RelativeLayout rlSerialHeader;
    protected static RelativeLayout rlParamsHeader;
    protected static RelativeLayout rlSettingsHeader;
    protected static RelativeLayout rlTextAnywhere;
    protected static ActionProcessButton btnSubmit;
    protected static HiretrakDownloadThread hiretrakDownloadThread;
    protected static JobReallocate jobReallocate;
    protected static TextView tvUID;
    /**
     * The activity last passed to initLayout; toasts, dialogs, file paths and database calls
     * across the class use it, so it is null until initLayout has run.
     */
    private static Context context;
    protected static ListView jobListView;
    protected static HiretrakSyncThread hiretrakSyncThread;
    protected static List<HiretrakJobsTable> jobList;
    /**
     * Rebuilt by getVehicleList; each map has the keys RESOURCENAME and PDA_IMEI.
     */
    protected static ArrayList<HashMap<String, String>> vehicles = new ArrayList<>();
    /**
     * Starts as an empty HiretrakJobsTable and is replaced when a job row is tapped; the detail
     * views, hire items and photo file names all read it.
     */
    protected static HiretrakJobsTable selectedJob = new HiretrakJobsTable();
    protected static SettingsTable settings;
    protected static Button btnAddPhoto;
    protected static Button btnCaptureCust;
    protected static Button btnClearCust;
    protected static Button btnCaptureDriver;
    protected static Button btnClearDriver;
    protected static TextView item_site, item_email, item_phone, item_mobile;
    /**
     * Set to false by the customer capture button and true by the driver capture button just
     * before the signature activity starts; read through isIsDriver.
     */
    protected static boolean isDriver;
    /**
     * Used as the request code for both signature-capture launches; this class never assigns it.
     */
    protected static int requestCode;
    /**
     * The last photo file name built by getOutputMediaFile.
     */
    private static File mediaFile;
    protected static ListView lvPhotos;
    protected static ScrollView svJobdetails, jobsig;
    protected static LinearLayout llPhotos;
    protected static TextView item_account, item_customer, item_date, item_contact, item_order_num;
    protected static EditText etNotes;
    protected static ImageView ivCustSig, ivDriverSig;
    /**
     * Set on each add-photo click: a FileProvider content URI from Android 7 (N) on, a plain file
     * URI before that.
     */
    public static Uri fileUri; // file url to store image
    /**
     * Set through setCompany; takeScreenshot substitutes "Unknown" when it is null or empty.
     */
    protected static String company;

    /**
     * Must run first in each activity, because it sets context, db, configDB, config, settings,
     * IMEI and uiHandler, which the other methods read. Any exception, such as a missing view ID
     * that leaves the drawer null, shows toast 0003 and leaves the later fields unset.
     */
    public static void initLayout(Activity activity, AppCompatCallback callback, Bundle savedInstanceState, int layout, int toolbarID, int drawerLayoutID, int navDrawOpen, int navDrawClosed, int navView) {
        try {
            context = activity;
            // The delegate lets a plain Activity use an appcompat content view and support action
            // bar; its onCreate has to run before setContentView.
            AppCompatDelegate delegate = AppCompatDelegate.create(activity, callback);
            delegate.onCreate(savedInstanceState);
            delegate.setContentView(layout);
            Toolbar toolbar = activity.findViewById(toolbarID);
            delegate.setSupportActionBar(toolbar);
            DrawerLayout drawer = activity.findViewById(drawerLayoutID);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, navDrawOpen, navDrawClosed);
            drawer.addDrawerListener(toggle);
            // syncState makes the toolbar's drawer icon match the drawer's current open or closed
            // state, which matters after a restore from savedInstanceState.
            toggle.syncState();
            navigationView = activity.findViewById(navView);
            db = new DBManager(context);
            configDB = new ConfigDBHandler(context);
            config = configDB.getConfig();
            settings = db.sqlite().getSettings();
            IMEI = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // UIHandler runs on its own background looper. goToMainClass quits this thread, so
            // initLayout has to run again before uiHandler is usable; a thread left from an
            // earlier run is quit here.
            if (uiThread != null) {
                uiThread.quit();
            }
            uiThread = new HandlerThread("UIHandler");
            uiThread.start();
            uiHandler = new UIHandler(uiThread.getLooper(), context);
        } catch (Exception e) {
            Toast.makeText(activity, "ERROR CODE 0003 - Init Views", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Binds the options-screen views into static fields and hides both the serial and params
     * panels. optionsSetValues, optionsSaveValues and optionsOnNavigationItemSelected use these
     * fields, so this must run before them. A lookup that returns null for a panel throws at
     * setVisibility, which is caught and shown as toast 0005.
     */
    public static void optionsLinkLayouts(Activity activity, Context context, int serialID, int hostID, int portID, int engineID, int paramID, int btnSubmitID, int serialGridID, int paramsGridID, int UIDID) {
        try {
            item_serial = activity.findViewById(serialID);
            item_host = activity.findViewById(hostID);
            item_port = activity.findViewById(portID);
            item_engine = activity.findViewById(engineID);
            item_param = activity.findViewById(paramID);
            btnSubmit = activity.findViewById(btnSubmitID);
            rlSerialHeader = activity.findViewById(serialGridID);
            rlParamsHeader = activity.findViewById(paramsGridID);
            tvUID = activity.findViewById(UIDID);
            rlParamsHeader.setVisibility(View.GONE);
            rlSerialHeader.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "ERROR CODE 0005 Link Layouts Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the loaded config and IMEI into the bound fields; the port is an int, so it is turned
     * into text. There is no catch here, so if initLayout or optionsLinkLayouts has not run, the
     * null fields throw a NullPointerException.
     */
    public static void optionsSetValues() {
        item_serial.setText(config.getSerial());
        item_host.setText(config.getServer());
        item_port.setText(String.valueOf(config.getPort()));
        item_engine.setText(config.getEngine());
        item_param.setText(config.getParam());
        tvUID.setText(IMEI);
    }

    /**
     * Hides both panels and closes the drawer, then shows the panel for the chosen item. The
     * caller acts on the return code: 1 for save (params panel shown), 2 for cancel (config
     * handler closed) and 3 for support (params panel shown and a menu item checked). It returns 0
     * for serial, params, any other item or an exception.
     */
    public static int optionsOnNavigationItemSelected(Activity activity, MenuItem item, int drawerLayout, int navSaveID, int navCancelID, int navSerialID, int navParamsID, int navSuppTID) {
        try {
            rlParamsHeader.setVisibility(View.GONE);
            rlSerialHeader.setVisibility(View.GONE);
            int id = item.getItemId();
            DrawerLayout drawer = activity.findViewById(drawerLayout);
            drawer.closeDrawer(GravityCompat.START);
            if (id == navSaveID) {
                rlParamsHeader.setVisibility(View.VISIBLE);
                return 1;
            } else if (id == navCancelID) {
                configDB.close();
                return 2;
            } else if (id == navSerialID) {
                rlSerialHeader.setVisibility(View.VISIBLE);
            } else if (id == navParamsID) {
                rlParamsHeader.setVisibility(View.VISIBLE);
            } else if (id == navSuppTID) {
                rlParamsHeader.setVisibility(View.VISIBLE);
                // getItem(3) picks the fourth menu item by position, so reordering the menu
                // changes which item is checked.
                navigationView.getMenu().getItem(3).setChecked(true);
                return 3;
            }
        } catch (Exception e) {
            Toast.makeText(context, "ERROR CODE 0004 Navigation select", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes host, port, engine and param back into config, but not the serial. It then saves
     * through Parameters, reloads, closes the config handler, refreshes the UID label and starts
     * the company-name lookup. The port is parsed after the host is set: "8080" is stored as 8080,
     * while "80a" or an empty field throws NumberFormatException. In that case saveConfig is never
     * reached and toast 0007 shows.
     */
    public static void optionsSaveValues(Context context, Handler handler) {
        try {
            config.setServer(item_host.getEditableText().toString());
            config.setPort(Integer.parseInt(item_port.getEditableText().toString()));
            config.setEngine(item_engine.getEditableText().toString());
            config.setParam(item_param.getEditableText().toString());
            Parameters.saveConfig(context, config);
            Parameters.loadConfig(context);
            configDB.close();
            tvUID.setText(IMEI);
            getCompany(context, handler);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "ERROR CODE 0007 Save Values", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Captures the window's root view to a JPEG in HiretrakMobile named "<IMEI>_yyyy-MM-dd.jpg",
     * then starts UploadSettings with that path, the company, context, config and handler. Because
     * the name holds only the date, a second screenshot on the same day overwrites the first file.
     */
    public static void takeScreenshot(Activity activity, Handler handler) {
        try {
            // Locale.UK fixes the date digits and pattern, so the file name does not change with
            // the device locale.
            final String fileName = IMEI + "_" + new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
            final File folder;
            String mPath;

            folder = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/HiretrakMobile/");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            mPath = context.getExternalFilesDir(null).getAbsolutePath() + "/HiretrakMobile/" + fileName + ".jpg";

            Bitmap bitmap;
            View v1 = activity.getWindow().getDecorView().getRootView();
            // The drawing cache is switched on only long enough for createBitmap to copy it, so
            // turning it off afterwards does not affect the saved bitmap.
            v1.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            outputStream.flush();
            outputStream.close();

            //check we actually have a company name
            if (company == null || company.equals("")) {
                company = "Unknown";
            }

            UploadSettings uploadSettings = new UploadSettings(mPath, company, context, config, handler);
            uploadSettings.start();
        } catch (Exception e) {
            Toast.makeText(context, "ERROR CODE 0004 - Options", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Starts a GetCompanyName thread with the given handler and returns at once without keeping a
     * reference to it; only exceptions thrown while creating or starting it are caught.
     */
    public static void getCompany(Context context, Handler handler) {
        try {
            GetCompanyName getCompanyName = new GetCompanyName(context, handler);
            getCompanyName.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Quits the shared UI thread, then finishes this activity before starting newClass, so Back
     * from the new screen does not return here. If initLayout failed before creating the thread,
     * getUiThread returns null and this throws.
     */
    public static void goToMainClass(Activity activity, Context context, Class newClass) {
        final Intent i = new Intent(context, newClass);
        getUiThread().quit();
        activity.finish();
        activity.startActivity(i);
    }

    /**
     * On a tap, the row's job is stored in selectedJob first, and a JobReallocate thread starts
     * only if the storage permission check returns true. selectedJob therefore changes even when
     * permission is refused. The position indexes jobList directly, so jobList must be the same
     * list that hiretrakGetJobsList gave to the adapter.
     */
    public static void hiretrakLinkLayouts(final Activity activity, final Context context, final Handler handler, int jobListID, final int permission) {
        jobListView = activity.findViewById(jobListID);
        // Text filtering only has effect if the adapter set on the list implements Filterable.
        jobListView.setTextFilterEnabled(true);
        jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HiretrakJobsTable o = jobList.get(position);
                selectedJob = o;
                if (PermissionsRequest.requestPermissionStorage(activity, context, permission)) {
                    try {
                        jobReallocate = new JobReallocate(handler, o);
                        jobReallocate.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reloads jobs only when the database holds more than zero jobs, so with none the list keeps
     * whatever adapter it had; the vehicle list is rebuilt in both cases. Errors from either step
     * show toast 0012.
     */
    public static void hiretrakPopulateJobList(Activity activity) {
        try {
            if (getDb().sqlite().hiretrakJobsCount() > 0) {
                hiretrakGetJobsList(activity);
            }
            getVehicleList();
        } catch (Exception e) {
            Toast.makeText(context, "ERROR CODE 0012 - Populate Jobs & Drivers List", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Replaces jobList with every job from the database and attaches a new adapter. A null result
     * leaves the list view unchanged and shows the ordering message instead. The empty ArrayList
     * assigned first is overwritten at once by the query result.
     */
    public static void hiretrakGetJobsList(Activity activity) {
        try {
            jobList = new ArrayList<>();
            jobList = db.sqlite().hiretrakAllJobs(context);
            HiretrakJobListAdapter adapter = new HiretrakJobListAdapter(activity, jobList);
            if (jobList != null) {
                jobListView.setAdapter(adapter);
            } else {
                Toast.makeText(context, "There was an error ordering jobs. Is the field Name correct?", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "ERROR CODE 0016 - GetJobsList", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Clears and refills vehicles with one map per vehicle row. There is no catch here, so a
     * database error reaches the caller; hiretrakPopulateJobList catches it as toast 0012.
     */
    public static void getVehicleList() {
        vehicles.clear();
        List<VehiclesTable> cds = getDb().sqlite().hiretrakAllVehicles();
        for (VehiclesTable d : cds) {
            HashMap<String, String> map = new HashMap<>();
            map.put("RESOURCENAME", d.getResource_name());
            map.put("PDA_IMEI", d.getPda_imei());
            vehicles.add(map);
        }
    }

    /**
     * Closes the drawer, then handles the item. Get-jobs and sync-jobs each check the network and,
     * when connected, show a progress dialog and start their thread with the handler; both return
     * 0 whether or not a thread started. Settings returns 1. Any other item, or an exception in
     * the sync branch, falls through to -1.
     */
    public static int mainOnNavigationItemSelected(Activity activity, MenuItem item, Handler handler, int drawerLayout, int navGetJobs, int navSyncJobs, int navSettings) {
        try {
            int id = item.getItemId();
            System.out.println(id);
            DrawerLayout drawer = activity.findViewById(drawerLayout);
            drawer.closeDrawer(GravityCompat.START);
            if (id == navGetJobs) {
                // A return of 0 is treated as offline, and any other value counts as connected.
                int connectionID = configDB.haveNetworkConnection(context);
                if (connectionID == 0) {
                    Toast.makeText(context, "No Internet Access detected. Please connect to mobile Data", Toast.LENGTH_LONG).show();
                } else {
                    HelperProgressDialog.show(context, "Please wait...", "Please Wait", false);
                    hiretrakDownloadThread = new HiretrakDownloadThread(context, handler);
                    hiretrakDownloadThread.start();
                }
                return 0;
            } else if (id == navSyncJobs) {
                try {
                    int connectionID = configDB.haveNetworkConnection(context);
                    if (connectionID == 0) {
                        Toast.makeText(context, "No Internet Access detected. Please connect to mobile Data", Toast.LENGTH_LONG).show();
                    } else {
                        HelperProgressDialog.show(context, "Please wait...", "Please Wait", false);
                        hiretrakSyncThread = new HiretrakSyncThread(context, handler);
                        hiretrakSyncThread.start();
                    }
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == navSettings) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Binds every job-detail view into static fields. hiretrakJobDetailLists,
     * hiretrakJobDetailsUpdateLayouts and hiretrakJobDetailOnClick all compare against or write to
     * these fields, so this must run before them.
     */
    public static void hiretrakSetupJobDetail(Activity activity, int jobheaderID, int jobsigID, int phototabID, int photosID, int accountID, int custnameID, int startID, int siteaddressID, int contactID, int emailID, int phoneID, int mobileID, int orderNumID, int notesID, int btnPhotoID, int btnCapCustID, int btnClearCustID, int btnCapDriverID, int btnClearDriverID, int custsigID, int driversigID) {
        svJobdetails = activity.findViewById(jobheaderID);
        jobsig = activity.findViewById(jobsigID);
        llPhotos = activity.findViewById(phototabID);
        lvPhotos = activity.findViewById(photosID);
        item_account = activity.findViewById(accountID);
        item_customer = activity.findViewById(custnameID);
        item_date = activity.findViewById(startID);
        item_site = activity.findViewById(siteaddressID);
        item_contact = activity.findViewById(contactID);
        item_email = activity.findViewById(emailID);
        item_phone = activity.findViewById(phoneID);
        item_mobile = activity.findViewById(mobileID);
        item_order_num = activity.findViewById(orderNumID);
        etNotes = activity.findViewById(notesID);
        btnAddPhoto = activity.findViewById(btnPhotoID);
        btnCaptureCust = activity.findViewById(btnCapCustID);
        btnClearCust = activity.findViewById(btnClearCustID);
        btnCaptureDriver = activity.findViewById(btnCapDriverID);
        btnClearDriver = activity.findViewById(btnClearDriverID);
        ivCustSig = activity.findViewById(custsigID);
        ivDriverSig = activity.findViewById(driversigID);
    }

    /**
     * Fills lv with the hire items for selectedJob's order number and adds a long-press on the
     * photo list that deletes the pressed file and rebuilds that list. lvPhotos must already be
     * bound by hiretrakSetupJobDetail. This method does not fill the photo list.
     */
    public static void hiretrakJobDetailLists(ListView lv) {
        lv.setTextFilterEnabled(true);
        lv.setAdapter(generateHireItems(context, selectedJob.getOrder_num()));
        lvPhotos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Photo rows come from hiretrakGeneratePhotos, where LINE1 holds the bare file
                // name inside HiretrakMobile, so the file is rebuilt from that name.
                HashMap<String, String> o = (HashMap<String, String>) parent.getItemAtPosition(position);
                File dir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/HiretrakMobile");
                File file = new File(dir, o.get("LINE1"));
                // The result of delete is ignored; the list is rebuilt from the folder either way,
                // so a file that was not removed still shows.
                file.delete();
                lvPhotos.setAdapter(hiretrakGeneratePhotos(context, getSelectedJob()));
                return true;
            }
        });
    }

    /**
     * Copies selectedJob's fields into the detail views and decodes the stored signature bytes
     * into the two image views. The site line joins the non-empty address parts and the postcode
     * with ", " in order: add1 "A", add2 "", add3 "B", add4 "" and pcode "P" give "A, B, P".
     * Because equals is called on each part, a null part throws NullPointerException.
     */
    public static void hiretrakJobDetailsUpdateLayouts() {
        item_account.setText(selectedJob.getSales_acc());
        item_customer.setText(selectedJob.getSales_name());
        item_date.setText(selectedJob.getDel_date());
        String site = "";
        if (!selectedJob.getDel_add1().equals("")) {
            if (site.equals("")) {
                site = selectedJob.getDel_add1();
            } else {
                site = site + ", " + selectedJob.getDel_add1();
            }
        }
        if (!selectedJob.getDel_add2().equals("")) {
            if (site.equals("")) {
                site = selectedJob.getDel_add2();
            } else {
                site = site + ", " + selectedJob.getDel_add2();
            }
        }
        if (!selectedJob.getDel_add3().equals("")) {
            if (site.equals("")) {
                site = selectedJob.getDel_add3();
            } else {
                site = site + ", " + selectedJob.getDel_add3();
            }
        }
        if (!selectedJob.getDel_add4().equals("")) {
            if (site.equals("")) {
                site = selectedJob.getDel_add4();
            } else {
                site = site + ", " + selectedJob.getDel_add4();
            }
        }
        if (!selectedJob.getDel_pcode().equals("")) {
            if (site.equals("")) {
                site = selectedJob.getDel_pcode();
            } else {
                site = site + ", " + selectedJob.getDel_pcode();
            }
        }
        item_site.setText(site);
        item_contact.setText(selectedJob.getContact());
        item_email.setText(selectedJob.getEmail());
        item_phone.setText(selectedJob.getTelephone());
        item_mobile.setText(selectedJob.getMobile_no());
        item_order_num.setText(selectedJob.getOrder_num());
        etNotes.setText(selectedJob.getNotes());
        if (selectedJob.getCsig() != null) {
            // The customer signature is decoded once for display, then decoded again, re-encoded
            // as PNG and decoded from that stream to replace the image. If the bytes do not
            // decode, b is null and the view keeps the null bitmap from the first decode.
            ivCustSig.setImageBitmap(BitmapFactory.decodeByteArray(selectedJob.getCsig(), 0, selectedJob.getCsig().length));
            Bitmap b = BitmapFactory.decodeByteArray(selectedJob.getCsig(), 0, selectedJob.getCsig().length);
            if (b != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] imageBytes = stream.toByteArray();
                InputStream inputStream = new ByteArrayInputStream(imageBytes);
                BitmapFactory.Options o = new BitmapFactory.Options();
                ivCustSig.setImageBitmap(BitmapFactory.decodeStream(inputStream, null, o));
            }
        }
        if (selectedJob.getDsig() != null) {
            // The driver signature is shown straight from its bytes, with no PNG round trip.
            ivDriverSig.setImageBitmap(BitmapFactory.decodeByteArray(selectedJob.getDsig(), 0, selectedJob.getDsig().length));
        }
    }

    /**
     * Matches the clicked view against the stored buttons and text views and always returns -1.
     * Add photo launches the camera to write a new numbered file, and the two capture buttons set
     * isDriver and start className for a result. The clear buttons ask for confirmation first.
     * Phone and mobile open the dialer, and the site opens navigation to the postcode.
     */
    public static int hiretrakJobDetailOnClick(final Activity activity, View view, Class className) {
        if (view.equals(btnAddPhoto)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(context, activity.getPackageName() + ".provider", getOutputMediaFile(context)); //Creating Uri for File
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                fileUri = getOutputMediaFileUri(context);
            }
            // With EXTRA_OUTPUT set, the camera writes the full image to fileUri rather than
            // returning it in the result data, so the result handler has to read fileUri or
            // mediaFile.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(cameraIntent, CAMERA_REQUEST);
        } else if (view.equals(btnCaptureCust)) {
            isDriver = false;
            Intent i = new Intent(context, className);
            activity.startActivityForResult(i, requestCode);
        } else if (view.equals(btnCaptureDriver)) {
            isDriver = true;
            Intent i = new Intent(context, className);
            activity.startActivityForResult(i, requestCode);
        } else if (view.equals(btnClearCust)) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            getSelectedJob().setCsig(null);
                            // The signature is nulled only on the in-memory job before redrawing;
                            // hiretrakJobDetailsUpdateLayouts skips a null signature, so the
                            // cleared view stays empty.
                            ivCustSig.setImageDrawable(null);
                            hiretrakJobDetailsUpdateLayouts();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            // The dialog is built on the static context, which is the activity from initLayout,
            // since an AlertDialog needs an activity window to show.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure you wish to clear the customer signature?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else if (view.equals(btnClearDriver)) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            getSelectedJob().setDsig(null);
                            ivDriverSig.setImageDrawable(null);
                            hiretrakJobDetailsUpdateLayouts();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure you wish to clear the driver signature?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else if (view.equals(item_mobile)) {
            Intent i = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            i.setData(Uri.parse("tel:" + item_mobile.getText().toString()));
            activity.startActivity(i);
        } else if (view.equals(item_phone)) {
            Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:" + item_phone.getText().toString()));
            activity.startActivity(i);
        } else if (view.equals(item_site)) {
            // The navigation URI starts route guidance to the job's postcode. setPackage limits
            // the intent to one maps app, so if that app is missing, startActivity throws
            // ActivityNotFoundException, which is not caught here.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + getSelectedJob().getDel_pcode());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            activity.startActivity(mapIntent);
        }
        return -1;
    }

    /**
     * Builds a SimpleAdapter with one row per hire item of ordernum. LINE1 is the description plus
     * " Qty: " and the quantity, so "Ladder" with quantity 2 gives "Ladder Qty: 2", and LINE2 is
     * empty. Only LINE1 and LINE2 are bound to the items layout; UNIQUE holds the order number and
     * ITEM the item's unique value. Any exception returns null.
     */
    public static ListAdapter generateHireItems(Context context, String ordernum) {
        try {
            ArrayList<HashMap<String, String>> myList = new ArrayList<>();
            for (HiretrakHireItemsTable items : db.sqlite().getHireItems(ordernum)) {
                HashMap<String, String> jobValues = new HashMap<>();
                String line1 = items.getS_desc() + " Qty: " + items.getQuantity();
                jobValues.put("UNIQUE", items.getOrder_num());
                jobValues.put("ITEM", items.getUnique());
                jobValues.put("LINE1", line1);
                jobValues.put("LINE2", "");
                myList.add(jobValues);
            }
            return new SimpleAdapter(context, myList, R.layout.items, new String[]{"LINE1", "LINE2"}, new int[]{R.id.item_line1, R.id.item_line2});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists the files in HiretrakMobile whose names start with the job's order number plus "_".
     * Order 12 therefore matches 12_1.JPG but not 123_1.JPG. Returns null if the folder cannot be
     * created, or on any exception, which also shows toast 0018.
     */
    public static ListAdapter hiretrakGeneratePhotos(Context context, HiretrakJobsTable job) {
        try {
            ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
            File mediaStorageDir = new File(context.getExternalFilesDir(null).getAbsolutePath(), "HiretrakMobile");
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            List<String> fileList = new ArrayList<>();
            // listFiles returns null when the path is not a readable directory; the loop below
            // then throws, and the catch handles it.
            File[] files = mediaStorageDir.listFiles();
            fileList.clear();
            for (File file : files) {
                fileList.add(file.getName());
            }
            for (String name : fileList) {
                HashMap<String, String> values = new HashMap<>();
                if (name.startsWith(job.getOrder_num() + "_")) {
                    values.put("JOB", "" + job.getOrder_num());
                    values.put("LINE1", name);
                    values.put("LINE2", "");
                    mylist.add(values);
                }
            }
            return new SimpleAdapter(context, mylist, R.layout.items, new String[]{"LINE1", "LINE2"}, new int[]{R.id.item_line1, R.id.item_line2});
        } catch (Exception e) {
            Toast.makeText(context, "ERROR CODE 0018", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return null;
    }

    private static Uri getOutputMediaFileUri(Context context) {
        return Uri.fromFile(getOutputMediaFile(context));
    }

    /**
     * Picks the next photo number for the selected job by stripping the order prefix and ".JPG"
     * from matching names, taking the highest number and adding one. For order A7 with A7_1.JPG,
     * A7_3.JPG and B_9.JPG present, the highest is 3 and the new name is A7_4.JPG; with no matches
     * it is A7_1.JPG. The file is only named here, not created. A matching name that is not a
     * number after stripping, such as one ending in lowercase ".jpg", makes parseInt throw, so
     * null is returned.
     */
    private static File getOutputMediaFile(Context context) {
        try {
            File mediaStorageDir = new File(context.getExternalFilesDir(null).getAbsolutePath(), "HiretrakMobile");
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            List<String> fileList = new ArrayList<>();
            int photoId = 0;

            File[] files = mediaStorageDir.listFiles();
            fileList.clear();
            for (File file : files) {
                fileList.add(file.getName());
            }
            for (String name : fileList) {
                if (name.startsWith(getSelectedJob().getOrder_num() + "_")) {
                    name = name.replace(getSelectedJob().getOrder_num() + "_", "");
                    name = name.replace(".JPG", "");
                    if (Integer.parseInt(name) > photoId) {
                        photoId = Integer.parseInt(name);
                    }
                }
            }
            photoId = photoId + 1;
            // Kept in mediaFile so that getMediaFile later returns the same path the camera was
            // told to write.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + getSelectedJob().getOrder_num() + "_" + photoId + ".JPG");
            return mediaFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Quality 0 is the lowest JPEG setting and gives the smallest byte array, at the cost of image
     * detail.
     */
    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 0, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * takeScreenshot reads this value when it starts the upload.
     */
    public static void setCompany(String company) {
        InitLayout.company = company;
    }

    public static NavigationView getNavigationView() {
        return navigationView;
    }

    public static String getIMEI() {
        return IMEI;
    }

    public static HandlerThread getUiThread() {
        return uiThread;
    }

    public static UIHandler getUiHandler() {
        return uiHandler;
    }

    public static DBManager getDb() {
        return db;
    }

    public static ConfigDBHandler getConfigDB() {
        return configDB;
    }

    public static ParamsTable getConfig() {
        return config;
    }

    /**
     * Replaces the shared config that optionsSetValues, optionsSaveValues and takeScreenshot read.
     */
    public static void setConfig(ParamsTable config) {
        InitLayout.config = config;
    }

    public static EditText getItem_serial() {
        return item_serial;
    }

    public static EditText getItem_host() {
        return item_host;
    }

    public static EditText getItem_port() {
        return item_port;
    }

    public static EditText getItem_engine() {
        return item_engine;
    }

    public static EditText getItem_param() {
        return item_param;
    }

    public static RelativeLayout getRlSerialHeader() {
        return rlSerialHeader;
    }

    public static RelativeLayout getRlParamsHeader() {
        return rlParamsHeader;
    }

    public static RelativeLayout getRlSettingsHeader() {
        return rlSettingsHeader;
    }

    public static RelativeLayout getRlTextAnywhere() {
        return rlTextAnywhere;
    }

    public static ActionProcessButton getBtnSubmit() {
        return btnSubmit;
    }

    public static TextView getTvUID() {
        return tvUID;
    }

    /**
     * Returns the activity from the last initLayout call, or null before the first one.
     */
    public static Context getContext() {
        return context;
    }

    public static ListView getJobListView() {
        return jobListView;
    }

    public static HiretrakDownloadThread getHiretrakDownloadThread() {
        return hiretrakDownloadThread;
    }

    public static void setHiretrakDownloadThread(HiretrakDownloadThread hiretrakDownloadThread) {
        InitLayout.hiretrakDownloadThread = hiretrakDownloadThread;
    }

    public static JobReallocate getJobReallocate() {
        return jobReallocate;
    }

    public static List<HiretrakJobsTable> getJobList() {
        return jobList;
    }

    /**
     * The click handlers read the selected job through this getter, so they see the job chosen at
     * click time rather than when the listener was made.
     */
    public static HiretrakJobsTable getSelectedJob() {
        return selectedJob;
    }

    public static SettingsTable getSettings() {
        return settings;
    }

    public static Button getBtnAddPhoto() {
        return btnAddPhoto;
    }

    public static Button getBtnCaptureCust() {
        return btnCaptureCust;
    }

    public static Button getBtnClearCust() {
        return btnClearCust;
    }

    public static Button getBtnCaptureDriver() {
        return btnCaptureDriver;
    }

    public static Button getBtnClearDriver() {
        return btnClearDriver;
    }

    public static TextView getItem_site() {
        return item_site;
    }

    public static TextView getItem_email() {
        return item_email;
    }

    public static TextView getItem_phone() {
        return item_phone;
    }

    public static TextView getItem_mobile() {
        return item_mobile;
    }

    /**
     * Tells a result handler whether the last capture launch was for the driver signature (true)
     * or the customer signature (false).
     */
    public static boolean isIsDriver() {
        return isDriver;
    }

    public static int getRequestCode() {
        return requestCode;
    }

    /**
     * Lets the activity compare onActivityResult's request code with the one used for the camera
     * launch.
     */
    public static int getCameraRequest() {
        return CAMERA_REQUEST;
    }

    public static Uri getFileUri() {
        return fileUri;
    }

    /**
     * Null until getOutputMediaFile has built a name; afterwards it holds the most recent one.
     */
    public static File getMediaFile() {
        return mediaFile;
    }

    public static ListView getLvPhotos() {
        return lvPhotos;
    }

    public static ScrollView getSvJobdetails() {
        return svJobdetails;
    }

    public static ScrollView getJobsig() {
        return jobsig;
    }

    public static LinearLayout getLlPhotos() {
        return llPhotos;
    }

    public static TextView getItem_account() {
        return item_account;
    }

    public static TextView getItem_customer() {
        return item_customer;
    }

    public static TextView getItem_date() {
        return item_date;
    }

    public static TextView getItem_contact() {
        return item_contact;
    }

    public static TextView getItem_order_num() {
        return item_order_num;
    }

    public static EditText getEtNotes() {
        return etNotes;
    }

    public static ImageView getIvCustSig() {
        return ivCustSig;
    }

    public static ImageView getIvDriverSig() {
        return ivDriverSig;
    }
}

/*
 * Main job-list screen: it asks for storage permission, builds the drawer layout and job list
 * through InitLayout's shared static state, and starts worker threads in response to user
 * gestures. A pull to refresh checks for a network connection and starts a HiretrakDownloadThread,
 * and a long press on a row starts a HiretrakDeleteJob for that job. Both threads receive the
 * handler created here, which HandlerRequest builds with JobDetail as its target class. Drawer
 * choices are decided by InitLayout, and back asks for confirmation before ending the process.
 */
package com.jaltavo.hiretrak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.jaltavo.midsoftshowcase.PullToRefresh.PullRefreshLayout;
import com.jaltavo.midsoftshowcase.PullToRefresh.SmartisanDrawable;
import com.jaltavo.tables.HiretrakJobsTable;
import com.jaltavo.thread.HiretrakDeleteJob;
import com.jaltavo.thread.HiretrakDownloadThread;
import com.jaltavo.utils.HandlerRequest;
import com.jaltavo.utils.InitLayout;
import com.jaltavo.utils.PermissionsRequest;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class Hiretrak extends Activity
        implements NavigationView.OnNavigationItemSelectedListener, AppCompatCallback, AdapterView.OnItemLongClickListener {

    /**
     * Request code handed both to the storage permission request and to hiretrakLinkLayouts.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;

    private PullRefreshLayout mPullRefreshLayout;
    private Context context;
    /**
     * Built in onCreate after the refresh layout is looked up, then shared with every download and
     * delete thread started from this activity.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        PermissionsRequest.requestPermissionStorage(this, this, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);

        //INITIALIZE LAYOUT
        InitLayout.initLayout(this,
                this,
                savedInstanceState,
                R.layout.hiretrak,
                R.id.toolbar,
                R.id.drawer_layout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close,
                R.id.nav_view);

        //PULL TO REFRESH LOGIC HERE
        try{
            mPullRefreshLayout = findViewById(R.id.main_swipe);

            mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // The background step does no work and returns an empty array; the real work
                    // is in Task.onPostExecute, which runs on the main thread where Toasts can be
                    // shown.
                    Task mTask = new Task() {
                        @Override
                        protected String[] doInBackground(Void... params) {
                            return new String[0];
                        }
                    };
                    mTask.execute();
                }
            });

            mPullRefreshLayout.setColorSchemeColors(Color.GRAY);
            mPullRefreshLayout.setRefreshDrawable(new SmartisanDrawable(this, mPullRefreshLayout));
        }
        catch (Exception e){
            // A failure while wiring pull to refresh is reported but does not stop onCreate, so
            // the handler and job list are still set up.
            Toast.makeText(this,"ERROR CODE 0013 - Job Refresh",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        //CREATE HANDLER WITHOUT LAUNCHER ID
        handler = HandlerRequest.createHandler(this, this, JobDetail.class, mPullRefreshLayout);

        //ASSIGN LAYOUT OBJECTS TO CONSTANTS
        InitLayout.hiretrakLinkLayouts(this,this, handler, R.id.jobList, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
        // These calls read views from InitLayout, so they must stay after initLayout and
        // hiretrakLinkLayouts above.
        InitLayout.getJobListView().setOnItemLongClickListener(this);
        InitLayout.hiretrakPopulateJobList(this);
        InitLayout.getNavigationView().setNavigationItemSelectedListener(this);

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        try{
            // The menu ids and handler are passed to InitLayout, which returns a code for what
            // this activity still has to do.
            int value = InitLayout.mainOnNavigationItemSelected(this, item, handler, R.id.drawer_layout, R.id.nav_getJobs, R.id.nav_Complete, R.id.nav_Settings);

            System.out.println(value);


            // A value of 1 opens Options and quits InitLayout's UI thread. Other values are
            // handled inside mainOnNavigationItemSelected.
            if (value == 1) {
                Intent i = new Intent(Hiretrak.this, Options.class);
                startActivity(i);
                InitLayout.getUiThread().quit();
            }
            // true marks the item as handled for every returned code; false is reached only when
            // an exception was caught.
            return true;
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // An open drawer is closed first; the exit prompt appears only when the drawer is
            // already shut.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure you want to exit?")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Ends the whole process with status 1 instead of finishing the
                                // activity.
                                System.exit(1);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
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

    /**
     * PULL TO REFRESH ASYNCH ON PULL EVENT
     */
    private abstract class Task extends AsyncTask<Void, Void, String[]> {

        @Override
        protected void onPostExecute(String[] result) {
            try {
                // A result of 0 means no connection: a Toast is shown and the spinner is stopped
                // here, since no download starts. Any other value starts a download.
                int connectionID = InitLayout.getConfigDB().haveNetworkConnection(context);
                if (connectionID == 0) {
                    Toast.makeText(context, "No Internet Access detected. Please connect to mobile Data", Toast.LENGTH_LONG).show();
                    mPullRefreshLayout.setRefreshing(false);
                }
                else{
                    // Each refresh stores a new thread in InitLayout, replacing the reference to
                    // any earlier one, and starts it with this activity's handler.
                    InitLayout.setHiretrakDownloadThread(new HiretrakDownloadThread(context, handler));
                    InitLayout.getHiretrakDownloadThread().start();
                }

                super.onPostExecute(result);

            } catch (Exception e) {
                // Failures in the network check or the thread start are shown as error 0014.
                Toast.makeText(context, "ERROR CODE 0014 - Btn Get Jobs", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }


        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes InitLayout's job list directly, so that list must stay in the same
        // order as the adapter rows.
        HiretrakJobsTable job = InitLayout.getJobList().get(position);

        // The delete runs on its own thread and receives the handler together with the chosen job.
        HiretrakDeleteJob deleteJob = new HiretrakDeleteJob(context, handler, job);

        deleteJob.start();

        return true;
    }
}

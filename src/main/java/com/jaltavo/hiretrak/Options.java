/*
 * Settings screen for the device serial and connection parameters, built on InitLayout's shared
 * layout and config. With no serial stored it shows the serial header, otherwise the parameters
 * header, and checks the matching drawer entry. Submitting a non-empty serial starts a
 * BtnFindSerial thread and locks the form. Drawer choices come back from InitLayout as codes that
 * save the values, return to Hiretrak, or start a BtnGetSupp thread behind a progress dialog.
 */
package com.jaltavo.hiretrak;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.navigation.NavigationView;
import com.jaltavo.hiretrak.thread.BtnGetSupp;
import com.jaltavo.thread.BtnFindSerial;
import com.jaltavo.utils.HandlerRequest;
import com.jaltavo.utils.HelperProgressDialog;
import com.jaltavo.utils.InitLayout;
import com.jaltavo.utils.PermissionsRequest;

public class Options extends Activity
        implements NavigationView.OnNavigationItemSelectedListener, AppCompatCallback {

    /**
     * Same request code value as Hiretrak uses for the storage permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;
    private Context context;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;

        // Created with Hiretrak as target class and shared with the BtnFindSerial and BtnGetSupp
        // threads.
        handler = HandlerRequest.createHandler(this, this, Hiretrak.class, null);
        //Request permission for storage
        PermissionsRequest.requestPermissionStorage(this, this, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);

        //INIT LAYOUT
        InitLayout.initLayout(this,
                this,
                savedInstanceState,
                R.layout.options,
                R.id.toolbar,
                R.id.drawer_layout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close,
                R.id.nav_view);

        //ASSIGN LAYOUT OBJECTS TO CONSTANTS
        InitLayout.optionsLinkLayouts(this,
                this,
                R.id.item_serial,
                R.id.item_host,
                R.id.item_port,
                R.id.item_engine,
                R.id.item_param,
                R.id.btnSubmit,
                R.id.serialheadergrid, //Serial Activity Header
                R.id.paramsheadergrid, //Params Activity Header
                R.id.item_UID
        );

        // Fills the linked fields from stored config, so it must follow optionsLinkLayouts.
        InitLayout.optionsSetValues();
        InitLayout.getNavigationView().setNavigationItemSelectedListener(this);

        //Options Toolbar Setup
        if (!InitLayout.getConfig().getSerial().equals("")){
            // An empty stored serial selects the serial header instead. Menu items are checked by
            // position, 3 here and 2 below, so reordering the drawer menu changes which entry gets
            // checked.
            InitLayout.getRlParamsHeader().setVisibility(View.VISIBLE);
            //sets the check to specify which activity is being handled.
            InitLayout.getNavigationView().getMenu().getItem(3).setChecked(true);
        }
        else{
            InitLayout.getRlSerialHeader().setVisibility(View.VISIBLE);
            InitLayout.getNavigationView().getMenu().getItem(2).setChecked(true);
        }

        // ENDLESS mode gives the submit button an indeterminate progress animation.
        InitLayout.getBtnSubmit().setMode(ActionProcessButton.Mode.ENDLESS);
        InitLayout.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty serial only shows a Toast; otherwise the button and field are disabled
                // as the thread starts, so a second submit cannot launch another search.
                if(!InitLayout.getItem_serial().getText().toString().equals("")){
                    //Create a new thread for the serial stuff
                    BtnFindSerial btnFindSerial = new BtnFindSerial(context, handler,
                            InitLayout.getUiHandler(),
                            InitLayout.getItem_serial().getText().toString());
                    // The thread gets both this activity's handler and InitLayout's UI handler
                    // along with the serial text.
                    btnFindSerial.start();
                    InitLayout.getBtnSubmit().setEnabled(false);
                    InitLayout.getItem_serial().setEnabled(false);
                }
                else
                {
                    Toast.makeText(context, "Please Enter Serial.",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        try{
            // Handle navigation view item clicks here.
            int value = InitLayout.optionsOnNavigationItemSelected(this, item, R.id.drawer_layout, R.id.nav_save, R.id.nav_cancel, R.id.nav_Serial, R.id.nav_parameters, R.id.nav_get_supp_tables);

            System.out.println(value);

            // Code 1 saves the option values, 2 returns to Hiretrak and 3 starts BtnGetSupp; any
            // other code does nothing here.
            if (value == 1){
                InitLayout.optionsSaveValues(this,handler);
            }
            else if (value == 2){
                InitLayout.goToMainClass(this,this, Hiretrak.class);
            }
            else if (value == 3) {

                // The progress dialog is shown on the main thread before the worker thread starts.
                HelperProgressDialog.show(context, "Please Wait...", "Please Wait", false);
                BtnGetSupp btnGetSupp = new BtnGetSupp(this, handler);
                btnGetSupp.start();

            }
            // true for every code; false only after a caught exception.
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
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                // An open drawer is closed first; otherwise goToMainClass is handed Hiretrak.
                drawer.closeDrawer(GravityCompat.START);
            }
            else InitLayout.goToMainClass(this, context, Hiretrak.class);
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
}

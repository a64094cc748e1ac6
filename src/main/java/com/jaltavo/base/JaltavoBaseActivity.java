/*
 * Shows a splash screen with an animated wave logo, loads the stored parameters into the static
 * fields of Parameters, reports the network type, and after five seconds finishes with a result
 * code that tells the caller which path to take. onCreate runs loadConfig synchronously, so the
 * delayed task can safely read ConfigDBHandler.freshInstall, which getConfig sets when it had to
 * seed the parameters table. If loading fails, paramsError stops the delayed task, and the
 * dialog's OK button becomes the only way the activity closes.
 */
package com.jaltavo.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavo.configuration.ConfigDBHandler;
import com.jaltavo.configuration.Parameters;
import com.jaltavo.handlers.DBManager;
import com.race604.drawable.wave.WaveDrawable;

public class JaltavoBaseActivity extends Activity {
    protected TextView tvInternet;
    protected Context context;
    protected DBManager db;
    /**
     * Set only when loadConfig reports failure; the delayed task reads it and leaves closing the
     * activity to the error dialog.
     */
    protected boolean paramsError;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltavo_base_activity);
        // Runs after setContentView because the image view it looks up belongs to that layout.
        setImageGraphic();
        context = this;
        db = new DBManager(context);
        ConfigDBHandler configdb = new ConfigDBHandler(this);
        try {
            // loadConfig returns false only when no parameter row could be read or an exception
            // was thrown; the dialog cannot be cancelled, so OK is the only way out and it closes
            // this activity, which then gives no start result.
            if (!Parameters.loadConfig(this)) {
                paramsError = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setMessage("There was an error loading the Parameters Table!")
                        .setCancelable(false);
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
                builder.show();
            }
        }catch(Exception E){
            Toast.makeText(this, "ERROR CODE 0001 - Parameters Load", Toast.LENGTH_LONG).show();
        }
        tvInternet = findViewById(R.id.tvInternet);
        // A result of 2 (mobile data) leaves the text view as the layout defined it.
        int connected = configdb.haveNetworkConnection(this);
        if (connected == 0) {
            tvInternet.setText("No Internet Connection Detected Please connect to mobile data.");
        } else if (connected == 1) {
            tvInternet.setText("\n Wifi Connection Detected. \n This may not work you may need to be connected to mobile data.");
        }
        Handler handler = new Handler();
        // The 5000 ms delay keeps the splash visible; a Handler built with no arguments here posts
        // to the looper of the thread running onCreate, so the task runs on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paramsError) {
                    return;
                }
                try {
                    // Result 1 means getConfig found no parameters row and seeded the default one,
                    // and result 2 means a stored row already existed.
                    if (ConfigDBHandler.freshInstall) {
                        Intent in = new Intent();
                        setResult(1, in);
                        finish();
                    } else {
                        Intent in = new Intent();
                        setResult(2, in);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Error Code 0002 - Base Activity Intent not found", Toast.LENGTH_LONG).show();
                }


            }
        }, 5000);
    }


    private void setImageGraphic() {
        ImageView mCompanyImage = findViewById(R.id.companyImage);
        WaveDrawable mCompanyDrawable = new WaveDrawable(this, R.drawable.logo);
        mCompanyImage.setImageDrawable(mCompanyDrawable);
        mCompanyDrawable.setIndeterminate(true);
        // Drawable levels run from 0 to 10000, so 5000 is the midpoint.
        mCompanyDrawable.setLevel(5000);
        mCompanyDrawable.setWaveAmplitude(75);
        mCompanyDrawable.setWaveLength(500);
        mCompanyDrawable.setWaveSpeed(5);
    }
}

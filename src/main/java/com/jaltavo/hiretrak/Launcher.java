package com.jaltavo.hiretrak;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltavo.base.JaltavoBaseActivity;

/**
 * Launcher: shows the start-up screen, then opens Options on a fresh install (result 1) and the
 * job list on any other start (result 2).
 */
public class Launcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(this, JaltavoBaseActivity.class), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            startActivity(new Intent(this, Options.class));
        } else if (resultCode == 2) {
            startActivity(new Intent(this, Hiretrak.class));
        }
        finish();
    }
}

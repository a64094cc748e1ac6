/*
 * Lets worker threads show text on screen: a message sent through this Handler runs handleMessage
 * on the given looper's thread.
 */
package com.jaltavo.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the worker threads' messages: message 0 shows msg.obj as a Toast.
 */
public class UIHandler extends Handler {

    private Context context;

    public UIHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // String.valueOf keeps a null obj from failing; it is shown as the text "null".
            Toast.makeText(context, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
        }
    }
}

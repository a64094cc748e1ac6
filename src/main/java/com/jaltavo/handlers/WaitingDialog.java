/*
 * Shows a confirm/cancel dialog when run and records the user's choice in two volatile flags,
 * which another thread can read through isFinished and getDialog without locking. A caller waits
 * for isFinished to turn true and only then reads getDialog: true for the confirm button, false
 * for cancel.
 */
package com.jaltavo.handlers;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class WaitingDialog implements Runnable {

    private String message,button1, button2;

    /**
     * Set true by either button and stays false while the dialog is open.
     */
    private volatile boolean finished;
    private volatile boolean dialog;

    private Context context;

    public WaitingDialog(String message, String button1, String button2, Context context) {
        this.button1 = button1;
        this.button2 = button2;
        this.message = message;
        this.finished = false;
        this.dialog = false;
        this.context = context;
    }

    @Override
    public void run() {

        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(message)
                .setConfirmText(button1)
                .setCancelText(button2)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // dialog is written before finished, so a thread that sees finished as
                        // true also sees the matching answer.
                        dialog = true;
                        finished = true;
                        sDialog.dismissWithAnimation();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        dialog = false;
                        finished = true;
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();

    }

    public boolean isFinished(){
        return this.finished;
    }
    public boolean getDialog(){
        return this.dialog;
    }
}

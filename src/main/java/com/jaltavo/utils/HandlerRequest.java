/*
 * Builds the Handler that background threads use to report back, dispatching on msg.what. Codes 4,
 * 5 and 7 come from UploadSettings, HiretrakSyncThread and JobReallocate. The Handler(Callback)
 * constructor binds to the calling thread's looper, so callbacks run on the thread that called
 * createHandler. Each call replaces the shared static handler.
 */
package com.jaltavo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltavo.configuration.Parameters;
import com.jaltavo.midsoftshowcase.PullToRefresh.PullRefreshLayout;

public class HandlerRequest {

  protected static Handler handler;

  public static Handler createHandler(Activity activity, Context context, Class newClass, PullRefreshLayout mPullRefreshLayout) {
    handler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        switch (msg.what) {
          case 1:
          // Re-enabled before the result is inspected, so the form is usable again on both success
          // and failure.
          InitLayout.getBtnSubmit().setEnabled(true);
          InitLayout.getItem_serial().setEnabled(true);
          System.out.println(msg.obj);
          // A non-null obj is treated as an error text and forwarded to the UI handler as code 0;
          // null means success, so the config is reloaded.
          if(msg.obj != null){
                Message toast = InitLayout.getUiHandler().obtainMessage(0);
                InitLayout.getBtnSubmit().setProgress(-1);
                toast.obj = msg.obj;
                InitLayout.getUiHandler().sendMessage(toast);
              } else {
                Parameters.loadConfig(InitLayout.getContext());
                InitLayout.setConfig(InitLayout.getConfigDB().getConfig());
                InitLayout.optionsSetValues();
                InitLayout.getBtnSubmit().setProgress(100);
              }
              break;
          case 2:
            HelperProgressDialog.close();
                // obj is unboxed as a Boolean, so senders of code 2 must supply one.
                if ((Boolean) msg.obj) {
                  Toast.makeText(context, "Complete", Toast.LENGTH_LONG).show();
                } else {
                  Toast.makeText(context, "Unable to fetch some or all required files. Check Parameteres", Toast.LENGTH_LONG).show();
                }
                InitLayout.optionsSaveValues(context, handler);
            break;
          case 3:
            try {
                  // obj carries the company name, stored before the screenshot is taken.
                  InitLayout.setCompany((String) msg.obj);
                  InitLayout.takeScreenshot(activity, handler);
                } catch (Exception e) {
                  e.printStackTrace();
                }
            break;
          case 4:
            HelperProgressDialog.close();
            Intent o = new Intent(context, newClass);
            activity.startActivity(o);
            activity.finish();
            // The UI thread is quit after this activity is finished, since the flow continues in
            // newClass.
            InitLayout.getUiThread().quit();
            break;
          case 5:
            HelperProgressDialog.close();
            InitLayout.hiretrakGetJobsList(activity);
            // Codes 5 and 6 use mPullRefreshLayout, so it must be non-null for screens that
            // receive them.
            mPullRefreshLayout.setRefreshing(false);
            break;
          case 6:
            HelperProgressDialog.close();
            InitLayout.hiretrakGetJobsList(activity);
            mPullRefreshLayout.setRefreshing(false);
            if (InitLayout.hiretrakDownloadThread.getHelper() != ""){
                Toast.makeText(context, InitLayout.hiretrakDownloadThread.getHelper(), Toast.LENGTH_LONG).show();
              }
              break;
          case 7:
          InitLayout.hiretrakGetJobsList(activity);
          // A non-empty helper means the job was reallocated and deleted, so only the toast is
          // shown; otherwise the job screen opens with its order number as extra "job".
          if(InitLayout.getJobReallocate().getHelper() != ""){
            Toast.makeText(context, InitLayout.getJobReallocate().getHelper(), Toast.LENGTH_LONG).show();
          }else{
            Intent i = new Intent(context, newClass);
            i.putExtra("job", String.valueOf(InitLayout.getSelectedJob().getOrder_num()));
            activity.startActivity(i);
            activity.finish();
            InitLayout.getUiThread().quit();
          }
          break;
          case 9:
            try {
              // Marks the selected job complete locally before leaving the screen.
              InitLayout.getSelectedJob().setPda_status("C");
              InitLayout.getDb().sqlite().hiretrakUpdateJob(InitLayout.getSelectedJob());
              Intent b = new Intent(context, newClass);
              InitLayout.getUiThread().quit();
              activity.startActivity(b);
              activity.finish();
            } catch (Exception ex){
              ex.printStackTrace();
            }
            break;
          // Unknown codes are ignored but still reported as handled.
          default:
            break;
        }
        return true;
      }
    });
    return handler;
  }
}

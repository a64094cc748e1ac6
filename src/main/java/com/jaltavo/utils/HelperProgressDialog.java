/*
 * Keeps one shared ProgressDialog: show replaces the stored reference, and close dismisses the
 * most recent one, doing nothing before the first show.
 */
package com.jaltavo.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class HelperProgressDialog {
  protected static ProgressDialog pd;

  public static void show(Context context, String title, String description, boolean indeterminate) {
    // A dialog still open from an earlier show is no longer reachable by close.
    pd = ProgressDialog.show(context, title, description, indeterminate);
  }

  public static void close() {
    if (pd != null) {
      pd.dismiss();
    }
  }
}

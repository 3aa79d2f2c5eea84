/* Stand-in: the VMS demo's UI helpers (VMS server not rebuilt): toasts and a progress dialog. */
package com.demo.sdk6x.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class UIUtil {

    private static ProgressDialog dialog;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Context context, int messageId) {
        cancelProgressDialog();
        dialog = ProgressDialog.show(context, null, context.getString(messageId));
    }

    public static void cancelProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static String getErrorDesc() {
        return "no VMS server";
    }
}

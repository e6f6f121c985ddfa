/*
 * Creates and shows a ProgressDialog on the given activity, with or without a title, and keeps a
 * reference to it so that cancel() can close it. Each createProgress call replaces the stored
 * reference, so cancel() reaches only the most recently created dialog.
 */
package com.syvonia.caf.masterbrain.Other;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogGenerator {
    private Activity activity;
    private ProgressDialog progressDialog;

    public ProgressDialogGenerator(Activity activity) {
        this.activity = activity;
    }

    public void createProgress(String title, String message, boolean cancel) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // When cancel is false, the back button and outside touches can't dismiss the dialog, so
        // it stays up until cancel() is called.
        progressDialog.setCancelable(cancel);
        progressDialog.show();

    }

    public void createProgress(String message, boolean cancel) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancel);
        progressDialog.show();

    }

    public void cancel() {
        progressDialog.cancel();
    }
}

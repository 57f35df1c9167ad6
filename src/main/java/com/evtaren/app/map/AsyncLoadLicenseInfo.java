/*
 * Shows the license text from the app's assets in a dialog and reads it off the main thread.
 * onPreExecute puts up a blocking progress dialog, and doInBackground reads the asset into a
 * builder. onPostExecute shows the built dialog and drops the progress dialog once it appears.
 */
package com.evtaren.app.map;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.commons.AssetsHelper;

public class AsyncLoadLicenseInfo extends AsyncTask<Void, Void, AlertDialog.Builder> {
    public ProgressDialog progressDialog;

    public Context context;

    public AsyncLoadLicenseInfo(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        // show progress
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        // Not cancelable, so the user waits until the license dialog appears.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public AlertDialog.Builder doInBackground(Void... args) {
        // show Google Software license

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        try {
            String message = AssetsHelper.assetToString(context, "googleOpenSoftwareLicenseInfo.txt");

            builder
                    .setTitle("About - License Info")
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null);
        } catch (Throwable e) {
            // On failure the error is logged and the builder comes back without a title, message
            // or button. onPostExecute still shows it, which is also what dismisses the progress
            // dialog.
            Log.e("aync load license", "error", e);
        }

        return builder;
    }

    @Override
    public void onPostExecute(AlertDialog.Builder result) {
        // this stage is run in Main Thread and UI accessible
        Dialog dialog = result.create();
        // Dismissing on show rather than before it keeps a progress indicator on screen until the
        // license dialog takes its place.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // the progress dialog is no longer needed, remove it
                progressDialog.dismiss();
                progressDialog = null;
            }
        });
        dialog.show();
    }
}

/*
 * Builds one themed license dialog up front. On subscribe it reads the asset text on the IO
 * scheduler, sets it as the dialog's message and shows the dialog on the main scheduler. Any
 * failure becomes a snackbar on the owning activity.
 */
package com.evtaren.app.map;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.commons.AssetsHelper;
import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.scheduler.Schedulers;

public class GoogleLicenseFromAssetsProvider {
    public AbstractMapActivity activity;
    public AlertDialog dialog;

    public GoogleLicenseFromAssetsProvider(AbstractMapActivity activity, @StyleRes int themeResId) {
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity, themeResId)
                .setTitle("About - License Info")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public Disposable subscribe() {
        return createLicenseSingle()
                .subscribeOn(Schedulers.IO)
                .observeOn(Schedulers.MAIN)
                .subscribe(
                        licenseDialog -> licenseDialog.show(),
                        throwable -> activity.showSnackbar("Unable to retrieve license"));
    }

    public final Single<AlertDialog> createLicenseSingle() {
        // Each run reuses the same dialog instance, so a second subscribe replaces the message and
        // shows that same dialog again.
        return Single.fromCallable(() -> {
            String message = AssetsHelper.assetToString(activity, "googleOpenSoftwareLicenseInfo.txt");
            dialog.setMessage(message);

            return dialog;
        });
    }
}

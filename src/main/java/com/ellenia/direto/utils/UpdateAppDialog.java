/*
 * Shows an alert that asks the user to update the app, offering either the update intent or the
 * website, and finishes the activity whenever the dialog is dismissed.
 */
package com.ellenia.direto.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.ellenia.direto.base.IntentsFactory;
import com.ellenia.toshiroSushi.R;

public final class UpdateAppDialog {

    public static void show(final Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.DeliveryAlertDialog);
        dialog.setTitle(R.string.update_your_app_title);
        dialog.setMessage(R.string.update_your_app);
        // Every way out of the dialog passes through dismiss, including the cancel from back or an
        // outside tap, so the activity always closes with it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface) {
                activity.finish();
            }
        });
        dialog.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = IntentsFactory.updateAppIntent(activity);
                // The intent starts before dismiss, so the finish in onDismiss runs only after the
                // update screen has been launched; the website button follows the same order.
                activity.startActivity(intent);
                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.order_from_website, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = IntentsFactory.websiteIntent(activity);
                activity.startActivity(intent);
                dialogInterface.dismiss();
            }
        });
        dialog.create().show();
    }
}

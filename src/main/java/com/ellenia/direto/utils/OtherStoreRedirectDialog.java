/*
 * Builds and shows a non-cancelable alert that names another store able to deliver. One button
 * redirects to that store and the other only dismisses the alert.
 */
package com.ellenia.direto.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.ellenia.direto.base.IntentsFactory;
import com.ellenia.toshiroSushi.R;

public final class OtherStoreRedirectDialog {

    public final void show() {
        // The dialog attaches to context, so it needs one that can show windows, such as an
        // Activity.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context, R.style.DeliveryAlertDialog);
        dialogBuilder.setMessage(this.context.getString(R.string.other_store_can_deliver, this.storeName));
        dialogBuilder.setPositiveButton(this.context.getResources().getString(R.string.yes_redirect), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                // The positive button opens the other store, whose encoded name url holds. The cancel
                // button has its own listener.
                Intent intent = IntentsFactory.storeIntent(context, url);
                context.startActivity(intent);
            }
        });
        dialogBuilder.setNegativeButton(this.context.getResources().getString(R.string.cancel), (dialogInterface, which) -> dialogInterface.dismiss());
        // With setCancelable(false), back and outside taps do nothing; only the two buttons close
        // the alert.
        Dialog dialog = dialogBuilder.setCancelable(false).create();
        dialog.show();
    }

    /**
     * Nothing is shown until show is called, and each show call builds a new dialog from these
     * fields.
     */
    public OtherStoreRedirectDialog(Context context, String url, String storeName) {
        this.context = context;
        this.url = url;
        this.storeName = storeName;
    }

    private final Context context;
    private final String url;
    private final String storeName;

}

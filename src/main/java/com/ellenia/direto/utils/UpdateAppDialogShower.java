/*
 * Contract for lifecycle owners that can show the app update dialog.
 */
package com.ellenia.direto.utils;

import android.arch.lifecycle.LifecycleOwner;

public interface UpdateAppDialogShower extends LifecycleOwner {
    void showAppUpdateDialog();
}

/*
 * Compares the installed app's version name with the target version from the fetched app config,
 * and asks the caller to show an update dialog when the installed version is not the same or
 * newer. A fetch is started first, then the config LiveData is observed with the caller as
 * lifecycle owner.
 */
package com.ellenia.direto.utils

import android.arch.lifecycle.Observer
import android.content.pm.PackageManager
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.isSameOrNewerVersion
import com.ellenia.direto.repositories.AppConfigRepository
import timber.log.Timber

class AppVersionChecker {

    private val application = DeliveryApplication.getInstance()
    private val appConfigRepository = lazy { AppConfigRepository() }

    fun checkAppVersion(lifecycleOwner: UpdateAppDialogShower) {
        appConfigRepository.value.fetchAppConfig()
        // The observer captures this flag, so the dialog opens at most once per call even if the
        // config is emitted again.
        var dialogOpened = false

        appConfigRepository.value.appConfig.observe(lifecycleOwner, Observer {
            try {
                val targetVersion = it?.version

                if (targetVersion != null) {
                    val currentVersion = application.packageManager.getPackageInfo(application.packageName, 0).versionName

                    // A null installed version name counts as up to date and never triggers the
                    // dialog.
                    if (!(currentVersion?.isSameOrNewerVersion(targetVersion) ?: true) && !dialogOpened) {
                        dialogOpened = true
                        lifecycleOwner.showAppUpdateDialog()
                    }
                }

            } catch (e: PackageManager.NameNotFoundException) {
                // A missing package info is only logged, and no dialog is shown.
                Timber.e(e, "error trying to get app version")
            }
        })
    }
}

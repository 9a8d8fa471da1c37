/*
 * Downloads the app configuration from the web service and keeps it in the database, which
 * appConfig reads, so observers see each saved config. fetchAppConfig returns the request's
 * subscription, and save writes off the main thread with no callback.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.extensions.executeInBackground
import com.ellenia.direto.model.dao.AppConfigDao
import com.ellenia.direto.model.entity.AppConfig
import com.ellenia.direto.utils.OnNextSubscriber
import rx.Subscription

class AppConfigRepository {
    private val appConfigDaoLazy: Lazy<AppConfigDao> = lazy { DeliveryApplication.getInstance().database.appConfigDao() }
    private val appConfigDao get() = appConfigDaoLazy.value

    private var appConfigSubscription: Subscription? = null
    private val webservicesLazy: Lazy<Webservices> = lazy { DeliveryApplication.getInstance().webservices }
    private val webservices get() = webservicesLazy.value

    val appConfig: LiveData<AppConfig> get() = appConfigDao.getAppConfig()

    fun fetchAppConfig(): Subscription {
        // A request still running is reused, so repeated calls do not start parallel downloads; a
        // new one starts only when none exists or the last one has ended.
        if (appConfigSubscription == null || appConfigSubscription!!.isUnsubscribed) {
            appConfigSubscription = webservices.appConfig()
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<AppConfig>() {
                    override fun onNext(appConfig: AppConfig?) {
                        // A null result is ignored, and the stored config stays as it was.
                        if (appConfig == null) return
                        save(appConfig)
                    }
                })

        }
        return appConfigSubscription!!
    }

    private fun save(appConfig: AppConfig) {
        ({ appConfigDao.insert(appConfig) }).executeInBackground(null)
    }
}

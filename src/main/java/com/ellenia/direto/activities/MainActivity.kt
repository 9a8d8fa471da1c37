/*
 * Activity whose onCreate may report a push open and whose fragment is a MainAddressFragment. When
 * the launch intent has a "campaign" extra, every extra is copied into a string map and sent
 * through the webservices, and the result is ignored. The theme comes from setActivityTheme, while
 * getTheme forces BrandActivity over whatever theme the base returns. createFragment logs an
 * app_open analytics event before building the fragment with empty arguments.
 */
package com.ellenia.direto.activities

import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.util.ArrayMap
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.DeliveryFragment
import com.ellenia.direto.fragments.MainAddressFragment
import com.ellenia.direto.utils.Analytics
import com.ellenia.toshiroSushi.R
import rx.Subscriber

class MainActivity : DeliveryActivity() {

    private var analytics: Analytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The campaign extra only decides whether to report. The whole bundle is sent, each value
        // turned into a string with toString, and extras whose value is null are skipped.
        intent?.extras?.getString("campaign")?.let {
            val extras = intent?.extras!!
            val data = ArrayMap<String, String>(extras.size()).apply {
                extras.keySet().forEach { key ->
                    extras.get(key)?.let { put(key, it.toString()) }
                }
            }
            DeliveryApplication
                    .getInstance().webservices
                    .trackPushOpen(data)
                    .compose(DefaultSchedulers.create())
                    .subscribe(object : Subscriber<Any?>() {
                        override fun onCompleted() {}

                        override fun onError(e: Throwable) {}

                        override fun onNext(t: Any?) {}
                    })
        }
    }

    /**
     * applyStyle with force set to true overrides attributes already in the base theme, and this
     * runs on every call to getTheme.
     */
    override fun getTheme(): Resources.Theme = super.getTheme().apply {
        applyStyle(R.style.BrandActivity, true)
    }

    override fun setActivityTheme() {
        setTheme(R.style.MainActivity)
    }

    /**
     * Each call logs one app_open event and replaces the stored analytics instance.
     */
    override fun createFragment(): Fragment {
        // Initial app open event
        analytics = Analytics.create(this)
        analytics!!.firebaseAnalytics.logEvent("app_open", Bundle())

        setTheme(R.style.BrandActivity)

        return DeliveryFragment.instantiate(
                this,
                MainAddressFragment::class.java.name
        ).apply {
            arguments = Bundle()
        }
    }
}

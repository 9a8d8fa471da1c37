package com.ellenia.direto.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.ellenia.toshiroSushi.R
import icepick.Icepick

/**
 * Hosts one screen: the fragment named by getFragmentClassName, given the intent's extras as its
 * arguments. Every screen IntentsFactory opens runs in it; MainActivity and StoreActivity choose
 * their fragment themselves.
 */
open class DeliveryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, which builds the window with it.
        setActivityTheme()
        super.onCreate(savedInstanceState)
        // Saved fields are back before any view or fragment is made.
        Icepick.restoreInstanceState(this, savedInstanceState)
        setContentView(R.layout.activity_delivery)
        // After a recreation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, createFragment())
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Icepick.saveInstanceState(this, outState)
    }

    open fun setActivityTheme() {
        setTheme(R.style.DeliveryActivity)
    }

    /**
     * Throws when the intent has no fragment extra, because the return type is non-null.
     */
    open fun getFragmentClassName(): String = intent.getStringExtra(EXTRA_FRAGMENT)

    open fun createFragment(): Fragment =
            DeliveryFragment.instantiate(this, getFragmentClassName()).apply {
                // With no extras the fragment still gets an empty Bundle, never null arguments.
                arguments = intent.extras ?: Bundle()
            }

    /**
     * The screen may take the back press first, for example to finish an animation.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if ((fragment as? BasePresenterFragment)?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_FRAGMENT = "fragment"
    }
}

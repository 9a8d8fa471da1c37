// Stand-in for the Kotlin Android Extensions output for layout fragment_authentication
// (no Maven plugin makes it): the views AuthenticationPresenter reaches, found in the fragment's view.
package kotlinx.android.synthetic.main.fragment_authentication

import android.support.v4.app.Fragment
import android.support.design.widget.TabLayout
import com.ellenia.toshiroSushi.R

/**
 * Throws with no view; the plugin gives null.
 */
val Fragment.tabs: TabLayout
    get() = view!!.findViewById(R.id.tabs)

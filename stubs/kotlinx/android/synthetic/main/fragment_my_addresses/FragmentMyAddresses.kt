// Stand-in for the Kotlin Android Extensions output for layout fragment_my_addresses
// (no Maven plugin makes it): the views MyAddressesFragment reaches, found in the fragment's view.
package kotlinx.android.synthetic.main.fragment_my_addresses

import android.support.v4.app.Fragment
import android.widget.Button
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.view.View
import com.ellenia.toshiroSushi.R

/**
 * Throws when the fragment has no view; the plugin returns null.
 */
val Fragment.my_addresses_recyclerView: RecyclerView
    get() = view!!.findViewById(R.id.my_addresses_recyclerView)

val Fragment.login_button: Button
    get() = view!!.findViewById(R.id.login_button)

val Fragment.my_addresses_container: View
    get() = view!!.findViewById(R.id.my_addresses_container)

val Fragment.empty_view_text: TextView
    get() = view!!.findViewById(R.id.empty_view_text)

val Fragment.my_addresses_empty_view: View
    get() = view!!.findViewById(R.id.my_addresses_empty_view)

val Fragment.not_logged_container: View
    get() = view!!.findViewById(R.id.not_logged_container)

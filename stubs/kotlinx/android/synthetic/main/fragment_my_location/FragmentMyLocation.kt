// Stand-in for the Kotlin Android Extensions output for layout fragment_my_location
// (no Maven plugin makes it): the views MyLocationFragment reaches, found in the fragment's view.
package kotlinx.android.synthetic.main.fragment_my_location

import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.ImageView
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.view.View
import com.ellenia.toshiroSushi.R

/**
 * Throws when the fragment has no view; the plugin returns null.
 */
val Fragment.my_location_recyclerView: RecyclerView
    get() = view!!.findViewById(R.id.my_location_recyclerView)

val Fragment.pin_drop: ImageView
    get() = view!!.findViewById(R.id.pin_drop)

val Fragment.empty_view_button: Button
    get() = view!!.findViewById(R.id.empty_view_button)

val Fragment.loading: View
    get() = view!!.findViewById(R.id.loading)

val Fragment.empty_view_container: View
    get() = view!!.findViewById(R.id.empty_view_container)

val Fragment.my_location_container: View
    get() = view!!.findViewById(R.id.my_location_container)

val Fragment.empty_view_description: TextView
    get() = view!!.findViewById(R.id.empty_view_description)

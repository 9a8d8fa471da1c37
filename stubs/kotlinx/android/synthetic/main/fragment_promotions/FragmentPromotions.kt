// Stand-in for the Kotlin Android Extensions output for layout fragment_promotions
// (no Maven plugin makes it): the views PromotionsFragment reaches, found in the fragment's view.
package kotlinx.android.synthetic.main.fragment_promotions

import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.support.v7.widget.Toolbar
import android.view.View
import com.ellenia.toshiroSushi.R

/**
 * In this stub a read throws when the fragment has no view, where the plugin's accessor gives
 * null; each read also searches again, with no view cache.
 */
val Fragment.toolbar: Toolbar
    get() = view!!.findViewById(R.id.toolbar)

val Fragment.container: View
    get() = view!!.findViewById(R.id.container)

val Fragment.code: TextView
    get() = view!!.findViewById(R.id.code)

val Fragment.send_code_button: Button
    get() = view!!.findViewById(R.id.send_code_button)

val Fragment.loading: View
    get() = view!!.findViewById(R.id.loading)

val Fragment.loyalty_progressbar: ProgressBar
    get() = view!!.findViewById(R.id.loyalty_progressbar)

val Fragment.empty_view_group: View
    get() = view!!.findViewById(R.id.empty_view_group)

val Fragment.member_get_member_group: View
    get() = view!!.findViewById(R.id.member_get_member_group)

val Fragment.loyalty_group: View
    get() = view!!.findViewById(R.id.loyalty_group)

val Fragment.divider_group: View
    get() = view!!.findViewById(R.id.divider_group)

val Fragment.loyalty_prizes: TextView
    get() = view!!.findViewById(R.id.loyalty_prizes)

val Fragment.loyalty_description: TextView
    get() = view!!.findViewById(R.id.loyalty_description)

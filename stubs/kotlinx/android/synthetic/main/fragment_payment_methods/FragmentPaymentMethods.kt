// Stand-in for the Kotlin Android Extensions output for layout fragment_payment_methods
// (no Maven plugin makes it): the views PaymentMethodsFragment reaches, found in the fragment's view.
package kotlinx.android.synthetic.main.fragment_payment_methods

import android.support.v4.app.Fragment
import android.widget.TextView
import android.support.v7.widget.Toolbar
import android.view.View
import com.ellenia.toshiroSushi.R

/**
 * Throws without a view; the plugin returns null.
 */
val Fragment.toolbar: Toolbar
    get() = view!!.findViewById(R.id.toolbar)

val Fragment.finishButton: View
    get() = view!!.findViewById(R.id.finishButton)

val Fragment.finishButtonLabel: TextView
    get() = view!!.findViewById(R.id.finishButtonLabel)

val Fragment.loading: View
    get() = view!!.findViewById(R.id.loading)

// Stands in for kotlinx.android.synthetic.main.fragment_item_options, the view accessors the Kotlin
// Android Extensions plugin generates for layout fragment_item_options (no Maven plugin makes
// them): each finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_item_options

import android.support.constraint.ConstraintLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import com.ellenia.direto.widgets.DeliveryRecyclerView
import com.ellenia.toshiroSushi.R

/**
 * Throws with no view; the plugin gives null.
 */
val Fragment.container: CoordinatorLayout get() = view!!.findViewById(R.id.container)
val Fragment.toolbar: Toolbar get() = view!!.findViewById(R.id.toolbar)
val Fragment.storeRecyclerView: DeliveryRecyclerView get() = view!!.findViewById(R.id.storeRecyclerView)
val Fragment.finishButton: ConstraintLayout get() = view!!.findViewById(R.id.finishButton)

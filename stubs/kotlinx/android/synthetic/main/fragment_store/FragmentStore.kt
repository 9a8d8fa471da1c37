// Stands in for kotlinx.android.synthetic.main.fragment_store, the view accessors the Kotlin
// Android Extensions plugin generates for layout fragment_store (no Maven plugin makes them): each
// finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_store

import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ellenia.toshiroSushi.R

/**
 * In this stub every accessor throws when the fragment has no view, where the plugin's accessors
 * give null; each read also repeats findViewById instead of caching the view.
 */
val Fragment.coordinator_layout: CoordinatorLayout get() = view!!.findViewById(R.id.coordinator_layout)
val Fragment.appbar: AppBarLayout get() = view!!.findViewById(R.id.appbar)
val Fragment.toolbar: Toolbar get() = view!!.findViewById(R.id.toolbar)
val Fragment.menuRecyclerView: RecyclerView get() = view!!.findViewById(R.id.menuRecyclerView)
val Fragment.alert: LinearLayout get() = view!!.findViewById(R.id.alert)
val Fragment.titleText: TextView get() = view!!.findViewById(R.id.titleText)
val Fragment.subtitleText: TextView get() = view!!.findViewById(R.id.subtitleText)
val Fragment.last_order_footer: ConstraintLayout get() = view!!.findViewById(R.id.last_order_footer)
val Fragment.last_order_footer_status_icon: ImageView get() = view!!.findViewById(R.id.last_order_footer_status_icon)
val Fragment.last_order_footer_text: TextView get() = view!!.findViewById(R.id.last_order_footer_text)
val Fragment.free_delivery_progress_footer: ConstraintLayout get() = view!!.findViewById(R.id.free_delivery_progress_footer)
val Fragment.button_close: ImageButton get() = view!!.findViewById(R.id.button_close)

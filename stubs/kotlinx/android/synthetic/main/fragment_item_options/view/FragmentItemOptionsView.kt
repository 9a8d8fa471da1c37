// Stands in for kotlinx.android.synthetic.main.fragment_item_options.view, the view accessors the
// Kotlin Android Extensions plugin generates for layout fragment_item_options (no Maven plugin
// makes them): each finds its view by id under the receiver.
package kotlinx.android.synthetic.main.fragment_item_options.view

import android.view.View
import com.ellenia.direto.widgets.DeliveryRecyclerView
import com.ellenia.toshiroSushi.R

val View.storeRecyclerView: DeliveryRecyclerView get() = findViewById(R.id.storeRecyclerView)

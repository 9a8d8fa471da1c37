// Stands in for what the Kotlin Android Extensions plugin generates for layout
// dialog_business_hours (kotlinx.android.synthetic.main.dialog_business_hours.view): the views
// MenuHeaderViewHolder reads, looked up under the given view.
package kotlinx.android.synthetic.main.dialog_business_hours.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ellenia.toshiroSushi.R

val View.storeRecyclerView: RecyclerView get() = findViewById(R.id.storeRecyclerView)
val View.scheduleButton: Button get() = findViewById(R.id.scheduleButton)
val View.scheduleGroup: View get() = findViewById(R.id.scheduleGroup)
val View.scheduledTimeGroup: View get() = findViewById(R.id.scheduledTimeGroup)
val View.textScheduleHour: TextView get() = findViewById(R.id.textScheduleHour)

// Stands in for what the Kotlin Android Extensions plugin generates for layout item_option
// (kotlinx.android.synthetic.main.item_option.view): the views OptionViewHolder reads, looked up
// under the given view.
package kotlinx.android.synthetic.main.item_option.view

import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import com.ellenia.direto.widgets.AmountButton
import com.ellenia.toshiroSushi.R

val View.option_name: TextView get() = findViewById(R.id.option_name)
val View.option_price: TextView get() = findViewById(R.id.option_price)
val View.option_description: TextView get() = findViewById(R.id.option_description)
val View.option_status: TextView get() = findViewById(R.id.option_status)
val View.radioButton: RadioButton get() = findViewById(R.id.radioButton)
val View.checkbox: CheckBox get() = findViewById(R.id.checkbox)
val View.amountButton: AmountButton get() = findViewById(R.id.amountButton)

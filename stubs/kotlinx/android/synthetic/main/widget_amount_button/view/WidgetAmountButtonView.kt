// Stands in for kotlinx.android.synthetic.main.widget_amount_button.view, the view accessors the
// Kotlin Android Extensions plugin generates for layout widget_amount_button (no Maven plugin
// makes them): each finds its view by id under the receiver.
package kotlinx.android.synthetic.main.widget_amount_button.view

import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView
import com.ellenia.toshiroSushi.R

val View.increaseButton: AppCompatImageView get() = findViewById(R.id.increaseButton)
val View.decreaseButton: AppCompatImageView get() = findViewById(R.id.decreaseButton)
val View.amountTextView: TextView get() = findViewById(R.id.amountTextView)

// Stand-in for the Kotlin Android Extensions output for layout card_details_field
// (no Maven plugin makes it): the views CardDetailsFragment reaches, found in the given view.
package kotlinx.android.synthetic.main.card_details_field.view

import com.ellenia.direto.widgets.GenericMaskedInput
import android.widget.TextView
import android.view.View
import com.ellenia.toshiroSushi.R

val View.fieldLabel: TextView
    get() = findViewById(R.id.fieldLabel)

val View.editText: GenericMaskedInput
    get() = findViewById(R.id.editText)

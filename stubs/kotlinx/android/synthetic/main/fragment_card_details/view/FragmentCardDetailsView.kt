// Stand-in for the Kotlin Android Extensions output for layout fragment_card_details
// (no Maven plugin makes it): the views CardDetailsFragment reaches, found in the given view.
package kotlinx.android.synthetic.main.fragment_card_details.view

import android.widget.EditText
import android.view.View
import com.ellenia.toshiroSushi.R

val View.credit_card_number: EditText
    get() = findViewById(R.id.credit_card_number)

val View.credit_card_holder_name: EditText
    get() = findViewById(R.id.credit_card_holder_name)

val View.credit_card_expiration: EditText
    get() = findViewById(R.id.credit_card_expiration)

val View.credit_card_security_code: EditText
    get() = findViewById(R.id.credit_card_security_code)

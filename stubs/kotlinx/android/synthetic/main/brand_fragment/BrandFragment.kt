// Stand-in for the Kotlin Android Extensions accessors of layout brand_fragment (the plugin's
// output, which no Maven plugin makes): the views BrandFragment reaches, found in the fragment's
// view.
package kotlinx.android.synthetic.main.brand_fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ellenia.direto.R

/**
 * Throws when the fragment has no view, where the plugin gives null; nor is any view cached.
 */
val Fragment.toolbar: Toolbar
    get() = view!!.findViewById(R.id.toolbar)

val Fragment.logoImageView: ImageView
    get() = view!!.findViewById(R.id.logoImageView)

val Fragment.textAsk: TextView
    get() = view!!.findViewById(R.id.textAsk)

val Fragment.textExplanation: TextView
    get() = view!!.findViewById(R.id.textExplanation)

val Fragment.buttonYes: Button
    get() = view!!.findViewById(R.id.buttonYes)

val Fragment.storeRecyclerView: RecyclerView
    get() = view!!.findViewById(R.id.storeRecyclerView)

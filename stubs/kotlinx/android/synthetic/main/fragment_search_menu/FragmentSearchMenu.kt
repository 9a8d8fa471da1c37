// Stands in for kotlinx.android.synthetic.main.fragment_search_menu, the view accessors the Kotlin
// Android Extensions plugin generates for layout fragment_search_menu (no Maven plugin makes them):
// each finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_search_menu

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.EditText
import com.ellenia.toshiroSushi.R

/**
 * Throws without a view; plugin returns null.
 */
val Fragment.toolbar: Toolbar get() = view!!.findViewById(R.id.toolbar)
val Fragment.searchBar: EditText get() = view!!.findViewById(R.id.searchBar)
val Fragment.storeRecyclerView: RecyclerView get() = view!!.findViewById(R.id.storeRecyclerView)

/*
 * Applies the store's primary color string to the status bar, the adapter subject and the finish
 * button of the fragment.
 */
package com.ellenia.direto.presenters

import android.graphics.Color
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.fragments.SetColorAction
import com.ellenia.direto.utils.StatusBarColor
import kotlinx.android.synthetic.main.fragment_item_options.*

class SetupColorFragmentAction(
    private val presenter: ItemOptionsPresenter
) : (ItemOptionsFragment) -> Unit {

    override fun invoke(fragment: ItemOptionsFragment) {
        // Requires presenter.store to be non-null. The color string must also be accepted by
        // Color.parseColor, which throws IllegalArgumentException otherwise.
        val color = presenter.store!!.settings.primaryColor
        StatusBarColor.setStatusBarColor(fragment.appCompatActivity, Color.parseColor(color), true)
        // The adapter subject receives the raw color string, while the other calls get the parsed
        // int. adapterSubject must be non-null.
        fragment.adapterSubject!!.subscribe(SetColorAction(color))
        fragment.finishButton.tintBackground(Color.parseColor(color))
    }
}

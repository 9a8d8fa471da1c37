/*
 * Runs the search screen: it sets the search hint from the text repository, tints the bars with
 * the store's primary color, filters the list by typed text, and returns a picked category or item
 * as the activity result. The LiveData observers are tied to this presenter's lifecycle, and view
 * work goes through withView. The caller owns the Subscription that setSearchTextObservable
 * returns.
 */
package com.ellenia.direto.presenters

import android.app.Activity
import android.arch.lifecycle.Observer
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.closeKeyboard
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.fragments.SearchMenuFragment
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Text
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.TextRepository
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.StatusBarColor
import javax.inject.Inject
import rx.Observable
import rx.Subscription

class SearchMenuPresenter : SimplePresenter<SearchMenuFragment>() {

    /**
     * Filled by the injection in onCreate and null until then; its only use is a safe call.
     */
    @Inject @JvmField var textRepository: TextRepository? = null
    private val storeRepository: StoreRepository
            by lazy { StoreRepository() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before the hint request below, or textRepository is still null and no hint is
        // set.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
        textRepository?.getText(Text.Keys.SearchItem)?.observe(this, Observer {
            // Null text values are skipped, so the current hint stays.
            it ?: return@Observer
            withView { view -> view.setSearchHint(it) }
        })
    }

    /** The store's color on the search screen's bars. */
    fun loadColors() {
        storeRepository.getStore().observe(this, Observer { store ->
            store ?: return@Observer
            // One parsed color serves both the action bar and the status bar.
            val color = ColorUtil.parseColor(store.settings.primaryColor)
            withView { view ->
                view.appCompatActivity.supportActionBar?.setBackgroundDrawable(ColorDrawable(color))
                StatusBarColor.setStatusBarColor(view.activity, color, true)
            }
        })
    }

    /** Filters the list with each text typed in the search bar. */
    fun setSearchTextObservable(textChanges: Observable<CharSequence>): Subscription =
            textChanges.subscribe { text -> withView(SearchTextAction(text)) }

    fun onCategoryClick(category: Category) = withView {
        // Logged before the activity check, so the event is tracked even when the fragment has no
        // activity.
        firebaseAnalytics().trackEvent("menu", "search_select_result")
        val activity = it.activity ?: return@withView
        activity.closeKeyboard()
        // The result is set before finish so the calling activity receives the chosen category.
        activity.setResult(Activity.RESULT_OK, IntentsFactory.resultIntent(category))
        activity.finish()
    }

    /**
     * Same flow as onCategoryClick, but returns the item.
     */
    fun onItemClick(item: Item) = withView {
        firebaseAnalytics().trackEvent("menu", "search_select_result")

        val activity = it.activity ?: return@withView
        activity.closeKeyboard()

        activity.setResult(Activity.RESULT_OK, IntentsFactory.resultIntent(item))
        activity.finish()
    }
}

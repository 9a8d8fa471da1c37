/*
 * Feeds a RecyclerView with the store menu: a header row, optional message and loading rows, then
 * featured and category rows built from a CategoriesList. Every row is an ItemRow in the items
 * list. Its type picks the holder in onCreateViewHolder, and its id is the stable id. Each mutator
 * edits items at once and hands the matching notify call to postUpdate. The header is one shared
 * object kept at position 0, so header setters change its fields and report position 0 as changed.
 * setCategories removes the earlier menu rows and appends the new ones after the rows that remain.
 */
package com.ellenia.direto.adapters

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ellenia.direto.fragments.CategoryFlashRunnable
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.holders.FeaturedItemViewHolder
import com.ellenia.direto.holders.UserMessageViewHolder
import com.ellenia.direto.holders.menu.FeaturedItemsViewHolder
import com.ellenia.direto.holders.menu.MenuCategoryViewHolder
import com.ellenia.direto.holders.menu.MenuHeaderViewHolder
import com.ellenia.direto.holders.menu.MenuItemViewHolder
import com.ellenia.direto.holders.menu.MenuLoadingHolder
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.UserMessage
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.FeaturedItems
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.wrapper.CategoriesList
import com.ellenia.direto.presenters.StorePresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.LogError
import com.ellenia.toshiroSushi.R
import rx.Observable
import rx.functions.Func1
import rx.observables.BlockingObservable
import timber.log.Timber

class MenuAdapter(
    fragment: StoreFragment,
    private var recyclerView: RecyclerView,
    private val analytics: Analytics
) : DeliveryAdapter<ViewHolder>() {

    /**
     * One shared header row: setters mutate it in place, and their notifyChanged(0) relies on it
     * staying at index 0.
     */
    val header = AdapterHeader()
    private val storeFragment = fragment
    /**
     * Single loading row instance, so showLoading can never add a second one.
     */
    private val loading = AdapterLoading()
    /**
     * Backing list for every adapter position; rows are added and removed here before their notify
     * calls are posted.
     */
    val items = ArrayList<ItemRow>()

    init {
        // Ids come from ItemRow.id: fixed negatives for header (-3), loading (-2) and message
        // (-6), and string-hash ids for menu rows.
        setHasStableIds(true)
        // Puts the header at index 0 before any other row can be added.
        addHeader()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The cases match the ItemRow.type values; any other type, including the -4 of an empty
        // AdapterItem, gets a category holder.
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.menu_header, parent, false)
                MenuHeaderViewHolder(view, storeFragment)
            }
            1 -> MenuCategoryViewHolder.create(parent)
            2 -> MenuItemViewHolder.create(parent, storeFragment, analytics)
            3 -> {
                // Three skeleton rows shown while the menu is loading
                val container = LinearLayout(parent.context)
                container.orientation = LinearLayout.VERTICAL
                for (j in 0..2) {
                    container.addView(LayoutInflater.from(parent.context).inflate(R.layout.menu_item_skeleton, parent, false))
                }
                MenuLoadingHolder(container)
            }
            5 -> FeaturedItemsViewHolder.create(parent)
            6 -> FeaturedItemViewHolder.create(parent, storeFragment, analytics)
            7 -> UserMessageViewHolder.create(parent)
            else -> MenuCategoryViewHolder.create(parent)
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        (holder as BaseViewHolder<*>).recycle()
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        (holder as BaseViewHolder<ItemRow>).bind(items[position])
    }

    override fun getRecyclerView(): RecyclerView {
        return recyclerView
    }

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    fun setCategories(categoriesList: CategoriesList) {
        // Removing the loading row first keeps it from being counted among the surviving rows.
        hideLoading()
        // Drop the category, item and featured rows of a previous menu
        val iterator = items.iterator()
        // Only header and message rows survive. The index is read before each removal, so the
        // posted removals replay in order: for [header, category, item], both calls are
        // notifyRemoved(1).
        while (iterator.hasNext()) {
            val row = iterator.next()
            if (row.type == 1 || row.type == 2 || row.type == 6 || row.type == 5) {
                val index = items.indexOf(row)
                iterator.remove()
                postUpdate { this.notifyRemoved(index) }
            }
        }

        // Yields the featured block row (type 5) and then its visible item rows, or nothing when
        // the block is null or has no items; after that filter, items!! cannot be null.
        val featuredItemRows = Observable.just(categoriesList.featuredItems)
            .filter(Func1 { featuredItems: FeaturedItems? -> featuredItems != null && !featuredItems.items.isNullOrEmpty() })
            .flatMap(Func1 { featuredItems: FeaturedItems ->
                Observable.just(AdapterItem(featuredItems)).concatWith(Observable.from(featuredItems.items!!)
                    .map(FeaturedItemRowMapper)
                    .filter(HasItemFilter)
                    .filter(NotHiddenFilter))
            })

        // categories must be non-null. Each non-null category yields its own row and then its
        // visible items; a category whose items are null yields only its row.
        val categoryRows = Observable.from(categoriesList.categories!!)
            .filter(Func1 { category: Category? -> category != null })
            .flatMap(Func1 { category: Category ->
                val categoryObservable = Observable.just(AdapterItem(category))
                category.items?.let { categoryItems ->
                    categoryObservable.concatWith(Observable.from(categoryItems)
                        .map(Func1 { item: Item -> AdapterItem(item) })
                        .filter(HasItemFilter)
                        .filter(NotHiddenFilter))
                } ?: categoryObservable
            })

        // Blocks the calling thread until both streams finish. Featured rows come before all
        // category rows, and errors are logged through doOnError.
        val result = BlockingObservable.from(featuredItemRows.concatWith(categoryRows)
            .doOnError(LogError.errorAction())
            .toList())
            .singleOrDefault(ArrayList())
        // An empty menu only logs; the list keeps just its header and message rows.
        if (result.isEmpty()) {
            Timber.e(Throwable(), "Store menu should have at least one category, but it is empty")
        } else {
            // New rows go after the survivors: with a header and a message left and 10 new rows,
            // this reports notifyRangeInserted(2, 10).
            val previousSize = items.size
            items.addAll(result)
            postUpdate {
                this.notifyRangeInserted(previousSize, result.size)
            }
        }
    }

    fun addHeader() {
        // Idempotent: the header is inserted only when index 0 does not already hold a header.
        if (items.size > 0 && items[0] is AdapterHeader) {
            return
        }
        items.add(0, header)
        postUpdate { this.notifyInserted(0) }
    }

    fun showLoading() {
        if (findLoadingIndex() == -1) {
            val headerIndex = items.indexOf(header)
            // Puts the loading row just below the header; with no header, indexOf gives -1 and the
            // row goes to index 0.
            items.add(headerIndex + 1, loading)
            // indexOf runs when the posted block executes, so it uses the list as it is at that
            // moment.
            postUpdate { this.notifyInserted(items.indexOf(loading)) }
        }
    }

    fun hideLoading() {
        val index = findLoadingIndex()
        if (index != -1) {
            items.removeAt(index)
            postUpdate { this.notifyRemoved(index) }
        }
    }

    private fun findLoadingIndex(): Int {
        // Linear scan returning the first loading row; -1 when none is present.
        for (i in items.indices) {
            if (items[i] is AdapterLoading) {
                return i
            }
        }
        return -1
    }

    /**
     * Position of the category's row, matched by id; -1 when the menu has no such category.
     */
    fun categoryPosition(category: Category): Int =
        items.indexOfFirst { it is AdapterItem && it.type == 1 && it.category?.id == category.id }

    /**
     * Position of the item's first row, featured or not, matched by id; -1 when it is not shown.
     */
    fun itemPosition(item: Item): Int =
        items.indexOfFirst { it is AdapterItem && (it.type == 2 || it.type == 6) && it.item?.id == item.id }

    /**
     * Acts as a tap on the item's row.
     */
    fun clickItem(item: Item) {
        (storeFragment.presenter as StorePresenter).onItemClicked(item)
    }

    /**
     * Highlights the category row at position, if it is on screen.
     */
    fun flashCategory(position: Int) {
        // Runs immediately on the calling thread instead of going through postUpdate.
        CategoryFlashRunnable(storeFragment, position).run()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    fun setStoreName(storeName: String) {
        header.storeName = storeName
        postUpdate { this.notifyChanged(0) }
    }

    fun setStoreAddress(storeAddress: String, hideStoreAddress: Boolean?) {
        header.storeAddress = storeAddress
        // A null flag counts as false, so the address is shown.
        header.hideStoreAddress = hideStoreAddress == true
        postUpdate { this.notifyChanged(0) }
    }

    fun updateStoreInfo(isOpen: Boolean, openingHoursText: String?, businessHours: List<BusinessHour>, allowsScheduling: Boolean) {
        header.isOpen = isOpen
        header.openingHoursText = openingHoursText
        header.businessHours = businessHours
        header.allowsScheduling = allowsScheduling
        postUpdate { this.notifyChanged(0) }
    }

    fun setBackgroundColor(backgroundColor: Int) {
        header.backgroundColor = backgroundColor
        // The loading row takes the color on its next bind, because only position 0 is notified.
        loading.backgroundColor = backgroundColor
        postUpdate { this.notifyChanged(0) }
    }

    fun setHeaderBackgroundImage(backgroundImage: String) {
        header.backgroundImage = backgroundImage
        postUpdate { this.notifyChanged(0) }
    }

    fun setLogoImage(logoImage: String) {
        header.logoImage = logoImage
        postUpdate { this.notifyChanged(0) }
    }

    fun setSchedulingDate(schedulingDate: String?) {
        header.schedulingDate = schedulingDate
        postUpdate { this.notifyChanged(0) }
    }

    fun setUserMessage(message: UserMessage) {
        val adapterUserMessage = AdapterUserMessage(message)
        // Each call inserts another row directly under the header, so the newest message ends up
        // on top.
        items.add(items.indexOf(header) + 1, adapterUserMessage)
        // The position is computed when the posted block runs, not when the row is inserted.
        postUpdate { this.notifyInserted(items.indexOf(header) + 1) }
    }

    fun removeUserMessage(id: Long) {
        // Removes only the first message row with this id; an unknown id changes nothing.
        val index = items.indexOfFirst { (it is AdapterUserMessage) && it.userMessage?.id == id }
        if (index < 0) return
        items.removeAt(index)
        postUpdate { this.notifyRemoved(index) }
    }

    /**
     * Contract for every row: type selects the view holder and id is the stable id.
     */
    interface ItemRow {
        val type: Int
        val id: Long
    }

    class AdapterLoading : ItemRow {
        var backgroundColor: Int = 0

        override val type: Int
            get() = 3

        override val id: Long
            get() = -2
    }

    /**
     * Wraps a category, an item or a featured block, depending on which constructor built it.
     */
    class AdapterItem : ItemRow {
        var category: Category? = null
            private set
        var featuredItems: FeaturedItems? = null
        var item: Item? = null

        constructor(category: Category) {
            this.category = category
        }

        constructor(item: Item) {
            this.item = item
        }

        constructor(featuredItems: FeaturedItems) {
            this.featuredItems = featuredItems
        }

        override val type: Int
            get() {
                // First match wins: featured block 5, category 1, item with a non-empty
                // featuredItemType 6, any other item 2, and -4 when nothing is set.
                if (featuredItems != null) {
                    return 5
                } else if (category != null) {
                    return 1
                } else if (!item?.featuredItemType.isNullOrEmpty()) {
                    return 6
                } else if (item != null) {
                    return 2
                }
                return -4
            }

        override val id: Long
            get() =
                if (featuredItems != null) "featuredItems".hashCode().toLong()
                else if (item != null) item?.id.toString().hashCode().toLong()
                else category?.id.toString().hashCode().toLong()
    }

    class AdapterUserMessage(var userMessage: UserMessage?) : ItemRow {
        /**
         * All message rows use type 7 and the same id -6.
         */
        override val type: Int
            get() = 7

        override val id: Long
            get() = -6
    }

    /**
     * Mutable holder for the values written by the adapter's header setters; its type is always 0
     * and its id -3.
     */
    class AdapterHeader : ItemRow {
        var storeName: String? = null
        var storeAddress: String? = null
        var openingHoursText: String? = null
        var backgroundImage: String? = null
        var logoImage: String? = null
        var backgroundColor: Int = 0
        var isOpen: Boolean = false
        var placeholderCount: Int = 0
        var allowsScheduling: Boolean = false
        var schedulingDate: String? = null
        var businessHours: List<BusinessHour>? = null
        var hideStoreAddress: Boolean = false
        /**
         * Height of the header's background image as last laid out, 0 before that.
         */
        var height: Int = 0

        override val type: Int
            get() = 0

        override val id: Long
            get() = -3
    }
}

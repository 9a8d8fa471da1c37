/*
 * A RecyclerView adapter that shows search results as category, item and loading rows, each row
 * subclass mapping to a view type and holder. allRows holds the full list and rows holds what is
 * displayed. filterRows builds a filtered list on the io scheduler, then on the main thread diffs
 * it against rows, swaps rows and toggles the fragment's empty view. categoriesToAdapterItems
 * flattens categories into rows by blocking until every category and its items have been emitted.
 */
package com.ellenia.direto.adapters

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.fragments.SearchMenuFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.holders.CategoryHolder
import com.ellenia.direto.holders.GenericLoadingViewHolder
import com.ellenia.direto.holders.ItemHolder
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.utils.Utils
import com.ellenia.toshiroSushi.R

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

class SearchMenuAdapter(private val fragment: SearchMenuFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Positions in binding and view-type lookup index into this list; filterRows replaces it only
     * after the diff against the old list has been computed.
     */
    var rows = ArrayList<Row>()
    /**
     * While this is null, filterRows produces an empty list for any query.
     */
    var allRows: ArrayList<Row>? = null

    companion object {
        /**
         * A row of any other type maps to -99, which onCreateViewHolder sends to its loading
         * branch.
         */
        const val CATEGORY = -1
        const val ITEM = 0
        const val LOADING = -2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.search_item, parent, false)
                ItemHolder(v, fragment)
            }
            CATEGORY -> {
                // Categories reuse the item layout and differ only in the holder that binds them.
                val v = LayoutInflater.from(parent.context).inflate(R.layout.search_item, parent, false)
                CategoryHolder(v, fragment)
            }
            else -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
                GenericLoadingViewHolder(v)
            }
        }
    }

    /**
     * The unchecked cast relies on each holder being a BaseViewHolder; any other holder type
     * throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder<Row>).bind(rows[position])
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int): Int {
        return when (rows[position]) {
            is ItemRow -> ITEM
            is CategoryRow -> CATEGORY
            is LoadingRow -> LOADING
            else -> -99
        }
    }

    // An empty query shows only the categories; otherwise rows whose name contains the query are shown.
    fun filterRows(query: String) {
        // The query is stripped once here, while names are stripped per row; contains then ignores
        // case.
        val text = Utils.stripAccents(query)

        Observable
                .just(true)
                .observeOn(DefaultSchedulers.ioScheduler())
                .map {
                    // A null name never matches, because the safe call yields null, which is not
                    // equal to true.
                    when {
                        text.isEmpty() -> allRows?.filterIsInstance<CategoryRow>() ?: emptyList()
                        else -> allRows?.filter { (it is CategoryRow && Utils.stripAccents(it.category.name)?.contains(text, true) == true) || (it is ItemRow && Utils.stripAccents(it.item.name)?.contains(text, true) == true) } ?: emptyList()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // The diff must run before rows is reassigned, since DiffCallback receives the
                    // old list.
                    val result = DiffUtil.calculateDiff(DiffCallback(rows, it))
                    rows = ArrayList<Row>(it)
                    result.dispatchUpdatesTo(this)

                    // The empty view is shown only when the filtered list has no rows.
                    when (rows.size) {
                        0 -> fragment.view?.findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE
                        else -> fragment.view?.findViewById<View>(R.id.empty_view)?.visibility = View.GONE
                    }

                }
                .subscribe()
    }

    // Removes the item and category rows, keeping any loading row.
    fun removeDataRows() {
        // Removing through the iterator keeps the loop valid; the index is read first so each
        // notification gets the current position. For [category, item, loading], position 0 is
        // notified twice.
        val iterator = rows.iterator()

        while (iterator.hasNext()) {
            val row = iterator.next()
            if (row is ItemRow || row is CategoryRow) {
                val index = rows.indexOf(row)
                iterator.remove()
                notifyItemRemoved(index)
            }
        }
    }

    // The rows for the given categories, in order: each category row followed by the rows of its
    // visible items.
    fun categoriesToAdapterItems(categories: List<Category>): List<Row> =
            Observable.from(categories).concatMap(CategoryToAdapterItems).toList().toBlocking().single().map { it as Row }


    class CategoryRow(val category: Category) : Row() {
        override fun getId(): Long {
            // The id is the hash of the id's string form, so distinct ids can collide.
            return category.id.toString().hashCode().toLong()
        }
    }

    // Emits the category row followed by the rows of its items, if it has any.
    object CategoryToAdapterItems : Func1<Category, Observable<out Any>> {
        override fun call(category: Category): Observable<out Any> {
            val observable = Observable.just<Row>(CategoryRow(category))
            // A category with null items yields only its own row.
            return category.items?.run {
                observable.concatWith(Observable.from(this)
                        .filter(NonNullItemFilter)
                        .filter(NotHiddenItemFilter)
                        .map(ItemToItemRow))
            } ?: observable
        }
    }

    class ItemRow(val item: Item) : Row() {
        override fun getId(): Long {
            return item.id.toString().hashCode().toLong()
        }
    }

    internal object ItemToItemRow : Func1<Item, SearchMenuAdapter.ItemRow> {
        override fun call(item: Item): SearchMenuAdapter.ItemRow {
            return SearchMenuAdapter.ItemRow(item)
        }
    }

    class LoadingRow : Row() {
        override fun getId(): Long {
            // Every loading row shares this fixed id.
            return -2
        }

        var value = 0
    }

    /**
     * Base type for all rows; getId gives each row a Long id.
     */
    abstract class Row {
        abstract fun getId(): Long
    }

}

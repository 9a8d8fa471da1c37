package com.ellenia.direto.adapters

import android.support.v7.util.DiffUtil

/**
 * Compares two lists of search rows by row id. Rows are never changed in place (filtering keeps
 * the same row objects), so rows with the same id also have the same contents.
 */
internal class DiffCallback(
        private val oldRows: List<SearchMenuAdapter.Row>,
        private val newRows: List<SearchMenuAdapter.Row>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldRows.size

    override fun getNewListSize() = newRows.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldRows[oldItemPosition].getId() == newRows[newItemPosition].getId()

    /**
     * Identity, not equals: by the rule above a row object kept from the old list is unchanged,
     * and a new object with the same id counts as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldRows[oldItemPosition] === newRows[newItemPosition]
}

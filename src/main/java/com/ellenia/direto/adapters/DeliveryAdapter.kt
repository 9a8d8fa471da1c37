package com.ellenia.direto.adapters

import android.support.v7.widget.RecyclerView

/**
 * Base of the app's list adapters: row changes can be announced through postUpdate, which defers
 * them to the RecyclerView's message queue so they never land while it is computing a layout or
 * scrolling.
 */
abstract class DeliveryAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * Set only between attach and detach, so a detached adapter posts to no list.
     */
    private var attachedRecyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        attachedRecyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * The list this adapter is shown in; null while it is attached to none.
     */
    open fun getRecyclerView(): RecyclerView? = attachedRecyclerView

    /**
     * Runs block on the list's next turn; with no list it runs at once.
     */
    fun postUpdate(block: () -> Unit) {
        val recyclerView = getRecyclerView()
        if (recyclerView == null) {
            // With no list there is no layout pass to wait for, so the change is applied at once.
            block()
        } else {
            // The block runs on a later turn of the main thread, after the current layout or
            // scroll pass.
            recyclerView.post { block() }
        }
    }

    fun notifyInserted(position: Int) = notifyItemInserted(position)

    fun notifyRemoved(position: Int) = notifyItemRemoved(position)

    fun notifyChanged(position: Int) = notifyItemChanged(position)

    fun notifyRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)
}

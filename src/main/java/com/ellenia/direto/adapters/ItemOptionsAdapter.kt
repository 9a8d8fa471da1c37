/*
 * Backs an item's option screen with one list of AdapterItem entries of six kinds: the item
 * header, an amount row, property headers, property options, a note and a loading row. Each kind
 * reports its own view type constant and its own id, and onCreateViewHolder picks the holder from
 * that constant. The init block sets grayColor and puts the header into the list; all other
 * entries are added to adapterItems from outside. At every bind, the entry's colour is overwritten
 * with grayColor. findPropertyHeaderPosition finds a property's header row by a linear scan.
 */
package com.ellenia.direto.adapters

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.holders.ItemOptionsLoadingHolder
import com.ellenia.direto.holders.NoteViewHolder
import com.ellenia.direto.holders.options.ItemAmountViewHolder
import com.ellenia.direto.holders.options.ItemOptionsHeaderViewHolder
import com.ellenia.direto.holders.options.OptionViewHolder
import com.ellenia.direto.holders.options.PropertyViewHolder
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property
import com.ellenia.toshiroSushi.R
import kotlin.random.Random

class ItemOptionsAdapter(
        private val fragment: ItemOptionsFragment,
        item: Item?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One Header instance is reused for the adapter's lifetime. Header does not override equals,
     * so indexOf finds this exact object.
     */
    val header = AdapterItem.Header()
    var itemAmount: AdapterItem.ItemAmount? = null
    var adapterItems: MutableList<AdapterItem> = mutableListOf()

    /**
     * May be null; updateHeader then gives the header an empty Item.
     */
    var item = item

    /**
     * Both must be set before updateHeader runs in init, which reads them.
     */
    var amount: Int = 0
    /**
     * Stays 0 until init reads the gray colour from the fragment's context.
     */
    var grayColor = 0
    var accentColor = 0

    init {
        // The fragment must be attached when the adapter is built, because a null context makes
        // the !! throw.
        grayColor = ContextCompat.getColor(fragment.context!!, R.color.gray)
        notifyDataSetChanged()
        updateHeader()
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Any view type not listed falls back to a property header holder.
        return when (i) {
            HEADER_ITEM -> ItemOptionsHeaderViewHolder.create(group)
            ITEM_AMOUNT -> ItemAmountViewHolder.create(group, fragment)
            PROPERTY_HEADER -> PropertyViewHolder.create(group, fragment)
            PROPERTY_OPTION -> OptionViewHolder.create(group, fragment)
            NOTE -> NoteViewHolder.create(group, fragment)
            LOADING_ITEM -> ItemOptionsLoadingHolder.create(group)

            else -> PropertyViewHolder.create(group, fragment)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val viewHolder = holder as BaseViewHolder<AdapterItem>
        // Any colour set on an entry elsewhere is replaced by gray before the holder sees it.
        adapterItems[i].color = grayColor
        viewHolder.bind(adapterItems[i])
    }

    /**
     * If the header is already in the list, its row is refreshed; otherwise it is appended and its
     * insertion reported. Since init calls this on an empty list, the header starts at position 0.
     */
    fun updateHeader() {
        header.color = grayColor
        header.item = item ?: Item()

        if (adapterItems.indexOf(header) >= 0) {
            notifyItemChanged(adapterItems.indexOf(header))
        } else {
            adapterItems.add(header)
            notifyItemInserted(adapterItems.indexOf(header))
        }
    }

    /**
     * Single entries have fixed negative ids (-2 to -5), property headers have ids hashed from
     * their property id, and options have random ids.
     */
    override fun getItemId(position: Int) = adapterItems[position].getItemId()

    override fun getItemCount() = adapterItems.size

    override fun getItemViewType(position: Int) = adapterItems[position].getViewType()

    /**
     * Returns -1 when no header matches. The cast holds because only PropertyHeader reports
     * PROPERTY_HEADER.
     */
    fun findPropertyHeaderPosition(propertyId: String): Int {
        for (i in 0 until adapterItems.size) {
            val item = adapterItems[i]

            if (item.getViewType() != PROPERTY_HEADER)
                continue

            if ((item as AdapterItem.PropertyHeader).property.id == propertyId) {
                return i
            }
        }

        return -1
    }

    /**
     * These constants are the view types that getItemViewType returns and onCreateViewHolder
     * switches on.
     */
    companion object {
        const val HEADER_ITEM = 0
        const val ITEM_AMOUNT = 1
        const val PROPERTY_HEADER = 2
        const val PROPERTY_OPTION = 3
        const val NOTE = 4
        const val LOADING_ITEM = 5
    }

    sealed class AdapterItem {

        var color = 0

        abstract fun getViewType(): Int

        abstract fun getItemId(): Long

        class ItemAmount(var amount: Int) : AdapterItem() {

            private val viewType = ITEM_AMOUNT
            private val itemId = -3L

            public override fun getViewType() = viewType

            public override fun getItemId() = itemId
        }

        class Loading : AdapterItem() {

            private val viewType = LOADING_ITEM
            private val itemId = -5L

            public override fun getViewType() = viewType

            public override fun getItemId() = itemId
        }

        class Note : AdapterItem() {

            private val viewType = NOTE
            private val itemId = -4L

            public override fun getViewType() = viewType

            public override fun getItemId() = itemId
        }

        class PropertyHeader(var property: Property) : AdapterItem() {

            private val viewType = PROPERTY_HEADER
            /**
             * The id is the hash of "-" followed by the property id, so rebuilding a header for
             * the same property gives the same id.
             */
            private val itemId = ("-${property.id}").hashCode().toLong()
            var expanded = false

            public override fun getViewType() = viewType

            public override fun getItemId() = itemId
        }

        class PropertyOption(var property: Property, var option: Option) : AdapterItem() {

            private val viewType = PROPERTY_OPTION
            /**
             * A new random id is drawn for each instance, so a rebuilt option never keeps its
             * earlier id.
             */
            private val itemId = Random.nextLong()

            public override fun getViewType() = viewType

            public override fun getItemId() = itemId
        }

        class Header : AdapterItem() {

            /**
             * Set by updateHeader, which init calls, so it is set before any bind.
             */
            lateinit var item: Item
            private val viewType = HEADER_ITEM
            private val itemId = -2L

            public override fun getViewType() = viewType

            public override fun getItemId() = itemId
        }
    }
}

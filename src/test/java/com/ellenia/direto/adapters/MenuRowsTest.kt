/*
 * Builds MenuAdapter and SearchMenuAdapter around bare fragments and small fixed categories, then
 * checks their rows by turning them into short strings of type and id. The shared items cover the
 * statuses ACTIVE, HIDDEN and UNAVAILABLE. The search tests make RxJava's IO scheduler immediate
 * and idle the main looper, so filtering finishes before the assertions. The @After method resets
 * those hooks for later tests.
 */
package com.ellenia.direto.adapters

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.ellenia.direto.fragments.SearchMenuFragment
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.FeaturedItems
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.wrapper.CategoriesList
import com.ellenia.direto.utils.Analytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

/** The rows the store menu and the menu search build from a store's categories and items. */
@RunWith(RobolectricTestRunner::class)
class MenuRowsTest {

    /**
     * By default an item is ACTIVE with no featured type. Only the search tests use the name.
     */
    private fun item(id: Long, name: String, status: String = "ACTIVE", featuredType: String = "") =
        Item().apply { this.id = id; this.name = name; this.status = status; featuredItemType = featuredType }

    /**
     * One item of each status, so a single category shows which statuses keep their row.
     */
    private val pizzas = Category(1L, "Pizzas", null, listOf(
        item(11, "Calabresa"), item(12, "Secret", status = "HIDDEN"), item(13, "Portuguesa", status = "UNAVAILABLE")))
    /**
     * The accented name lets the search for "MACA" check accent-insensitive matching.
     */
    private val drinks = Category(2L, "Bebidas", null, listOf(item(21, "Suco de Maçã")))

    /** Each row as type:id of its entity, so order and kind show in one string. */
    private fun MenuAdapter.describe() = items.joinToString(" ") {
        // An AdapterItem with neither an item nor a category prints as "f". Rows of other classes,
        // such as the header, print only their type.
        when (it) {
            is MenuAdapter.AdapterItem -> "${it.type}:" + (it.item?.id ?: it.category?.id ?: "f")
            else -> "${it.type}"
        }
    }

    private fun menuAdapter(): MenuAdapter {
        // The activity only provides a context for the RecyclerView and Analytics.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return MenuAdapter(StoreFragment(), RecyclerView(activity), Analytics.create(activity))
    }

    @Test
    fun menuShowsFeaturedBlockFirstThenEachCategoryWithItsVisibleItems() {
        val adapter = menuAdapter()
        adapter.addHeader()
        adapter.showLoading()
        val featured = FeaturedItems("Destaques", listOf(item(31, "Combo", featuredType = "FOR_YOU"), item(32, "Oculto", "HIDDEN", "FOR_YOU")))
        // The list includes a null entry and a category whose item list is null.
        adapter.setCategories(CategoriesList(featured, listOf(pizzas, null, drinks, Category(3L, "Vazia", null, null))))

        // Header stays, loading goes; hidden items drop, unavailable ones stay; null category skipped;
        // a category without items still gets its title row.
        assertEquals("0 5:f 6:31 1:1 2:11 2:13 1:2 2:21 1:3", adapter.describe())
        // The item count is exactly the rows built, with no extra rows around them.
        assertEquals(adapter.items.size, adapter.itemCount)
        // Position 2 is the featured item 31: the header is at 0 and the featured title at 1.
        assertEquals(6, adapter.getItemViewType(2))
    }

    @Test
    fun menuLeavesOutAFeaturedBlockWithoutItemsAndReplacesAnEarlierMenu() {
        val adapter = menuAdapter()
        adapter.addHeader()
        adapter.setCategories(CategoriesList(FeaturedItems("Destaques", listOf(item(31, "Combo", featuredType = "FOR_YOU"))), listOf(pizzas)))
        // The second call gets a featured block with no items and a different category list.
        adapter.setCategories(CategoriesList(FeaturedItems("Destaques", emptyList()), listOf(drinks)))

        // Nothing of the first menu remains. The header is at 0, the drinks title at 1 and its
        // item at 2.
        assertEquals("0 1:2 2:21", adapter.describe())
        assertEquals(1, adapter.categoryPosition(drinks))
        // A category that is no longer shown gives -1.
        assertEquals(-1, adapter.categoryPosition(pizzas))
        // A new Item with id 21 and an empty name is still found at 2, so the lookup does not need
        // the same object.
        assertEquals(2, adapter.itemPosition(item(21, "")))
    }

    private fun SearchMenuAdapter.describe() = rows.joinToString(" ") {
        when (it) {
            is SearchMenuAdapter.CategoryRow -> "c${it.category.id}"
            is SearchMenuAdapter.ItemRow -> "i${it.item.id}"
            else -> "?"
        }
    }

    private fun SearchMenuAdapter.filter(text: String) {
        // The result arrives through the main looper, and idling it applies the new rows before
        // the assertions.
        filterRows(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun resetHooks() = RxJavaHooks.reset()

    @Test
    fun searchRowsAreEachCategoryFollowedByItsNotHiddenItems() {
        val adapter = SearchMenuAdapter(SearchMenuFragment())
        val rows = adapter.categoriesToAdapterItems(listOf(pizzas, drinks, Category(3L, "Vazia", null, null)))
        // Assigning rows directly shows the built list without any filtering.
        adapter.rows = ArrayList(rows)
        assertEquals("c1 i11 i13 c2 i21 c3", adapter.describe())
        assertEquals(SearchMenuAdapter.CATEGORY, adapter.getItemViewType(0))
        assertEquals(SearchMenuAdapter.ITEM, adapter.getItemViewType(1))
    }

    @Test
    fun searchFiltersCategoriesAndItemsByNameIgnoringCaseAndAccents() {
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        val adapter = SearchMenuAdapter(SearchMenuFragment())
        adapter.allRows = ArrayList(adapter.categoriesToAdapterItems(listOf(pizzas, drinks)))

        // An empty search shows only the category rows, without their items.
        adapter.filter("")
        assertEquals("c1 c2", adapter.describe())
        adapter.filter("MACA")
        assertEquals("i21", adapter.describe())
        // A matching category name does not bring its items along.
        adapter.filter("pizz")
        assertEquals("c1", adapter.describe())
        // Each matching item follows its own category row.
        adapter.filter("a")
        assertEquals("c1 i11 i13 c2 i21", adapter.describe())
        // When nothing matches, no rows are left at all.
        adapter.filter("sushi")
        assertEquals("", adapter.describe())
    }

    @Test
    fun searchBeforeTheMenuArrivesShowsNoRows() {
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        val adapter = SearchMenuAdapter(SearchMenuFragment())
        // allRows is never set, as before the menu arrives, so filtering leaves no rows, and the
        // loading row goes too.
        adapter.rows = arrayListOf(SearchMenuAdapter.LoadingRow())
        adapter.filter("")
        assertEquals("", adapter.describe())
    }
}

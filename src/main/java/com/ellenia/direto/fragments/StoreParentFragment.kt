package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.interfaces.BottomNavigationInterface
import com.ellenia.direto.interfaces.NavigationTabInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.presenters.StoreParentPresenter
import com.ellenia.toshiroSushi.R

import java.util.ArrayList

/**
 * The store shell StoreActivity hosts: a bottom navigation whose tabs (NavigationItemsFactory)
 * show their fragments, in this fragment's child FragmentManager, above it. Logged out the tabs
 * are menu, login and cart; logged in menu, my orders, profile, promotions and cart.
 * StoreParentPresenter sets the tabs, the cart count and the store colour.
 */
class StoreParentFragment : BasePresenterFragment(), BottomNavigationInterface {

    /**
     * One tab: its id (also the tag of its fragment), its bottom navigation item, how its fragment
     * is made, and whether that fragment is kept, hidden, while another tab shows (the menu and the
     * cart keep their state; the other tabs are made again each time).
     */
    class NavigationItemInfo(
        val id: String,
        val item: AHBottomNavigationItem,
        val fragmentFactory: () -> Fragment,
        val keepsState: Boolean
    )

    /**
     * Set in initViews. setTabs, updateCartButton and setVisible throw before that.
     */
    lateinit var bottomNavigation: AHBottomNavigation

    /**
     * The ids of the tabs in the bar, in bar order.
     */
    val tabs: MutableList<String> = ArrayList()

    /**
     * The position of the selected tab in tabs.
     */
    var currentTabSelected: Int = 0

    /**
     * null until the first user state is shown; true once a logged-in user is shown; false once
     * the logged-out tabs are set.
     */
    var loggedUserChanged: Boolean? = null

    /**
     * The menu tab's title from the store's texts; empty while the default title applies.
     */
    var selectedTitle: String = ""

    /**
     * Every tab the shell can show, by id. Built on first use, when the fragment has a context for
     * the titles.
     */
    val navigationItems: Map<String, NavigationItemInfo> by lazy { NavigationItemsFactory(this).invoke() }

    /**
     * The colour of the tab items.
     */
    val navigationColor: Int
        get() = ContextCompat.getColor(requireContext(), R.color.white)

    private var activeDialog: AlertDialog? = null

    private var navigationVisible = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_store_parent, container, false)

    override fun createPresenter(): BasePresenter = StoreParentPresenter()

    override fun initViews() {
        bottomNavigation = view!!.findViewById(R.id.bottom_navigation)
        // A tap on the tab already shown makes no transaction; only its fragment hears of the
        // reselect.
        bottomNavigation.setOnTabSelectedListener { position, wasSelected ->
            if (wasSelected) {
                (childFragmentManager.findFragmentByTag(tabs.getOrNull(position)) as? NavigationTabInterface)?.onTabReselected()
            } else {
                onTabSelected(position)
            }
            true
        }
    }

    /**
     * Shows the tabs with these ids. The selected tab stays selected when it is still there;
     * otherwise the first tab is selected.
     */
    fun setTabs(ids: List<String>) {
        // Skipped when the same ids are already in the bar. tabs outlives the view, so a new,
        // empty bar after the view is made again fails the count check and is filled.
        if (ids == tabs && bottomNavigation.itemsCount == ids.size) return

        // Read before tabs is replaced.
        val selectedId = tabs.getOrNull(currentTabSelected)
        tabs.clear()
        tabs.addAll(ids)
        bottomNavigation.removeAllItems()
        // getValue throws for an id that has no entry in navigationItems.
        bottomNavigation.addItems(ids.map { navigationItems.getValue(it).item })

        // indexOf gives -1 when the selected tab is gone or none was selected, and that becomes 0.
        // For example, "cart" at 1 in [menu, cart] becomes 4 in the logged-in tabs.
        currentTabSelected = ids.indexOf(selectedId).coerceAtLeast(0)
        bottomNavigation.setCurrentItem(currentTabSelected, false)
        // Runs even when the selected tab stays, so the fragments of tabs that left the bar are
        // hidden or removed.
        onTabSelected(currentTabSelected)
    }

    /**
     * A user is logged in: the tabs become those of a logged-in user.
     */
    fun showLoggedInState() {
        // Set before the tabs change.
        loggedUserChanged = true
        setTabs(listOf("menu", "my_orders", "my_profile", "promotions", "cart"))
    }

    /**
     * Shows the fragment of the tab at this position. The fragment of the tab left is hidden when
     * it keeps its state and removed otherwise; the tab shown gets the options menu.
     */
    fun onTabSelected(position: Int) {
        // An out-of-range position does nothing and leaves the current tab.
        val id = tabs.getOrNull(position) ?: return
        currentTabSelected = position

        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        for (fragment in manager.fragments) {
            val tag = fragment.tag
            // Skips the tab being shown and any child fragment that is not a tab.
            if (tag == id || tag == null || !navigationItems.containsKey(tag)) continue
            // A tab that keeps its state but has left the bar is removed, so its state does not
            // outlive the tab.
            if (navigationItems.getValue(tag).keepsState && tabs.contains(tag)) {
                transaction.hide(fragment)
            } else {
                transaction.remove(fragment)
            }
            // Takes the hidden tab's items out of the options menu.
            fragment.setMenuVisibility(false)
        }

        val existing = manager.findFragmentByTag(id)
        val fragment = existing ?: navigationItems.getValue(id).fragmentFactory()
        // A fragment that already exists is shown again with its state.
        if (existing == null) {
            transaction.add(R.id.store_parent_container, fragment, id)
        } else {
            transaction.show(fragment)
        }
        fragment.setMenuVisibility(true)
        // Committed now so the fragment is in place before onTabSelected below. State loss is
        // allowed so that a switch after the state is saved does not throw; such a switch can be
        // lost on restore.
        transaction.commitNowAllowingStateLoss()

        (fragment as? NavigationTabInterface)?.onTabSelected()
    }

    /**
     * Shows how many items the cart holds on the cart tab; nothing for an empty cart.
     */
    fun updateCartButton(cartWithItems: CartWithItems?) {
        val position = tabs.indexOf("cart")
        if (position < 0) return
        // A null item or amount counts as 1, so amounts 2 and null give 3. A null cart gives 0,
        // and "" clears the badge.
        val count = cartWithItems?.items?.sumOf { it.item?.amount ?: 1 } ?: 0
        bottomNavigation.setNotification(if (count > 0) count.toString() else "", position)
    }

    /**
     * Warns that the store sells to adults only; AgeAlertClickListener records the answer.
     */
    fun showAgeAlert() {
        // Only one dialog is held at a time. Since it is not cancelable, only OK closes it.
        dismissActiveDialog()
        activeDialog = AlertDialog.Builder(appCompatActivity, R.style.DeliveryAlertDialog)
            .setTitle(R.string.age_alert_title)
            .setMessage(R.string.age_alert_message)
            .setPositiveButton(R.string.ok, AgeAlertClickListener(this))
            .setCancelable(false)
            .show()
    }

    /**
     * Closes the dialog this shell shows, if any.
     */
    fun dismissActiveDialog() {
        activeDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        // Cleared even when the dialog was no longer showing.
        activeDialog = null
    }

    /**
     * Slides the bottom navigation away or back; repeated calls with the same value do nothing.
     */
    override fun setVisible(visible: Boolean) {
        // The guard keeps a repeated value from starting the animation again.
        if (visible == navigationVisible) return
        navigationVisible = visible
        if (visible) bottomNavigation.restoreBottomNavigation() else bottomNavigation.hideBottomNavigation()
    }

    override fun selectTab(tab: Int) {
        // A position outside the tabs is ignored.
        if (tab in tabs.indices) bottomNavigation.setCurrentItem(tab)
    }

    /**
     * An empty selectedTitle falls back to the default menu title.
     */
    fun getMenuTitle(): String = if (selectedTitle.isEmpty()) getString(R.string.navigation_menu) else selectedTitle

    /**
     * The menu gets this shell's arguments, which name the store to open.
     */
    fun getMenuFragment(): Fragment = StoreFragment().apply {
        // A copy, so changes the menu makes to its arguments do not reach the shell. With no shell
        // arguments, the menu gets none.
        arguments = this@StoreParentFragment.arguments?.let { Bundle(it) }
    }

    fun getMyOrdersFragment(): Fragment = LastOrdersFragment()

    fun getMyProfileFragment(): Fragment = ProfileFragment()

    fun getPromotionsFragment(): Fragment = PromotionsFragment()

    /**
     * The cart gets this shell's arguments and the business hours the menu has loaded; it checks
     * them before checkout.
     */
    fun getCartFragment(): Fragment = ReviewOrderFragment().apply {
        // With no shell arguments the cart gets an empty bundle. "business_hour" is added only
        // when the menu tab exists and has hours loaded; otherwise the key is absent.
        arguments = Bundle(this@StoreParentFragment.arguments ?: Bundle()).apply {
            (this@StoreParentFragment.childFragmentManager.findFragmentByTag("menu") as? StoreFragment)?.mBusinessHours?.let {
                putParcelableArrayList("business_hour", it)
            }
        }
    }

    fun getAuthenticationFragment(): Fragment = AuthenticationFragment()
}

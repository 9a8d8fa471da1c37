/*
 * Builds the bottom-navigation tabs of the store parent fragment as a map keyed by tab id. Each
 * entry repeats its id and pairs an AHBottomNavigationItem (title and icon) with a lambda that
 * creates the tab's fragment only when called, plus a boolean flag. Because the class is a
 * function type, each invocation builds a new map and new items, and reads the titles from the
 * fragment again.
 */
package com.ellenia.direto.fragments

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem

import com.ellenia.toshiroSushi.R

internal class NavigationItemsFactory(private val fragment: StoreParentFragment) : () -> Map<String, StoreParentFragment.NavigationItemInfo> {

    /**
     * The titles are resolved through fragment.getString and getMenuTitle at call time, so the
     * fragment must be attached when this runs.
     */
    override fun invoke(): Map<String, StoreParentFragment.NavigationItemInfo> {

        // mapOf keeps insertion order, so iterating the map yields menu, my_orders, my_profile,
        // promotions, cart, and then authentication. The boolean is true only for menu and cart.
        // my_profile and authentication share the person icon.
        return mapOf(
                "menu" to StoreParentFragment.NavigationItemInfo(
                        "menu",
                        AHBottomNavigationItem(fragment.getMenuTitle(), R.drawable.ic_view_list),
                        { fragment.getMenuFragment() },
                        true),
                "my_orders" to StoreParentFragment.NavigationItemInfo(
                        "my_orders",
                        AHBottomNavigationItem(fragment.getString(R.string.side_menu_my_orders), R.drawable.ic_orders),
                        { fragment.getMyOrdersFragment() },
                        false),
                "my_profile" to StoreParentFragment.NavigationItemInfo(
                        "my_profile",
                        AHBottomNavigationItem(fragment.getString(R.string.side_menu_change_info), R.drawable.ic_person),
                        { fragment.getMyProfileFragment() },
                        false),
                "promotions" to StoreParentFragment.NavigationItemInfo(
                        "promotions",
                        AHBottomNavigationItem(fragment.getString(R.string.promotions_title), R.drawable.ic_loyalty),
                        { fragment.getPromotionsFragment() },
                        false),
                "cart" to StoreParentFragment.NavigationItemInfo(
                        "cart",
                        AHBottomNavigationItem(fragment.getString(R.string.navigation_cart), R.drawable.ic_cart),
                        { fragment.getCartFragment() },
                        true),
                "authentication" to StoreParentFragment.NavigationItemInfo(
                        "authentication",
                        AHBottomNavigationItem(fragment.getString(R.string.log_in), R.drawable.ic_person),
                        { fragment.getAuthenticationFragment() },
                        false)
        )

    }

}

package com.ellenia.direto.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.fragments.AddressParentFragment
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.fragments.BrandFragment
import com.ellenia.direto.fragments.BusinessHoursFragment
import com.ellenia.direto.fragments.CardDetailsFragment
import com.ellenia.direto.fragments.CardSelectedFragment
import com.ellenia.direto.fragments.DeliveryFeesMapFragment
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.fragments.NotificationsFragment
import com.ellenia.direto.fragments.OnOrOfflinePaymentFragment
import com.ellenia.direto.fragments.OrderFragment
import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.direto.fragments.PhotoViewerFragment
import com.ellenia.direto.fragments.ProfileFragment
import com.ellenia.direto.fragments.SearchMenuFragment
import com.ellenia.direto.fragments.ToolBarWebViewFragment
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.Card
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.MissingField
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

/**
 * The intents of the app, one function per screen; other names a caller uses for the same screen
 * point at that function. Every screen but the store runs in a DeliveryActivity, which gets the
 * extras as the fragment's arguments.
 */
object IntentsFactory {

    /**
     * A null context throws here. DeliveryActivity instantiates the fragment from this class name.
     */
    private fun screen(context: Context?, fragment: Class<out Fragment>): Intent =
            Intent(context!!, DeliveryActivity::class.java).putExtra(DeliveryActivity.EXTRA_FRAGMENT, fragment.name)

    // The store, with its menu, cart and account tabs.

    @JvmStatic
    fun storeIntent(context: Context, storeEncodedName: String): Intent =
            Intent(context, StoreActivity::class.java).putExtra("store_encoded", storeEncodedName)

    /**
     * A store with no encoded name opens under an empty one, and the Store itself goes along under
     * "store".
     */
    @JvmStatic
    fun storeIntent(context: Context, store: Store): Intent =
            storeIntent(context, store.encodedName ?: "").putExtra("store", store)

    /**
     * The address the store was chosen for becomes the cart's delivery address.
     */
    @JvmStatic
    fun storeIntent(context: Context, store: Store, address: Address?): Intent =
            storeIntent(context, store).putExtra("param_default_address", address)

    /**
     * The store with the cart a drop-off message speaks of.
     */
    @JvmStatic
    fun storeDropoffIntent(context: Context, storeEncodedName: String, dropoffId: Long?): Intent =
            storeIntent(context, storeEncodedName).putExtra("dropoff_id", dropoffId ?: 0L)

    @JvmStatic
    fun storeVoucherIntent(context: Context, storeEncodedName: String, voucher: String): Intent =
            storeIntent(context, storeEncodedName).putExtra("voucher_code", voucher)

    // The brand's stores.

    @JvmStatic
    fun mainIntent(context: Context): Intent = screen(context, BrandFragment::class.java)

    /**
     * Drop-off opens the brand's store list, the same screen as mainIntent.
     */
    @JvmStatic
    fun dropOffIntent(context: Context): Intent = mainIntent(context)

    /**
     * The list opens over the store, so back returns there; fromStore changes nothing.
     */
    @JvmStatic
    fun otherStores(activity: Activity?, fromStore: Boolean): Intent = mainIntent(activity!!)

    // Orders.

    @JvmStatic
    fun orderDetailsIntent(context: Context?, orderId: Long, storeEncodedName: String?): Intent =
            screen(context, OrderFragment::class.java)
                    .putExtra("order_id", orderId)
                    .putExtra("store_encoded", storeEncodedName)

    /**
     * A null orderId opens order 0, of the store AppSettings holds.
     */
    @JvmStatic
    fun orderDetails(activity: Activity?, orderId: Long?): Intent =
            orderDetailsIntent(activity, orderId ?: 0L, AppSettings.default.store)

    /**
     * This function and the next three are aliases that open the same details screen as
     * orderDetailsIntent.
     */
    @JvmStatic
    fun orderIntent(context: Context, orderId: Long, storeEncodedName: String?): Intent =
            orderDetailsIntent(context, orderId, storeEncodedName)

    @JvmStatic
    fun orderCreatedIntent(context: Context?, orderId: Long, storeEncodedName: String?): Intent =
            orderDetailsIntent(context, orderId, storeEncodedName)

    @JvmStatic
    fun createOrderIntent(context: Context?, orderId: Long, storeEncodedName: String?): Intent =
            orderDetailsIntent(context, orderId, storeEncodedName)

    @JvmStatic
    fun createOrderDone(context: Context?, orderId: Long, storeEncodedName: String?): Intent =
            orderDetailsIntent(context, orderId, storeEncodedName)

    @JvmStatic
    fun notifications(activity: Activity?): Intent = screen(activity, NotificationsFragment::class.java)

    // The menu.

    @JvmStatic
    fun itemIntent(activity: Activity?, item: Item): Intent =
            screen(activity, ItemOptionsFragment::class.java).putExtra("item", item)

    /**
     * Same screen as itemIntent for an item.
     */
    @JvmStatic
    fun itemOptions(activity: Activity?, item: Item): Intent = itemIntent(activity, item)

    /**
     * The item of a cart line, to edit it.
     */
    @JvmStatic
    fun itemIntent(activity: Activity?, cartItemId: Long?): Intent =
            screen(activity, ItemOptionsFragment::class.java).putExtra("cart_item_to_edit", cartItemId ?: 0L)

    @JvmStatic
    fun photoViewerIntent(activity: Activity, url: String): Intent =
            screen(activity, PhotoViewerFragment::class.java).putExtra("url", url)

    @JvmStatic
    fun buildSearchIntent(activity: Activity, items: ArrayList<Item>): Intent =
            screen(activity, SearchMenuFragment::class.java).putParcelableArrayListExtra("items", items)

    /**
     * The search screen's answer: the category to scroll to.
     */
    @JvmStatic
    fun resultIntent(category: Category): Intent = Intent().putExtra("category", category)

    /**
     * The answer for an item has the same shape as the one for a category, with the key "item".
     */
    @JvmStatic
    fun resultIntent(item: Item): Intent = Intent().putExtra("item", item)

    @JvmStatic
    fun businessHours(activity: Activity?, businessHours: ArrayList<BusinessHour>): Intent =
            screen(activity, BusinessHoursFragment::class.java).putParcelableArrayListExtra("business_hour", businessHours)

    /**
     * The areas are listed without the store's address, so hideStoreAddress changes nothing.
     */
    @JvmStatic
    fun createDeliveryAreasIntent(context: Context, hideStoreAddress: Boolean): Intent =
            screen(context, DeliveryFeesMapFragment::class.java)

    // Addresses: the picker answers with the chosen address under AddressParentFragment.EXTRA_ADDRESS.

    /**
     * billing: the address is a card's billing address, not the order's delivery address.
     */
    @JvmStatic
    fun addressPickerIntent(activity: Activity?, billing: Boolean, title: String?): Intent =
            screen(activity, AddressParentFragment::class.java)
                    .putExtra("billing", billing)
                    .putExtra("title", title)

    /**
     * This function and the next two set only the billing flag, leaving the title null.
     */
    @JvmStatic
    fun addressPicker(activity: Activity?, billing: Boolean): Intent = addressPickerIntent(activity, billing, null)

    @JvmStatic
    fun addressIntent(activity: Activity?, billing: Boolean): Intent = addressPickerIntent(activity, billing, null)

    @JvmStatic
    fun billingAddressIntent(activity: Activity?, billing: Boolean): Intent = addressPickerIntent(activity, billing, null)

    @JvmStatic
    fun createAddressPicker(activity: Activity?, billing: Boolean, title: String?): Intent =
            addressPickerIntent(activity, billing, title)

    // Account and checkout.

    /**
     * Sign-in runs in the store's activity, which keeps the Smart Lock credentials.
     */
    @JvmStatic
    fun loginIntent(activity: Activity?): Intent =
            Intent(activity!!, StoreActivity::class.java)
                    .putExtra(DeliveryActivity.EXTRA_FRAGMENT, AuthenticationFragment::class.java.name)

    /**
     * The profile, asking for the fields an order still needs; it answers RESULT_OK once they are
     * filled in.
     */
    @JvmStatic
    fun missingFieldsIntent(activity: Activity?, fields: List<*>?): Intent =
            screen(activity, ProfileFragment::class.java)
                    .putStringArrayListExtra("missing_fields", ArrayList(fields.orEmpty().mapNotNull { (it as? MissingField)?.name }))

    /**
     * Same screen as missingFieldsIntent, as is userInfoIntent below.
     */
    @JvmStatic
    fun openCompleteProfileToFinishOrder(activity: Activity?, fields: List<MissingField>): Intent =
            missingFieldsIntent(activity, fields)

    @JvmStatic
    fun userInfoIntent(activity: Activity?, fields: List<*>): Intent = missingFieldsIntent(activity, fields)

    @JvmStatic
    fun paymentMethodsIntent(activity: Activity?): Intent = screen(activity, PaymentMethodsFragment::class.java)

    @JvmStatic
    fun onlinePaymentIntent(activity: Activity?): Intent = screen(activity, OnOrOfflinePaymentFragment::class.java)

    /**
     * returnCard: the card is only saved, for the profile, instead of paying an order with it.
     */
    @JvmStatic
    fun cardDetailsIntent(activity: Activity?, returnCard: Boolean): Intent =
            screen(activity, CardDetailsFragment::class.java).putExtra("return_card", returnCard)

    @JvmStatic
    fun cardSelectedIntent(activity: Activity?, card: Card): Intent =
            screen(activity, CardSelectedFragment::class.java).putExtra("card", card)

    // Web pages and other apps.

    @JvmStatic
    fun webViewIntent(context: Context, url: String, title: String): Intent =
            screen(context, ToolBarWebViewFragment::class.java)
                    .putExtra("url", url)
                    .putExtra("title", title)

    /**
     * The brand's page about itself, on its website.
     */
    @JvmStatic
    fun aboutUs(activity: Activity?): Intent =
            webViewIntent(activity!!, activity.getString(R.string.website_url) + "about", activity.getString(R.string.about_us))

    /**
     * The page at url, in whatever app opens it.
     */
    @JvmStatic
    fun createLinkIntent(context: Context, url: String?): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /**
     * The app's page in the store, to update or to rate it.
     */
    @JvmStatic
    fun updateAppIntent(context: Context): Intent = createLinkIntent(context, "market://details?id=" + context.packageName)

    /**
     * The brand's website, to order there instead of in the app.
     */
    @JvmStatic
    fun websiteIntent(context: Context): Intent = createLinkIntent(context, context.getString(R.string.website_url))

    /**
     * Rating opens the same store page as updating; a null activity throws.
     */
    @JvmStatic
    fun rateAppIntent(activity: Activity?): Intent = updateAppIntent(activity!!)
}

/*
 * Runs the options screen for one menu item. It waits for the store from a cached live data,
 * fetches the item's properties, records the option amounts the user picks, recomputes the price,
 * and on finish validates the built item before fetching categories and handing it to the cart
 * actions. Selections live in selectedOptionsMap under "propertyId-optionId" keys, and each change
 * is also pushed to the matching BehaviorSubject in optionSubjects. loadingCount is raised and
 * lowered by onCreate, whenStoreIsLoaded, loadItem and requestCategories, and the fragment shows
 * loading while it is above zero. onGotItem must run before updatePrice, loadItem or addToCart,
 * since each of them dereferences item with !!.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.util.ArrayMap
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.observeOnce
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.model.entity.wrapper.PropertyWithOptions
import com.ellenia.direto.model.wrapper.CategoriesResponse
import com.ellenia.direto.model.wrapper.ItemPropertiesResponse
import com.ellenia.direto.model.wrapper.PropertyOptionAmount
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.TextHelper
import com.ellenia.direto.utils.ValidationUtil
import com.ellenia.toshiroSushi.R
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.Random

class ItemOptionsPresenter : SimplePresenter<ItemOptionsFragment>() {

    /**
     * A non-null itemId makes addToCart treat the item as an edited cart line: the old line is
     * removed first, and this id is passed on to requestCategories.
     */
    var itemId: Long? = null
    /**
     * addToCart copies this into the item's comments field; preselectOptions fills it from the
     * edited line's comments.
     */
    var title: String? = null

    private var item: Item? = null
    /**
     * Once set, loadItem replays this response instead of requesting again, and
     * validateSelectedOptions refuses to finish while it is still null.
     */
    var propertiesResponse: ItemPropertiesResponse? = null
    private var itemSubscription: Subscription? = null
    private var categoriesSubscription: Subscription? = null
    /**
     * Guards preselectOptions so the saved amount and options are replayed once, although
     * onGotResponse can run several times.
     */
    private var optionsPreselected: Boolean = false
    var store: Store? = null
    var itemWithProperties: ItemWithProperties? = null
    private var loadingCount: Int = 0
    var cart: CartWithItems? = null
    private var properties: MutableList<Property>? = null
    /**
     * Holds the item built by addToCart until the categories arrive; onGotCategoriesResponse then
     * passes it to AddItemToCartAction.
     */
    private var addedItem: ItemWithProperties? = null

    /**
     * 0.0 means no price has been computed yet; onGotItem then seeds it from the item's
     * numericPrice.
     */
    var totalPrice: Double? = 0.0
    /**
     * Kept within 1..99 by onDecreaseAmount and onIncreaseAmount.
     */
    var amount: Int = 1

    /**
     * Holds one entry per touched option, with keys like "12-7". Entries with amount 0 are kept,
     * so readers filter on amount.
     */
    val selectedOptionsMap = ArrayMap<String, PropertyOptionAmount>()
    /**
     * Lazily filled by emitSelectedAmount, with the same key format as selectedOptionsMap.
     */
    val optionSubjects = ArrayMap<String, BehaviorSubject<Int>>()

    val mCartRepository by lazy { CartRepository() }
    private val mStoreRepository by lazy { StoreRepository() }
    /**
     * Wrapped once, on first use, with the lastUpdated value read at that moment.
     */
    private val mStoreCachedLiveData by lazy { CachedLiveData(mStoreRepository.getStore(AppSettings.default.lastUpdated)) }

    /**
     * The one loading unit raised here stands for the store. The first store arrival in
     * whenStoreIsLoaded lowers it.
     */
    override fun onCreate(bundle: Bundle?) {
        DeliveryApplication.getInstance()
        super.onCreate(bundle)

        incrementLoading()
        setupColor()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the indicator from the current count, so a fragment attached after the count
        // changed still shows the right state.
        setupLoading()
    }

    private fun incrementLoading() {
        loadingCount++
        setupLoading()
    }

    private fun setupLoading() {
        if (loadingCount > 0) {
            withFragment { it.showLoading() }
        } else {
            withFragment { it.hideLoading() }
        }
    }

    fun onGotItem(item: Item?) {
        this.item = item
        // Keeps a price already computed; e.g. with totalPrice 0.0 and numericPrice 12.5, the seed
        // becomes 12.5 before updatePrice recalculates.
        this.totalPrice = if (this.totalPrice != 0.0) this.totalPrice else this.item!!.numericPrice
        updatePrice()
        withFragment { it.refreshAmount(amount) }

        // Loading the properties waits for the store because the request uses the store's
        // encodedName.
        whenStoreIsLoaded {
            loadItem(store)
        }
    }

    /** Editing a cart line: the item is looked up by the line's uid once the store is loaded. */
    fun retrieveItemFromWebservice(cartItemId: Long) {
        // Setting itemId here makes a later addToCart take the edit path.
        itemId = cartItemId
        whenStoreIsLoaded(RetrieveItemAction(this, cartItemId))
    }

    override fun onDestroy() {
        itemSubscription?.let {
            it.unsubscribe()
            itemSubscription = null
        }

        // Clearing the subjects drops the latest amounts that the BehaviorSubjects would otherwise
        // replay.
        selectedOptionsMap.clear()
        optionSubjects.clear()

        super.onDestroy()
    }

    /**
     * Preselection runs before setProperties, so the subjects already hold the saved amounts when
     * the fragment binds its option views. With no properties, preselectOptions(null) still
     * replays the amount and title, but no options can match.
     */
    fun onGotResponse(response: ItemPropertiesResponse?) {
        this.propertiesResponse = response
        if (response?.data?.properties != null) {
            this.properties = response.data!!.properties as MutableList<Property>
            preselectOptions(this.properties)
            withFragment { it.setProperties(this.properties!!) }
        } else {
            preselectOptions(null)
            withFragment(ClearPropertiesAction)
        }
    }

    // Subjects are keyed by "propertyId-optionId"
    private fun emitSelectedAmount(propertyId: String?, optionId: String?, selectedAmount: Int?) {
        // Created on first emission; as a BehaviorSubject, it gives a later subscriber the last
        // emitted amount.
        var subject = optionSubjects["$propertyId-$optionId"]
        if (subject == null) {
            subject = BehaviorSubject.create()
            optionSubjects["$propertyId-$optionId"] = subject
        }
        subject!!.onNext(selectedAmount)
    }

    /**
     * Radio properties allow one chosen option. Other properties go through the limit checks. The
     * price is recomputed in both cases, also after a rejected change.
     */
    fun updateOptionAmount(property: Property, option: Option, selectedAmount: Int) {
        if (property.isRadioChoice) {
            selectSingleOption(property, option, selectedAmount)
        } else {
            decreaseOptionAmount(property, option, selectedAmount)
        }

        updatePrice()
    }

    private fun decreaseOptionAmount(property: Property, option: Option, selectedAmount: Int) {
        // maxChoices defaults to 1. On rejection the map is unchanged and one less than the
        // attempted value is emitted; e.g. maxChoices 2 and selectedAmount 3 shows the message and
        // emits 2.
        if (selectedAmount > (option.maxChoices ?: 1)) {
            optionSelectionOutOfRangeMessage(option.maxChoices ?: 1, option.name)
            emitSelectedAmount(property.id, option.id, selectedAmount - 1)
            return
        }

        // Sums the amounts of the other options of the same property. E.g. comboMaxChoices "3",
        // others totalling 2 and selectedAmount 2 gives 4 > 3, so 1 is emitted. A non-numeric
        // limit string makes toInt throw.
        val sameProperties = selectedOptionsMap.values.filter {
            it?.property?.id == property.id
        }
        val otherOptions = sameProperties.filter {
            it?.option?.id != option.id
        }
        val totalAmount = otherOptions.map { it.amount }.sum()
        if (totalAmount + selectedAmount > (property.comboMaxChoices ?: "1").toInt()) {
            val min = (property.comboMinChoices ?: "0").toInt()
            val max = (property.comboMaxChoices ?: "1").toInt()
            val propertyName = TextHelper.truncate(property.name)

            propertySelectionOutOfRangeMessage(min, max, propertyName)
            emitSelectedAmount(property.id, option.id, selectedAmount - 1)
            return
        }

        // Only an accepted amount is stored, and that includes 0.
        selectedOptionsMap["${property.id}-${option.id}"] = PropertyOptionAmount(property, option, selectedAmount)
        emitSelectedAmount(property.id, option.id, selectedAmount)
    }

    /**
     * Stores and emits the chosen amount. A zero only clears this option. Otherwise every other
     * option of the property already in the map is reset to 0 and emitted; options never touched
     * are left alone.
     */
    private fun selectSingleOption(property: Property, option: Option, selectedAmount: Int) {
        selectedOptionsMap["${property.id}-${option.id}"] = PropertyOptionAmount(property, option, selectedAmount)
        emitSelectedAmount(property.id, option.id, selectedAmount)

        if (selectedAmount == 0) {
            return
        }
        selectedOptionsMap.values.filter { it?.property?.id == property.id }.map {
            it.option
        }.filter {
            it?.id != option.id
        }.map {
            selectedOptionsMap["${property.id}-${it.id}"] = PropertyOptionAmount(property, it, 0)
            emitSelectedAmount(property.id, it.id, 0)
        }
    }

    private fun updatePrice() {
        // Each call starts a new subscription, computed on the io scheduler and delivered on the
        // main thread. A result only updates totalPrice and notifies the fragment.
        val observable = item!!
                .calculateOneItemTotalPrice(selectedOptionsMap.values)
                .subscribeOn(DefaultSchedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : Subscriber<Double>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

            override fun onNext(price: Double?) {
                totalPrice = price
                withFragment(UpdatePriceNextAction(this@ItemOptionsPresenter))
            }
        })
    }

    fun onDecreaseAmount() {
        // E.g. amount 1 drops to 0 and is clamped back to 1.
        amount--
        amount = if (amount <= 0) 1 else amount

        updatePrice()
        withFragment { it.refreshAmount(amount) }
    }

    fun onIncreaseAmount() {
        // E.g. amount 99 rises to 100 and is clamped back to 99.
        amount++
        amount = if (amount > 99) 99 else amount

        updatePrice()
        withFragment { it.refreshAmount(amount) }
    }

    fun sortByName(propertyId: String?) {
        // Replaces the options list on the stored Property, so the new order persists in
        // properties. An unknown id does nothing.
        val property = properties?.firstOrNull { it.id == propertyId }

        property?.let {
            it.options = it.options?.sortedBy { option -> option.name }
        }

        property?.let { updatedProperty ->
            withFragment(NameSortPropertyAction(updatedProperty))
        }
    }

    fun sortByPrice(propertyId: String?) {
        // Same as sortByName, ordered by option price.
        val property = properties?.firstOrNull { it.id == propertyId }

        property?.let { it ->
            it.options = it.options?.sortedBy { option -> option.price }
        }

        property?.let { updatedProperty ->
            withFragment(PriceSortPropertyAction(updatedProperty))
        }
    }

    fun sortByDefault(propertyId: String?) {
        // Same as sortByName, ordered by viewOrder.
        val property = properties?.firstOrNull { it.id == propertyId }

        property?.let { it ->
            it.options = it.options?.sortedBy { option -> option.viewOrder }
        }

        property?.let { updatedProperty ->
            withFragment(DefaultSortPropertyAction(updatedProperty))
        }
    }

    fun addToCart() {
        // The finish button stays disabled unless validation fails below.
        withFragment(DisableFinishButtonAction)

        val isRepeatedItem = itemId != null
        // An edit keeps the uid of the line being replaced; a new item gets a random uid.
        val uid = if (isRepeatedItem) itemWithProperties?.item?.uid else Random().nextLong()

        val item = this.item!!.copy(
                uid = uid,
                total = totalPrice,
                amount = amount,
                comments = title)

        val itemWithProperties = ItemWithProperties(item, ArrayList<PropertyWithOptions>())

        // Makes one Property copy for each property with any entry in the map. Each copy gets a
        // fresh random uid and is linked to the item's uid.
        val selectedPropertiesUniq = selectedOptionsMap.values.distinctBy {
            it.property.id
        }
        val properties = selectedPropertiesUniq.map {
            Property.copyWith(it.property, Random().nextLong(), itemWithProperties.item?.uid)
        }
        // Copies only options with amount > 0 and gives them new uids tied to the property copy.
        // Properties left with no options are dropped, so validation sees them as unselected.
        val propertiesWithOptions = properties.map { property ->
            val options = selectedOptionsMap.values.filter {
                it.property.id == property.id
            }.filter {
                it.amount > 0
            }.map {
                it.option.copy(
                        uid = Random().nextLong(),
                        amount = it.amount,
                        propertiesId = property.uid)
            }
            PropertyWithOptions(property, options)
        }.filterNot { it.options.isNullOrEmpty() }
        propertiesWithOptions.forEach {
            itemWithProperties.properties = itemWithProperties.properties!!.plus(it)
        }

        // On failure the fragment has already been told why; the button is re-enabled so the user
        // can retry.
        if (!validateSelectedOptions(itemWithProperties)) {
            withFragment(EnableFinishButtonAction)
            return
        }

        addedItem = itemWithProperties
        whenStoreIsLoaded {
            if (isRepeatedItem) {
                // Editing removes the old line before the categories request, which carries the
                // original itemId; a new item passes its own uid.
                removeCartItem { requestCategories(store, itemId) }
            } else {
                requestCategories(store, itemWithProperties.item?.uid)
            }
        }
    }

    /**
     * Checks run in three stages: the response must be present, every property with a minimum
     * above zero must be selected, and each selected property's total must be in range. The first
     * failure shows its message and returns false.
     */
    private fun validateSelectedOptions(properties: ItemWithProperties): Boolean {
        val propertiesResponse = this.propertiesResponse

        if (propertiesResponse == null) {
            withFragment { fragment ->
                val errorMessage = app.resources.getString(R.string.still_waiting_for_server_response)
                fragment.showError(errorMessage)
            }

            // Starts loadItem again, so the missing response can arrive before the next attempt.
            whenStoreIsLoaded { loadItem(store) }

            return false
        }

        propertiesResponse.data?.properties?.forEach { property ->
            val min = property.comboMinChoices?.toInt() ?: 0
            val id = property.id

            val wasSelected = (properties.properties ?: ArrayList()).any { it.property?.id == id }
            // A property with comboMinChoices "2" that is absent fails here, before any count
            // check.
            if (!wasSelected && min > 0) {
                withFragment {
                    it.missingPropertyMessage(id)
                }
                return false
            }
        }

        (properties.properties ?: ArrayList()).forEach { options ->
            val min = (options.property?.comboMinChoices ?: "0").toInt()
            val max = (options.property?.comboMaxChoices ?: "0").toInt()
            val selectedOptions = options.options
            val amount = if (!options.options.isNullOrEmpty() && selectedOptions != null) {
                // An option with a null amount counts as 1; e.g. amounts 2 and null total 3.
                selectedOptions.map { it.amount ?: 1 }.sum()
            } else
                0

            if (!ValidationUtil.isInRange(min, max, amount)) {
                withFragment {
                    it.optionCountMessage(options)
                }
                return false
            }
        }
        return true
    }

    private fun optionSelectionOutOfRangeMessage(max: Int, optionName: String?) {
        withFragment { fragment ->
            val errorMessage = app.resources.getQuantityString(R.plurals.invalid_selected_option_less_than, max, optionName, max)
            fragment.showError(errorMessage)
        }
    }

    private fun propertySelectionOutOfRangeMessage(min: Int, max: Int, propertyName: String) {
        // Branch order matters: min == max is tested first, so min 0 and max 0 gives the "exactly"
        // text. E.g. min 1 and max 3 reach the else branch.
        when {
            min == max -> {
                withFragment { fragment ->
                    val errorMessage = app.resources.getQuantityString(R.plurals.invalid_selected_property_exactly, max, propertyName, max)
                    fragment.showError(errorMessage)
                }
            }
            min == 0 -> {
                withFragment { fragment ->
                    val errorMessage = app.resources.getQuantityString(R.plurals.invalid_selected_property_less_than, max, propertyName, max)
                    fragment.showError(errorMessage)
                }
            }
            max == 0 -> {
                withFragment { fragment ->
                    val errorMessage = app.resources.getQuantityString(R.plurals.invalid_selected_property_at_least, min, propertyName, min)
                    fragment.showError(errorMessage)
                }
            }
            else -> {
                withFragment { fragment ->
                    val errorMessage = app.getString(R.string.invalid_selected_properties, propertyName, min, max)
                    fragment.showError(errorMessage)
                }
            }
        }
    }

    /**
     * Runs only when itemWithProperties is set, and only once.
     */
    private fun preselectOptions(properties: List<Property>?) {
        val itemWithProperties = this.itemWithProperties

        if (itemWithProperties != null && !optionsPreselected) {
            this.optionsPreselected = true
            this.title = TextHelper.firstNonEmpty(itemWithProperties.item?.comments)

            // Calls onIncreaseAmount amount − 1 times from the starting 1; e.g. a saved amount of
            // 3 calls it twice, each time repricing and refreshing the fragment.
            for (i in 1 until (this.itemWithProperties?.item?.amount ?: 1)) {
                onIncreaseAmount()
            }

            (this.itemWithProperties!!.properties ?: ArrayList()).forEach { propertyWithOptions ->
                (propertyWithOptions.options ?: ArrayList()).mapNotNull {
                    // Saved options are mapped onto the freshly fetched definitions, then go
                    // through updateOptionAmount, so the same limits and radio resets apply.
                    findOptionAmount(properties, propertyWithOptions, it)
                }.forEach {
                    updateOptionAmount(it.property, it.option, it.amount)
                }
            }
        }
    }

    private fun findOptionAmount(properties: List<Property>?, options: PropertyWithOptions, preselectedOption: Option): PropertyOptionAmount? {
        // Matches on both property id and option id, and returns the fetched Property and Option
        // with the saved amount (null counts as 1). A saved option no longer offered gives null,
        // which mapNotNull drops.
        properties?.forEach { property ->
            property.options?.filter {
                options.property?.id == property.id && preselectedOption.id == it.id
            }?.firstOrNull()?.let {
                return PropertyOptionAmount(property, it, preselectedOption.amount ?: 1)
            }
        }
        return null
    }

    /**
     * Each call adds a new observer, which runs its function with the store. The loading count
     * raised in onCreate for the store is lowered once, when the store first arrives.
     */
    fun whenStoreIsLoaded(function: () -> Unit) {
        mStoreCachedLiveData?.observe(this, Observer<Store> { model ->
            model?.let {
                // Only the first arrival finds store null, so the onCreate loading unit is
                // released exactly once, whichever observer sees it first.
                if (store == null) decrementLoading()
                store = model
                function()
            }
        })
    }

    private fun setupColor() {
        whenStoreIsLoaded {
            // Registered from onCreate, so this is the first observer waiting for the store.
            withFragment(SetupColorFragmentAction(this))
        }
    }

    fun decrementLoading() {
        loadingCount--
        setupLoading()
    }

    fun loadItem(store: Store?) {
        // A cached response is replayed at once; it also covers calls made after validation
        // requested a reload.
        val propertiesResponse = this.propertiesResponse
        if (propertiesResponse != null) {
            onGotResponse(propertiesResponse)
            return
        }
        // Skips while a request is still running, so at most one properties request is in flight.
        if (itemSubscription != null && !itemSubscription!!.isUnsubscribed) {
            return
        }
        incrementLoading()

        // Sends the brand, the store's encodedName (empty when null) and the item id. Both onNext
        // and onError lower the loading count raised just above.
        val observable = app.webservices.itemProperties(AppSettings.default.brand, store!!.encodedName ?: "", item!!.id.toString())
                .compose(DefaultSchedulers.create())
        itemSubscription = observable.subscribe(object : Subscriber<ItemPropertiesResponse>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                decrementLoading()
                withFragment { it.onGotResponseFail() }
            }

            override fun onNext(response: ItemPropertiesResponse?) {
                decrementLoading()
                onGotResponse(response)
            }
        })
    }

    private fun removeCartItem(function: (CartWithItems?) -> Unit) {
        // Reads the cart once, stores it in cart, and passes it with the continuation to
        // RemoveCartItemCallback.
        mCartRepository.getCartWithItems(AppSettings.default.lastUpdated).observeOnce { cartWithItems ->
            cart = cartWithItems
            RemoveCartItemCallback(this, function)(cartWithItems)
        }
    }

    fun requestCategories(store: Store?, itemId: Long?) {
        // Skips while a categories request is running. The loading unit raised below is lowered on
        // either outcome.
        if (categoriesSubscription != null && !categoriesSubscription!!.isUnsubscribed) {
            return
        }
        incrementLoading()

        val application = DeliveryApplication.getInstance()
        val observable = application.webservices.categories(AppSettings.default.brand, store!!.encodedName ?: "")
                .compose(DefaultSchedulers.create())
        categoriesSubscription = observable.subscribe(object : Subscriber<CategoriesResponse>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                decrementLoading()
                withFragment { it.onGotResponseFail() }
            }

            override fun onNext(response: CategoriesResponse) {
                decrementLoading()
                onGotCategoriesResponse(response, itemId)
            }
        })
    }

    fun onGotCategoriesResponse(response: CategoriesResponse, itemId: Long?) {
        // Only a response with both data and categories reaches the cart. Any other response,
        // including one with empty data, is reported as a failure.
        if (response.data != null && response.data!!.categories != null) {
            mCartRepository.getCartWithItems(AppSettings.default.lastUpdated).observeOnce { cartWithItems ->
                cart = cartWithItems
                // Without an item yet, the cart line to edit is looked up; otherwise the built item goes into the cart.
                val added = addedItem
                if (item == null) FindEditedCartItemCallback(this, itemId, response).invoke(cartWithItems)
                else if (added != null) AddItemToCartAction(this, added, false).invoke()
            }
            return
        }
        // Reached when data or categories is missing.
        withFragment { it.onGotResponseFail() }
    }
}

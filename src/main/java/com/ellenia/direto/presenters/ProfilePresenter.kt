/*
 * Drives the profile screen by loading the user, their addresses, their cards and their mail
 * opt-out settings from the web services, and pushing the results to the ProfileFragment through
 * runOnView. User and address responses are not shown directly. loadUser and loadAddresses hand
 * them to UserRepository and AddressRepository, and the LiveData observed in setupObservers then
 * updates the view. Cards load only when the store LiveData reports online payment. Edits send
 * requests with AppSettings' brand and token, and their success callbacks refresh the repositories
 * or the view. Each reload keeps its Subscription in a field and unsubscribes the previous one
 * before starting, so an older request of the same kind delivers nothing.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.ellenia.direto.R
import com.ellenia.direto.adapters.ProfileAdapter.UserInfoTypes
import com.ellenia.direto.adapters.ProfileAdapter.UserInfoValues
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.fragments.ProfileFragment
import com.ellenia.direto.model.Card
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.model.wrapper.UserCardsResponse
import com.ellenia.direto.model.wrapper.UserOptoutsResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.ValidationUtil
import com.ellenia.direto.widgets.GenericMaskedInput
import rx.Subscription
import javax.inject.Inject

/**
 * The presenter is the LifecycleOwner passed to every observe call here, so the observers follow
 * its lifecycle. The runOnView and resources members it uses come from SimplePresenter.
 */
class ProfilePresenter : SimplePresenter<ProfileFragment>() {

    /**
     * This field holds the pending opt-out change. onChangePreferences unsubscribes it before
     * sending a new one, so only the latest toggle's callback dismisses its dialog.
     */
    private var preferencesSubscription: Subscription? = null

    private val userRepository by lazy { UserRepository.getInstance() }
    private val storeRepository by lazy { StoreRepository.getInstance() }
    /**
     * Each of these fields holds the latest request of one kind. loadUser, loadAddresses,
     * loadCards and changeOptouts unsubscribe the old value before storing the new one.
     */
    private var userSubscription: Subscription? = null
    private var addressSubscription: Subscription? = null
    private var cardsSubscription: Subscription? = null
    private var optoutsSubscription: Subscription? = null
    /**
     * This is a mutable copy of the last address list AddressRepository delivered. saveAddress
     * compares against it with == to tell known addresses from new ones, and removals delete from
     * it.
     */
    private var addresses: MutableList<Address> = mutableListOf()

    /**
     * This value is read from AppSettings once, on first use, and stays fixed for the presenter's
     * life. It keys every AddressRepository read and write here.
     */
    private val storeId: Long by lazy {
        AppSettings.default.lastUpdated
    }

    // Local copy of the user that receives the edited profile fields
    private val bkpUser by lazy {
        // The value is taken lazily on first access. If the repository has no user yet it starts
        // as an empty User(), and later repository emissions do not refresh it. Writes go to this
        // copy() rather than to the object held by the repository's LiveData.
        userRepository.getUser().value?.copy() ?: User()
    }

    /**
     * onCreate assigns this field. It is observed twice: once to show or hide the card section,
     * and once in setupObservers to trigger loadCards.
     */
    var storeLiveData: LiveData<Store>? = null

    /**
     * This field is filled by appComponent.inject in onCreate. Reading it earlier throws Kotlin's
     * uninitialized lateinit exception.
     */
    @Inject
    lateinit var addressRepository: AddressRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection and the store's LiveData come before super.onCreate so that addressRepository
        // and storeLiveData are set before anything, including setupObservers, reads them.
        DeliveryApplication.getInstance().appComponent.inject(this)
        storeLiveData = storeRepository.getStore()
        super.onCreate(savedInstanceState)

        // The observer runs on every store emission while the presenter is active. Null stores are
        // skipped, so the card section keeps whatever state it last had.
        storeLiveData?.observe(this, Observer<Store> {
            store ->
            if (store != null) {
                runOnView(onCreateAction(store))
            }
        })
    }

    /**
     * The check compares onlinePaymentAvailable with true, so a null flag counts as unavailable
     * and hides the cards. This observer only toggles visibility. Loading the cards is done by the
     * observer in setupObservers.
     */
    private fun onCreateAction(store: Store): (ProfileFragment) -> Unit = {
        v ->
        if (store.onlinePaymentAvailable == true) {
            v.showCreditCards()
        } else {
            v.hideCreditCards()
        }
    }

    /**
     * The view is driven by repository LiveData. loadUser and loadAddresses only refresh those
     * repositories from the server, and the emissions that follow reach showUser and
     * showAddresses.
     */
    override fun setupObservers(savedInstanceState: Bundle?) {
        val owner = this
        userRepository.getUser().observe(owner, Observer<User> {
            user ->
            if (user != null) {
                runOnView { it.showUser(user) }
            }
        })
        addressRepository.getAddresses(storeId).observe(owner, Observer<List<Address>> {
            list ->
            if (list != null) {
                // toMutableList builds a new list, so later removals in this presenter do not
                // alter the list the LiveData delivered.
                addresses = list.toMutableList()
                runOnView { it.showAddresses(list) }
            }
        })
        loadUser()
        loadAddresses()

        // Each store emission with online payment calls loadCards again. That call cancels any
        // cards request still pending, so repeated emissions leave only one request running.
        storeLiveData?.observe(owner, Observer<Store> {
            store ->
            if (store != null && store.onlinePaymentAvailable == true) {
                loadCards()
            }
        })

        // showOptions runs unconditionally, without waiting for any load.
        runOnView { it.showOptions() }
    }

    /**
     * Nothing is written to outState.
     */
    override fun onSaveState(outState: Bundle?) {}

    fun addNewAddress() {
        runOnView { it.showAddressForm() }
    }

    fun changeOptouts() {
        // Without a token the method returns before any loading indicator appears, so the view
        // stays unchanged.
        val token = AppSettings.default.token ?: return
        runOnView { it.showOptoutsLoading() }

        optoutsSubscription?.unsubscribe()

        optoutsSubscription = DeliveryApplication.getInstance().webservices
                .userOptouts(AppSettings.default.brand, token)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<Any>() {
                    override fun onNext(any: Any?) {
                        // The response is cast to UserOptoutsResponse and shown as a dialog whose
                        // confirm callback goes to onChangePreferences.
                        showProfileOptOutOptions(any as UserOptoutsResponse)
                    }
                })
    }

    fun changePassword() {
        runOnView(this::changePasswordAction)
    }

    /**
     * The custom layout is inflated with the builder's themed context. The confirm button is a
     * plain view click instead of a dialog positive button, so the dialog stays open when
     * validation in onChangePassword fails. It closes only on cancel or on a successful request.
     */
    private fun changePasswordAction(view: ProfileFragment) {
        val context = view.context ?: return
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(builder.context)
        val savePwdView = inflater.inflate(R.layout.alert_dialog_change_password, null, false)
        val alert = builder
                .setView(savePwdView)
                .create()

        savePwdView.findViewById<View>(R.id.view_change_password_confirm_button).setOnClickListener {
            onChangePassword(savePwdView, alert)
        }
        savePwdView.findViewById<View>(R.id.view_change_password_cancel_button).setOnClickListener {
            alert.cancel()
        }
        // The width is set to MATCH_PARENT on the dialog window so the form spans the screen
        // instead of using the default dialog width.
        alert.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
        alert.show()
    }

    fun logout() {
        // The repository is logged out before the view's onLogout runs.
        userRepository.logout()
        runOnView { it.onLogout() }
    }

    fun onClickAddress(address: Address) {
        runOnView(onClickAddressAction(address))
    }

    /**
     * The action list has two entries. Index 0 edits the address and index 1 asks for removal, and
     * the list dialog is dismissed after either choice.
     */
    private fun onClickAddressAction(address: Address): (ProfileFragment) -> Unit = {
        v ->
        v.context?.let {
            context ->
            AlertDialog.Builder(context)
                    .setTitle("Selecione uma ação")
                    .setItems(arrayOf<CharSequence>("Editar", "Remover")) {
                        dialog, which ->
                        when (which) {
                            0 -> {
                                editAddress(address)
                            }
                            1 -> {
                                removeAddress(address)
                            }
                        }
                        dialog.dismiss()
                    }
                    .create()
                    .show()
        }
    }

    /**
     * A confirmation step comes first. Only the positive button reaches onRemoveAddress, and both
     * buttons close the dialog.
     */
    private fun removeAddress(address: Address) {
        runOnView {
            v ->
            val context = v.context ?: return@runOnView
            AlertDialog.Builder(context)
                    .setTitle("Você tem certeza?")
                    .setMessage("Esse endereço será removido permanentemente")
                    .setPositiveButton("SIM") {
                        dialog, _ ->
                        onRemoveAddress(address)
                        dialog.cancel()
                    }
                    .setNegativeButton("NÃO") {
                        dialog, _ ->
                        dialog.cancel()
                    }
                    .create()
                    .show()
        }
    }

    /**
     * The address form is reused, but only the name field is made visible and prefilled with
     * userAddress.description. Saving goes through the positive button, so the dialog closes when
     * it is pressed.
     */
    private fun editAddress(address: Address) {
        runOnView {
            v ->
            val context = v.context ?: return@runOnView
            val addressFormView = LayoutInflater.from(context).inflate(R.layout.address_form, null, false)
            val layoutName = addressFormView.findViewById<TextInputLayout>(R.id.layout_name)
            val addressName = addressFormView.findViewById<TextInputEditText>(R.id.address_name_text)
            val alert = AlertDialog.Builder(context)
                    .setView(addressFormView)
                    .setPositiveButton("Atualizar") {
                        dialog,
                        _ ->
                        onChangeAddress(addressFormView, dialog as AlertDialog, address)
                    }
                    .setNegativeButton("Cancelar") {
                        dialog,
                        _ ->
                        dialog.cancel()
                    }
                    .create()

            // The hint animation is off while the text is set, so the label appears already
            // floated instead of animating. It is turned back on for later typing.
            layoutName.isHintAnimationEnabled = false
            layoutName.hint = "Name"
            layoutName.visibility = View.VISIBLE
            addressName.setText(address.userAddress?.description)
            layoutName.isHintAnimationEnabled = true
            alert.show()
        }
    }

    /**
     * The description is written into the given Address object before any request, so the
     * in-memory address changes even if the request fails. When userAddress has an id, for example
     * 7, the fields sent are {"description": newText, "id": 7}. The view is updated on success.
     * Without an id the change is applied only to the view.
     */
    private fun onChangeAddress(view: View, dialog: AlertDialog, address: Address) {
        firebaseAnalytics().trackEvent("profile", "change_address")
        address.userAddress?.description = view.findViewById<TextInputEditText>(R.id.address_name_text).text.toString()

        address.userAddress?.id?.let {
            addressId ->
            val fields = mapOf(
                    "description" to address.userAddress?.description,
                    "id" to addressId
            )

            DeliveryApplication.getInstance().webservices
                    .editUserAddresses(AppSettings.default.brand, AppSettings.default.token!!, fields)
                    .compose(DefaultSchedulers.create())
                    .subscribe(object : OnNextSubscriber<Any>() {
                        override fun onNext(any: Any?) {
                            runOnView { it.updateAddress(address) }
                            dialog.cancel()
                        }
                    })
        } ?: run {
            runOnView { it.updateAddress(address) }
            dialog.cancel()
        }
    }

    /**
     * Example: for PHONE, if the value equals bkpUser.phone the method returns at once. Otherwise
     * the value is validated. If it is invalid, showUserInfoError is shown and bkpUser is left as
     * it was. If it is valid, bkpUser.phone is set and {"tel1": value} is sent.
     */
    fun onSaveUserInfo(it: UserInfoValues) {
        val token = AppSettings.default.token ?: return

        var shouldSave = false
        when (it.type) {
            UserInfoTypes.NAME -> {
                if (bkpUser.name != it.value) {
                    shouldSave = true
                }
            }
            UserInfoTypes.DOCUMENT -> {
                if (bkpUser.document != it.value) {
                    shouldSave = true
                }
            }
            UserInfoTypes.EMAIL -> {
                if (bkpUser.email != it.value) {
                    shouldSave = true
                }
            }
            UserInfoTypes.PHONE -> {
                if (bkpUser.phone != it.value) {
                    shouldSave = true
                }
            }
        }
        // bkpUser holds the last valid value submitted for each field. A value equal to that
        // returns here without validation or a request. The value is recorded only once it passes
        // validation, so an invalid entry is checked again when it is submitted again.
        if (!shouldSave) return


        // A null value is validated as "", so it goes through the same rule as an empty entry.
        val errorMessage: String? = when (it.type) {
            UserInfoTypes.NAME -> if (!ValidationUtil.isValidName(it.value ?: "")) resources.getString(com.ellenia.toshiroSushi.R.string.name_error) else null
            UserInfoTypes.DOCUMENT -> if (!ValidationUtil.isValidDocument(it.value ?: "")) resources.getString(com.ellenia.toshiroSushi.R.string.document_error) else null
            UserInfoTypes.EMAIL -> if (!ValidationUtil.isValidEmail(it.value ?: "")) resources.getString(com.ellenia.toshiroSushi.R.string.invalid_email) else null
            UserInfoTypes.PHONE -> if (!ValidationUtil.isValidPhone(it.value ?: "")) resources.getString(com.ellenia.toshiroSushi.R.string.invalid_telephone) else null
        }

        if (errorMessage != null) {
            runOnView { view -> view.showUserInfoError(it, errorMessage) }
            return
        }
        // bkpUser is updated here, before the request is sent. From this point the value counts as
        // recorded for the skip check, whatever the request's outcome.
        val fields = when (it.type) {
            UserInfoTypes.NAME -> {
                bkpUser.name = it.value
                mapOf("name" to it.value)
            }
            UserInfoTypes.PHONE -> {
                bkpUser.phone = it.value
                mapOf("tel1" to it.value)
            }
            UserInfoTypes.DOCUMENT -> {
                bkpUser.document = it.value
                mapOf("document" to it.value)
            }
            UserInfoTypes.EMAIL -> {
                bkpUser.email = it.value
                mapOf("email" to it.value)
            }
        }

        firebaseAnalytics().trackEvent("profile", "change_user_info")
        DeliveryApplication.getInstance().webservices
                .saveUserInfo(AppSettings.default.brand, token, fields)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<Any>() {
                    override fun onNext(any: Any?) {
                        // All four bkpUser fields are pushed to the repository, not only the one
                        // just saved. The repository's LiveData then redraws the user through
                        // showUser.
                        updateUser(bkpUser.name, bkpUser.document, bkpUser.phone, bkpUser.email)
                    }
                })
    }

    /**
     * The address counts as known when any entry in addresses equals it by ==, and the last match
     * is used. An unknown address that is also not isSaved() is posted to the server as JSON.
     * Every other case is saved through AddressRepository under storeId.
     */
    fun saveAddress(address: Address) {
        var isNewAddress = true
        var addressSaved = address
        addresses.forEach {
            if (it == address) {
                addressSaved = it
                isNewAddress = false
            }
        }

        if (isNewAddress && !addressSaved.isSaved()) {
            DeliveryApplication.getInstance().webservices
                    .saveUserAddresses(AppSettings.default.brand, AppSettings.default.token!!,
                            mapOf("address" to address.toJson()))
                    .compose(DefaultSchedulers.create())
                    .subscribe(object : OnNextSubscriber<Any>() {
                        override fun onNext(any: Any?) {
                            // The address list is reloaded so the repository, and through it the
                            // view and addresses, pick up the server's copy.
                            loadAddresses()
                            runOnView { it.showAddressSaved(addressSaved) }
                        }
                    })
            return
        }

        addressRepository.saveAddress(addressSaved, storeId) {
            saved ->
            runOnView { it.showAddressSaved(saved) }
        }
    }

    /**
     * A null card stands for the "add card" entry. A real card opens its options, whose action
     * removes that card.
     */
    fun selectCreditCard(card: Card?) {
        if (card == null) {
            firebaseAnalytics().trackEvent("profile", "add_card")
            runOnView { it.showAddCard() }
        } else {
            runOnView { it.showCardOptions(card) { removeCard(card) } }
        }
    }

    private fun loadAddresses() {
        val token = AppSettings.default.token ?: return
        addressSubscription?.unsubscribe()

        addressSubscription = DeliveryApplication.getInstance().webservices
                .userAddresses(AppSettings.default.brand, token)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<Any>() {
                    override fun onNext(any: Any?) {
                        addressRepository.update(any, storeId)
                    }
                })
    }

    /**
     * Any card request still in flight is cancelled first. The loading indicator is hidden only in
     * onCompleted, which RxJava does not call after onError. onError is overridden with an empty
     * body.
     */
    fun loadCards() {
        val token = AppSettings.default.token ?: return
        cardsSubscription?.unsubscribe()

        cardsSubscription = DeliveryApplication.getInstance().webservices
                .userCards(AppSettings.default.brand, token)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<Any>() {
                    override fun onError(e: Throwable?) {
                    }

                    override fun onNext(any: Any?) {
                        (any as UserCardsResponse).data?.cards?.let {
                            cards ->
                            runOnView { it.showCards(cards) }
                        }
                    }

                    override fun onCompleted() {
                        runOnView { it.hideCardsLoading() }
                    }
                })
    }

    private fun loadUser() {
        val token = AppSettings.default.token ?: return
        userSubscription?.unsubscribe()

        userSubscription = DeliveryApplication.getInstance().webservices
                .userInfo(AppSettings.default.brand, token)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<Any>() {
                    override fun onNext(any: Any?) {
                        // The raw response goes to the repository, and the view updates through
                        // the getUser() observer.
                        userRepository.update(any)
                    }
                })
    }

    private fun showProfileOptOutOptions(response: UserOptoutsResponse) {
        runOnView {
            it.showOptOutOptions(response) { dialog, checked -> onChangePreferences(dialog, checked) }
        }
    }

    /**
     * Errors from the previous attempt are cleared first. The checks then run in order (current
     * password, new password, confirmation), and the first failure returns. Example: a valid
     * current password with an invalid new one marks only the new-password field and sends
     * nothing.
     */
    private fun onChangePassword(dialogView: View, dialog: AlertDialog) {
        dialogView.findViewById<TextView>(R.id.error_message).visibility = View.GONE
        dialogView.findViewById<TextInputLayout>(R.id.current_password_text_input).error = null
        dialogView.findViewById<TextInputLayout>(R.id.new_password_text_input).error = null
        dialogView.findViewById<TextInputLayout>(R.id.confirm_password_text_input).error = null
        val currentPassword = dialogView.findViewById<GenericMaskedInput>(R.id.current_password_text).text.toString()
        val newPassword = dialogView.findViewById<GenericMaskedInput>(R.id.new_password_text).text.toString()
        val confirmPassword = dialogView.findViewById<GenericMaskedInput>(R.id.confirm_password_text).text.toString()

        if (!ValidationUtil.isValidPassword(currentPassword)) {
            dialogView.findViewById<TextInputLayout>(R.id.current_password_text_input).error =
                    resources.getString(com.ellenia.toshiroSushi.R.string.short_password)
            return
        }
        if (!ValidationUtil.isValidPassword(newPassword)) {
            dialogView.findViewById<TextInputLayout>(R.id.new_password_text_input).error =
                    resources.getString(com.ellenia.toshiroSushi.R.string.short_password)
            return
        }
        if (!ValidationUtil.passwordsMatch(newPassword, confirmPassword)) {
            dialogView.findViewById<TextInputLayout>(R.id.confirm_password_text_input).error =
                    resources.getString(com.ellenia.toshiroSushi.R.string.invalid_repeat_password)
            return
        }

        val fields = mapOf(
                "current_password" to currentPassword,
                "new_password" to newPassword,
                "re_new_password" to confirmPassword
        )

        DeliveryApplication.getInstance().webservices
                .changePassword(AppSettings.default.brand, AppSettings.default.token!!, fields)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<Any>() {
                    override fun onNext(any: Any?) {
                        dialog.cancel()
                    }

                    // On failure the generic error message is shown and the dialog stays open for
                    // another try.
                    override fun onError(e: Throwable?) {
                        dialogView.findViewById<TextView>(R.id.error_message).visibility = View.VISIBLE
                    }
                })
    }

    /**
     * The values are written to bkpUser before the repository call, so the next onSaveUserInfo
     * compares against what was just saved.
     */
    private fun updateUser(name: String?, document: String?, phone: String?, email: String?) {
        val user = bkpUser
        user.name = name
        user.document = document
        user.phone = phone
        user.email = email
        userRepository.updateUser(name, document, phone, email)
    }

    /**
     * The card is removed from the view before the request is sent. On success the list is
     * reloaded from the server. A card with a null id is sent as 0.
     */
    private fun removeCard(card: Card) {
        firebaseAnalytics().trackEvent("profile", "remove_card")
        runOnView { it.removeCard(card) }

        DeliveryApplication.getInstance().webservices
                .deleteCard(AppSettings.default.brand, AppSettings.default.token!!, card.id ?: 0L)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<Any>() {
                    override fun onNext(any: Any?) {
                        loadCards()
                    }
                })
    }

    /**
     * Only checked[0] is sent, under the "email" key, so the checked array must have at least one
     * entry.
     */
    private fun onChangePreferences(dialog: DialogInterface, checked: BooleanArray) {
        val fields = mapOf("email" to checked[0])
        preferencesSubscription?.unsubscribe()

        preferencesSubscription = DeliveryApplication.getInstance().webservices
                .userChangesOptouts(AppSettings.default.brand, AppSettings.default.token!!, fields)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<Any>() {
                    override fun onNext(any: Any?) {
                        dialog.dismiss()
                    }
                })
    }

    /**
     * This follows the same pattern as onChangeAddress. An address with a server id is deleted
     * remotely and dropped locally only after success. Without an id it is removed from addresses
     * and the view at once.
     */
    private fun onRemoveAddress(address: Address) {
        firebaseAnalytics().trackEvent("profile", "remove_address")

        address.userAddress?.id?.let {
            addressId ->
            val fields = mapOf(
                    "id" to addressId
            )

            DeliveryApplication.getInstance().webservices
                    .deleteUserAddresses(AppSettings.default.brand, AppSettings.default.token!!, fields)
                    .compose(DefaultSchedulers.create())
                    .subscribe(object : OnNextSubscriber<Any>() {
                        override fun onNext(any: Any?) {
                            addresses.remove(address)
                            runOnView { it.removeAddress(address) }
                        }
                    })
        } ?: run {
            addresses.remove(address)
            runOnView { it.removeAddress(address) }
        }
    }

    override fun onDestroy() {}

    companion object
}

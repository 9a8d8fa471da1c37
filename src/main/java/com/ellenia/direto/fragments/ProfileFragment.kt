/*
 * Shows and edits the account through ProfilePresenter, which is cast from the base presenter:
 * clicks go to the presenter, and the presenter answers by calling the show, update and remove
 * methods here. The fragment keeps its own copies of the addresses and cards, so updating or
 * removing one item rebuilds the whole list from that copy and redraws it. A new address comes
 * back through onActivityResult under REQUEST_ADDRESS and goes to the presenter's saveAddress.
 * Methods that use view!! or context!! throw once the view is gone, while those with null checks
 * do nothing.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ellenia.direto.adapters.ProfileAdapter
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.setupToolbar
import com.ellenia.direto.interfaces.LoginActivityInterface
import com.ellenia.direto.interfaces.NavigationTabInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.Card
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.model.wrapper.UserOptoutsResponse
import com.ellenia.direto.presenters.ProfilePresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

/**
 * The account: the user's data, saved addresses and cards, and the password, e-mail preference
 * and logout options. Opened with "missing_fields" it asks for what an order still needs and
 * answers RESULT_OK when the user is done.
 */
class ProfileFragment : BasePresenterFragment(), NavigationTabInterface {

    /**
     * This is set in initViews, so calling showUser, showAddresses or showUserInfoError earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ProfileAdapter
    /**
     * This is the last list shown, and updateAddress and removeAddress work from it.
     */
    private var addresses: List<Address> = emptyList()
    private var cards: MutableList<Card> = mutableListOf()

    override fun createPresenter(): BasePresenter = ProfilePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_profile, container, false)

    override fun initViews() {
        val root = view!!
        val presenter = presenter as ProfilePresenter
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(AppSettings.default.primaryColor)
        // Inside the store shell the toolbar is coloured but is not set up through setupToolbar;
        // that happens only when the profile is shown on its own.
        if (parentFragment !is StoreParentFragment) {
            toolbar.setupToolbar(activity as AppCompatActivity)
        }

        adapter = ProfileAdapter(presenter)
        val list = root.findViewById<RecyclerView>(R.id.profile_list)
        list.layoutManager = LinearLayoutManager(context)
        // With nested scrolling off, the list does not scroll by itself apart from its container.
        list.isNestedScrollingEnabled = false
        list.adapter = adapter

        // null stands for a new card, while the card rows pass their own card.
        root.findViewById<View>(R.id.add_card_button).setOnClickListener { presenter.selectCreditCard(null) }
        root.findViewById<View>(R.id.change_password_button).setOnClickListener { presenter.changePassword() }
        root.findViewById<View>(R.id.optouts_button).setOnClickListener { presenter.changeOptouts() }
        root.findViewById<View>(R.id.logout_button).setOnClickListener { presenter.logout() }

        val missingFields = arguments?.getStringArrayList("missing_fields")
        val done = root.findViewById<View>(R.id.done_button)
        // Only a missing list means a normal profile visit. An empty list still turns on
        // completion mode, with an empty list of fields in the message.
        if (missingFields == null) {
            done.visibility = View.GONE
        } else {
            toolbar.title = getString(R.string.complete_profile)
            root.findViewById<TextView>(R.id.missing_fields).apply {
                visibility = View.VISIBLE
                // The default separator gives, for ["name", "phone"], the text "name, phone".
                text = getString(R.string.missing_fields_message, missingFields.joinToString())
            }
            done.setOnClickListener {
                // RESULT_OK is set whenever done is tapped; this step does not check whether the
                // fields are now filled.
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }
    }

    fun showUser(user: User) {
        adapter.setUser(user)
    }

    fun showAddresses(addresses: List<Address>) {
        this.addresses = addresses
        adapter.setAddresses(addresses, null)
    }

    fun updateAddress(address: Address) {
        // Each element equal to the given address is replaced by it. If none is equal, the list
        // stays the same but is still redrawn.
        showAddresses(addresses.map { if (it == address) address else it })
    }

    fun removeAddress(address: Address) {
        // Kotlin's minus drops only the first element equal to the address.
        showAddresses(addresses - address)
    }

    fun showAddressSaved(address: Address) {
        showMessage(getString(R.string.address_saved))
    }

    fun showAddressForm() {
        startActivityForResult(IntentsFactory.addressPicker(activity, false), REQUEST_ADDRESS)
    }

    fun showUserInfoError(values: ProfileAdapter.UserInfoValues, message: String) {
        adapter.showError(values, message)
    }

    fun showOptions() {
        view!!.findViewById<View>(R.id.options).visibility = View.VISIBLE
    }

    fun showOptoutsLoading() {
        view!!.findViewById<View>(R.id.optouts_loading).visibility = View.VISIBLE
    }

    /**
     * The e-mail opt-out, as a one-choice dialog; saving it is the presenter's.
     */
    fun showOptOutOptions(response: UserOptoutsResponse, onChange: (DialogInterface, BooleanArray) -> Unit) {
        view!!.findViewById<View>(R.id.optouts_loading).visibility = View.GONE
        // When the response has no data or no opt-outs, the box starts unchecked. The array has
        // one entry, index 0, matching the single choice.
        val checked = booleanArrayOf(response.data?.optouts?.email ?: false)
        AlertDialog.Builder(context!!, R.style.DeliveryAlertDialog)
                .setTitle(R.string.email_preferences)
                .setMultiChoiceItems(arrayOf(getString(R.string.email_optout)), checked) { _, which, isChecked ->
                    checked[which] = isChecked
                }
                .setPositiveButton(R.string.ok) { dialog, _ -> onChange(dialog, checked) }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * The store shows the logged-out tabs after the sign-out.
     */
    fun onLogout() {
        (activity as? LoginActivityInterface)?.disableAutoSignIn() ?: activity?.finish()
    }

    fun showCreditCards() {
        view!!.findViewById<View>(R.id.cards).visibility = View.VISIBLE
    }

    fun hideCreditCards() {
        view!!.findViewById<View>(R.id.cards).visibility = View.GONE
    }

    fun showCards(cards: List<Card>) {
        // A copy is kept so that removeCard can rebuild the rows from it.
        this.cards = cards.toMutableList()
        val list = view!!.findViewById<LinearLayout>(R.id.cards_list)
        list.removeAllViews()
        for (card in cards) {
            list.addView(TextView(context).apply {
                text = getString(R.string.card_row, card.brand ?: "", card.lastDigits ?: "")
                setOnClickListener { (presenter as ProfilePresenter).selectCreditCard(card) }
            })
        }
    }

    fun removeCard(card: Card) {
        // Only the first card equal to the one given is removed, and all remaining rows are
        // rebuilt.
        showCards(cards - card)
    }

    fun hideCardsLoading() {
        view!!.findViewById<View>(R.id.cards_loading).visibility = View.GONE
    }

    fun showAddCard() {
        startActivity(IntentsFactory.cardDetailsIntent(activity, true))
    }

    fun showCardOptions(card: Card, onRemove: () -> Unit) {
        AlertDialog.Builder(context!!, R.style.DeliveryAlertDialog)
                .setMessage(getString(R.string.remove_card_question, card.lastDigits ?: ""))
                .setPositiveButton(R.string.remove) { _, _ -> onRemove() }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    override fun showMessage(message: String) {
        // With no view, the !! throws instead of skipping the message.
        Snackbar.make(view!!, message, Snackbar.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {
            // A result with no data or no address extra saves nothing.
            data?.getParcelableExtra<Address>(AddressParentFragment.EXTRA_ADDRESS)?.let {
                (presenter as ProfilePresenter).saveAddress(it)
            }
        }
    }

    companion object {
        private const val REQUEST_ADDRESS = 4
    }
}

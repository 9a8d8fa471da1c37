/*
 * Shows an address found in an earlier step and lets the user fill in its number and complement.
 * The address and the flags travel in the arguments that newInstance builds. On confirm, a copy
 * with the typed fields goes to AddressSecondStepPresenter together with the billing flag and
 * source. showNumberError marks the number field, and onAddressConfirmed hands a confirmed address
 * on to the parent fragment.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.interfaces.AddressSecondStepParent
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.presenters.AddressSecondStepPresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

/**
 * The second step of picking an address: the found address is completed with its number and
 * complement, then confirmed to the parent (an AddressSecondStepParent).
 */
class AddressSecondStepFragment : BasePresenterFragment() {

    /**
     * Where the address was found, for analytics.
     */
    var source: String = ""

    /**
     * Read from the arguments on every access, so it throws if the fragment was created without an
     * address under ARG_ADDRESS. Because it lives in the arguments, it survives the fragment being
     * recreated.
     */
    private val address: Address
        get() = arguments!!.getParcelable(ARG_ADDRESS)!!

    override fun createPresenter(): BasePresenter = AddressSecondStepPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_address_second_step, container, false)

    override fun initViews() {
        val root = view!!
        root.findViewById<TextView>(R.id.address).text = address.fullAddress
        root.findViewById<EditText>(R.id.number).setText(address.number)
        root.findViewById<EditText>(R.id.complement).setText(address.complement)

        val back = root.findViewById<View>(R.id.back_button)
        // The back button is hidden when newInstance was given withoutBack = true.
        back.visibility = if (arguments!!.getBoolean(ARG_WITHOUT_BACK)) View.GONE else View.VISIBLE
        // Only a parent that is an AddressSecondStepParent reacts; under any other parent the
        // button does nothing.
        back.setOnClickListener { (parentFragment as? AddressSecondStepParent)?.showLocationList() }

        val confirm = root.findViewById<Button>(R.id.confirm_button)
        confirm.tintBackground(AppSettings.default.primaryColor)
        confirm.setOnClickListener {
            // The typed number and complement replace the stored ones in a new copy. The address
            // in the arguments is never changed, so each confirm starts from the address as it was
            // found.
            val completed = address.copy(
                    number = root.findViewById<EditText>(R.id.number).text.toString(),
                    complement = root.findViewById<EditText>(R.id.complement).text.toString())
            (presenter as AddressSecondStepPresenter).onConfirm(completed, arguments!!.getBoolean("billing"), source)
        }
    }

    fun showNumberError(error: String?) {
        // Passing null clears the error under the number field.
        view!!.findViewById<TextInputLayout>(R.id.number_wrapper).error = error
    }

    /**
     * Does nothing when the parent is not an AddressSecondStepParent.
     */
    fun onAddressConfirmed(address: Address) {
        (parentFragment as? AddressSecondStepParent)?.onAddressSelected(address)
    }

    override fun showLoading() {
        view!!.findViewById<View>(R.id.loading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view!!.findViewById<View>(R.id.loading).visibility = View.GONE
    }

    /**
     * Snackbars are anchored to this fragment's own root view.
     */
    override fun getSnackbarAnchorView(): View? = view

    override fun showError(error: String) {
        Snackbar.make(view!!, error, Snackbar.LENGTH_LONG).show()
    }

    companion object {
        private const val ARG_ADDRESS = "second_step_address"
        private const val ARG_WITHOUT_BACK = "second_step_without_back"

        /**
         * withoutBack hides the button back to the list; arguments are the picker's (billing).
         */
        fun newInstance(activity: AppCompatActivity, address: Address, withoutBack: Boolean, arguments: Bundle): Fragment =
                AddressSecondStepFragment().apply {
                    // Copies the picker's bundle, so the "billing" flag read on confirm comes
                    // along. The address and back flag are then added under this fragment's own
                    // keys.
                    this.arguments = Bundle(arguments).apply {
                        putParcelable(ARG_ADDRESS, address)
                        putBoolean(ARG_WITHOUT_BACK, withoutBack)
                    }
                }
    }
}

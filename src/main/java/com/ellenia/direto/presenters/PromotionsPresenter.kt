/*
 * Loads two independent promotions in parallel, the loyalty program info and the member-get-member
 * code, and fills the PromotionsFragment sections from their combined result. Each request's
 * failure is turned into null before zipping, so one failing request does not hide the other's
 * answer. The code received is kept in memberGetMemberCode, which the copy and share actions read;
 * both do nothing until a code has arrived. The single subscription is replaced on each load and
 * released in onDestroy.
 */
package com.ellenia.direto.presenters

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.fragments.PromotionsFragment
import com.ellenia.direto.model.wrapper.LoyaltyProgramInfoWrapper
import com.ellenia.direto.model.wrapper.LoyaltyProgramResponse
import com.ellenia.direto.model.wrapper.MemberGetMemberCodeResponse
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R
import kotlinx.android.synthetic.main.fragment_promotions.code
import kotlinx.android.synthetic.main.fragment_promotions.empty_view_group
import kotlinx.android.synthetic.main.fragment_promotions.loyalty_description
import kotlinx.android.synthetic.main.fragment_promotions.loyalty_group
import kotlinx.android.synthetic.main.fragment_promotions.loyalty_progressbar
import kotlinx.android.synthetic.main.fragment_promotions.member_get_member_group
import rx.Observable
import rx.Subscription

/**
 * Presenter of the promotions tab: the user's progress in the store's loyalty program and their
 * member-get-member code, which they can copy or share.
 */
class PromotionsPresenter : SimplePresenter<PromotionsFragment>() {

    /**
     * The last code received. It is null until a load delivers one, and reset to null when a later
     * load brings none.
     */
    private var memberGetMemberCode: String? = null
    /**
     * The combined request in flight, if any.
     */
    private var subscription: Subscription? = null

    override fun setupObservers(savedInstanceState: Bundle?) {
        loadPromotions()
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        subscription = null
        super.onDestroy()
    }

    /**
     * Loads both promotions; each section shows when the server has it, the empty view when
     * neither. A failed request counts as no promotion of that kind.
     */
    fun loadPromotions() {
        // Without a token there is no session, so nothing is shown or requested.
        val token = AppSettings.default.token ?: return
        val brand = AppSettings.default.brand
        withView { it.showLoading() }
        subscription?.unsubscribe()
        // zip emits once both answers are in. Mapping to the nullable type lets onErrorReturn emit
        // null. For example, a failed loyalty call and a received code give Pair(null, code), so
        // only the member-get-member section shows.
        subscription = Observable.zip(
                app.webservices.loyaltyInfo(brand, token).map<LoyaltyProgramResponse?> { it }.onErrorReturn { null },
                app.webservices.memberGetMemberCode(brand, token).map<MemberGetMemberCodeResponse?> { it }.onErrorReturn { null })
                { loyalty, memberGetMember -> Pair(loyalty?.data, memberGetMember?.data?.code) }
                .compose(DefaultSchedulers.create())
                .subscribe { (loyalty, code) -> showPromotions(loyalty, code) }
    }

    private fun showPromotions(loyalty: LoyaltyProgramInfoWrapper?, code: String?) {
        memberGetMemberCode = code
        // A section counts only when the program object itself exists, not merely its data
        // wrapper.
        val hasLoyalty = loyalty?.loyaltyprogram != null
        withView {
            it.hideLoading()
            it.highlightColor = AppSettings.default.primaryColor
            it.loyaltyProgramInfo = loyalty
            it.loyalty_group.visibility = if (hasLoyalty) View.VISIBLE else View.GONE
            // Prizes are refreshed only when there is a program to take them from.
            if (hasLoyalty) it.updateLoyaltyPrizes()
            it.loyalty_description.text = loyalty?.loyaltyprogram?.description
            // Progress towards the prize: the approved count out of the program's base count.
            val base = loyalty?.loyaltyprogram?.valueBaseCount?.toInt() ?: 0
            // The bar is hidden when the base count is 0 or missing, which would give it a max of
            // 0. For example, base 10 with 3 approved shows 3 of 10.
            it.loyalty_progressbar.visibility = if (hasLoyalty && base > 0) View.VISIBLE else View.GONE
            it.loyalty_progressbar.max = base
            it.loyalty_progressbar.progress = loyalty?.approved?.toInt() ?: 0
            it.code.text = code
            // An empty code counts the same as no code.
            it.member_get_member_group.visibility = if (code.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The empty view shows only when both the program and the code are absent.
            it.empty_view_group.visibility = if (hasLoyalty || !code.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Called last, after both sections' visibility has been set.
            it.updateDividerVisibility()
        }
    }

    /** Copies the member-get-member code to the clipboard. */
    fun onCodeClicked() {
        // Returns when no code has arrived yet, so there is nothing to copy.
        val code = memberGetMemberCode ?: return
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The code serves as both the clip's label and its text.
        clipboard.primaryClip = ClipData.newPlainText(code, code)
        withView { it.showMessage(app.getString(R.string.code_copied)) }
    }

    /** Opens the share sheet with the member-get-member invitation. */
    fun shareMemberGetMemberCode() {
        val code = memberGetMemberCode ?: return
        val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, app.getString(R.string.member_get_member_share_text, code))
        // Started through the fragment. A null title leaves the chooser with the system default.
        withView { it.startActivity(Intent.createChooser(intent, null)) }
    }
}

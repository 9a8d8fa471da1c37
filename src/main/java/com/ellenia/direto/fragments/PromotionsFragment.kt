/*
 * Shows the promotions tab: a loyalty-program progress line and a button that shares a
 * member-get-member code. Button clicks go to the PromotionsPresenter made by createPresenter,
 * through the reified presenter helper. showLoading hides every content group, and hideLoading
 * hides only the spinner, so nothing here shows the groups again. updateLoyaltyPrizes builds the
 * highlighted loyalty text from loyaltyProgramInfo and highlightColor, so both must be set before
 * it is called.
 */
package com.ellenia.direto.fragments

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.ellenia.direto.R
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.extensions.toCurrency
import com.ellenia.direto.interfaces.NavigationTabInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.wrapper.LoyaltyProgramInfoWrapper
import com.ellenia.direto.presenters.PromotionsPresenter
import kotlinx.android.synthetic.main.fragment_promotions.*

class PromotionsFragment : BasePresenterFragment(), NavigationTabInterface {

  // The presenter<PromotionsPresenter> casts in initViews rely on this type; returning another
  // presenter type would make those clicks throw ClassCastException.
  override fun createPresenter(): BasePresenter = PromotionsPresenter()

  /**
   * Runs block on the presenter, as the T createPresenter made.
   */
  private inline fun <reified T> presenter(block: T.() -> Unit) = (presenter as T).block()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_promotions, container, false)

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // Only when the tab becomes visible does it install its toolbar as the activity's action bar,
    // so the visible tab's toolbar is the one that gets title and actions.
    if (isVisibleToUser) {
      whenInitialized {
        toolbar.setTitle(getString(R.string.promotions_title))

        (activity as AppCompatActivity).apply {
          setSupportActionBar(this@PromotionsFragment.toolbar)
        }
      }
    }
  }

  override fun getSnackbarAnchorView(): View? = container

  override fun initViews() {
    // Both click handlers forward straight to presenter methods and keep no state in the fragment.
    code.setOnClickListener {
      with(this@PromotionsFragment) {
        presenter<PromotionsPresenter> {
          onCodeClicked()
        }
      }
    }
    send_code_button.setOnClickListener {
      with(this@PromotionsFragment) {
        presenter<PromotionsPresenter> {
          shareMemberGetMemberCode()
        }
      }
    }

    // Each view brings a new toolbar, so it is set up every time, restored state or not.
    toolbar.apply {
      appCompatActivity.setSupportActionBar(this)
      appCompatActivity.supportActionBar?.let { supportActionBar ->
        supportActionBar.setDisplayHomeAsUpEnabled(true)
      }
      // The toolbar's up arrow behaves exactly like the system back button.
      setNavigationOnClickListener {
        appCompatActivity.onBackPressed()
      }
    }
  }

  // Loading hides every content group and the loyalty progress bar as well as showing the spinner,
  // so stale content is not left on screen.
  override fun showLoading() {
    loading.visibility = View.VISIBLE
    empty_view_group.visibility = View.GONE
    member_get_member_group.visibility = View.GONE
    loyalty_group.visibility = View.GONE
    divider_group.visibility = View.GONE
    loyalty_progressbar.visibility = View.GONE
  }

  override fun hideLoading() {
    loading.visibility = View.GONE
  }

  override fun showMessage(message: String) {
    Toast.makeText(appCompatActivity, message, Toast.LENGTH_LONG).show()
  }

  // The divider appears only when both the loyalty and member-get-member sections are shown, so
  // call this after changing either group's visibility.
  fun updateDividerVisibility() {
    if (loyalty_group.visibility == View.VISIBLE && member_get_member_group.visibility == View.VISIBLE) {
      divider_group.visibility = View.VISIBLE
    } else {
      divider_group.visibility = View.GONE
    }
  }

  // While this is null, updateLoyaltyPrizes returns without touching loyalty_prizes.
  var loyaltyProgramInfo: LoyaltyProgramInfoWrapper? = null
  // Colors only the description at the start of the loyalty line, never the appended pending text.
  var highlightColor: Int = Color.RED

  fun updateLoyaltyPrizes() {
    // A null info, program or baseCountType leaves loyalty_prizes with whatever text and
    // visibility it had before.
    if (loyaltyProgramInfo == null) {
      return
    }

    val loyaltyProgramInfo = loyaltyProgramInfo!!
    if (loyaltyProgramInfo.loyaltyprogram == null) {
      return
    }

    val loyaltyProgram = loyaltyProgramInfo.loyaltyprogram!!
    if (loyaltyProgram.baseCountType == null) {
      return
    }

    val baseCountType = loyaltyProgramInfo.loyaltyprogram?.baseCountType

    var description = ""
    // An available prize wins over any count type. For "returning", approved 3.0 with
    // returningText "visits" gives "3 visits", and a null part becomes an empty string.
    if (loyaltyProgramInfo.prizeAvailable == true) {
      description = getString(R.string.loyalty_prize_available)
    } else if (loyaltyProgramInfo.loyaltyprogram?.baseCountType == "spent_money_accumulated_value") {
      description = getString(R.string.loyalty_spent_money_approved_description, loyaltyProgramInfo.approved.toCurrency())
    } else if (loyaltyProgramInfo.loyaltyprogram?.baseCountType == "returning") {
      description = "${loyaltyProgramInfo.approved?.toInt() ?: ""} ${loyaltyProgramInfo.returningText ?: ""}"
    } else {
      description = getString(R.string.loyalty_spent_minimum_value_description, loyaltyProgramInfo.loyaltyprogram?.valueBaseCountFormatted ?: "")
    }

    // With a prize available, the whole line takes the highlight color.
    if (loyaltyProgramInfo.prizeAvailable == true) {
      loyalty_prizes.visibility = View.VISIBLE
      val spannable = SpannableString(description)
      spannable.apply {
        setSpan(
          ForegroundColorSpan(highlightColor),
          0,
          description.length,
          Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
      }
      loyalty_prizes.text = spannable
    } else {
      // only the description is highlighted, not the appended pending text
      var text = description

      // Minimum-value programs that have no prize available show no loyalty line at all.
      if (baseCountType == "spent_money_minimum_value") {
        loyalty_prizes.visibility = View.GONE
        return
      } else if (baseCountType == "returning") {
        loyaltyProgramInfo.pending?.let { pending ->
          text += ", ${getString(R.string.loyalty_spent_money_pending_description, pending.toInt().toString())}"
        }
      } else if (baseCountType == "progressive") {
        // remaining is the gap to the first step, in list order, whose value is above approved.
        // For example, steps 5, 10, 20 with approved 7 give 3. If no step is above approved,
        // remaining stays 0.
        val steps = loyaltyProgramInfo.loyaltyprogram?.steps ?: arrayListOf()
        val approved = loyaltyProgramInfo.approved?.toInt() ?: 0
        var remaining = 0
        for (step in steps) {
          val stepValue = step.stepValue ?: 0
          if (stepValue > approved) {
            remaining = stepValue - approved
            break
          }
        }
        description = getString(R.string.loyalty_progressive_description, remaining.toString())
        // A progressive program gets no pending suffix, so text equals description and the whole
        // line is highlighted.
        text = description
      } else if (baseCountType != "spent_money_minimum_value") {
        // Other types append pendingDescription as given, whereas "returning" formats its numeric
        // pending value as a whole number.
        loyaltyProgramInfo.pendingDescription?.let { pending ->
          text += ", ${getString(R.string.loyalty_spent_money_pending_description, pending)}"
        }
      }
      loyalty_prizes.visibility = View.VISIBLE
      val spannable = SpannableString(text)
      spannable.apply {
        setSpan(
          ForegroundColorSpan(highlightColor),
          0,
          description.length,
          Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
      }
      loyalty_prizes.text = spannable
    }
  }

  // Reselecting this tab does nothing.
  override fun onTabReselected() {}
}

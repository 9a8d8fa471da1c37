package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal object ReviewOrderPresenterSetupAddressObserver11 : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        (p1 as ReviewOrderFragment).setAddress("", false)
    }
}

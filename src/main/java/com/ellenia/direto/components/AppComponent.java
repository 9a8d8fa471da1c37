/*
 * Declares the injection entry points for the presenters, one inject overload per presenter class.
 * The compile-time type of the argument picks the overload, and each overload fills only the
 * fields of that presenter type. DaggerAppComponent implements it.
 */
package com.ellenia.direto.components;

import com.ellenia.direto.presenters.AddressSecondStepPresenter;
import com.ellenia.direto.presenters.AuthenticationPresenter;
import com.ellenia.direto.presenters.CardDetailsPresenter;
import com.ellenia.direto.presenters.CardSelectedPresenter;
import com.ellenia.direto.presenters.LoginPresenter;
import com.ellenia.direto.presenters.MyAddressesPresenter;
import com.ellenia.direto.presenters.NotificationsPresenter;
import com.ellenia.direto.presenters.OnOrOfflinePaymentPresenter;
import com.ellenia.direto.presenters.PaymentMethodsPresenter;
import com.ellenia.direto.presenters.ProfilePresenter;
import com.ellenia.direto.presenters.ReviewOrderPresenter;
import com.ellenia.direto.presenters.SearchMenuPresenter;
import com.ellenia.direto.presenters.StoreParentPresenter;
import com.ellenia.direto.presenters.StorePresenter;

/**
 * Obtain an instance through DaggerAppComponent.create() and call inject once the presenter
 * exists, before it reads any injected field.
 */
public interface AppComponent {

    /**
     * Passing a subclass through a variable of a supertype selects the supertype's overload, so
     * only the supertype's fields would be set.
     */
    void inject(StoreParentPresenter presenterFactory);
    void inject(StorePresenter presenterFactory);
    void inject(AuthenticationPresenter presenterFactory);
    void inject(LoginPresenter presenterFactory);
    void inject(MyAddressesPresenter presenterFactory);
    void inject(ReviewOrderPresenter presenterFactory);
    void inject(AddressSecondStepPresenter presenterFactory);
    void inject(SearchMenuPresenter presenterFactory);
    void inject(PaymentMethodsPresenter presenterFactory);
    void inject(ProfilePresenter presenterFactory);
    void inject(NotificationsPresenter presenterFactory);
    void inject(OnOrOfflinePaymentPresenter presenterFactory);
    void inject(CardDetailsPresenter presenterFactory);
    void inject(CardSelectedPresenter presenterFactory);
}

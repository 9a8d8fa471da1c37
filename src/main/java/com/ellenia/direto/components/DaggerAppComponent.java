/*
 * Assembles the dependency graph behind AppComponent and fills presenter fields when inject is
 * called. The database, DAOs and repositories are held as providers. Those wrapped in DoubleCheck
 * build their value on the first get() and hand the same instance to every later injection from
 * this component. Webservices, preferences, the application and the payment component come from
 * static AppModule and DatabaseModule calls made at each injection. Each result is checked for
 * null, so a missing value throws NullPointerException during inject rather than later.
 */
package com.ellenia.direto.components;

import com.ellenia.direto.base.AppDatabase;
import com.ellenia.direto.base.Webservices;
import com.ellenia.direto.model.dao.AddressDao;
import com.ellenia.direto.model.dao.TextDao;
import com.ellenia.direto.modules.AppModule;
import com.ellenia.direto.modules.AppModule_ProvidesDeliveryApplicationFactory;
import com.ellenia.direto.modules.AppModule_ProvidesWebservicesFactory;
import com.ellenia.direto.modules.DatabaseConfigModule_ProvidesMainDatabaseFactory;
import com.ellenia.direto.modules.DatabaseModule;
import com.ellenia.direto.modules.DatabaseModule_ProvidesAddressDaoFactory;
import com.ellenia.direto.modules.DatabaseModule_ProvidesTextDaoFactory;
import com.ellenia.direto.presenters.AddressSecondStepPresenter;
import com.ellenia.direto.presenters.AddressSecondStepPresenter_MembersInjector;
import com.ellenia.direto.presenters.AuthenticationPresenter;
import com.ellenia.direto.presenters.AuthenticationPresenter_MembersInjector;
import com.ellenia.direto.presenters.CardDetailsPresenter;
import com.ellenia.direto.presenters.CardDetailsPresenter_MembersInjector;
import com.ellenia.direto.presenters.CardSelectedPresenter;
import com.ellenia.direto.presenters.CardSelectedPresenter_MembersInjector;
import com.ellenia.direto.presenters.LoginPresenter;
import com.ellenia.direto.presenters.LoginPresenter_MembersInjector;
import com.ellenia.direto.presenters.MyAddressesPresenter;
import com.ellenia.direto.presenters.MyAddressesPresenter_MembersInjector;
import com.ellenia.direto.presenters.NotificationsPresenter;
import com.ellenia.direto.presenters.NotificationsPresenter_MembersInjector;
import com.ellenia.direto.presenters.OnOrOfflinePaymentPresenter;
import com.ellenia.direto.presenters.OnOrOfflinePaymentPresenter_MembersInjector;
import com.ellenia.direto.presenters.PaymentMethodsPresenter;
import com.ellenia.direto.presenters.PaymentMethodsPresenter_MembersInjector;
import com.ellenia.direto.presenters.PaymentPresenterComponent;
import com.ellenia.direto.presenters.ProfilePresenter;
import com.ellenia.direto.presenters.ProfilePresenter_MembersInjector;
import com.ellenia.direto.presenters.ReviewOrderPresenter;
import com.ellenia.direto.presenters.ReviewOrderPresenter_MembersInjector;
import com.ellenia.direto.presenters.SearchMenuPresenter;
import com.ellenia.direto.presenters.SearchMenuPresenter_MembersInjector;
import com.ellenia.direto.presenters.StoreParentPresenter;
import com.ellenia.direto.presenters.StoreParentPresenter_MembersInjector;
import com.ellenia.direto.presenters.StorePresenter;
import com.ellenia.direto.presenters.StorePresenter_MembersInjector;
import com.ellenia.direto.repositories.AddressRepository;
import com.ellenia.direto.repositories.AddressRepository_Factory;
import com.ellenia.direto.repositories.BusinessHourRepository;
import com.ellenia.direto.repositories.BusinessHourRepository_Factory;
import com.ellenia.direto.repositories.TextRepository;
import com.ellenia.direto.repositories.TextRepository_Factory;
import com.ellenia.direto.repositories.UpsellItemRepository;
import com.ellenia.direto.utils.BackgroundExecutor_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * DoubleCheck caches the first database it creates, so the address and text DAO providers below
   * both read from one database per component instance.
   */
  private Provider<AppDatabase> mainDatabaseProvider =
      DoubleCheck.provider(DatabaseConfigModule_ProvidesMainDatabaseFactory.create());

  /**
   * Field initializers run top to bottom, so each provider must stay declared after the providers
   * it takes as inputs.
   */
  private Provider<AddressDao> addressDaoProvider =
      DoubleCheck.provider(
        DatabaseModule_ProvidesAddressDaoFactory.create(mainDatabaseProvider));

  /**
   * One AddressRepository per component, shared by every presenter that receives an address
   * repository.
   */
  private Provider<AddressRepository> addressRepositoryProvider =
      DoubleCheck.provider(
        AddressRepository_Factory.create(addressDaoProvider, BackgroundExecutor_Factory.create()));

  /**
   * Also cached; StorePresenter and ReviewOrderPresenter get the same BusinessHourRepository.
   */
  private Provider<BusinessHourRepository> businessHourRepositoryProvider =
      DoubleCheck.provider(
        BusinessHourRepository_Factory.create(AppModule_ProvidesDeliveryApplicationFactory.create()));

  /**
   * Not wrapped in DoubleCheck and read only by the text repository factory; presenters receive
   * Webservices through provideWebservices() instead.
   */
  private Provider<Webservices> webservicesProvider =
      AppModule_ProvidesWebservicesFactory.create(AppModule_ProvidesDeliveryApplicationFactory.create());

  private Provider<TextDao> textDaoProvider =
            DoubleCheck.provider(
                    DatabaseModule_ProvidesTextDaoFactory.create(mainDatabaseProvider));

  /**
   * Cached, so the webservices value it captures when first built stays fixed for this component's
   * lifetime.
   */
  private Provider<TextRepository> textRepositoryProvider =
            DoubleCheck.provider(
                    TextRepository_Factory.create(
                            webservicesProvider, textDaoProvider, BackgroundExecutor_Factory.create()));

  /**
   * Private so the only way in is create().
   */
  private DaggerAppComponent() {}

  /**
   * The Builder carries no settings and is discarded; no module instances are configured, because
   * every module is reached through static methods.
   */
  public static AppComponent create() {
    new Builder();
    return new DaggerAppComponent();
  }

  /**
   * The application is fetched and null-checked only as a guard: a null application throws before
   * AppModule.getWebservices() is called, and a null result from that call throws too.
   */
  private static Webservices provideWebservices() {
    Preconditions.checkNotNull(
            AppModule.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
    return Preconditions.checkNotNull(
            AppModule.getWebservices(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds a new PaymentPresenterComponent on every call with no caching. It reads app
   * preferences, derives the store id, observes that store's address through the shared
   * AddressRepository, and caches the result. It then fetches analytics from the context, and the
   * first null anywhere in that chain throws NullPointerException.
   */
  private PaymentPresenterComponent createPaymentPresenterComponent() {
    return new PaymentPresenterComponent(Preconditions.checkNotNull(
            DatabaseModule.cacheAddress(Preconditions.checkNotNull(
                    DatabaseModule.observeAddress(
                            AppModule.getStoreId(Preconditions.checkNotNull(
                                    AppModule.getAppPreferences(), "Cannot return null from a non-@Nullable @Provides method")),
                            addressRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method"
                    )), "Cannot return null from a non-@Nullable @Provides method"
            ), Preconditions.checkNotNull(
            AppModule.getAnalytics(Preconditions.checkNotNull(
                    AppModule.getContext(), "Cannot return null from a non-@Nullable @Provides method"
            )), "Cannot return null from a non-@Nullable @Provides method"
    ));

  }

  /**
   * Only app preferences are injected here.
   */
  @Override
  public void inject(AuthenticationPresenter presenterFactory) {
    AuthenticationPresenter_MembersInjector.injectAppPreferences(presenterFactory, Preconditions.checkNotNull(
            AppModule.getAppPreferences(), "Cannot return null from a non-@Nullable @Provides method"));
  }

  /**
   * Repositories come from cached providers, while Webservices and preferences are fetched from
   * AppModule again on each injection.
   */
  @Override
  public void inject(StorePresenter presenterFactory) {
    StorePresenter_MembersInjector.injectAddressRepository(presenterFactory, addressRepositoryProvider.get());
    StorePresenter_MembersInjector.injectBusinessHourRepository(presenterFactory, businessHourRepositoryProvider.get());
    StorePresenter_MembersInjector.injectWebservices(presenterFactory, provideWebservices());
    StorePresenter_MembersInjector.injectAppPreferences(presenterFactory, Preconditions.checkNotNull(
            AppModule.getAppPreferences(), "Cannot return null from a non-@Nullable @Provides method"));
    StorePresenter_MembersInjector.injectTextRepository(presenterFactory, textRepositoryProvider.get());
  }

  /**
   * Like AuthenticationPresenter, LoginPresenter receives only app preferences.
   */
  @Override
  public void inject(LoginPresenter presenterFactory) {
    LoginPresenter_MembersInjector.injectAppPreferences(presenterFactory, Preconditions.checkNotNull(
            AppModule.getAppPreferences(), "Cannot return null from a non-@Nullable @Provides method"));
  }

  @Override
  public void inject(MyAddressesPresenter presenterFactory) {
    MyAddressesPresenter_MembersInjector.injectAddressRepository(
            presenterFactory, addressRepositoryProvider.get());
  }

  @Override
  public void inject(ReviewOrderPresenter presenterFactory) {
    ReviewOrderPresenter_MembersInjector.injectAddressRepository(
            presenterFactory, addressRepositoryProvider.get());
    ReviewOrderPresenter_MembersInjector.injectBusinessHourRepository(
            presenterFactory, businessHourRepositoryProvider.get());
    // A new UpsellItemRepository is built from the application on each injection, so two
    // ReviewOrderPresenters never share one.
    ReviewOrderPresenter_MembersInjector.injectUpsellItemRepository(
            presenterFactory, new UpsellItemRepository(Preconditions.checkNotNull(
                    AppModule.getApplication(), "Cannot return null from a non-@Nullable @Provides method")));
    // A null application or webservices value throws here after the three repositories are already
    // injected, leaving the presenter partly filled.
    ReviewOrderPresenter_MembersInjector.injectWebservices(presenterFactory, provideWebservices());
    ReviewOrderPresenter_MembersInjector.injectAppPreferences(presenterFactory, Preconditions.checkNotNull(
            AppModule.getAppPreferences(), "Cannot return null from a non-@Nullable @Provides method"));
  }

  @Override
  public void inject(AddressSecondStepPresenter presenterFactory) {
    AddressSecondStepPresenter_MembersInjector.injectAddressRepository(
            presenterFactory, addressRepositoryProvider.get());
  }

  @Override
  public void inject(SearchMenuPresenter presenterFactory) {
    SearchMenuPresenter_MembersInjector.injectTextRepository(
            presenterFactory, textRepositoryProvider.get());
  }

  /**
   * createPaymentPresenterComponent() also calls addressRepositoryProvider.get(), so both fields
   * end up backed by the same cached AddressRepository.
   */
  @Override
  public void inject(PaymentMethodsPresenter presenterFactory) {
    PaymentMethodsPresenter_MembersInjector.injectPaymentPresenterComponent(presenterFactory, createPaymentPresenterComponent());
    PaymentMethodsPresenter_MembersInjector.injectAddressRepository(presenterFactory, addressRepositoryProvider.get());
  }

  /**
   * Receives preferences plus both the shared address and text repositories, the same instances
   * SearchMenuPresenter and StorePresenter get.
   */
  @Override
  public void inject(StoreParentPresenter presenterFactory) {
    StoreParentPresenter_MembersInjector.injectAppPreferences(presenterFactory, Preconditions.checkNotNull(
            AppModule.getAppPreferences(), "Cannot return null from a non-@Nullable @Provides method"));
    StoreParentPresenter_MembersInjector.injectAddressRepository(presenterFactory, addressRepositoryProvider.get());
    StoreParentPresenter_MembersInjector.injectTextRepository(presenterFactory, textRepositoryProvider.get());
  }

  @Override
  public void inject(ProfilePresenter presenterFactory) {
    ProfilePresenter_MembersInjector.injectAddressRepository(
            presenterFactory, addressRepositoryProvider.get());
  }

  /**
   * Both values come straight from AppModule at call time; nothing here is cached.
   */
  @Override
  public void inject(NotificationsPresenter presenterFactory) {
    NotificationsPresenter_MembersInjector.injectWebservices(presenterFactory, provideWebservices());
    NotificationsPresenter_MembersInjector.injectAppPreferences(presenterFactory, Preconditions.checkNotNull(
            AppModule.getAppPreferences(), "Cannot return null from a non-@Nullable @Provides method"));
  }

  @Override
  public void inject(OnOrOfflinePaymentPresenter presenterFactory) {
    OnOrOfflinePaymentPresenter_MembersInjector.injectAddressRepository(
            presenterFactory, addressRepositoryProvider.get());
  }

  /**
   * Four fields are injected in this order; a null partway through leaves the earlier fields set.
   */
  @Override
  public void inject(CardDetailsPresenter presenterFactory) {
    CardDetailsPresenter_MembersInjector.injectAppPreferences(presenterFactory, Preconditions.checkNotNull(
            AppModule.getAppPreferences(), "Cannot return null from a non-@Nullable @Provides method"));
    CardDetailsPresenter_MembersInjector.injectAddressRepository(presenterFactory, addressRepositoryProvider.get());
    CardDetailsPresenter_MembersInjector.injectPaymentPresenterComponent(presenterFactory, createPaymentPresenterComponent());
    CardDetailsPresenter_MembersInjector.injectWebservices(presenterFactory, provideWebservices());
  }

  /**
   * Gets its own PaymentPresenterComponent, separate from the ones built for CardDetailsPresenter
   * and PaymentMethodsPresenter.
   */
  @Override
  public void inject(CardSelectedPresenter presenterFactory) {
    CardSelectedPresenter_MembersInjector.injectPaymentPresenterComponent(presenterFactory, createPaymentPresenterComponent());
  }

  /**
   * Has no setters or build method; only create() instantiates it.
   */
  public static final class Builder {

    private Builder() {}
  }
}

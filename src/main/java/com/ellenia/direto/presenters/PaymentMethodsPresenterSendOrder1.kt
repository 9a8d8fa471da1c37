package com.ellenia.direto.presenters

import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.utils.AppSettings

/**
 * Submits the order only when a cart, address, user and stored store are all present; otherwise it
 * silently does nothing.
 */
internal class PaymentMethodsPresenterSendOrder1(val presenter: PaymentMethodsPresenter, val invoice: Invoice
) : (CartWithItems?) -> Unit {
	override fun invoke(cartWithItems: CartWithItems?) {
		cartWithItems?.let { cartWithItems ->

			presenter.component.address?.also { address ->
				presenter.component.user?.also { user ->
					presenter.apply {
						// The cart is stored on the presenter before the store check, so it is
						// kept even when no order is sent.
						setCartWithItems(cartWithItems)

						AppSettings.default.store?.also { store ->

							val order = cartWithItems.buildOrderMap(DeliveryApplication.getInstance(),
								address,
								user,
								getPaymentOrder(),
								presenter.component.store?.maxWaitingTime ?: 0,
								getTotal(),
								getDiscountTotal(),
								getDeliveryFee(),
								invoice
							)
							invoiceDocument = invoice.document

							// The subscription is kept on the presenter so the request can be
							// tracked or cancelled later.
							mOrderSubscription = DeliveryApplication.getInstance().webservices.submitOrder(
								AppSettings.default.brand,
								store,
								userRepository.getUserId(),
								order
							)
								.compose(DefaultSchedulers.create())
								.subscribe(PaymentMethodsPresenterSendOrderSubscriber(this@PaymentMethodsPresenterSendOrder1))
						}
					}
				}
			}
		}
	}
}

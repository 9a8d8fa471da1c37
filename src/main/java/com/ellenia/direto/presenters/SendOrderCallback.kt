/*
 * Turns a loaded cart into an order and submits it: when the cart, address, user and AppSettings
 * store all exist, it builds the order map, records the invoice document and subscribes the
 * submission stream. If any is null, nothing is sent and no callback runs.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.utils.AppSettings

internal class SendOrderCallback(val presenter: PaymentMethodsPresenter, val invoice: Invoice
) : (CartWithItems?) -> Unit {
	override fun invoke(cartWithItems: CartWithItems?) {
		cartWithItems?.let { cartWithItems ->

			presenter.component.address?.also { address ->
				presenter.component.user?.also { user ->
					presenter.apply {
						// The cart is stored on the presenter before the store check, so it is
						// kept even if no store is set.
						this.cartWithItems = cartWithItems

						// This store goes to submitOrder, while the waiting time comes from the
						// component's store, with 0 if that is null.
						AppSettings.default.store?.also { store ->

							val order = cartWithItems.buildOrderMap(DeliveryApplication.getInstance(),
								address,
								user,
								paymentOrder,
								presenter.component.store?.maxWaitingTime ?: 0,
								total,
								discountTotal,
								deliveryFee,
								invoice
							)
							invoiceDocument = invoice.registeredDocument

							orderSubscription = DeliveryApplication.getInstance().webservices.submitOrder(
								AppSettings.default.brand,
								store,
								mUserRepository.getUserId(),
								order
							)
								.compose(DefaultSchedulers.create())
								.subscribe(PaymentMethodsPresenterSendOrderSubscriber(this@SendOrderCallback))
						}
					}
				}
			}
		}
	}
}

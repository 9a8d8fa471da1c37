/*
 * Supplies the application's shared Webservices instance on each call, read from
 * DeliveryApplication.instance.
 */
package com.ellenia.direto.repositories

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices

internal object CartWebservicesProvider : () -> Webservices {
    override operator fun invoke() = DeliveryApplication.instance.webservices
}

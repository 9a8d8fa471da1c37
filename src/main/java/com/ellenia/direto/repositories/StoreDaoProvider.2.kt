package com.ellenia.direto.repositories

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.dao.StoreDao

object StoreDaoProvider : Function0<StoreDao> {

    /**
     * Looks the dao up on every call instead of caching it.
     */
    override fun invoke(): StoreDao = DeliveryApplication.getInstance().database.storeDao()
}

package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Option
import java.util.Comparator

class PriceOptionComparator<T : Any?> : Comparator<T> {

    /**
     * Orders options by price; null prices sort first, non-Options throw.
     */
    override fun compare(o: T, o1: T): Int {
        return compareValues((o as Option).price, (o1 as Option).price)
    }
}

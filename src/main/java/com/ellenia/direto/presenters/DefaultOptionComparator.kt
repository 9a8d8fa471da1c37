package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Option
import java.util.Comparator

class DefaultOptionComparator<T : Any? > : Comparator<T> {

    /**
     * Throws ClassCastException for non-Option items; null orders sort first via compareValues.
     */
    override fun compare(o: T, o1: T): Int {
        return compareValues((o as Option).viewOrder, (o1 as Option).viewOrder)
    }
}

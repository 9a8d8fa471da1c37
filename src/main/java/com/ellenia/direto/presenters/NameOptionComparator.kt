package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Option
import java.util.Comparator

class NameOptionComparator<T : Any?> : Comparator<T> {

    /**
     * Orders options by name; null names sort first, non-Options throw.
     */
    override fun compare(o: T, o1: T): Int {
        return compareValues((o as Option).name, (o1 as Option).name)
    }
}

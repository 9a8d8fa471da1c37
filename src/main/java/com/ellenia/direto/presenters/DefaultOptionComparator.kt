/*
 * Orders elements by their Option viewOrder; each argument is cast to Option, so any other type
 * throws ClassCastException.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Option
import java.util.Comparator

class DefaultOptionComparator<T : Any? > : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        return compareValues((first as Option).viewOrder, (second as Option).viewOrder)
    }
}

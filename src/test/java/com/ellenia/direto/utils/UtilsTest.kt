/*
 * Checks Utils.toMap, which gives values as strings and snake_case keys, with a list field
 * becoming a list of maps.
 */
package com.ellenia.direto.utils

import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.StoreBusinessHour
import org.junit.Assert.assertEquals
import org.junit.Test

/** Utils.toMap, which turns a model into the maps the requests send. */
class UtilsTest {

    @Test
    fun aListFieldBecomesAListOfMaps() {
        val store = Store().apply { id = 10; businessHours = mutableListOf(StoreBusinessHour("11:00", "14:30", 2)) }
        val map = Utils.toMap(store)
        assertEquals("10", map["id"])
        // Even the integer day 2 comes out as the string "2".
        assertEquals(listOf(mapOf("start" to "11:00", "end" to "14:30", "day_of_week" to "2")), map["business_hours"])
    }
}

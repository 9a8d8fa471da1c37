package com.ellenia.direto.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A day on which the store takes scheduled orders, with the hours ("HH:mm") offered on it.
 */
data class AvailableDay(
    @SerializedName("date") val date: Date,
    @SerializedName("hours") val hours: List<String>?
)

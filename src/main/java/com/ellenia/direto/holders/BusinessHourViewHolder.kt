package com.ellenia.direto.holders

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * One weekday row of the business-hours dialog (business_hour_item); BusinessHoursAdapter fills
 * its views.
 */
class BusinessHourViewHolder(view: View) : RecyclerView.ViewHolder(view)

/*
 * Shows one row per BusinessHour, with the weekday and up to two shifts. Rows marked open get the
 * default background colour, and other rows get none. A shift whose start equals its end shows the
 * full-time text; any other shift shows its start and end through business_hour_shift. The list is
 * fixed when the adapter is built.
 */
package com.ellenia.direto.adapters

import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ellenia.direto.holders.BusinessHourViewHolder
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.widgets.DeliveryTextView
import com.ellenia.toshiroSushi.R

class BusinessHoursAdapter(private val hours: List<BusinessHour>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return BusinessHourViewHolder(LayoutInflater.from(group.context).inflate(R.layout.business_hour_item, group, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        with(holder as BusinessHourViewHolder) {
            val businessHour = hours[i]
            val context = itemView.context

            // open must be non-null, or the !! throws. Both branches set the background, so a
            // recycled row never keeps the previous row's colour.
            if (businessHour.open!!)
                itemView.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.color.default_background_color))
            else
                itemView.setBackgroundDrawable(null)

            // View ids come from com.ellenia.direto.R, while layouts, colours and strings come
            // from com.ellenia.toshiroSushi.R.
            itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.weekday).text = businessHour.weekday

            // shifts needs at least one entry. For example, a shift from 18:00 to 18:00 reads as
            // full time, while one from 11:00 to 15:00 is formatted with both values.
            if (businessHour.shifts[0].start == businessHour.shifts[0].end) {
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.firstShift).text = context.getString(R.string.business_hour_full_time)
            } else {
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.firstShift).text = context.getString(R.string.business_hour_shift, businessHour.shifts[0].start, businessHour.shifts[0].end)
            }

            // A null hasSecondShift counts as no second shift.
            businessHour.hasSecondShift.let { hasSecondShift ->
                if (hasSecondShift == true) {
                    // When hasSecondShift is true, shifts must hold at least two entries.
                    if (businessHour.shifts[1].start == businessHour.shifts[1].end) {
                        itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.secondShift).text = context.getString(R.string.business_hour_full_time)
                    } else {
                        itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.secondShift).text = context.getString(R.string.business_hour_shift, businessHour.shifts[1].start, businessHour.shifts[1].end)
                    }
                } else {
                    // The text is cleared so a recycled row does not keep an earlier row's second
                    // shift.
                    itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.secondShift).setText("")
                }
            }
        }
    }

    override fun getItemCount() = hours.size
}

/*
 * Fills a RecyclerView with AppliedPromo rows. Each row shows the discount percentage, the promo
 * code, the expiry reformatted from ISO date-time to day-month-year, and a status chip. Each view
 * holder records the chip's text and tint from the inflated layout, so a recycled row can go back
 * to the active look after showing an inactive promo.
 */
package com.pelsatix.ui.refferalcode

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ReferralItemBinding
import com.pelsatix.R
import com.pelsatix.models.promo.AppliedPromo
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class ReferralCodeAdapter(
    var context: Context,
    var referralCodeModel: ArrayList<AppliedPromo>
) : RecyclerView.Adapter<ReferralCodeAdapter.PromoViewHolder>() {

    inner class PromoViewHolder(var binding: ReferralItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Captured once per holder, before any bind changes the chip. Restoring these values is
         * what lets a row reused from an inactive promo look active again.
         */
        val defaultChipText = binding.statusChip.text
        val defaultChipTint = binding.statusChip.backgroundTintList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
        val binding = ReferralItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PromoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {

        val promo = referralCodeModel[position]

        val promo_ = promo.promo
        holder.binding.promoCodeText.text = "${promo_.discount} % discount"
        val createdDate = LocalDateTime.parse(promo_.validFrom, DateTimeFormatter.ISO_DATE_TIME)
            .format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))

        // Parsing throws if validTill is not an ISO date-time, and the row cannot be bound. An
        // offset in the string is parsed but dropped, so the day shown is the one written in the
        // string.
        val formattedExpiryDate = LocalDateTime.parse(promo_.validTill, DateTimeFormatter.ISO_DATE_TIME)
            .format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
        // createdAtText shows the promo code, not a date.
        holder.binding.createdAtText.text = promo_.code
        holder.binding.expireText.text = "Valid till: $formattedExpiryDate"


        // Both branches set visibility, text and tint, so no chip state carries over between
        // recycled rows.
        if(promo.isActive){
            holder.binding.statusChip.visibility = View.VISIBLE
            holder.binding.statusChip.text = holder.defaultChipText
            holder.binding.statusChip.backgroundTintList = holder.defaultChipTint
        }else{
            holder.binding.statusChip.visibility = View.VISIBLE
            holder.binding.statusChip.text = "Inactive"
            // Inactive promos get the red tint from resources in place of the layout default.
            holder.binding.statusChip.backgroundTintList = ContextCompat.getColorStateList(context, R.color.red_color)
        }

    }

    override fun getItemCount(): Int {
       // Counts the list held by reference, so changes made to that list elsewhere show up here.
       return referralCodeModel.size
    }
}

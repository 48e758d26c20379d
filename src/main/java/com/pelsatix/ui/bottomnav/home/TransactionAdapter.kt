/*
 * Binds a list of Transaction records to account-item rows in a RecyclerView and forwards row taps
 * to an optional listener. Each bind reads the transactions list directly, so whoever replaces or
 * changes that list must call a notify method afterwards. The click handler looks up
 * itemClickListener at tap time, so the listener can be set or changed after rows are bound.
 */
package com.pelsatix.ui.bottomnav.home

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AccountItemBinding
import com.pelsatix.R
import com.pelsatix.models.Transaction
import com.pelsatix.models.enums.PaymentStatus
import com.pelsatix.models.enums.TransactionType
import com.pelsatix.utils.formatDateTime
import java.util.Locale

// Adapter class for the RecyclerView
class TransactionAdapter(var transactions: List<Transaction>) :
    RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {
    var itemClickListener: OnTransactionClickListener? = null

    // ViewHolder class
    inner class TransactionViewHolder(var binding: AccountItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val binding = AccountItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TransactionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val transaction = transactions[position]
        Log.d("DebugLog", "onBindViewHolder: $transaction")
        holder.binding.apply {
            // A fixed UGX prefix is added with no number formatting; for example, 50000 is shown
            // as "UGX 50000".
            amount.text = "UGX ${transaction.amount}"
            if (!transaction.updatedAt.isBlank()) {
                date.text = transaction.updatedAt.formatDateTime()
            } else date.text = "null"
            chipStatus.visibility = View.VISIBLE
            // Only the paid and success statuses give a blue chip. Every other status string,
            // including an unrecognised one, gives red.
            val color = if (transaction.status == PaymentStatus.PAID.status || transaction.status == PaymentStatus.SUCCESS.status) R.color.blue_color else R.color.red_color
            chipStatus.setChipBackgroundColorResource(color)
            // Only the first character is capitalised, using English rules, so "pending" becomes
            // "Pending"; an empty status stays empty.
            chipStatus.text = transaction.status.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ENGLISH) else it.toString() }
            // When a transaction has no loan, this bind leaves loanTitle unchanged.
            transaction.loan?.let {
                loanTitle.text = it.loanName
            }
           // A GET transaction type gets the apartment icon; every other type gets the fuel icon.
           val imageIcon = if (transaction.type == TransactionType.GET.type) R.drawable.ic_appartment else R.drawable.ic_fuel
            icon.setImageResource(imageIcon)

            root.setOnClickListener {
                // The position is read when the row is tapped rather than captured at bind time,
                // so the listener gets the row's current index and matching item.
                itemClickListener?.onItemClick(holder.adapterPosition, transactions[holder.adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    // Set the item click listener
    fun setOnItemClickListener(listener: OnTransactionClickListener?) {
        itemClickListener = listener
    }

    // Interface for item click events
    interface OnTransactionClickListener {
        fun onItemClick(position: Int, transaction: Transaction)
    }
}

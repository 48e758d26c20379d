/*
 * Shows Loan objects in a RecyclerView, one row each with the amount to pay, a formatted due date,
 * the loan name and a fixed icon. Rows are bound from loans by position. Row clicks go to an
 * ActionClickListener built from the adapter, the holder and the code 1. listener is only stored
 * here; the adapter never calls it itself.
 */
package com.pelsatix.ui.bottomnav.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AccountItemBinding
import com.pelsatix.R
import com.pelsatix.models.Loan
import com.pelsatix.ui.bottomnav.get_loan.ActionClickListener
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class LoanAdapter(loanList: List<Loan>) :
    RecyclerView.Adapter<LoanAdapter.LoanViewHolder>() {

    /**
     * Public and replaceable; assigning a new list does not notify the RecyclerView, so the caller
     * must do that.
     */
    var loans: List<Loan> = loanList
    var listener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: LoanViewHolder, position: Int) {

        holder.binding.amount.setText("UGX ${loans.get(position).toPay}")

        val dueDate = loans.get(position).dateForPayment
        // A null or blank due date shows the literal text "null" instead of reaching the parser.
        if (dueDate.isNullOrBlank()) {
            holder.binding.date.setText("null")
        } else {
            // A string with no time part makes parse throw DateTimeParseException, which nothing
            // here catches.
            val localDate: LocalDateTime = LocalDateTime.parse(dueDate, DateTimeFormatter.ISO_DATE_TIME)
            // hh is the 12-hour clock paired with a for AM/PM, so 14:05 is shown as 02:05 PM.
            val formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy, hh:mm a")
            val formattedDate: String = localDate.format(formatter)
            holder.binding.date.setText(formattedDate)
        }

        holder.binding.loanTitle.setText(loans.get(position).loanName)
        holder.binding.icon.setImageResource(R.drawable.money)
        // A new listener is set on every bind because holders are reused for other positions.
        holder.binding.root.setOnClickListener(ActionClickListener(this, holder, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoanViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = AccountItemBinding.inflate(layoutInflater, parent, false)
        return LoanViewHolder(binding)
    }

    inner class LoanViewHolder(var binding: AccountItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(position: Int, loan: Loan)
    }

    override fun getItemCount(): Int {
        return loans.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}

/*
 * Shows each Loan as a row with its name on a radio button and its toPay amount in UGX, checking
 * only the row whose index equals selectedPosition. Row taps go through an ActionClickListener
 * built with the adapter and the holder. Outside code receives selections through the optional
 * LoanClickListener set by setLoanClickListener.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSelectLoanBinding
import com.pelsatix.models.Loan
import com.pelsatix.ui.bottomnav.get_loan.ActionClickListener

class LoanListAdapter(
    var loanList:List<Loan>
): RecyclerView.Adapter<LoanListAdapter.LoanViewHolder>() {
    internal var loanClickListener:LoanClickListener?=null
    /**
     * -1 means no row is checked, because no adapter position is negative.
     */
    var selectedPosition=-1
    inner class LoanViewHolder(val binding: ItemSelectLoanBinding):RecyclerView.ViewHolder(binding.root){
        init {
            binding.root.setOnClickListener(ActionClickListener(this@LoanListAdapter,this,3))
        }


    }

    interface LoanClickListener{
        fun onLoanClick(position: Int,loan: Loan)
    }

    override fun onBindViewHolder(holder: LoanViewHolder, position: Int) {

        holder.binding.requestedAmount.text="UGX ${loanList[position].toPay}"
        holder.binding.radio.text=loanList[position].loanName
        // Rows are reused, so the checked state is written on every bind, not only for the
        // selected row.
        holder.binding.radio.isChecked=(selectedPosition==position)
    }

    override fun getItemCount(): Int = loanList.size

    override fun onCreateViewHolder(parent: ViewGroup, vt: Int): LoanViewHolder {
        return LoanViewHolder(ItemSelectLoanBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    }

    // Reassigns the current listener to itself, so it stays unchanged.
    fun clearLoanClickListener(){
        loanClickListener=loanClickListener
    }


    fun setLoanClickListener(loanClickListener: LoanClickListener?){
        this.loanClickListener=loanClickListener
    }


}

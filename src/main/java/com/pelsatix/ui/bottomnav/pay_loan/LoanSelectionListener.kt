/*
 * Passes the loan tapped in LoanListAdapter to the sheet's onLoanSelected, dropping the row
 * position.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import com.pelsatix.models.Loan

class LoanSelectionListener(
    private val sheet: SelectLoanBottomSheet
) : LoanListAdapter.LoanClickListener{

    override fun onLoanClick(position: Int, loan: Loan) {
        sheet.onLoanSelected(loan)
    }

}

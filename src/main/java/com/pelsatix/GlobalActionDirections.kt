package com.pelsatix

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelsatix.models.Loan

/**
 * The main graph's global actions, under the names the screens' directions use for them.
 */
object GlobalActionDirections {
    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    private fun home(): NavDirections = ActionOnlyNavDirections(R.id.globalActionHome)
    private fun getLoan(): NavDirections = ActionOnlyNavDirections(R.id.globalActionGetLoan)
    private fun profile(): NavDirections = ActionOnlyNavDirections(R.id.globalActionProfile)
    private fun upload(): NavDirections = ActionOnlyNavDirections(R.id.globalActionUploadDocsFragment)
    private fun transactions(): NavDirections = ActionOnlyNavDirections(R.id.globalActionTransactions)
    private fun loansList(): NavDirections = ActionOnlyNavDirections(R.id.globalActionLoansList)

    /** The pay-loan screen, for the given loan or for none. */
    private fun payLoan(loan: Loan?): NavDirections =
        Action(R.id.globalActionPayLoan, Bundle().apply { putParcelable("selectedLoan", loan) })

    private fun success(enteredLoanAmount: Int): NavDirections =
        Action(R.id.globalActionSuccess, Bundle().apply { putInt("enteredLoanAmount", enteredLoanAmount) })

    /** The fee detail of an amount. */
    private fun loanDetail(loanAmount: Int): NavDirections =
        Action(R.id.globalActionLoanDetail, Bundle().apply { putInt("loanAmount", loanAmount) })

    fun actionBack() = home()
    fun actionDefault() = home()
    fun actionHomeFragment() = home()
    fun actionToDashboard() = home()
    fun actionToFallback() = home()
    fun actionToHome() = home()
    fun actionToMain() = home()
    fun actionToStart() = home()
    fun actionToHelp() = home()
    fun actionToSupport() = home()
    fun toContactUs() = home()
    fun toLoanSupport() = home()

    fun actionGetLoanFragment() = getLoan()
    fun actionToAddLoan() = getLoan()
    fun actionToLoanOffer() = getLoan()
    fun actionToLoanRequest() = getLoan()
    fun toLoanOffers() = getLoan()
    fun actionToLoanAmount(loanAmount: Int): NavDirections =
        Action(R.id.globalActionGetLoanSheet, Bundle().apply { putInt("loanAmount", loanAmount) })

    fun actionPayLoanFragment(loan: Loan? = null) = payLoan(loan)
    fun actionToLoanDetail(loan: Loan? = null) = payLoan(loan)
    fun actionToLoanDetails(loan: Loan? = null) = payLoan(loan)
    fun actionWithLoan(loan: Loan? = null) = payLoan(loan)
    fun toLoanDetails(loan: Loan? = null) = payLoan(loan)
    fun actionToPayment() = payLoan(null)
    fun toRepaymentPlan() = payLoan(null)

    fun actionProfileFragment() = profile()
    fun actionToProfile() = profile()
    fun actionToSettings() = profile()

    fun actionUploadDocsFragment() = upload()
    fun actionToUpload() = upload()

    fun actionToTransactions() = transactions()
    fun actionToHistory() = transactions()
    fun actionToLoanHistory() = transactions()
    fun actionToReceipt() = transactions()
    fun actionToWallet() = transactions()

    fun actionToLoanList() = loansList()
    fun actionToLoans() = loansList()

    fun actionSuccessFragment(enteredLoanAmount: Int) = success(enteredLoanAmount)
    fun actionToPaymentResult(enteredLoanAmount: Int) = success(enteredLoanAmount)
    fun actionWithAmount(enteredLoanAmount: Int) = success(enteredLoanAmount)
    fun actionToSuccess() = success(0)

    fun actionToDetailById(id: Int) = loanDetail(id)
    fun actionToLoanStatus(loanAmount: Int) = loanDetail(loanAmount)
    fun actionWithId(id: Int) = loanDetail(id)
    fun toLoanStatusById(id: Int) = loanDetail(id)

    fun actionToPromo(promoId: Int): NavDirections = ActionOnlyNavDirections(R.id.globalActionPromo)
}

/** The same global actions under the name the promo screens use. */
typealias GlobalDirections = GlobalActionDirections

package com.pelsatix.ui.bottomnav

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import com.pelsatix.R
import com.pelsatix.models.enums.LoanStatus
import com.pelsatix.ui.bottomnav.get_loan.GetLoanBottomSheet
import com.pelsatix.ui.bottomnav.get_loan.LoanStatusFragment
import com.pelsatix.ui.bottomnav.get_loan.LoanStatusFragmentArgs
import com.pelsatix.ui.bottomnav.get_loan.LoansListFragment
import com.pelsatix.ui.bottomnav.get_loan.TermsAndConditionsBottomSheet
import com.pelsatix.ui.bottomnav.home.LoanDetailBottomSheet
import com.pelsatix.ui.bottomnav.home.LoanDetailBottomSheetArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.LoanBackend
import testing.MainScreen
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun opensOnHomeWithTheLimitAndSendsTheLocation() = with(MainScreen()) {
        assertEquals(R.id.navigation_home, host.navController.currentDestination?.id)
        waitUntil { text(R.id.tvLoanLimit) == "UGX 50000" }
        assertEquals(View.VISIBLE, activity.binding.bottomBar.visibility)

        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 0.3476; longitude = 32.5825 }
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(location)
        waitUntil { LoanBackend.locationOf(phone) == "0.347600,32.582500" }
    }

    @Test
    fun getLoanRefusesAnAmountOverTheLimitThenShowsTheServersBreakdown() = with(MainScreen()) {
        activity.binding.bottomBar.selectedItemId = R.id.getloan_opt
        at(R.id.navigation_getloan)
        shadowOf(Looper.getMainLooper()).idle()
        keys("60000")
        click(R.id.btnGetLoan)
        assertEquals(R.id.navigation_getloan, host.navController.currentDestination?.id)

        repeat(5) { click(com.yogacp.garletix.R.id.garletixRight) }
        keys("20000")
        click(R.id.btnGetLoan)
        val sheet = shown<GetLoanBottomSheet>()
        waitUntil { sheet.binding.tvAmountToReceive.text == "UGX 13000" }
        assertEquals("UGX 24000", sheet.binding.tvTotalAmountDue.text)

        sheet.binding.btnGetLoan.performClick()
        assertNotNull(sheet.binding.tilLoanPurpose.error)
        sheet.binding.etLoanPurpose.setText("School fees")
        sheet.binding.btnGetLoan.performClick()
        val terms = shown<TermsAndConditionsBottomSheet>()
        waitUntil { terms.binding.termsText.text.startsWith("Loan terms") }
        assertEquals(20000, terms.args.loanAmount)
    }

    @Test
    fun requestedLoanReachesItsEndStateAndShowsInTheListAndTheFeeDetail() = with(MainScreen()) {
        host.navController.navigate(R.id.loanStatusFragment, LoanStatusFragmentArgs(20000, "School fees").toBundle())
        val status = shown<LoanStatusFragment>()
        waitUntil { status.timelineList[2].loanStatus == LoanStatus.COMPLETED }
        assertEquals("Loan approved", status.binding.tvResponseTitle.text)

        host.navController.navigate(R.id.loansListFragment)
        val list = shown<LoansListFragment>()
        waitUntil { list.loans.size == 1 }
        assertEquals(24000, list.loans[0].toPay)

        host.navController.navigate(R.id.loanDetailBottomSheet, LoanDetailBottomSheetArgs(20000).toBundle())
        val detail = shown<LoanDetailBottomSheet>()
        assertEquals("UGX 13000", detail.binding.tvAmountToReceive.text)
        assertEquals("UGX 24000", detail.binding.tvTotalAmountDue.text)
    }
}

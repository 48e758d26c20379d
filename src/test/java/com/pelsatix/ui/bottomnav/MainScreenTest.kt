package com.pelsatix.ui.bottomnav

import android.Manifest
import android.app.AlertDialog
import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.NuovoHeartbeatAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.component.NuovoDeviceAdmin
import com.pelsatix.R
import com.pelsatix.nuovo.NuovoEventDispatcher
import com.pelsatix.models.enums.LoanStatus
import com.pelsatix.ui.bottomnav.get_loan.GetLoanBottomSheet
import com.pelsatix.ui.bottomnav.get_loan.LoanStatusFragment
import com.pelsatix.ui.bottomnav.get_loan.LoansListFragment
import com.pelsatix.ui.bottomnav.get_loan.TermsAndConditionsBottomSheet
import com.pelsatix.ui.bottomnav.get_loan.TermsAndConditionsBottomSheetArgs
import com.pelsatix.ui.bottomnav.home.HomeFragment
import com.pelsatix.ui.bottomnav.pay_loan.PayLoanFragment
import com.pelsatix.utils.DialogManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.servers.LoanBackend
import testing.LockSdk
import testing.MainScreen
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun opensOnHomeWithTheLimitAndSendsTheLocationOnceThePermissionIsGranted() = with(MainScreen()) {
        assertEquals(R.id.navigation_home, host.navController.currentDestination?.id)
        waitUntil { text(R.id.tvLoanLimit) == "UGX 50000" }
        assertEquals(View.VISIBLE, activity.binding.bottomBar.visibility)

        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in asked.requestedPermissions)
        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 0.3476; longitude = 32.5825 }
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(location)
        waitUntil { LoanBackend.locationOf(phone) == "0.347600,32.582500" }
    }

    @Test
    fun getLoanRefusesAnAmountOverTheLimitThenShowsTheServersBreakdown() = with(MainScreen()) {
        click(R.id.btnGetLoan) // home's quick action: the user is signed in again, then the get-loan tab opens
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
        assertEquals(20000, shown<TermsAndConditionsBottomSheet>().args.loanAmount)
    }

    @Test
    fun agreeingToTheTermsEnrolsTheDeviceThenTheLoanReachesItsEndStateAndShowsOnHomeAndInTheList() = with(MainScreen()) {
        LockSdk()
        // The dispatcher hands each status to its first listener only: here, the terms sheet's.
        NuovoEventDispatcher.INSTANCE.listeners = null
        host.navController.navigate(R.id.termsAndConditionsBottomSheet, TermsAndConditionsBottomSheetArgs(20000, "School fees").toBundle())
        val terms = shown<TermsAndConditionsBottomSheet>()
        waitUntil { terms.binding.termsText.text.startsWith("Loan terms") }
        assertFalse(DialogManager.isShowing())
        terms.binding.agreeButton.performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val admin = ComponentName(activity, NuovoDeviceAdmin::class.java)
        shadowOf(activity.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        NuovoDeviceAdmin().onReceive(activity, Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin))

        val status = shown<LoanStatusFragment>()
        waitUntil { status.timelineList[2].loanStatus == LoanStatus.COMPLETED }
        assertEquals("Loan approved", status.binding.tvResponseTitle.text)
        assertTrue(Nuovo.instance().isEnrolled())

        status.binding.btnHome.performClick()
        val home = shown<HomeFragment>()
        waitUntil { home.loans.size == 1 }
        click(R.id.tvseeAll)
        val list = shown<LoansListFragment>()
        waitUntil { list.loans.size == 1 && list.binding.recyclerView.findViewHolderForAdapterPosition(0) != null }
        assertEquals(24000, list.loans[0].toPay)
        list.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pay = shown<PayLoanFragment>()
        assertEquals(list.loans[0].id, pay.navArgs.selectedLoan!!.id)
        keys("30000")
        click(R.id.btnPayLoan)
        assertEquals(R.id.payLoanFragment, host.navController.currentDestination?.id)
        // The enrolled device's first ping arms its heartbeat: waited for, so that no work of the SDK outlives the test.
        waitUntil { NuovoHeartbeatAlarm.isScheduled() }
    }
}

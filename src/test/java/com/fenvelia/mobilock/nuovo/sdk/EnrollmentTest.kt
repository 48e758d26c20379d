package com.fenvelia.mobilock.nuovo.sdk

import android.app.Activity
import android.app.AlertDialog
import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.fenvelia.mobilock.nuovo.sdk.internal.component.NuovoDeviceAdmin
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.EULAActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.servers.LockServer
import testing.LockSdk
import testing.waitUntil

/** Enrolment as the loan app's terms sheet starts it: the code from the registration, then the admin consent. */
@RunWith(RobolectricTestRunner::class)
class EnrollmentTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The user accepts the consent dialog and grants the admin, as the system's screen would. */
    private fun grantAdmin() {
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(activity).nextStartedActivity.action)
        val admin = ComponentName(app, NuovoDeviceAdmin::class.java)
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        NuovoDeviceAdmin().onReceive(app, Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin))
    }

    @Test
    fun theCodeEnrolsTheDeviceAfterTheAdminConsent() {
        val sdk = LockSdk()
        val device = LockServer.registerDevice("256700111222")
        assertEquals(EnrollmentMode.DEVICE_ADMIN, Nuovo.instance().possibleEnrollmentMode)
        Nuovo.instance().enrollDevice(activity, device.code)
        assertTrue(sdk.reached(EnrollmentStatus.WAITING_FOR_DEVICE_ADMIN))
        grantAdmin()
        waitUntil { sdk.reached(EnrollmentStatus.ENROLLED) }
        assertTrue(Nuovo.instance().isEnrolled())
        assertEquals(EnrollmentMode.NONE, Nuovo.instance().possibleEnrollmentMode)
        assertEquals(LockSdk.ANDROID_ID, LockServer.device(device.id).androidId)
        assertEquals(listOf(EnrollmentStatus.WAITING_FOR_DEVICE_ADMIN, EnrollmentStatus.IN_PROGRESS, EnrollmentStatus.ENROLLED),
            sdk.statuses.map { it.first })
    }

    @Test
    fun theEulaOpensWhenTheHostAsksForIt() {
        val sdk = LockSdk { showEULA(true).showAdditionalPermissionsScreen(false) }
        grantAdminFirst()
        Nuovo.instance().enrollDevice(activity, LockServer.registerDevice("256700111333").code)
        waitUntil { sdk.reached(EnrollmentStatus.ENROLLED) }
        val started = generateSequence { shadowOf(app as android.app.Application).nextStartedActivity }
        val eula = started.first { it.component?.className == EULAActivity::class.java.name }
        assertTrue(eula.getStringExtra("url")!!.startsWith(sdk.server + "/lock/eula"))
        val screen = Robolectric.buildActivity(EULAActivity::class.java, eula).setup().get()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.fragment_container) != null)
    }

    private fun grantAdminFirst() =
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(ComponentName(app, NuovoDeviceAdmin::class.java))

    @Test
    fun badCodesEndInTheServersError() {
        val sdk = LockSdk()
        grantAdminFirst()
        val expired = LockServer.registerDevice("256700111444")
        LockServer.expireCode(expired.id)
        Nuovo.instance().enrollDevice(activity, expired.code)
        waitUntil { sdk.reached(EnrollmentStatus.FAILED) }
        assertEquals(EnrollmentStatus.FAILED to 422, sdk.statuses.last())
        assertFalse(Nuovo.instance().isEnrolled())

        waitUntil { !Nuovo.instance().enrollmentInProgress }
        Nuovo.instance().enrollDevice(activity, "00000000")
        waitUntil { sdk.statuses.count { it.first == EnrollmentStatus.FAILED } == 2 }
        assertEquals(EnrollmentStatus.FAILED to 404, sdk.statuses.last())
    }

    @Test
    fun cancellingTheConsentEndsTheEnrolment() {
        val sdk = LockSdk()
        Nuovo.instance().enrollDevice(activity, LockServer.registerDevice("256700111666").code)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { sdk.reached(EnrollmentStatus.ENROLLMENT_CANCELLED_BY_USER) }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun noCodeIsNotReadyForInlineEnrolment() {
        val sdk = LockSdk()
        Nuovo.instance().enrollDevice(activity, "")
        assertEquals(listOf(EnrollmentStatus.NOT_READY_FOR_INLINE_ENROLLMENT), sdk.statuses.map { it.first })
    }
}

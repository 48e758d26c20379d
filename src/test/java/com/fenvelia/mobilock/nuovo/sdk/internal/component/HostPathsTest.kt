package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.Manifest
import android.app.Application
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.net.ConnectivityManager
import android.os.PersistableBundle
import androidx.test.core.app.ApplicationProvider
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.permissions.PermissionHelperActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.BrowserAutoEnrollActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.ProfileProvisioningSuccessActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.ProvisioningComplianceActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.ProvisioningModeActivity
import com.pelsatix.App
import com.pelsatix.nuovo.NuovoEventDispatcher
import com.pelsatix.ui.splash.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.LockServer
import testing.LockSdk
import testing.waitUntil

/** The paths the host starts: the init provider and the app with the SDK's receivers, provisioning, boot and a browser's enrolment link. */
@RunWith(RobolectricTestRunner::class)
class HostPathsTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    private val admin = ComponentName(app, NuovoDeviceAdmin::class.java)

    @Test
    fun theAppsStartRegistersTheLoanAppsListener() {
        LockSdk()
        NuovoEventDispatcher.INSTANCE.isInitialised = false
        app.onCreate()
        waitUntil { NuovoEventDispatcher.INSTANCE.isInitialised }
        assertSame(NuovoEventDispatcher.INSTANCE, Nuovo.instance().configuration!!.eventListener())
    }

    @Test(expected = IllegalStateException::class)
    fun theProviderRefusesAnotherAuthority() {
        NuovoInitProvider().attachInfo(app, ProviderInfo().apply { authority = "com.example.NuovoInitProvider" })
    }

    @Test
    fun aProvisionedDeviceEnrolsWithItsQrKeyOnBoot() {
        val sdk = LockSdk()
        val device = LockServer.registerDevice("256700111555")
        val mode = Robolectric.buildActivity(ProvisioningModeActivity::class.java, Intent(DevicePolicyManager.ACTION_GET_PROVISIONING_MODE)).setup().get()
        assertEquals(DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE,
            shadowOf(mode).resultIntent.getIntExtra(DevicePolicyManager.EXTRA_PROVISIONING_MODE, 0))

        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setDeviceOwner(admin)
        val extras = PersistableBundle().apply { putString("management_server", LockServer.managementUrl(sdk.server, device.id)) }
        val provisioned = Intent().putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, extras)
        Robolectric.buildActivity(ProvisioningComplianceActivity::class.java, Intent(provisioned).setAction(DevicePolicyManager.ACTION_ADMIN_POLICY_COMPLIANCE)).setup()
        Robolectric.buildActivity(ProfileProvisioningSuccessActivity::class.java, Intent(provisioned).setAction(DevicePolicyManager.ACTION_PROVISIONING_SUCCESSFUL)).setup()
        val host = generateSequence { shadowOf(app as Application).nextStartedActivity }.first { it.hasExtra("auto_managed_url") }
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, host.component)

        NuovoDeviceAdmin().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        waitUntil { sdk.reached(EnrollmentStatus.ENROLLED) }
        assertTrue(LockServer.device(device.id).confirmed)
    }

    @Test
    fun theSdksStartRegistersTheReceiversForTheBroadcastsManifestReceiversMiss() {
        // Robolectric registers the manifest's receivers as if at run time: they go, as Android 8 and later leave most of these broadcasts to run-time receivers.
        val receivers = listOf(NetworkChangeReceiver::class.java, ScreenUnlockReceiver::class.java,
            TimeZoneChangeReceiver::class.java, UserPresentReceiver::class.java)
        val registered = { shadowOf(app as Application).registeredReceivers.filter { it.broadcastReceiver.javaClass in receivers } }
        registered().forEach { app.unregisterReceiver(it.broadcastReceiver) }
        LockSdk()
        NuovoDeviceAdmin().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(receivers.zip(listOf(setOf(ConnectivityManager.CONNECTIVITY_ACTION), setOf(Intent.ACTION_USER_UNLOCKED, Intent.ACTION_SCREEN_ON),
            setOf(Intent.ACTION_TIMEZONE_CHANGED), setOf(Intent.ACTION_USER_PRESENT))),
            registered().map { it.broadcastReceiver.javaClass to it.intentFilter.actionsIterator().asSequence().toSet() })
    }

    @Test
    fun aBrowserLinkReopensTheHostWithItsCodeOnceThePhoneStateIsGrantedAndTheHostEnrolsIt() {
        val sdk = LockSdk()
        val device = LockServer.registerDevice("256700111777")
        val link = Intent(Intent.ACTION_VIEW).putExtra("auto_enrollment_code", device.code)
        val browser = Robolectric.buildActivity(BrowserAutoEnrollActivity::class.java, link).setup().get()
        val request = generateSequence { shadowOf(app as Application).nextStartedActivity }
            .first { it.component?.className == PermissionHelperActivity::class.java.name }
        val helper = Robolectric.buildActivity(PermissionHelperActivity::class.java, request).setup().get()
        shadowOf(app as Application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        helper.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val host = shadowOf(browser).nextStartedActivity
        assertEquals(device.code, host.getStringExtra("auto_enrollment_code"))

        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        Robolectric.buildActivity(SplashScreen::class.java, host).setup()
        waitUntil { sdk.reached(EnrollmentStatus.ENROLLED) }
        assertTrue(LockServer.device(device.id).confirmed)
    }

    @Test
    fun aBrowserLinkThatArrivesWhileTheLastWaitsForANetworkIsTheOneTheHostGets() {
        LockSdk()
        shadowOf(app as Application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val browser = Robolectric.buildActivity(BrowserAutoEnrollActivity::class.java,
            Intent(Intent.ACTION_VIEW).putExtra("auto_enrollment_code", "first-code")).setup()
        connectivity.setActiveNetworkInfo(network)
        browser.newIntent(Intent(Intent.ACTION_VIEW).putExtra("auto_enrollment_code", "second-code"))
        assertEquals("second-code", shadowOf(browser.get()).nextStartedActivity.getStringExtra("auto_enrollment_code"))
    }
}

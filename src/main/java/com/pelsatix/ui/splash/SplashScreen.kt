package com.pelsatix.ui.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import auth.prefs.SessionPreferences
import com.pelsatix.R
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.ui.auth.AuthActivity
import com.pelsatix.ui.bottomnav.BottomNavigationActivity
import com.pelsatix.ui.onboarding.OnBoardingActivity
import com.fenvelia.mobilock.nuovo.sdk.Nuovo

/**
 * The launcher: enrols the code of an enrolment link it is opened with, checks for a newer version, then opens
 * onboarding on the first launch, the sign-in screens when signed out, or the main screen when signed in.
 */
class SplashScreen : AppCompatActivity(), SplashDialogFragment.DialogClickListener {

    private val viewModel: SplashViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val observer = ResultObserver(this)
        viewModel.result.observe(this) { observer(it) }
        if (savedInstanceState == null) viewModel.checkUpdate()
        // Opened by the lock SDK with an enrolment link's code
        intent.getStringExtra("auto_enrollment_code")?.let { Nuovo.instance().enrollDevice(this, it) }
    }

    fun showUpdateDialog() {
        val dialog = SplashDialogFragment()
        dialog.setListener(this)
        dialog.show(supportFragmentManager, "update")
    }

    fun navigateNext() {
        Handler(Looper.getMainLooper()).postDelayed(SplashRunnable(this, 0), SPLASH_DELAY_MILLIS)
    }

    fun proceed() {
        val prefs = SessionPreferences(applicationContext)
        val user = prefs.user
        val next = when {
            prefs.isFirstTimeLaunch -> OnBoardingActivity::class.java
            prefs.authToken == null || user == null -> AuthActivity::class.java
            else -> {
                LoggedInUserData.loggedInUser = user
                BottomNavigationActivity::class.java
            }
        }
        startActivity(Intent(this, next))
        finish()
    }

    override fun onAccept() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }

    override fun onDismiss() {
        finish()
    }

    companion object {
        const val SPLASH_DELAY_MILLIS = 1_000L
    }
}

package com.pelsatix.ui.bottomnav

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.binding.ActivityBottomNavigationBinding
import com.birjuvachhani.locus.Locus
import com.pelsatix.R
import com.pelsatix.ui.auth.AuthViewModel
import com.pelsatix.ui.auth.DestinationChangedListener
import com.pelsatix.ui.bottomnav.home.LocationViewModel

/**
 * The main screen of a signed-in user: the main navigation graph above the bottom bar, which shows only on the
 * four tabs. The user's location is sent to the server as the device reports it.
 */
class BottomNavigationActivity : AppCompatActivity() {

    lateinit var binding: ActivityBottomNavigationBinding
    lateinit var navController: NavController
    val viewModel: LocationViewModel by viewModels()
    val authViewModelLazy = viewModels<AuthViewModel>()

    private val tabs = mapOf(
        R.id.home_opt to R.id.navigation_home,
        R.id.getloan_opt to R.id.navigation_getloan,
        R.id.payloan_opt to R.id.payLoanFragment,
        R.id.profile_opt to R.id.navigation_profile
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBottomNavigationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        navController.addOnDestinationChangedListener(DestinationChangedListener(this, 1))
        binding.bottomBar.setOnItemSelectedListener { item ->
            openTab(tabs.getValue(item.itemId))
            true
        }
        // The profile tab first checks the profile: an incomplete one goes to the ID documents.
        binding.bottomBar.menu.findItem(R.id.profile_opt).setOnMenuItemClickListener(ProfileMenuClickListener(this))
        val reauthObserver = ReauthObserver(this)
        authViewModelLazy.value.reAuth.observe(this) { reauthObserver(it) }

        Locus.configure(LocationConfigure)
        Locus.getCurrentLocation(this, LocationResultHandler(this))
        Locus.startLocationUpdates(this, LocationUpdateLogger(this))
    }

    private fun openTab(destination: Int) {
        if (navController.currentDestination?.id == destination) return
        val options = NavOptions.Builder()
            .setPopUpTo(R.id.navigation_home, destination == R.id.navigation_home)
            .setLaunchSingleTop(true)
            .build()
        navController.navigate(destination, null, options)
    }

    fun onReauthSuccess() {
        binding.bottomBar.menu.findItem(R.id.profile_opt).isChecked = true
        openTab(R.id.navigation_profile)
    }
}

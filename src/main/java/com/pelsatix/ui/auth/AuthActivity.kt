/*
 * Hosts the auth navigation graph and picks its first screen from the stored session. A stored
 * user number starts the PIN-entry screen with that number as an argument; otherwise login is
 * shown. The back button navigates up, and a DestinationChangedListener hides the back button on
 * the login screen.
 */
package com.pelsatix.ui.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import app.binding.ActivityAuthBinding
import auth.prefs.SessionPreferences
import com.pelsatix.R

class AuthActivity : AppCompatActivity() {

    lateinit var binding: ActivityAuthBinding
    private lateinit var prefManager: SessionPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Built from the application context, so it does not hold on to this activity.
        prefManager = SessionPreferences(applicationContext)
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_activity_auth) as NavHostFragment
        val navController = navHostFragment.navController
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.navigation.auth_mobile_navigation)
        val args = Bundle()
        // The "number" argument is added only on the PIN path; the login start gets an empty
        // Bundle.
        if (prefManager.userNumber != null) {
            graph.setStartDestination(R.id.enterPinFragment)
            args.putString("number", prefManager.userNumber!!)
        } else {
            graph.setStartDestination(R.id.loginFragment)
        }

        // The start destination must be set on the graph before setGraph, because setGraph
        // navigates to it at once.
        navController.setGraph(graph, args)
        binding.btnBack.setOnClickListener {
            navController.navigateUp()
        }
        // DEFAULT_INDEX tells the listener to treat the activity as an AuthActivity.
        navController.addOnDestinationChangedListener(
            DestinationChangedListener(
                this,
                AuthActivity.DEFAULT_INDEX
            )
        )
    }
    companion object {
        /**
         * The value 0 selects the AuthActivity branch in DestinationChangedListener; any other
         * index makes it treat its activity as a BottomNavigationActivity.
         */
        const val DEFAULT_INDEX = 0
    }
}

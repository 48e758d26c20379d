package com.pelsatix.ui.bottomnav

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.binding.ActivityBottomNavigationBinding
import com.pelsatix.R
import com.pelsatix.ui.auth.AuthViewModel

/**
 * The main screen of a signed-in user: the main navigation graph above the bottom bar.
 */
class BottomNavigationActivity : AppCompatActivity() {

    lateinit var binding: ActivityBottomNavigationBinding
    lateinit var navController: NavController
    val authViewModelLazy = viewModels<AuthViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBottomNavigationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
    }
}

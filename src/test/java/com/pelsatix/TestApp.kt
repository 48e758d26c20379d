package com.pelsatix

import androidx.lifecycle.ViewModelProvider

/**
 * The application Robolectric makes for each test (it picks Test + the manifest's class). AndroidX keeps the first
 * Application in a static view-model factory; one process has one Application, a test run has one per test.
 */
class TestApp : App() {
    override fun onCreate() {
        super.onCreate()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply {
            isAccessible = true
            set(null, null)
        }
    }
}

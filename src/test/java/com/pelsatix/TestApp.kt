package com.pelsatix

import androidx.lifecycle.ViewModelProvider

/**
 * The application Robolectric makes for each test (it picks Test + the manifest's class). AndroidX keeps the first
 * Application in a static view-model factory; one process has one Application, a test run has one per test.
 */
class TestApp : App() {
    override fun onCreate() {
        // Robolectric leaves the process name unset when the manifest's application has meta-data; Android names the
        // process after the package (WorkManager runs work only in that process).
        applicationInfo.processName = applicationInfo.processName ?: packageName
        super.onCreate()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply {
            isAccessible = true
            set(null, null)
        }
    }
}

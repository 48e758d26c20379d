package com.pelsatix

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.HandlerPoster

/**
 * The application Robolectric makes for each test (it picks Test + the manifest's class). AndroidX keeps the first
 * Application in a static view-model factory; one process has one Application, a test run has one per test.
 * Robolectric leaves the ApplicationInfo's process name empty once the manifest has application meta-data; WorkManager
 * compares it with the running process's name and would take this for a secondary process that runs no work.
 * WorkManager outlives a test too, with that test's context and work: each test gets its own, on its own application,
 * once the last test's work has stopped, so that none of it writes into the next test's preferences. RxJava's timers
 * outlive a test too: they start again, the last test's dropped.
 * The default EventBus outlives a test too: its main-thread poster would wait for ever on a message that Robolectric
 * dropped with the last test's main looper, and the last tests' screens, never destroyed, would stay subscribed.
 */
class TestApp : App() {
    override fun onCreate() {
        applicationInfo.processName = getProcessName()
        runCatching { WorkManager.getInstance(this).cancelAllWork().result.get() }
        (lastWork?.executor as ExecutorService?)?.run {
            shutdown()
            awaitTermination(10, TimeUnit.SECONDS)
        }
        Schedulers.computation().run {
            shutdown()
            start()
        }
        val work = Configuration.Builder().build()
        lastWork = work
        WorkManagerImpl.setDelegate(WorkManagerImpl(this, work, WorkManagerTaskExecutor(work.taskExecutor)))
        val bus = EventBus.getDefault()
        val field = { name: String -> EventBus::class.java.getDeclaredField(name).apply { isAccessible = true } }
        field("mainThreadPoster").set(bus, HandlerPoster(bus, Looper.getMainLooper(), 10))
        (field("typesBySubscriber").get(bus) as Map<*, *>).keys.filter { it is Activity || it is Fragment }.forEach { bus.unregister(it) }
        super.onCreate()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply {
            isAccessible = true
            set(null, null)
        }
    }

    companion object {
        private var lastWork: Configuration? = null
    }
}

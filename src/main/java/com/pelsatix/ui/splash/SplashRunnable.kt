/*
 * A Runnable that calls proceed on the splash screen, whatever its kind value is.
 */
package com.pelsatix.ui.splash

class SplashRunnable(private val screen: SplashScreen, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> screen.proceed()
            else -> screen.proceed()
        }
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import io.reactivex.rxjava3.observers.DisposableObserver

/**
 * Gets the single emission 3 minutes after startLocationTimeout. Errors and completion need no
 * action.
 */
class LocationTimeoutObserver( private val locationManager: LocationManager2) :
            DisposableObserver<Boolean>() {

        /**
         * Falls back only if no fused fix arrived and the fused client is disconnected or reports
         * no location available; a connected client that has a location is left to keep working.
         */
        override fun onNext(succeed: Boolean) {
            // If we couldn't get our Fused Location during the Location Timeout
            // Let's fallback to System Location manager
            if (locationManager.fusedLocator != null &&
                    !locationManager.fusedLocationReceived &&
                    (locationManager.fusedLocator?.isClientConnected == false ||
                            locationManager.fusedLocator?.isLocationAvailable == false)) {
                if (locationManager.systemLocator != null) {
                    Bamboo.warnWithUser("We couldn't got the fused location so fallback to system location manager")
                    locationManager.systemLocator?.start()
                }
            }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }

/*
 * Sets up location requests as function objects: the outer object passes the inner one to
 * configuration.request, and the inner one limits a request to three updates and waits for an
 * accurate fix.
 */
package com.pelsatix.ui.bottomnav

import com.birjuvachhani.locus.a_2
import com.google.android.gms.location.LocationRequest

internal object LocationConfigure : (a_2) -> Unit {
  override fun invoke(configuration: a_2) {
    configuration.request(LocationRequestConfigure)
  }

  internal object LocationRequestConfigure : (LocationRequest) -> Unit {
    override fun invoke(locationRequest: LocationRequest) {
      locationRequest.setNumUpdates(3)
      locationRequest.setWaitForAccurateLocation(true)
      locationRequest.setWaitForAccurateLocation(true)
    }
  }
}

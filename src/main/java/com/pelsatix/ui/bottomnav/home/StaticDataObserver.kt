package com.pelsatix.ui.bottomnav.home

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.models.StaticDataResponse
import com.pelsatix.network.remote.Resource

 class StaticDataObserver(private val fragment: HomeFragment) :
    Observer<Resource<StaticDataResponse>> {
    override fun onChanged(value: Resource<StaticDataResponse>) {
        handleStaticDataResult(value)
    }

    /**
     * Shows the fresh payload only when nothing is cached and loans are loaded, and the cached
     * banner otherwise. Whatever the branch, the cache then holds this response's data, even when
     * it is null.
     */
    private fun handleStaticDataResult(response: Resource<StaticDataResponse>) {
        Log.d("jdoe", "staticDataViewModel oberve: ${response.message}")
        when (response.status) {
            Resource.Status.SUCCESS -> {
                if (LoggedInUserData.bannerData == null && fragment.loans.isNotEmpty()) {
                    fragment.updateBanner(response.data)
                } else {
                    fragment.updateBanner(LoggedInUserData.bannerData)
                }
                fragment.binding.layoutBanner.visibility = View.VISIBLE
            }

            // While loading, the banner stays visible only if a cached banner exists to show.
            Resource.Status.LOADING -> {
                if(LoggedInUserData.bannerData == null)
                fragment.binding.layoutBanner.visibility = View.GONE
                else fragment.binding.layoutBanner.visibility = View.VISIBLE
            }

            else -> {}
        }
        // The latest payload is cached whatever the status
        LoggedInUserData.bannerData = response.data
    }
}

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
     * banner otherwise. After a success, the cache then holds this response's data; other
     * statuses leave the cache as it is.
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
        // The latest successful payload is cached
        if (response.status == Resource.Status.SUCCESS) LoggedInUserData.bannerData = response.data
    }
}

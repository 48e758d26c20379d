/*
 * On success it dismisses the dialog and logs the device id stored in the sheet's register
 * response next to the received string. It then passes the string to
 * sheet.userInfo.updateUserInfo. Loading shows the resource's message, and error shows a toast.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.util.Log
import android.widget.Toast
import com.pelsatix.R
import com.pelsatix.network.remote.Resource
import com.pelsatix.network.remote.Resource.Status
import com.pelsatix.utils.DialogManager

internal class UserInfoObserver(
    private val sheet: TermsAndConditionsBottomSheet,
) : (Resource<String>) -> Unit {
    override fun invoke(value: Resource<String>) {
        when (value.status) {
            Status.SUCCESS -> {
                DialogManager.dismiss()
                // registerResponse!! throws if no register response was stored on the sheet before
                // this success arrives. value.data!! throws on a null string. Both run before
                // updateUserInfo.
                Log.d(
                    "jdoe",
                    "updateUserInfo: nuovoRegisterUserResponse!!.deviceId = ${sheet.registerResponse!!.deviceId}"
                )
                Log.d(
                    "jdoe",
                    "updateUserInfo: Nuovo.instance().deviceId = ${value.data!!}"
                )
                sheet.userInfo.updateUserInfo(value.data)
            }
            Status.ERROR -> {
                DialogManager.dismiss()
                Toast.makeText(sheet.requireContext(), sheet.getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
            }
            Status.LOADING -> {
                DialogManager.showLoading(sheet.requireContext(), value.message)
            }
        }
    }

}

/*
 * Copies each string the garletix reports into the fragment's amount field, replacing its current
 * text.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.util.Log
import app.callbacks.StringListener

class GarletixListener(val fragment: PayLoanFragment) : StringListener {
    override fun onEvent(numbers: String) {
        Log.d("jordan", "onClicked: $numbers")
        fragment.binding.etAmount.setText(numbers)
    }

}

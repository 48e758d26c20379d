/*
 * Copies each number string it receives into the get-loan fragment's amount field, replacing what
 * was there.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.util.Log
import app.callbacks.StringListener

class NumberClickListener(val fragment: GetLoanFragment) : StringListener {
    override fun onEvent(numbers: String) {
        Log.d("dev_log", "onClicked: $numbers")
        fragment.binding.etAmount.setText(numbers)

    }

}

package com.pelsatix.ui.auth

import app.callbacks.StringListener
import com.chaos.view.PinView
import com.pelsatix.R
import com.yogacp.garletix.view.Garletix

const val PIN_LENGTH = 4

/** The keypad types the PIN into the field. */
internal fun Garletix.typesPinInto(pinView: PinView) {
    setMaxLength(PIN_LENGTH)
    setOnGarletixClicked(StringListener { pinView.setText(it) })
}

/** The whole PIN, or null once the field shows that it is required. */
internal fun PinView.enteredPin(): String? {
    val pin = text.toString()
    if (pin.length == PIN_LENGTH) return pin
    error = context.getString(R.string.error_field_required)
    return null
}

/*
 * Stub: stands in for the garletix numeric keypad library (not served by the registry). A 4 x 3 grid of keys
 * with the ids of com.yogacp.garletix.R (garletix0..9, garletixRight = delete); each press goes through
 * garletix.input.GarletixKeyMapper, and the listener gets the whole entered text or the single key.
 */
package com.yogacp.garletix.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import app.callbacks.StringListener
import com.yogacp.garletix.R
import garletix.input.GarletixKeyMapper

class Garletix @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridLayout(context, attrs) {

    /** Told of each digit and of each delete, one key at a time. */
    interface OnGarletixClicked {
        fun OnNumberClicked(c: Char)
        fun OnBackSpaceClicked()
    }

    private val mapper = GarletixKeyMapper()
    private var maxLength = -1
    private var codes: List<Int> = emptyList()
    private var textListener: StringListener? = null
    private var keyListener: OnGarletixClicked? = null

    init {
        columnCount = 3
        val keys = listOf(
            "1" to R.id.garletix1, "2" to R.id.garletix2, "3" to R.id.garletix3,
            "4" to R.id.garletix4, "5" to R.id.garletix5, "6" to R.id.garletix6,
            "7" to R.id.garletix7, "8" to R.id.garletix8, "9" to R.id.garletix9,
            "" to View.NO_ID, "0" to R.id.garletix0, "DEL" to R.id.garletixRight
        )
        for ((label, keyId) in keys) {
            val key = Button(context)
            key.id = keyId
            key.text = label
            key.isEnabled = keyId != View.NO_ID
            key.setOnClickListener { press(it) }
            addView(key, LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f)).apply { width = 0 })
        }
    }

    fun setMaxLength(length: Int) {
        maxLength = length
    }

    fun setOnGarletixClicked(listener: StringListener) {
        textListener = listener
    }

    fun setOnGarletixClicked(listener: OnGarletixClicked) {
        keyListener = listener
    }

    private fun press(key: View) {
        val code = mapper.keyIndex(key)
        codes = mapper.applyInput(maxLength, codes, code)
        textListener?.onEvent(codes.joinToString(""))
        if (code == mapper.deleteCode) keyListener?.OnBackSpaceClicked()
        else if (code >= 0) keyListener?.OnNumberClicked('0' + code)
    }
}

package com.fenvelia.mobilock.nuovo.sdk.internal.ui.widgets

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows a point in time relative to now, such as "5 minutes ago".
 */
class RelativeTimeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** @param time milliseconds since the epoch */
    fun setReferenceTime(time: Long) {
        text = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
    }
}

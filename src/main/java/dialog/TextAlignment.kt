package dialog

import android.view.View

/**
 * How the message text of a [MessageDialog] is aligned.
 */
class TextAlignment {
    enum class Position(val alignment: Int) {
        LEFT(View.TEXT_ALIGNMENT_VIEW_START),
        CENTER(View.TEXT_ALIGNMENT_CENTER),
        RIGHT(View.TEXT_ALIGNMENT_VIEW_END)
    }
}

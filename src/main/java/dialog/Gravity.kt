package dialog

/**
 * Where the title, message or buttons of a [MessageDialog] sit.
 */
class Gravity {
    enum class Position(val gravity: Int) {
        LEFT(android.view.Gravity.START),
        CENTER(android.view.Gravity.CENTER_HORIZONTAL),
        RIGHT(android.view.Gravity.END)
    }
}

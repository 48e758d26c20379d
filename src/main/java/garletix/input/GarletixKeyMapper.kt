package garletix.input

import android.view.View
import com.yogacp.garletix.R
import garletix.extension.toArrayList

internal class GarletixKeyMapper {
    /**
     * Negative values cannot collide with digits 0–9.
     */
    val deleteCode: Int = -1
    val unknownCode: Int = -2

    /**
     *  Maps the incoming key event to a specific value on the Garletix.
     * */
    fun keyIndex(view: View?): Int {
        // A null view or an unmapped id becomes unknownCode.
        return when (view?.id) {
            R.id.garletix0 -> 0
            R.id.garletix1 -> 1
            R.id.garletix2 -> 2
            R.id.garletix3 -> 3
            R.id.garletix4 -> 4
            R.id.garletix5 -> 5
            R.id.garletix6 -> 6
            R.id.garletix7 -> 7
            R.id.garletix8 -> 8
            R.id.garletix9 -> 9
            // The right-hand pad key acts as delete.
            R.id.garletixRight -> deleteCode
            else -> unknownCode
        }
    }

    /**
     * Applies an incoming key press onto the existing array of codes.
     * The key may be mapped to a digit, or be <b>DELETE</b> or <b>UNKNOWN</b>.
     * */
    fun applyInput(
        maxCodeLength: Int,
        codes: List<Int>,
        key: Int,
    ): List<Int> {
        // Work on a copy so the caller's list is never mutated.
        val inputCodes = codes.toArrayList()

        when (key) {
            unknownCode -> {
                // We don't support this key press or the key mapping returned an error.
                // Ignore invalid keys.
                return inputCodes.toList()
            }

            deleteCode -> {
                // Don't delete if the list is empty.
                if (inputCodes.isNotEmpty()) {
                    inputCodes.removeAt(inputCodes.lastIndex)
                }
            }

            else -> {
                // -1 means there is no limit to the input code length
                val addCode =
                    maxCodeLength == -1 || maxCodeLength > 0 && inputCodes.size < maxCodeLength
                // Any limit of 0, or negative other than -1, blocks all digits. With a limit of 4,
                // [1,2,3,4] plus 5 stays [1,2,3,4].
                if (addCode) {
                    inputCodes.add(key)
                }
            }
        }
        // Returns a read-only snapshot, even when nothing changed.
        return inputCodes.toList()
    }
}

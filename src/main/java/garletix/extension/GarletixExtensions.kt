/*
 * Small helpers that copy lists and inflate view bindings.
 */
package garletix.extension

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * A null receiver yields an empty ArrayList.
 */
fun <T> List<T>?.toArrayList(): ArrayList<T> {
    return ArrayList<T>().apply {
        this@toArrayList?.forEach { add(it) }
    }
}

/**
 * Passes false so the inflated view is not attached to this parent.
 */
inline fun <T : ViewBinding> ViewGroup.inflateBinding(
    binding: (LayoutInflater, ViewGroup, Boolean) -> T,
): T = binding(LayoutInflater.from(context), this, false)

package app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout

/**
 * Checkable group for checkables that belong in a LinearLayout. If checkables are not direct
 * children of this ViewGroup, they need to be registered using [registerChild].
 */
class CheckableGroup : LinearLayout {

    constructor(context: Context?) : super(context)

    @JvmOverloads
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle)

    private val checkables = ArrayList<View>()

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        registerChild(child)
    }

    fun registerChild(child: View) {
        // Simple version - just recurse and register and checkable children.
        if (child is Checkable) {
            checkables.add(child)
            // This replaces any click listener the checkable already had. A click unchecks every
            // registered checkable and then checks the clicked one, so only the last one clicked
            // stays checked.
            child.setOnClickListener {
                for (checkable in checkables) {
                    (checkable as Checkable).isChecked = false
                }
                (child as Checkable).isChecked = true
            }
        } else if (child is ViewGroup) {
            registerChildren(child as ViewGroup)
        }
    }

    fun registerChildren(parent: ViewGroup) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            registerChild(child)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

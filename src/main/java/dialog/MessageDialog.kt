package dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * A plain message dialog: an optional title, a message and one or two buttons, built by [Builder].
 */
class MessageDialog private constructor(context: Context, builder: Builder) : Dialog(context) {

    /** The positive button and the dialog's dismissal. */
    interface Listener {
        fun onPositiveAction()

        fun onDialogDismissed()
    }

    /** The two buttons. */
    interface Callback {
        fun onConfirm()

        fun onCancel()
    }

    private var listener: Listener? = null
    private var callback: Callback? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        if (builder.titleVisible && builder.title != null) {
            val title = TextView(context)
            title.text = builder.title
            title.textSize = 18f
            title.gravity = builder.titleGravity.gravity
            builder.titleColor?.let { title.setTextColor(ContextCompat.getColor(context, it)) }
            root.addView(title)
        }
        val message = TextView(context)
        message.text = builder.message
        message.textSize = builder.messageTextSize.toFloat()
        message.gravity = builder.messageGravity.gravity
        message.textAlignment = builder.messageAlignment.alignment
        message.setPadding(0, padding / 2, 0, padding / 2)
        root.addView(message)
        val buttons = LinearLayout(context)
        buttons.gravity = builder.buttonsGravity.gravity
        if (builder.negativeText != null) {
            val negative = Button(context)
            negative.text = builder.negativeText
            builder.negativeColor?.let { negative.setTextColor(ContextCompat.getColor(context, it)) }
            negative.setOnClickListener {
                callback?.onCancel()
                dismiss()
            }
            buttons.addView(negative)
        }
        val positive = Button(context)
        positive.text = builder.positiveText
        builder.positiveColor?.let { positive.setTextColor(ContextCompat.getColor(context, it)) }
        positive.setOnClickListener {
            listener?.onPositiveAction()
            callback?.onConfirm()
            if (builder.autoDismiss) dismiss()
        }
        buttons.addView(positive)
        root.addView(buttons)
        setContentView(root)
        setOnDismissListener { listener?.onDialogDismissed() }
    }

    class Builder(private val context: Context, internal val title: String?, internal val positiveText: String?) {

        constructor(context: Context, @StringRes titleId: Int, @StringRes positiveButtonTextId: Int) :
                this(context, context.getString(titleId), context.getString(positiveButtonTextId))

        internal var titleVisible = true
        internal var message: CharSequence? = null
        internal var messageTextSize = 15
        internal var messageAlignment = TextAlignment.Position.CENTER
        internal var negativeText: String? = null
        internal var autoDismiss = true
        internal var titleGravity = Gravity.Position.LEFT
        internal var messageGravity = Gravity.Position.LEFT
        internal var buttonsGravity = Gravity.Position.RIGHT
        @ColorRes internal var titleColor: Int? = null
        @ColorRes internal var positiveColor: Int? = null
        @ColorRes internal var negativeColor: Int? = null

        fun setTitleVisible(visible: Boolean) = apply { titleVisible = visible }
        fun setMessage(message: CharSequence?) = apply { this.message = message }
        fun message(message: CharSequence?) = apply { this.message = message }
        fun setTextSize(size: Int) = apply { messageTextSize = size }
        fun messageTextSize(size: Int) = apply { messageTextSize = size }
        fun setMessageAlignment(alignment: TextAlignment.Position) = apply { messageAlignment = alignment }
        fun negativeText(text: String?) = apply { negativeText = text }
        fun autoDismiss(dismiss: Boolean) = apply { autoDismiss = dismiss }
        fun titleGravity(gravity: Gravity.Position) = apply { titleGravity = gravity }
        fun messageGravity(gravity: Gravity.Position) = apply { messageGravity = gravity }
        fun buttonsGravity(gravity: Gravity.Position) = apply { buttonsGravity = gravity }
        fun titleColor(@ColorRes color: Int) = apply { titleColor = color }
        fun positiveColor(@ColorRes color: Int) = apply { positiveColor = color }
        fun negativeColor(@ColorRes color: Int) = apply { negativeColor = color }

        fun build(): MessageDialog = MessageDialog(context, this)
    }
}

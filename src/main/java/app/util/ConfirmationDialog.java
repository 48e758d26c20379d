/*
 * Shows a dialog with a title, a message and yes/no buttons from a fixed layout, all filled in by
 * the constructor. Callers attach actions afterwards through setYesClickListener and
 * setNoClickListener. Back presses and outside touches do not close it, so a listener or the
 * caller must dismiss it. useThemeColor tints both buttons and the divider with the remote primary
 * color, and a false showPositiveButton hides the yes button.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.revechatsdk.R;

public class ConfirmationDialog extends Dialog {

    public Button noButton;
    public Button yesButton;

    public void setYesClickListener(final View.OnClickListener onClickListener) {
        yesButton.setOnClickListener(onClickListener);
    }

    public void setNoClickListener(final View.OnClickListener onClickListener) {
        noButton.setOnClickListener(onClickListener);
    }

    public ConfirmationDialog(final Context context, final String title, final String message, final String yesText, final String noText, final boolean showPositiveButton, final boolean useThemeColor) {
        super(context);

        setContentView(R.layout.revechatsdk_dialog_confirmation);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView textTitleContent = findViewById(R.id.textTitleContent);
        final TextView textMessageContent = findViewById(R.id.textMessageContent);

        yesButton = findViewById(R.id.buttonYes);
        noButton = findViewById(R.id.buttonNo);

        if (useThemeColor) {
            int primaryColor = RemoteThemePrefs.getPrimaryColor(context);
            yesButton.setBackgroundColor(primaryColor);
            noButton.setBackgroundColor(primaryColor);
            View view = findViewById(R.id.lineView);
            view.setBackgroundColor(primaryColor);
        }

        textTitleContent.setText(title);
        textMessageContent.setText(message);

        yesButton.setText(yesText);
        noButton.setText(noText);

        if (!showPositiveButton) {
            // GONE removes the button from the layout rather than leaving an empty slot.
            yesButton.setVisibility(View.GONE);
        }

        setCancelable(false);

    }
}

/*
 * Stand-in for the ad layer's exit dialog: there is no ad network here, so it shows no ad, but it
 * still asks whether to leave and finishes the activity on "yes".
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.trafficcam.R;

public class ExitDialog {
    public final Activity activity;
    @StyleRes
    public int themeResId;
    /**
     * Background of the title and the buttons; 0 keeps the theme's.
     */
    @ColorInt
    public int headerColor;
    /**
     * Text colour of the title and the buttons; 0 keeps the theme's.
     */
    @ColorInt
    public int buttonTextColor;
    public AlertDialog dialog;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    public ExitDialog setTheme(@StyleRes int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    public ExitDialog setHeaderColor(@ColorInt int headerColor) {
        this.headerColor = headerColor;
        return this;
    }

    public ExitDialog setButtonTextColor(@ColorInt int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    /**
     * Asks whether to exit: yes finishes the activity, no dismisses the dialog.
     */
    public void show() {
        TextView title = new TextView(activity);
        title.setText(R.string.exit_dialog_question);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding / 2);

        dialog = new AlertDialog.Builder(activity, themeResId)
                .setCustomTitle(title)
                .setPositiveButton(android.R.string.yes, (d, which) -> activity.finish())
                .setNegativeButton(android.R.string.no, (d, which) -> d.dismiss())
                .create();
        dialog.show();

        // The buttons exist only once the dialog is shown.
        Button[] buttons = {dialog.getButton(DialogInterface.BUTTON_POSITIVE), dialog.getButton(DialogInterface.BUTTON_NEGATIVE)};
        if (headerColor != 0) {
            title.setBackgroundColor(headerColor);
            for (Button button : buttons) {
                button.setBackgroundColor(headerColor);
            }
        }
        if (buttonTextColor != 0) {
            title.setTextColor(buttonTextColor);
            for (Button button : buttons) {
                button.setTextColor(buttonTextColor);
            }
        }
    }
}

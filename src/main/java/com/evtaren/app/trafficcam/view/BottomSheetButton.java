/*
 * Creates a borderless button for the bottom sheet from a text resource and an icon resource,
 * draws the icon above the text and attaches the given click handler.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * Builds the bottom sheet's buttons: an icon above a label.
 */
public final class BottomSheetButton {

    public static Button create(Context context, @StringRes int text, @DrawableRes int icon, View.OnClickListener onClick) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        button.setOnClickListener(onClick);
        return button;
    }
}

package com.evtaren.app.commons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

public class CompatHelper {

    @ColorInt
    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int res) {
        return ContextCompat.getDrawable(context, res);
    }

    /**
     * Tints the drawable in place. A null drawable (a view with no image yet) is left alone.
     */
    public static void setTint(Drawable drawable, @ColorInt int color) {
        if (drawable != null) {
            DrawableCompat.setTint(drawable.mutate(), color);
        }
    }

    /**
     * Tints the image view itself, so the tint also applies to images set later.
     */
    public static void setTint2(ImageView imageView, @ColorRes int colorRes) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(getColor(imageView.getContext(), colorRes)));
    }
}

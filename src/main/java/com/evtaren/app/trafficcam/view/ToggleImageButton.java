/*
 * A frame holding one image that flips between checked and unchecked on each tap. init inflates
 * the image, reads the checked state, the image and its colour from XML attributes, then paints
 * the frame. Taps, setChecked, setNightMode and setState all end in updateAppearance, which picks
 * the background colour and icon tint from the checked and nightMode flags. Only a tap tells the
 * OnCheckedChangeListener; the setters repaint silently.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.trafficcam.R;

public class ToggleImageButton extends FrameLayout implements DestroyUtil.Destroyable {

    public OnCheckedChangeListener checkedChangeListener;

    public ImageView imageView;
    public boolean checked;
    public boolean nightMode;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }

    public ToggleImageButton(Context context) {
        super(context);

        init(context, null);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void handleClick(View v) {
        // The state flips first, so the listener hears the new value after the colours already
        // match it.
        checked = !checked;
        updateAppearance();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public final void updateAppearance() {
        // Checked wins over night mode for the background. When checked, the activated background
        // is used whatever nightMode is; when unchecked, the night or day background is chosen.
        int iconBg = checked ? R.color.map_icon_activated_bg : nightMode ? R.color.map_icon_bg_night : R.color.map_icon_bg;
        // The tint depends on both flags. Checked with nightMode true gives off_white, checked in
        // day mode gives off_black, and unchecked uses the night or day icon tint.
        int iconTint = checked ? (nightMode ? R.color.off_white : R.color.off_black) : nightMode ? R.color.map_icon_tint_night : R.color.map_icon_tint;

        setBackgroundColor(CompatHelper.getColor(getContext(), iconBg));
        // Here a colour resource id is passed, whereas init passes setTint an already resolved
        // colour.
        CompatHelper.setTint2(imageView, iconTint);
    }

    @Override
    public void destroy() {
        // Releases the image view and drops the listener reference held by the button.
        DestroyUtil.destroy(imageView);
        imageView = null;
        checkedChangeListener = null;
    }

    public void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // With attachToRoot true, the layout is added into this frame and the returned view is
        // this frame. The lookup therefore searches the inflated children.
        View v = inflater.inflate(R.layout.toggle_image_button, this, true);
        imageView = (ImageView) AppHelper.findById(v, R.id.image_view);

        // Both style arguments are 0, so values come only from the XML attributes and the theme.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ToggleImageButton,
                0,
                0);

        try {
            // With null attrs, as from the one-argument constructor, every lookup falls back to its
            // default.
            checked = typedArray.getBoolean(
                    R.styleable.ToggleImageButton_toggleChecked,
                    false);


            // -1 means no image was given, which leaves the layout's own image in place.
            int resId = typedArray.getResourceId(
                    R.styleable.ToggleImageButton_toggleImage,
                    -1);
            if (resId != -1) {
                this.imageView.setImageResource(resId);
            }

            int defaultColor = CompatHelper.getColor(getContext(), R.color.dark_grey);
            int iconColor = typedArray.getColor(
                    R.styleable.ToggleImageButton_toggleImageColor,
                    defaultColor);

            // The tint goes on whatever drawable the view now holds, which is the XML image if one
            // was given. dark_grey is used when no colour attribute is set.
            Drawable d = this.imageView.getDrawable();
            CompatHelper.setTint(d, iconColor);
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            typedArray.recycle();
        }

        // Paints for the checked value read from XML. nightMode is still false until setNightMode
        // or setState is called.
        updateAppearance();
        setOnClickListener(this::handleClick);

    }

    /**
     * Unlike a tap, this does not call the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateAppearance();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        updateAppearance();
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * Sets both flags before a single repaint, instead of the two repaints the separate setters
     * would do.
     */
    public void setState(boolean checked, boolean nightMode) {
        this.checked = checked;
        this.nightMode = nightMode;
        updateAppearance();
    }

}

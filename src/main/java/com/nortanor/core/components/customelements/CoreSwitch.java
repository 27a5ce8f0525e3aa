/*
 * Switch that recolors its thumb and track from ThemeManager each time setChecked runs:
 * primaryTintColor when checked, actionButtonDisableBackgroundColor when unchecked. The three
 * constructors only pass through to Switch, so the colors are applied only through setChecked.
 */
package com.nortanor.core.components.customelements;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Switch;

import com.nortanor.core.components.ThemeManager;

public class CoreSwitch  extends Switch {
    public CoreSwitch(Context context) {
        super(context);
    }

    public CoreSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.setChecked runs first so the checked state is updated before the drawables are
     * recolored.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        changeColor(checked);
    }

    /**
     * Starts from the unchecked color and replaces it with primaryTintColor when state is true.
     */
    private void changeColor(boolean state) {
        int thumb = ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor;
        int track = ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor;

        if (state) {
            thumb = ThemeManager.getInstance().getTheme().primaryTintColor;
            track = ThemeManager.getInstance().getTheme().primaryTintColor;
        } else {

            // The switch subject is a fixed string literal, so only its matching case runs, and
            // that case assigns the same disabled background color already set as the default.
            switch ("weldaza") {
                case "odt":
                    thumb = ThemeManager.getInstance().getTheme().fieldUnderlineDefaultColor;
                    track = ThemeManager.getInstance().getTheme().fieldUnderlineDefaultColor;
                    break;
                case "weldaza":
                    thumb = ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor;
                    track = ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor;
                    break;
                case "jetpay":
                    thumb = ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor;
                    track = ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor;
                    break;
                case "trx":
                    thumb = ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor;
                    track = ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor;
                    break;
            }

        }

        // Each drawable is null-checked on its own, so a missing thumb still lets the track be
        // tinted.
        try {
            if (getThumbDrawable() != null) {
                // MULTIPLY scales the drawable's own pixels, so the final color also depends on
                // the base thumb and track artwork. mutate() keeps the filter off the drawable
                // state that other switches share.
                getThumbDrawable().mutate().setColorFilter(thumb, PorterDuff.Mode.MULTIPLY);
            }

            if (getTrackDrawable() != null) {
                getTrackDrawable().mutate().setColorFilter(track, PorterDuff.Mode.MULTIPLY);
            }
        } catch (NullPointerException e) {
            // A NullPointerException while filtering is printed and swallowed, so the switch keeps
            // its previous tint.
            e.printStackTrace();
        }
    }
}

/*
 * A themed Google Pay button that inflates its layout, picks a light or dark logo and tints the
 * background to match. It forwards clicks to a CorePayButtonListener only while enabled. It starts
 * disabled, so setDisable(false) must be called before any press reaches the listener.
 */
package com.nortanor.core.components.customelements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;

public class CoreGooglePayButton extends RelativeLayout {

    private Context context;
    private ImageView imageViewGooglePay;
    private CorePayButtonListener payButtonListener;
    private LinearLayout googlePayButtonLinearLayout;
    private boolean isDisabled = true;

    public CoreGooglePayButton(Context context, AttributeSet attrs, boolean isDarkMode) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.core_googlepay_button_layout, this, true);
        setupOutlets();
        setupTheme(isDarkMode);
        googlePayButtonLinearLayout.setOnClickListener((view) -> {
            // Disabled presses are dropped silently; setDisable only flips this flag and changes
            // nothing visible.
            if (isDisabled) return;
            if (payButtonListener != null) {
                payButtonListener.onPayPress();
            }
        });
    }

    public void setPayButtonListener(CorePayButtonListener payButtonListener) {
        this.payButtonListener = payButtonListener;
    }

    private void setupOutlets() {
        googlePayButtonLinearLayout = findViewById(R.id.googlepay_button_layout);
        // The logo is looked up inside the button layout rather than the whole view.
        imageViewGooglePay = googlePayButtonLinearLayout.findViewById(R.id.core_googlePay_text);
    }

    private void setupTheme(boolean isDarkMode) {
        Resources resources = this.context.getApplicationContext().getResources();
        // The shadow setting in the theme chooses between the two background drawables.
        Drawable drawable = resources.getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.core_shadow : R.drawable.core_no_shadow);
        if (isDarkMode) {
            imageViewGooglePay.setImageResource(getDarkLogo());
            // MULTIPLY with white leaves the drawable's colours unchanged, while with black every
            // colour channel becomes black and alpha is kept.
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else {
            imageViewGooglePay.setImageResource(getLightLogo());
            drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        }
        googlePayButtonLinearLayout.setBackground(drawable);
    }

    public void setDisable(boolean isDisable) {
        this.isDisabled = isDisable;
    }

    @DrawableRes
    private int getDarkLogo() {
        return R.drawable.googlepay_button_content_dark;
    }

    @DrawableRes
    private int getLightLogo() {
        return R.drawable.googlepay_button_content_light;
    }

}

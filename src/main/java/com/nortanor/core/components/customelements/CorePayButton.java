/*
 * A themed pay button that swaps to a loading row when pressed. The constructor inflates the
 * layout, wires the click, tints the spinner and loading text, then paints the disabled look. A
 * press only counts after setDisable(false). It switches to loading before calling the listener,
 * and the button returns only when showLoading(false) is called.
 */
package com.nortanor.core.components.customelements;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.nortanor.core.R;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.tranlsation.TranslationsManager;

public class CorePayButton extends RelativeLayout {

    /**
     * Translation key for the label prefix used by setSumAndCurrency.
     */
    private final String BUTTON_PAY = "button_pay";
    private CorePayButtonListener payButtonListener;

    private Button buttonPay;
    private RelativeLayout containerButtonPay;

    public Button getButtonPay() {
        return buttonPay;
    }

    private TextView textViewLoading;
    private LinearLayout layoutLoading;
    /**
     * Set by setDisable, which also paints the matching background and text colours.
     */
    private boolean isDisabled = true;
    private final Context context;

    public CorePayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.core_pay_button_layout, this, true);
        this.context = context;
        setupOutlets();
        buttonPay.setOnClickListener((view) -> {
            // Loading is shown even when no listener is set, and nothing here ends it.
            if (isDisabled) return;
            showLoading(true);
            if (payButtonListener != null) {
                payButtonListener.onPayPress();
            }
        });
        setupTheme();
        // Must run after setupOutlets, since it recolours the container's background.
        setDisable(true);
    }

    private void setupOutlets() {
        buttonPay = findViewById(R.id.buttonPay);
        textViewLoading = findViewById(R.id.textViewLoading);
        layoutLoading = findViewById(R.id.layoutLoading);
        containerButtonPay = findViewById(R.id.containterButtonPay);
    }

    private void setupTheme() {
        ProgressBar progressBarLoading = findViewById(R.id.progressBarLoading);
        progressBarLoading.getIndeterminateDrawable().setColorFilter(ThemeManager.getInstance().getTheme().actionButtonTextColor, android.graphics.PorterDuff.Mode.SRC_IN );
        textViewLoading.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
    }

    public void setupForAdditionalFields() {
        // The 55 dp height is converted to pixels, e.g. density 2.0 gives 110 px; width becomes
        // MATCH_PARENT, replacing the container's earlier params.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (55*scale));
        containerButtonPay.setLayoutParams(layoutParams);
        containerButtonPay.requestLayout();
    }

    public void setPayButtonListener(CorePayButtonListener payButtonListener) {
        this.payButtonListener = payButtonListener;
    }

    public void setSumAndCurrency(long sum, String currency) {
        // Produces "<translated button_pay> <formatted sum> <currency>", with the sum formatted by
        // CoreUtils.
        buttonPay.setText(TranslationsManager.getText(BUTTON_PAY, context) + " " + CoreUtils.getFormattedAmount(sum) + " " + currency);
    }

    public void setTitle(@StringRes int resourceID) {
        buttonPay.setText(resourceID);
    }

    public void setTitle(String title) {
        buttonPay.setText(title);
    }

    public void setTitleLoading(@StringRes int resourceID) {
        textViewLoading.setText(resourceID);
    }

    public void setTitleLoading(String titleLoading) {
        textViewLoading.setText(titleLoading);
    }

    public void setDisable(boolean isDisable) {
        this.isDisabled = isDisable;
        if (isDisabled) {
            // The container background must be a GradientDrawable, or this cast throws
            // ClassCastException.
            GradientDrawable shapeDrawable = (GradientDrawable) containerButtonPay.getBackground();
            shapeDrawable.setColor(ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor);
            buttonPay.setTextColor(ThemeManager.getInstance().getTheme().actionButtonDisableTextColor);
        } else {
            GradientDrawable shapeDrawable = (GradientDrawable) containerButtonPay.getBackground();
            // The enabled look uses the theme's primary tint as background and the action text
            // colour.
            shapeDrawable.setColor(ThemeManager.getInstance().getTheme().primaryTintColor);
            buttonPay.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        }
    }

    public void showLoading(boolean isShowLoading) {
        // Exactly one of the button and the loading row is visible after each call.
        if (isShowLoading) {
            buttonPay.setVisibility(GONE);
            layoutLoading.setVisibility(VISIBLE);
        } else {
            buttonPay.setVisibility(VISIBLE);
            layoutLoading.setVisibility(GONE);
        }
    }

    public boolean isDisabled() {
        return isDisabled;
    }
}

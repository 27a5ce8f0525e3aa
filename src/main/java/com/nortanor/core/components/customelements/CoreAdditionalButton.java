/*
 * Compound view that wraps one inflated submit button, passes its clicks to an optional callback
 * and switches between theme-coloured enabled and disabled looks. Both constructors inflate the
 * layout through init. Only the callback constructor sets the callback, so a view inflated from
 * XML ignores clicks until the public field is assigned.
 */
package com.nortanor.core.components.customelements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;

public class CoreAdditionalButton extends RelativeLayout {

    public CoreAdditionalButtonCallback callback;

    public CoreAdditionalButton(Context context, CoreAdditionalButtonCallback callback) {
        super(context);
        this.callback = callback;
        init(context);
    }

    public CoreAdditionalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Relies on init having inflated the button. Disabling applies the theme's disabled background
     * and text colours, and enabling restores the primary tint and the action text colour.
     */
    public void setDisable(boolean disable) {
        Button buttonSubmit = this.findViewById(R.id.buttonSubmit);
        buttonSubmit.setEnabled(!disable);
        if (disable) {
            buttonSubmit.setBackgroundColor(ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor);
            buttonSubmit.setTextColor(ThemeManager.getInstance().getTheme().actionButtonDisableTextColor);
        } else {
            buttonSubmit.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor);
            buttonSubmit.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.core_additional_button_layout, this, true);

        Button buttonSubmit = findViewById(R.id.buttonSubmit);
        // The callback field is read when a click arrives, so a later assignment still takes
        // effect, and a null callback makes the click do nothing.
        buttonSubmit.setOnClickListener(view -> {
            if (this.callback != null) {
                this.callback.onSubmitButtonPress();
            }
        });
    }

    public interface CoreAdditionalButtonCallback {
        void onSubmitButtonPress();
    }
}

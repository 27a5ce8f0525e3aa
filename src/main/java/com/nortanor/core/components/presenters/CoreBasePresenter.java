/*
 * Activity-level counterpart of the fragment base: it themes and wires views found directly in an
 * Activity, and can cap a layout's width. The setup methods take the Activity as a parameter,
 * while getActivity and findViewById use the activity field, which a subclass must assign first.
 * Missing views are skipped.
 */
package com.nortanor.core.components.presenters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.nortanor.core.R;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.customelements.CustomOnLayoutChangeListener;

public class CoreBasePresenter {

    protected Activity activity;

    /**
     * Width cap passed to CustomOnLayoutChangeListener along with the screen density; it is static
     * and non-final, so a change affects every presenter.
     */
    protected static int MAXIMUM_SCREEN_WIDTH = 400;

    /**
     * A no-op when the activity's layout has no linearLayoutMaximumWidth view.
     */
    protected void setupMaximumWidth (Activity activity) {
        setMaximumScreenWidthForLayout(activity, (LinearLayout)activity.findViewById(R.id.linearLayoutMaximumWidth));
    }

    private void setMaximumScreenWidthForLayout(Activity activity, LinearLayout layout) {
        if (layout != null) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // Nothing in this class makes the layout visible again; the listener receives the
            // layout itself to work on.
            layout.setVisibility(View.INVISIBLE);
            layout.addOnLayoutChangeListener(new CustomOnLayoutChangeListener(layout,
                    displayMetrics.density, MAXIMUM_SCREEN_WIDTH, activity.getApplicationContext()));
        }
    }

    protected void setupTheme(Activity activity) {
        View viewBackground = activity.findViewById(R.id.layoutBackground);
        if (viewBackground != null) {
            viewBackground.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
        }

        TextView textViewHeading = activity.findViewById(R.id.textViewHeading);
        if (textViewHeading != null) {
            textViewHeading.setTextColor(ThemeManager.getInstance().getTheme().headingTextColor);
        }

        Button buttonCancel = activity.findViewById(R.id.buttonCancel);
        if (buttonCancel != null) {
            buttonCancel.setTextColor(ThemeManager.getInstance().getTheme().menuTextColor);
        }

        // Activity screens use the buttonBack id here, whereas the fragment base tints
        // buttonCancelImage.
        ImageButton buttonBack = activity.findViewById(R.id.buttonBack);
        if (buttonBack != null) {
            buttonBack.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }

        ImageButton buttonClose = activity.findViewById(R.id.buttonClose);
        if (buttonClose != null) {
            buttonClose.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }
    }

    protected void setupTranslations(Activity activity) {

    }

    /**
     * Only the payment-info button is wired; no cancel handling is attached at this level.
     */
    protected void setupAction(Activity activity){
        ImageView buttonPaymentInformation = activity.findViewById(R.id.paymentInformationButton);
        if (buttonPaymentInformation != null){
            buttonPaymentInformation.setOnClickListener(v -> CoreUtils.showPaymentInfo(activity));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Throws NullPointerException if the activity field has not been assigned.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return getActivity().findViewById(id);
    }
}

/*
 * Base fragment that themes, wires and reads views from the layout held in mView, using mActivity
 * as the host for back navigation and CoreUtils.showPaymentInfo. A subclass must assign both
 * fields before setupTheme, setupAction or findViewById run, because each dereferences mView
 * directly. Every lookup tolerates a missing id, so a layout may omit any optional control.
 */
package com.nortanor.core.components.presenters;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.nortanor.core.CoreActivity;
import com.nortanor.core.R;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.ThemeManager;

public class CoreBaseFragment extends Fragment {
    protected View mView;
    protected CoreActivity mActivity;

    public void setupTheme() {
        View viewBackground = mView.findViewById(R.id.layoutBackground);
        if (viewBackground != null) {
            // A clickable view consumes the touches it receives, so taps on the backdrop do not
            // reach views behind the fragment.
            viewBackground.setClickable(true);
            viewBackground.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
        }

        TextView textViewHeading = mView.findViewById(R.id.textViewHeading);
        if (textViewHeading != null) {
            textViewHeading.setTextColor(ThemeManager.getInstance().getTheme().headingTextColor);
        }

        TextView buttonCancel = mView.findViewById(R.id.buttonCancel);
        if (buttonCancel != null) {
            buttonCancel.setTextColor(ThemeManager.getInstance().getTheme().menuTextColor);
        }

        ImageButton buttonBack = mView.findViewById(R.id.buttonCancelImage);
        if (buttonBack != null) {
            buttonBack.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }

        ImageButton buttonClose = mView.findViewById(R.id.buttonClose);
        if (buttonClose != null) {
            buttonClose.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }
    }

    /**
     * Empty by default; does nothing unless overridden.
     */
    protected void setupTranslations() {

    }

    private void hideKeyboard(@NonNull Context context, @NonNull View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Recursively attaches a touch listener to the view and every descendant except EditText
     * instances, replacing any touch listener already set on them. For example, a LinearLayout
     * holding a TextView and an EditText gets listeners on the layout and the TextView only.
     */
    protected void setHidingKeyboardListener(final View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Context context = getContext();
                    assert context != null;
                    hideKeyboard(context, mView);
                    // Returning false leaves the event unconsumed, so the touched view still
                    // handles its clicks and scrolling.
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setHidingKeyboardListener(innerView);
            }
        }
    }

    /**
     * The image cancel button wins; the text cancel button is wired only when the layout has no
     * image button.
     */
    public void setupAction(){
        ImageView buttonPaymentInformation = mView.findViewById(R.id.paymentInformationButton);
        if (buttonPaymentInformation != null){
            buttonPaymentInformation.setOnClickListener(v -> CoreUtils.showPaymentInfo(mActivity));
        }

        ImageButton buttonCancel = mView.findViewById(R.id.buttonCancelImage);
        if (buttonCancel != null) {
            buttonCancel.setOnClickListener(v -> mActivity.onBackPressed());
        } else {
            TextView buttonCancelText = mView.findViewById(R.id.buttonCancel);
            if (buttonCancelText != null) {
                buttonCancelText.setOnClickListener(v -> mActivity.onBackPressed());
            }
        }
    }

    /**
     * Delegates to mView, so it returns null for ids not in the fragment's layout.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return mView.findViewById(id);
    }


}

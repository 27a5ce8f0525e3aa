/*
 * Builds a result-screen bar from an inflated layout, colors and translates its Done and Try again
 * controls, and sends their clicks to one CoreResultButtonsListener. The constructor inflates the
 * layout and caches the views. It then wires clicks and visibility in refreshView, and applies
 * ThemeManager colors and TranslationsManager texts. setShowTryAgain reruns refreshView, which
 * also attaches a fresh CustomOnLayoutChangeListener to cap the container width.
 * setLoadingTryAgain swaps the retry content for a spinner and disables both buttons while a retry
 * runs.
 */
package com.nortanor.core.components.customelements;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.tranlsation.TranslationsManager;

/**
 * Result-screen bar with a Done button and an optional Try again button. Presses go to the
 * listener set through setListener.
 */
public class CoreResultButtons extends LinearLayout {

    /**
     * Translation keys passed to TranslationsManager.getText in setupTranslation.
     */
    private static final String TITLE_BUTTON_DONE = "button_done";
    private static final String TITLE_BUTTON_RETRY = "button_try_again";

    private Button buttonDone;
    private RelativeLayout buttonRetry;
    private TextView textViewRetry;

    /**
     * Public field: assigning it directly does not touch the views; only setShowTryAgain reruns
     * refreshView so visibility and the width cap follow the new value.
     */
    public boolean showTryAgain = true;

    private CoreResultButtonsListener resultButtonsListener;

    public CoreResultButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.core_result_buttons_layout, this, true);

        // setupOutlets must run first because refreshView calls setOnClickListener on buttonDone
        // without a null check.
        setupOutlets();
        refreshView();

        setupTheme();
        setupTranslation();
    }

    private void setupOutlets(){
        if (buttonDone == null){
            buttonDone = findViewById(R.id.buttonDone);
        }

        if (buttonRetry == null){
            buttonRetry = findViewById(R.id.buttonRetry);
        }

        if (textViewRetry == null){
            textViewRetry = findViewById(R.id.textViewRetry);
        }
    }

    /**
     * Applies ThemeManager colors to views looked up by id, skipping any that are absent. The
     * background casts require the layout to give buttonDone and buttonRetry GradientDrawable
     * backgrounds; any other drawable throws ClassCastException.
     */
    private void setupTheme(){
        Button buttonDone = findViewById(R.id.buttonDone);
        if (buttonDone != null) {
            //set text color
            buttonDone.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
            //set background color
            GradientDrawable shapeDrawable = (GradientDrawable) buttonDone.getBackground();
            shapeDrawable.setColor(ThemeManager.getInstance().getTheme().primaryTintColor);
        }

        View buttonRetry = findViewById(R.id.buttonRetry);
        if (buttonRetry != null) {
            //set background color
            GradientDrawable shapeDrawable = (GradientDrawable) buttonRetry.getBackground();
            shapeDrawable.setColor(ThemeManager.getInstance().getTheme().primaryTintColor);
        }

        TextView textViewRetry = findViewById(R.id.textViewRetry);
        if (textViewRetry != null) {
            //set text color
            textViewRetry.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        }

        ImageView imageViewRetry = findViewById(R.id.imageViewRetry);
        if (imageViewRetry != null) {
            imageViewRetry.setColorFilter(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        }

        ProgressBar progressBarLoading = findViewById(R.id.progressBarLoading);
        if (progressBarLoading != null) {
            // SRC_IN replaces the spinner's pixels with the button text color while keeping their
            // alpha.
            progressBarLoading.getIndeterminateDrawable().setColorFilter(ThemeManager.getInstance().getTheme().actionButtonTextColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private void setupTranslation(){
        if (buttonDone != null) {
            buttonDone.setText(TranslationsManager.getText(TITLE_BUTTON_DONE, getContext()));
        }

        if (textViewRetry != null) {
            textViewRetry.setText(TranslationsManager.getText(TITLE_BUTTON_RETRY,getContext()));
        }
    }

    /**
     * Each call also attaches another one-shot layout listener through refreshView.
     */
    public void setShowTryAgain(boolean showTryAgain) {
        this.showTryAgain = showTryAgain;
        refreshView();
        invalidate();
    }

    /**
     * Passing true shows the spinner, hides the retry icon and label, recolors Done with the
     * disabled text and background colors, and disables both buttons. Passing false restores the
     * colors setupTheme applied.
     */
    public void setLoadingTryAgain(boolean isLoading){
        ProgressBar progressBarLoading = findViewById(R.id.progressBarLoading);
        if (progressBarLoading != null) {
            progressBarLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        ImageView imageViewRetry = findViewById(R.id.imageViewRetry);
        if (imageViewRetry != null) {
            imageViewRetry.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }

        TextView textViewRetry = findViewById(R.id.textViewRetry);
        if (textViewRetry != null) {
            textViewRetry.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }

        if (buttonDone != null) {
            //set text color
            buttonDone.setTextColor(isLoading ? ThemeManager.getInstance().getTheme().actionButtonDisableTextColor : ThemeManager.getInstance().getTheme().actionButtonTextColor);

            //set background color
            GradientDrawable shapeDrawable = (GradientDrawable) buttonDone.getBackground();
            shapeDrawable.setColor(isLoading ? ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor : ThemeManager.getInstance().getTheme().primaryTintColor);

            buttonDone.setEnabled(!isLoading);
        }

        if (buttonRetry != null){
            buttonRetry.setEnabled(!isLoading);
        }
    }

    /**
     * Picks the width cap in dp: landscape uses 600 with retry and 400 without, and portrait
     * always uses 400. For example, landscape with retry gives 600, so the layout listener later
     * limits the container to 600 times density pixels.
     */
    private void refreshView(){
        LinearLayout layoutResultButtons = findViewById(R.id.layoutResultButtons);
        buttonRetry = findViewById(R.id.buttonRetry);

        int maximumWidth = showTryAgain ? 600 : 400;
        int maximumWidthInDP = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? maximumWidth : 400;

        layoutResultButtons.addOnLayoutChangeListener(new CustomOnLayoutChangeListener(layoutResultButtons, getResources().getDisplayMetrics().density,  maximumWidthInDP, getContext()));

        // Clicks that happen before setListener is called are dropped.
        buttonDone.setOnClickListener(v->{
            // The listener field is read at click time, so a listener set later is used by
            // handlers attached earlier.
            if (resultButtonsListener != null){
                resultButtonsListener.onDonePress();
            }
        });

        // The retry click handler is attached only while shown; hiding the button later leaves an
        // earlier handler on the gone view.
        if (!showTryAgain){
            buttonRetry.setVisibility(View.GONE);
        } else {
            buttonRetry.setVisibility(View.VISIBLE);
            buttonRetry.setOnClickListener(v->{
                if (resultButtonsListener != null){
                    resultButtonsListener.onRetryPress();
                }
            });
        }
    }

    /**
     * Accepts null, which makes both click handlers do nothing.
     */
    public void setListener(CoreResultButtonsListener resultButtonsListener){
        this.resultButtonsListener = resultButtonsListener;
    }

    /**
     * onRetryPress can fire only while the retry button is visible.
     */
    public interface CoreResultButtonsListener{
        void onDonePress(); void onRetryPress();
    }
}

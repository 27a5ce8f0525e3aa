/*
 * Shows the bank-selection screen for one payment method and reports the chosen bank through
 * PaymentTypeSelectorCallbacks. present stores the activity, callback and method, sets the shared
 * selection layout, and runs the size, theme, translation and action setup. It then hides the
 * saved-accounts part. showBanks fills the list with BanksListAdapter and sizes the list to fit
 * every bank. shiftView waits for layout and may move the background down by half a row. Choosing
 * a row writes that bank's id into the payment method and passes the method to
 * paymentTypeSelected. isForceOpen decides whether the top button acts as back or as close.
 */
package com.nortanor.core.components.presenters.selection;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.interfaces.PaymentTypeSelectorCallbacks;
import com.nortanor.core.components.presenters.CoreBasePresenter;
import com.nortanor.core.components.presenters.PaymentMethodHelper;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.init.Bank;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

public class BanksTypePresenter extends CoreBasePresenter {

    private PaymentTypeSelectorCallbacks callback;
    private ListView listViewPaymentMethods;
    private Activity activity;
    private SDKSupportedPaymentMethod paymentMethod;
    private List<Bank> banks;
    private final String BUTTON_BACK = "button_back";
    private final String BUTTON_CANCEL = "button_cancel";
    private final String TITLE_BANK_SELECTION = "title_bank_selection";
    /**
     * Set true by present and cleared when a bank is chosen.
     */
    public boolean isPresenting = false;
    private ViewPager mPager;
    private LinearLayout mLinearLayout;
    /**
     * setupTheme reads this to choose between the back-arrow and close drawables.
     */
    private Boolean isShowBackButton = true;

    public void present(Activity activity, PaymentTypeSelectorCallbacks callback, SDKSupportedPaymentMethod paymentMethod, Boolean isForceOpen) {
        // Without a method there are no banks to list, so the screen is left through onBackPressed
        // and no state is stored.
        if(paymentMethod == null || paymentMethod.getPaymentMethod() == null){
            activity.onBackPressed();
            return;
        }
        this.activity = activity;
        this.callback = callback;
        this.isPresenting = true;
        // This must be set before setupTheme below, which picks the button drawable from it.
        this.isShowBackButton = !isForceOpen;
        this.banks = paymentMethod.getPaymentMethod().getBanks();
        // This must be assigned before setupTranslations, which reads the heading text from this
        // method.
        this.paymentMethod = paymentMethod;

        activity.setContentView(R.layout.core_payment_selection_layout);
        setupMaximumWidth(activity);
        setupTheme(activity);
        setupTranslations(activity);
        setupAction(activity);

        View listViewSavedAccounts = activity.findViewById(R.id.savedAccountsContainer);
        listViewPaymentMethods = activity.findViewById(R.id.listViewPaymentMethods);

        if (listViewSavedAccounts != null) {
            listViewSavedAccounts.setVisibility(View.GONE);
        }
        if (mLinearLayout != null) {
            mLinearLayout.setVisibility(View.GONE);
        }

        if (mPager != null) {
            mPager.setVisibility(View.GONE);
        }

        // When not forced open the button goes back to the previous step; when forced open it
        // closes. This matches the arrow or close drawable chosen in setupTheme.
        if (!isForceOpen) {
            Button buttonCancel = activity.findViewById(R.id.buttonCancel);

            buttonCancel.setOnClickListener(v -> callback.onBackPressed());
        } else {
            Button buttonCancel = activity.findViewById(R.id.buttonCancel);
            buttonCancel.setOnClickListener(v -> callback.onClosePressed());
        }

        showBanks();
        shiftView();
    }

    private void showBanks() {
        // The fallback logo depends on the method type and the current language. Every row shows
        // it until its bank supplies its own logo.
        int defaultLogo =  PaymentMethodHelper.getPaymentMethodOnSelectionLogo(paymentMethod.getMethod(), TranslationsManager.getLanguage(activity));

        BanksListAdapter adapter = new BanksListAdapter(activity.getApplicationContext(), banks, defaultLogo);
        listViewPaymentMethods.setAdapter(adapter);
        listViewPaymentMethods.setOnItemClickListener((parent, view, position, id) -> {

            Bank bank = banks.get(position);

            // The bank id is stored on the wrapped payment method before the callback, so the
            // receiver gets the selection inside the method object.
            paymentMethod.getPaymentMethod().setBankId(bank.getId());
            isPresenting = false;
            callback.paymentTypeSelected(paymentMethod);
        });
        // Size the list to show every bank, using the measured height of the first row; an empty
        // list has no first row and keeps its height.
        if (banks.isEmpty()) return;
        // This builds a separate throwaway row only to measure it; it is never added to the list.
        View childView = adapter.getView(0, null, listViewPaymentMethods);
        childView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // All rows are assumed to be the first row's height: 5 banks at 60px give 300px.
        listViewPaymentMethods.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (banks.size()) * childView.getMeasuredHeight()));
    }

    @Override
    protected void setupTheme(Activity activity) {
        // The base setup runs first, so the changes below replace whatever it set on these views.
        super.setupTheme(activity);

        ImageView imageViewBackground = activity.findViewById(R.id.imageViewBackground);
        if (imageViewBackground != null) {
            int shadowDrawableId = ThemeManager.getInstance().getTheme().showShadow ? R.drawable.core_shadow : R.drawable.core_no_shadow;
            Drawable tintedDrawable = activity.getResources().getDrawable(shadowDrawableId);
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
            imageViewBackground.setBackground(tintedDrawable);
        }

        Button back = activity.findViewById(R.id.buttonCancel);
        if (back != null) {
            if (isShowBackButton) {
                back.setBackgroundResource(R.drawable.core_back_arrow_button);
            } else {
                back.setBackgroundResource(R.drawable.core_close_button_result_screen);
            }

            // The padding is 1.5dp rounded to pixels. For example, density 2 gives 3px and density
            // 1 gives round(1.5) = 2px.
            float density = activity.getResources().getDisplayMetrics().density;
            int padding = Math.round(density * 1.5f);
            back.setPadding(padding, padding, padding, padding);

            Drawable background = back.getBackground();
            // The background must be read after setBackgroundResource, so the SRC_IN filter tints
            // the chosen arrow or close drawable in the menu text colour.
            background.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void setupTranslations(Activity activity) {
        super.setupTranslations(activity);
        Context context = activity.getApplicationContext();

        TextView textViewHeading = activity.findViewById(R.id.textViewHeading);
        if (textViewHeading != null) {
            // The heading uses the method's own "title" translation rather than a fixed screen
            // title.
            textViewHeading.setText(TranslationsManager.getText(paymentMethod.getTranslation("title"), context));
        }
    }

    private void shiftView() {
        NestedScrollView nestedScrollView = activity.findViewById(R.id.scrollPaymentMethods);
        // This assumes the layout has a NestedScrollView with the id scrollPaymentMethods; the
        // observer call would fail without one.
        ViewTreeObserver vto = nestedScrollView.getViewTreeObserver();

        if(vto.isAlive()){
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                public void onGlobalLayout()
                {
                    // The listener is removed first, so the shift is worked out only on the first
                    // layout pass.
                    vto.removeOnGlobalLayoutListener(this);
                    LinearLayout backgroundLayout = activity.findViewById(R.id.layoutBackground);
                    float scale =  activity.getResources().getDisplayMetrics().density;
                    // Heights are in dp. For example, a total of 600, a visible height of 250 and
                    // 5 banks give a 120 cell and 2.083 rows. The 0.083 fraction is below 0.2, so
                    // the margin is 60 dp.
                    float scrollViewTotalHeight = nestedScrollView.getChildAt(0).getHeight() / scale;
                    float scrollViewVisibleHeight = nestedScrollView.getMeasuredHeight() / scale;
                    // Nothing moves when all the content fits in the visible height.
                    if(scrollViewVisibleHeight < scrollViewTotalHeight) {
                        // The cell height spreads the whole height of the scroll child across the
                        // banks, which assumes the child holds only the bank rows.
                        float cellHeight = scrollViewTotalHeight /  banks.size();
                        float numberOfVisibleElements = scrollViewVisibleHeight /  cellHeight;
                        float visibleCellRatio = numberOfVisibleElements - (int) numberOfVisibleElements;
                        // The shift applies only when the visible height ends close to a row
                        // boundary, within 0.2 of a row on either side.
                        if(visibleCellRatio < 0.2 || visibleCellRatio > 0.8){
                            RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
                            // Half a cell, converted back to pixels. A 120dp cell at density 2
                            // gives 120px.
                            int newTopMargin = (int) (cellHeight / 2 * scale);
                            params.setMargins(0, newTopMargin, 0, 0);
                            backgroundLayout.setLayoutParams(params);
                        }
                    }
                }
            });
        }
    }
}

/*
 * Shows a payment consent screen with the amount, currency, reference, date, project name, bank
 * clarification fields and an HTML notice, plus a confirm button that starts verification. Values
 * come from fragment arguments built by newInstance. Currency and payment id fall back to the
 * ConsentPresenter, which must be attached through setConsentPresenter before onCreate runs.
 * onCreateView binds the presenter to this fragment as its ConsentView. The presenter's outcome
 * callbacks then come back here to hide the loading overlay and either finish, show an error
 * dialog, push another consent fragment or hand over to a redirect presenter. Theme colours,
 * actions and translated labels are applied after the views are bound.
 */
package com.nortanor.core.components.presenters.consent;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nortanor.core.CoreActivity;
import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.R;
import com.nortanor.core.components.CoreAlertDialog;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.presenters.CoreBaseFragment;
import com.nortanor.core.components.presenters.paymenttype.aps.ClarificationRedirectPresenter;
import com.nortanor.core.components.tranlsation.TranslationBank;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.status.StatusResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ConsentFragment extends CoreBaseFragment implements ConsentView {

    private String mCurrency;
    private String mPaymentId;
    /**
     * Holds the raw date string from the consent data; onCreate replaces it with the short
     * localized form when it parses.
     */
    private String mDate;
    private String mProjectName;
    private String mPsuText;
    private ConsentPresenter mConsentPresenter;

    private TextView mSumTextView;
    private TextView mCurrencyTextView;
    private TextView mPaymentReferenceView;
    private TextView mDateTextView;
    private TextView mProjectIdTextView;
    private ListView mClarificationFieldsView;
    private TextView mPsuTextView;
    private Button mConfirmPaymentButton;
    private TextView mTextViewVatInfo;
    /**
     * Amount in hundredths of the currency unit, as read from the arguments; onCreateView divides
     * it by 100 for display.
     */
    private long mSum;

    /**
     * A translation key, not display text; it is resolved through TranslationsManager when the
     * error dialog is shown.
     */
    private static final String NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error";

    /**
     * Bundle keys under which newInstance stores the arguments that onCreate reads back.
     */
    private enum ArgumentsKeys {
        CONSENT_DATA("consent_data"),
        SUM("sum");

        private final String mKey;

        ArgumentsKeys(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }
    }

    /**
     * Packs the consent data and the amount into arguments. The consent data must be Serializable
     * to go into the Bundle. The framework keeps arguments when it recreates the fragment, but the
     * presenter is not among them and has to be set separately.
     */
    public static ConsentFragment newInstance(ConsentData data, long sum) {
        Bundle args = new Bundle();
        args.putSerializable(ArgumentsKeys.CONSENT_DATA.mKey, data);
        args.putLong(ArgumentsKeys.SUM.mKey, sum);
        ConsentFragment fragment = new ConsentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before onCreate, because onCreate may ask the presenter for a fallback
     * currency and payment id, and onCreateView registers this fragment with it.
     */
    public void setConsentPresenter(ConsentPresenter consentPresenter) {
        mConsentPresenter = consentPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assert getArguments() != null;
        ConsentData data = (ConsentData) getArguments().getSerializable(ArgumentsKeys.CONSENT_DATA.mKey);

        // A null currency or payment id in the consent data falls back to the value from the
        // presenter's payment info.
        if (data.getCurrency() != null) {
            mCurrency = data.getCurrency();
        } else {
            mCurrency = mConsentPresenter.getPaymentCurrency();
        }

        if (data.getPaymentId() != null) {
            mPaymentId = data.getPaymentId();
        } else {
            mPaymentId = mConsentPresenter.getPaymentId();
        }

        mDate = data.getDate();
        mProjectName = data.getProjectName();

        // Expects a timestamp with a numeric zone offset such as +0300 directly after the seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

        // If parsing fails for any reason, including a null date, the exception is only printed
        // and mDate keeps its unparsed value. The screen then shows that raw value instead of
        // failing.
        try {
            Date date = format.parse(mDate);
            // The short style uses the device's default locale, so day and month order depend on
            // device settings.
            DateFormat formatString = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
            mDate = formatString.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPsuText = data.getPsuText();
        mSum = getArguments().getLong(ArgumentsKeys.SUM.mKey);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.core_payment_info, container, false);

        setHidingKeyboardListener(view);
        // mView and mActivity are set before anything else because showLoadingScreen, setupTheme,
        // setupTranslations and the presenter callbacks look up views through mView and act
        // through mActivity.
        mView = view;
        mActivity = (CoreActivity) this.getActivity();
        assert mActivity != null;
        // Pan mode shifts the window rather than resizing it when the keyboard opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // From here on the presenter reports verification outcomes to this fragment.
        mConsentPresenter.setView(this);

        mSumTextView = view.findViewById(R.id.amountValueText);
        // Converts minor units to a value with two decimals: 12345 becomes 123.45 and 5 becomes
        // 0.05. String.format uses the default locale, so the separator may be a comma.
        double sum = ((double) mSum) / 100;
        mSumTextView.setText(String.format("%.2f", sum));

        mCurrencyTextView = view.findViewById(R.id.currencyText);
        mCurrencyTextView.setText(mCurrency);

        mPaymentReferenceView = view.findViewById(R.id.paymentReferenceValue);
        mPaymentReferenceView.setText(mPaymentId);

        mDateTextView = view.findViewById(R.id.paymentDateValue);
        mDateTextView.setText(mDate);

        mProjectIdTextView = view.findViewById(R.id.paymentProjectValue);
        mProjectIdTextView.setText(mProjectName);

        mClarificationFieldsView = view.findViewById(R.id.clarificationFields);
        // The adapter receives the presenter's clarification entities, and the list is sized to
        // its full content height before the adapter is attached.
        ClarificationListAdapter clarificationListAdapter = new ClarificationListAdapter(view.getContext(), view, mConsentPresenter.getClarificationEntities());
        mClarificationFieldsView.setLayoutParams(getListHeight(clarificationListAdapter, mClarificationFieldsView));
        mClarificationFieldsView.setAdapter(clarificationListAdapter);

        mPsuTextView = view.findViewById(R.id.serviceAlert);
        // Without PSU text the view keeps its layout text; links in the HTML become clickable
        // through the movement method set below.
        if (mPsuText != null) {
            mPsuTextView.setText(Html.fromHtml(mPsuText));
        }
        mPsuTextView.setLinksClickable(true);
        mPsuTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mConfirmPaymentButton = view.findViewById(R.id.confirmPayment);
        // The button starts disabled; setupTheme reads this state, so at creation the button gets
        // the disabled colours.
        mConfirmPaymentButton.setEnabled(false);
        // Shows the blocking overlay first, then sends the adapter's current entries to the
        // presenter, which passes them to the interactor. The overlay is hidden again by
        // onSuccess, by the error dialog, or by either navigation callback.
        mConfirmPaymentButton.setOnClickListener(v -> {
            showLoadingScreen();
            mConsentPresenter.startVerify(((ClarificationListAdapter) mClarificationFieldsView.getAdapter()).getClarificationEntityList());
        });

        mTextViewVatInfo = view.findViewById(R.id.textViewVatInfo);
        if ("brand_alpha".equals("brand_beta") &&
                mConsentPresenter.getPaymentMethod().getPaymentMethod().isShowVatInfo() && mConsentPresenter.getPaymentInfo().getActionType() != CorePaymentInfo.ActionType.Tokenize
                && mConsentPresenter.getPaymentInfo().getActionType() != CorePaymentInfo.ActionType.Verify
        ) {
            mTextViewVatInfo.setVisibility(View.VISIBLE);
            mTextViewVatInfo.setText(TranslationBank.VAT_INCLUDED.getString(getActivity()));
        }

        // These run last because they look up views inside mView, which is set earlier in this
        // method.
        setupTheme();
        setupAction();
        setupTranslations();
        return view;
    }


    /**
     * Computes a height that shows every row without scrolling. Each row is built by the adapter,
     * measured and summed, and one divider is added between each pair of rows. For three rows of
     * 40 px with a 1 px divider that is 120 + 2 = 122; with no rows it is 0. The list's own layout
     * params object is changed and returned.
     */
    private ViewGroup.LayoutParams getListHeight(ClarificationListAdapter listAdapter, ListView listView) {
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both dimensions, so each row
            // reports its natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));

        return params;
    }

    /**
     * The overlay is clickable yet disabled, so touches on it are consumed instead of reaching the
     * form beneath while verification runs. Its background and spinner colours are read from the
     * current theme.
     */
    public void showLoadingScreen() {
        View loadingScreen = mView.findViewById(R.id.core_loading_screen);
        loadingScreen.setVisibility(View.VISIBLE);
        loadingScreen.setBackgroundColor(ThemeManager.getInstance().getTheme().overlayColor);
        loadingScreen.setEnabled(false);
        loadingScreen.setClickable(true);
        ProgressBar loadingSpinner = loadingScreen.findViewById(R.id.progressBar);
        int color = ThemeManager.getInstance().getTheme().loadingScreenAdditionalFieldsColor;
        loadingSpinner.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
    }

    public void hideLoadingScreen() {
        View loadingScreen = mView.findViewById(R.id.core_loading_screen);
        loadingScreen.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(StatusResponse successResponse) {
        hideLoadingScreen();
        mActivity.onSuccess(successResponse);
    }

    /**
     * Shows the same internet connection message for every exception type. Both the OK button and
     * dismissing the dialog hide the overlay, so the form can be used again.
     */
    @Override
    public void onError(Exception error) {
        CoreAlertDialog.INSTANCE.showAlertDialog(mActivity, "", TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, mActivity.getApplicationContext()),
                TranslationsManager.getText("button_ok", mActivity.getApplicationContext()), "", true,
                v -> {
                    hideLoadingScreen();
                    CoreAlertDialog.alertDialog.dismiss();
                },
                v -> {
                    // Ничего не происходит
                },
                dialog -> {
                    hideLoadingScreen();
                    CoreAlertDialog.alertDialog.dismiss();
                });
    }

    /**
     * Asks the presenter's interactor to cancel its task when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mConsentPresenter.getInteractor().cancelTask();
    }

    /**
     * Replaces the contents of parentLayout with the next consent fragment and records the change
     * on the back stack as "clarificationByBank", so back navigation returns to this screen.
     * getFragmentManager returns null when the fragment is not associated with a manager; in that
     * case the activity's close handler runs instead.
     */
    @Override
    public void createConsentFragment(Fragment fragment) {
        hideLoadingScreen();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.beginTransaction()
                    .replace(R.id.parentLayout, fragment)
                    .addToBackStack("clarificationByBank")
                    .commit();
        } else {
            mActivity.onClosePressed();
        }
    }

    /**
     * Installs a fresh redirect presenter as the activity's current payment-type presenter and
     * starts it with the activity's setup object; this method does not remove this screen.
     */
    @Override
    public void createRedirectPresenter() {
        hideLoadingScreen();
        ClarificationRedirectPresenter redirectPresenter = new ClarificationRedirectPresenter();
        mActivity.getViewModel().paymentTypePresenter = redirectPresenter;
        redirectPresenter.presentPaymentUI(mActivity.getSetupObject());
    }

    /**
     * Applies theme colours to the consent layout, reading each colour from ThemeManager at the
     * time of the call.
     */
    @Override
    public void setupTheme() {
        super.setupTheme();

        Button closeButton = mView.findViewById(R.id.closeClarification);
        Drawable closeDraw = closeButton.getBackground();
        closeDraw.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor, PorterDuff.Mode.SRC_IN);

        LinearLayout infoBackground = mView.findViewById(R.id.infoBackground);
        Drawable infoBackDraw = infoBackground.getBackground();

        switch ("brand_alpha") {
            case "brand_beta":
                infoBackDraw.setColorFilter(Color.parseColor("#2E2941"), PorterDuff.Mode.MULTIPLY);
            case "brand_gamma":
            case "brand_delta":
            case "brand_alpha":
                infoBackDraw.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarColor, PorterDuff.Mode.MULTIPLY);
                break;
        }

        TextView textViewHeading = mView.findViewById(R.id.textViewHeading);
        textViewHeading.setTextColor(ThemeManager.getInstance().getTheme().headingTextColor);

        TextView totalAmountText = mView.findViewById(R.id.totalAmountText);
        totalAmountText.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);

        ListView listView = mView.findViewById(R.id.clarificationFields);
        listView.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);

        ImageView infoButton = mView.findViewById(R.id.paymentInformationButton);
        infoButton.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);

        TextView currencyText = mView.findViewById(R.id.currencyText);
        currencyText.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);

        TextView amountValueText = mView.findViewById(R.id.amountValueText);
        amountValueText.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);

        TextView paymentValue = mView.findViewById(R.id.paymentReferenceValue);
        paymentValue.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);

        TextView dateValue = mView.findViewById(R.id.paymentDateValue);
        dateValue.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);

        TextView projectValue = mView.findViewById(R.id.paymentProjectValue);
        projectValue.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);

        TextView additionalInformation = mView.findViewById(R.id.additionalInformationTextView);
        additionalInformation.setTextColor(ThemeManager.getInstance().getTheme().headingTextColor);

        // Colours follow the button's enabled state at the moment of this call; they do not change
        // by themselves when the button is enabled later.
        Button continueButton = mView.findViewById(R.id.confirmPayment);
        Drawable drawButton = continueButton.getBackground();
        if (continueButton.isEnabled()) {
            drawButton.setColorFilter(ThemeManager.getInstance().getTheme().primaryTintColor, PorterDuff.Mode.SRC_IN);
            continueButton.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        } else {
            drawButton.setColorFilter(ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor, PorterDuff.Mode.SRC_IN);
            continueButton.setTextColor(ThemeManager.getInstance().getTheme().actionButtonDisableTextColor);
        }

        LinearLayout alertInfoBackground = mView.findViewById(R.id.alertInfo);
        Drawable alertDraw = alertInfoBackground.getBackground();
        alertDraw.setColorFilter(ThemeManager.getInstance().getTheme().afterEnteringInformationField, PorterDuff.Mode.SRC_IN);

        ImageView lockImage = mView.findViewById(R.id.lockImage);
        lockImage.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);

        ImageView lockBackground = mView.findViewById(R.id.lockBackground);
        lockBackground.setColorFilter(ThemeManager.getInstance().getTheme().lockImageBackground);

        TextView afterText = mView.findViewById(R.id.afterEnteringInfoText);
        afterText.setTextColor(ThemeManager.getInstance().getTheme().menuTextColor);

        TextView serviceLayout = mView.findViewById(R.id.serviceAlert);

        switch ("brand_alpha") {
            case "brand_beta":
                serviceLayout.setTextColor(ThemeManager.getInstance().getTheme().fieldUnderlineDefaultColor);
                serviceLayout.setLinkTextColor(ThemeManager.getInstance().getTheme().fieldUnderlineDefaultColor);
            case "brand_gamma":
            case "brand_delta":
            case "brand_alpha":
                serviceLayout.setTextColor(ThemeManager.getInstance().getTheme().fieldPlaceholderTextColor);
                serviceLayout.setLinkTextColor(ThemeManager.getInstance().getTheme().primaryTintColor);
                break;
        }
    }

    /**
     * Sets the translated labels, looking each view up through mView.
     */
    @Override
    protected void setupTranslations() {
        super.setupTranslations();

        TextView confirmPayment = mView.findViewById(R.id.textViewHeading);
        confirmPayment.setText(TranslationBank.CONSENT_PAGE_ACCEPT_TITLE_TEXT.getString());

        TextView totalAmount = mView.findViewById(R.id.totalAmountText);
        totalAmount.setText(TranslationBank.CONSENT_PAGE_PAYMENT_TOTAL_TEXT.getString());

        TextView paymentReference = mView.findViewById(R.id.paymentReferenceText);
        paymentReference.setText(TranslationBank.CONSENT_PAGE_PAYMENT_REFERENCE_TEXT.getString());

        TextView paymentDate = mView.findViewById(R.id.paymentDateText);
        paymentDate.setText(TranslationBank.CONSENT_PAGE_PAYMENT_DATE_TEXT.getString());

        TextView paymentProject = mView.findViewById(R.id.paymentProjectText);
        paymentProject.setText(TranslationBank.CONSENT_PAGE_PROJECT_TEXT.getString());

        TextView additionalInformation = mView.findViewById(R.id.additionalInformationTextView);
        additionalInformation.setText(Html.fromHtml(TranslationBank.CONSENT_PAGE_ADDITION_INFO_TEXT.getString()));

        TextView afterEnteringText = mView.findViewById(R.id.afterEnteringInfoText);
        String alertText = TranslationBank.CONSENT_PAGE_SECURE_DESCRIPTION_TEXT.getString();
        // Wraps the first occurrence of the word "redirected" in bold before HTML parsing.
        // replaceFirst treats the search text as a regex, and this word has no special characters.
        // If a translation lacks the English word, the text is shown unchanged.
        afterEnteringText.setText(Html.fromHtml(alertText.replaceFirst("redirected", "<b>redirected</b>")));

        TextView confirmPaymentButton = mView.findViewById(R.id.confirmPayment);
        confirmPaymentButton.setText(TranslationBank.CONSENT_PAGE_ACCEPT_TEXT.getString());
    }

    @Override
    public void setupAction() {
        super.setupAction();

        if ("brand_alpha".equals("brand_beta")) {
            ConsentFragmentUtils.INSTANCE.setupTextWithLink(mActivity, mView.findViewById(R.id.textViewFooter), "footer_additional_info");
            ConsentFragmentUtils.INSTANCE.setupTextWithLinkForFooter(mActivity, mView.findViewById(R.id.textViewFooterLinks), Arrays.asList(
                    "footer_privacy_policy",
                    "footer_eula",
                    "footer_cookie_policy"));
        }

        // The close button hands control to the activity's closePaymentInfo.
        Button closeButton = mView.findViewById(R.id.closeClarification);
        closeButton.setOnClickListener(v -> mActivity.closePaymentInfo());
    }
}

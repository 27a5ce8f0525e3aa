/*
 * Shows a searchable list of banks for one payment method and hands the user's choice to a
 * BankSelectionPresenter, which must be injected with setBankSelectionPresenter before onCreate,
 * because onCreate registers the fragment as that presenter's view. onCreateView inflates the
 * layout and wires the search box to the adapter's filter and the continue button to the
 * presenter. It then applies actions, theme and translations, and finally asks the presenter to
 * showBanks, which calls back into createAdapter. From there the presenter drives the fragment
 * through the BankSelectionView callbacks: showing the loader, pushing additional-field or consent
 * fragments, redirecting, or reporting success or an error.
 */
package com.nortanor.core.components.presenters.banksview;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.nortanor.core.R;
import com.nortanor.core.components.CoreAlertDialog;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.presenters.CoreBaseFragment;
import com.nortanor.core.components.presenters.PaymentMethodHelper;
import com.nortanor.core.components.presenters.additionalfields.AdditionalFieldsFragment;
import com.nortanor.core.components.presenters.paymenttype.aps.ClarificationRedirectPresenter;
import com.nortanor.core.components.tranlsation.TranslationBank;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.init.Bank;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.status.StatusResponse;

import java.util.Arrays;
import java.util.List;

public class BankSelectionFragment extends CoreBaseFragment implements BankSelectionView {

    private ListView mBanksListView;
    private EditText mSearchEditText;
    private TextView mBanksTitleTextView;
    private TextView mNoSearchResultTextView;
    private ImageButton mSearchButton;
    private Button mContinueButton;
    private BankSelectionPresenter mBankSelectionPresenter;
    /**
     * Set only in createAdapter, which the presenter triggers from showBanks at the end of
     * onCreateView; the text watcher, the continue button and onDetach all dereference it, so they
     * rely on that call having happened first.
     */
    private OnlineBanksListAdapter mAdapter;

    /**
     * A translation key, not display text; onError resolves it through TranslationsManager for the
     * alert body.
     */
    private static final String NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error";

    /**
     * True from showLoadingScreen until hideLoadingScreen, and exposed through isShowingLoader.
     */
    private boolean mIsShowingLoader = false;

    /**
     * Creates the fragment with an empty arguments bundle; the presenter is not passed here and
     * has to be set through setBankSelectionPresenter before onCreate runs.
     */
    public static BankSelectionFragment newInstance() {
        Bundle args = new Bundle();
        BankSelectionFragment fragment = new BankSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setBankSelectionPresenter(BankSelectionPresenter mBankSelectionPresenter) {
        this.mBankSelectionPresenter = mBankSelectionPresenter;
    }

    public BankSelectionPresenter getPresenter() {
        return mBankSelectionPresenter;
    }

    public boolean isShowingLoader() {
        return mIsShowingLoader;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws a NullPointerException if no presenter was injected; registering here lets the
        // presenter call back into this view from showBanks later in onCreateView.
        mBankSelectionPresenter.setView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.core_banks_selection_layout, container, false);
        setHidingKeyboardListener(view);

        mBanksListView = view.findViewById(R.id.listBanks);
        mSearchEditText = view.findViewById(R.id.editTextSearch);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters the adapter with the whole current text, so typing
                // "ab" filters on "a" and then on "ab".
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        mBanksTitleTextView = view.findViewById(R.id.bankNameText);
        mNoSearchResultTextView = view.findViewById(R.id.noSearchResult);
        mSearchButton = view.findViewById(R.id.searchButton);
        mContinueButton = view.findViewById(R.id.continueButton);
        // The adapter's current bank goes to the presenter, which writes its id into the payment
        // method before choosing the next step.
        mContinueButton.setOnClickListener(view1 -> mBankSelectionPresenter.continuePressHandle(mAdapter.getBank()));

        // mView and mActivity must be set before setupAction, setupTheme and setupTranslations,
        // since those look views up through mView and use mActivity.
        mView = view;
        mActivity = (CoreActivity) getActivity();

        setupAction();
        setupTheme();
        setupTranslations();

        // Must stay last: the presenter answers synchronously with createAdapter, which needs
        // mBanksListView and mView already in place.
        mBankSelectionPresenter.showBanks();

        return view;
    }

    @Override
    public void setupAction() {
        super.setupAction();

        // Footer links are only shown for the "odt" skin; this build uses "weldaza"
        if ("weldaza".equals("odt")) {
            BankSelectionFragmentUtils.INSTANCE.setupTextWithLink(
                    mActivity,
                    mView.findViewById(R.id.textViewFooter),
                    "footer_additional_info");
            BankSelectionFragmentUtils.INSTANCE.setupTextWithLinkForFooter(
                    mActivity,
                    mView.findViewById(R.id.textViewFooterLinks),
                    Arrays.asList(
                            "footer_privacy_policy",
                            "footer_eula",
                            "footer_cookie_policy"));
        }
    }

    @Override
    public void showLoadingScreen() {
        mIsShowingLoader = true;
        View loadingScreen = mView.findViewById(R.id.loading_screen);
        loadingScreen.setVisibility(View.VISIBLE);

        loadingScreen.setBackgroundColor(ThemeManager.getInstance().getTheme().overlayColor);
        loadingScreen.setEnabled(false);
        loadingScreen.setClickable(true);
        ProgressBar progressBar = loadingScreen.findViewById(R.id.progressBar);
        int loadingScreenAdditionalFieldsColor = ThemeManager.getInstance().getTheme().loadingScreenAdditionalFieldsColor;
        progressBar.getIndeterminateDrawable().setColorFilter(loadingScreenAdditionalFieldsColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Called by success, consent, redirect and both error-dialog close handlers, each of which
     * ends a loading phase started by the presenter.
     */
    public void hideLoadingScreen() {
        View loadingScreen = mView.findViewById(R.id.loading_screen);
        loadingScreen.setVisibility(View.GONE);
        mIsShowingLoader = false;
    }

    @Override
    public void onSuccess(StatusResponse statusResponse) {
        hideLoadingScreen();
        // The overlay is hidden before the activity takes over the result.
        mActivity.onSuccess(statusResponse);
    }

    @Override
    public void onError(Exception exception) {
        // Every exception is shown as the internet-connection message regardless of its type; the
        // first click handler and the final listener both hide the loader and dismiss
        // CoreAlertDialog.alertDialog, while the middle handler does nothing.
        CoreAlertDialog.INSTANCE.showAlertDialog(mActivity,
                "",
                TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, mActivity.getApplicationContext()),
                TranslationsManager.getText("button_ok", mActivity.getApplicationContext()),
                "",
                true,
                view -> {
                    hideLoadingScreen();
                    CoreAlertDialog.alertDialog.dismiss();
                    },
                view -> {},
                dialog -> {
                    hideLoadingScreen();
                    CoreAlertDialog.alertDialog.dismiss();
                });
    }

    @Override
    public void createConsentFragment(Fragment fragment) {
        hideLoadingScreen();
        FragmentManager fragmentManager = getFragmentManager();
        // With no fragment manager there is nowhere to show the consent screen, so the activity's
        // close path is taken instead.
        if (fragmentManager == null) {
            mActivity.onClosePressed();
        } else {
            // Replacing with a back stack entry lets back navigation return to the bank list.
            fragmentManager.beginTransaction()
                    .replace(R.id.parentLayout, fragment).addToBackStack("clarificationByBank")
                    .commit();
        }
    }

    @Override
    public void createRedirectPresenter() {
        hideLoadingScreen();
        ClarificationRedirectPresenter redirectPresenter = new ClarificationRedirectPresenter();
        // The new presenter is stored on the activity's view model before it runs, so the activity
        // holds it as the current payment type presenter during the redirect.
        mActivity.getViewModel().paymentTypePresenter = redirectPresenter;
        redirectPresenter.presentPaymentUI(mActivity.getSetupObject());
    }

    @Override
    public void setupTheme() {
        super.setupTheme();

        // searchLayout
        LinearLayout searchLayout = mView.findViewById(R.id.searchLayout);
        // Assumes the layout background is a GradientDrawable and mutates it in place; the stroke
        // width is 1 × display density, rounded, for example 3 px at density 3.0.
        GradientDrawable shapeDrawable = (GradientDrawable) searchLayout.getBackground();
        // With "weldaza" this selects the menuTextColor border.
        switch ("weldaza") {
            case "odt":
                // Border
                shapeDrawable.setStroke(Math.round(1 * mActivity.getResources().getDisplayMetrics().density), ThemeManager.getInstance().getTheme().modalBackgroundColor);
            case "jetpay":
            case "trx":
            case "weldaza":
                // BorderField
                shapeDrawable.setStroke(Math.round(1 * mActivity.getResources().getDisplayMetrics().density), ThemeManager.getInstance().getTheme().menuTextColor);
                break;
            default:
                break;
        }
        // fieldBackgroundColor
        shapeDrawable.setColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor);
        searchLayout.setBackground(shapeDrawable);

        // continueButton
        mContinueButton = mView.findViewById(R.id.continueButton);
        Drawable drawContinue = mContinueButton.getBackground();
        // actionButtonDisableBackgroundColor
        drawContinue.setColorFilter(ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor, PorterDuff.Mode.SRC_IN);
        // Continue starts disabled in the disabled colour; nothing in this class enables it again.
        mContinueButton.setEnabled(false);

        // editTextSearch
        mSearchEditText = mView.findViewById(R.id.editTextSearch);
        // fieldTextColor
        mSearchEditText.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        // fieldPlaceholderTextColor
        mSearchEditText.setHintTextColor(ThemeManager.getInstance().getTheme().fieldPlaceholderTextColor);

        // searchButton
        mSearchButton = mView.findViewById(R.id.searchButton);
        switch ("weldaza") {
            case "odt":
                // fieldBackgroundColor
                mSearchButton.setBackgroundColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor);
            case "jetpay":
            case "trx":
            case "weldaza":
                // modalBackgroundColor
                mSearchButton.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
                break;
            default:
                break;
        }

        // fieldImageTintColor
        mSearchButton.setColorFilter(ThemeManager.getInstance().getTheme().fieldImageTintColor);

        // noSearchResult
        mNoSearchResultTextView = mView.findViewById(R.id.noSearchResult);
        // fieldTextColor
        mNoSearchResultTextView.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);

        // bankNameText
        mBanksTitleTextView = mView.findViewById(R.id.bankNameText);
        // fieldTextColor
        mBanksTitleTextView.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);

        // paymentInformationButton
        ImageView imageButton = mView.findViewById(R.id.paymentInformationButton);
        // menuTextColor
        imageButton.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void setupTranslations() {
        super.setupTranslations();
        // Only the heading is null-checked; the search field and continue button are dereferenced
        // directly, so those ids must exist in the layout.
        TextView textViewHeading = mView.findViewById(R.id.bankNameText);
        if (textViewHeading != null) {
            // The heading shows the payment method's name taken from the presenter.
            textViewHeading.setText(mBankSelectionPresenter.getTitleHeading());
        }
        mSearchEditText = mView.findViewById(R.id.editTextSearch);
        mSearchEditText.setHint(TranslationBank.BANK_SEARCH_PLACEHOLDER_TEXT.getString());
        mContinueButton = mView.findViewById(R.id.continueButton);
        mContinueButton.setText(TranslationBank.BUTTON_PROCEED_TEXT.getString());
    }

    @Override
    public void createAdditionalField(AdditionalFieldsFragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        // Unlike createConsentFragment, this adds the fields screen on top of the bank list
        // instead of replacing it, leaves the loader untouched, and does nothing when there is no
        // fragment manager.
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .add(R.id.parentLayout, fragment).addToBackStack("additionalFields")
                    .commit();
        }
    }

    @Override
    public void onBackPressedHandler() {
        mActivity.onBackPressed();
    }

    @Override
    public void onClose() {
        mActivity.onClosePressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving the screen cancels the interactor's running task and clears the adapter's bank
        // selection.
        mBankSelectionPresenter.getInteractor().cancelTask();
        mAdapter.unselectBanks();
    }

    @Override
    public void createAdapter(SDKSupportedPaymentMethod paymentMethod, List<Bank> banks) {
        // The default logo is chosen from the payment method and the current language and is given
        // to the adapter together with the bank list and the root view.
        int defaultLogo = PaymentMethodHelper.getPaymentMethodOnSelectionLogo(
                paymentMethod.getMethod(),
                TranslationsManager.getLanguage(getContext())
        );
        mAdapter = new OnlineBanksListAdapter(getContext(), mView, banks, defaultLogo);
        mBanksListView.setAdapter(mAdapter);
    }
}

/*
 * Shows a consent screen with a list of clarification fields and a confirm button that starts
 * verification through an injected ConsentPresenter. setConsentPresenter must be called before
 * onCreateView, because the view registers itself with the presenter there and reads the
 * presenter's clarification entities for the list. Results come back through the ConsentView
 * callbacks. onSuccess passes the response to the activity, onError shows an alert,
 * createConsentFragment swaps in another fragment, and createRedirectPresenter switches to a web
 * redirect flow. Each of these first hides the loading overlay that confirming showed, and
 * onDetach cancels the interactor's task.
 */
package com.nortanor.core.components.presenters.consent;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.nortanor.core.components.presenters.paymenttype.aps.ClarificationRedirectPresenter;
import com.nortanor.core.components.tranlsation.TranslationBank;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.status.StatusResponse;

import java.util.Arrays;

public class StandardConsentFragment extends CoreBaseFragment implements ConsentView {

    /**
     * Translation key for the alert text; onError uses it for every exception, whatever its type.
     */
    private static final String NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error";

    private ListView mClarificationFieldsView;
    private Button mConfirmPaymentButton;

    private ConsentPresenter mConsentPresenter;

    /**
     * The arguments bundle is empty, and none of the code shown here reads the fragment's
     * arguments back.
     */
    public static StandardConsentFragment newInstance() {
        Bundle bundle = new Bundle();
        StandardConsentFragment fragment = new StandardConsentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Required before onCreateView, and must still be set at onDetach; both dereference the
     * presenter without a null check.
     */
    public void setConsentPresenter(ConsentPresenter consentPresenter) {
        this.mConsentPresenter = consentPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.core_standart_payment_info, container, false);
        setHidingKeyboardListener(view);
        // Stored before the setup calls below, since they find their views through mView rather
        // than the local variable.
        mView = view;

        // The cast assumes the host is a CoreActivity. The assert only runs with assertions
        // enabled, so a null activity would otherwise fail on the next line.
        mActivity = (CoreActivity) getActivity();
        assert mActivity != null;
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mConsentPresenter.setView(this);

        mClarificationFieldsView = view.findViewById(R.id.clarificationFields);
        ClarificationListAdapter clarificationListAdapter = new ClarificationListAdapter(view.getContext(), view, mConsentPresenter.getClarificationEntities());
        // The height is computed from the new adapter before it is attached, so the list is tall
        // enough for every row at once.
        mClarificationFieldsView.setLayoutParams(getListHeight(clarificationListAdapter, mClarificationFieldsView));
        mClarificationFieldsView.setAdapter(clarificationListAdapter);

        mConfirmPaymentButton = view.findViewById(R.id.confirmPayment);
        // setupTheme, called later in this method, reads this disabled state to pick the disabled
        // button colors, so the order matters.
        mConfirmPaymentButton.setEnabled(false);
        mConfirmPaymentButton.setOnClickListener(v -> {
            showLoadingScreen();
            // Passes the entity list held by the adapter attached to the list view, not the
            // presenter's original list.
            mConsentPresenter.startVerify(((ClarificationListAdapter) mClarificationFieldsView.getAdapter()).getClarificationEntityList());
        });

        setupTheme();
        setupAction();
        setupTranslations();
        return view;
    }

    /**
     * Measures each row with a zero (unspecified) measure spec, sums the heights and adds one
     * divider per gap between rows. For example, 3 rows of 48 px with a 2 px divider give 144 + 2
     * × 2 = 148. An empty adapter gives max(-1, 0) = 0 dividers and height 0. It changes and
     * returns the list view's existing params object.
     */
    private ViewGroup.LayoutParams getListHeight(ClarificationListAdapter adapter, ListView listView) {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));

        return par;
    }

    /**
     * The overlay is made clickable so it consumes touches and the form underneath cannot be used
     * while verification runs.
     */
    public void showLoadingScreen() {
        View loadingScreen = mView.findViewById(R.id.core_loading_screen);
        loadingScreen.setVisibility(View.VISIBLE);
        loadingScreen.setBackgroundColor(ThemeManager.getInstance().getTheme().overlayColor);
        loadingScreen.setEnabled(false);
        loadingScreen.setClickable(true);
        ProgressBar bar = loadingScreen.findViewById(R.id.progressBar);
        int color = ThemeManager.getInstance().getTheme().loadingScreenAdditionalFieldsColor;
        // SRC_IN keeps the spinner's shape and replaces its color with the theme color.
        bar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void hideLoadingScreen() {
        View loadingScreen = mView.findViewById(R.id.core_loading_screen);
        loadingScreen.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(StatusResponse response) {
        hideLoadingScreen();
        mActivity.onSuccess(response);
    }

    @Override
    public void onError(Exception ex) {
        // The alert has an empty title and no negative label. Its first and third callbacks both
        // hide the overlay and dismiss the shared dialog instance, and the second does nothing.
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
                view -> {
                },
                dialogInterface -> {
                    hideLoadingScreen();
                    CoreAlertDialog.alertDialog.dismiss();
                }
        );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the presenter's interactor task once the fragment leaves its activity.
        mConsentPresenter.getInteractor().cancelTask();
    }

    @Override
    public void createConsentFragment(Fragment fragment) {
        hideLoadingScreen();
        // The new fragment goes on the back stack, so Back returns to this consent screen. Without
        // a fragment manager the payment screen is closed instead.
        FragmentManager fm = getFragmentManager();
        if (fm != null)
            fm.beginTransaction()
                    .replace(R.id.parentLayout, fragment)
                    .addToBackStack("clarificationByBank")
                    .commit();
        else
            mActivity.onClosePressed();
    }

    @Override
    public void createRedirectPresenter() {
        hideLoadingScreen();
        ClarificationRedirectPresenter redirectPresenter = new ClarificationRedirectPresenter();
        // The redirect presenter is recorded in the activity's view model before presentPaymentUI
        // replaces the activity's content view.
        mActivity.getViewModel().paymentTypePresenter = redirectPresenter;
        redirectPresenter.presentPaymentUI(mActivity.getSetupObject());
    }

    /**
     * Button colors follow the button's enabled state at the moment of the call. A later change to
     * the enabled state does not recolor the button unless this method runs again.
     */
    @Override
    public void setupTheme() {
        super.setupTheme();

        ListView listView = mView.findViewById(R.id.clarificationFields);
        listView.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);

        TextView titleView = mView.findViewById(R.id.textViewTitle);
        titleView.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);

        // The background drawable is tinted in place with SRC_IN, using the primary tint when
        // enabled and the disabled colors otherwise.
        Button continueButton = mView.findViewById(R.id.confirmPayment);
        Drawable drawButton = continueButton.getBackground();

        ImageView closeButton = mView.findViewById(R.id.closeStandartClarification);
        closeButton.setColorFilter(ThemeManager.getInstance().getTheme().actionButtonTextColor);

        if (continueButton.isEnabled()) {
            drawButton.setColorFilter(ThemeManager.getInstance().getTheme().primaryTintColor, PorterDuff.Mode.SRC_IN);
            continueButton.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        } else {
            drawButton.setColorFilter(ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor, PorterDuff.Mode.SRC_IN);
            continueButton.setTextColor(ThemeManager.getInstance().getTheme().actionButtonDisableTextColor);
        }
    }

    @Override
    protected void setupTranslations() {
        super.setupTranslations();

        TextView confirmPayment = mView.findViewById(R.id.textViewTitle);
        // The title view and the confirm button both take their text from TranslationBank entries.
        confirmPayment.setText(TranslationBank.CONSENT_PAGE_ACCEPT_TITLE_TEXT.getString());

        TextView confirmPaymentButton = mView.findViewById(R.id.confirmPayment);
        confirmPaymentButton.setText(TranslationBank.CONSENT_PAGE_ACCEPT_TEXT.getString());
    }

    @Override
    public void setupAction() {
        super.setupAction();
        // Footer links are only shown for the "odt" build flavor
        if ("paymentpage".equals("odt")) {
            StandardConsentFragmentUtils.INSTANCE.setupTextWithLink(mActivity,
                    mView.findViewById(R.id.textViewFooter),
                    "footer_additional_info");

            StandardConsentFragmentUtils.INSTANCE.setupTextWithLinkForFooter(mActivity,
                    mView.findViewById(R.id.textViewFooterLinks),
                    Arrays.asList("footer_privacy_policy",
                            "footer_eula",
                            "footer_cookie_policy"));
        }

        ImageView closeButton = mView.findViewById(R.id.closeStandartClarification);
        // The close icon ends the consent step through the activity's closePaymentInfo.
        closeButton.setOnClickListener(v -> mActivity.closePaymentInfo());
    }
}

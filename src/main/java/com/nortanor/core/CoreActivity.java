/*
 * Runs a payment screen flow. Parameters come from the launching intent, and a background task
 * validates the signature with the server. The returned payment methods are then filtered, and the
 * activity routes to a method list, a single method's screen, a saved-card screen, recovery of an
 * in-progress payment, or a result screen. Flow state and presenters live in a CoreViewModel that
 * getViewModel looks up on each call, so they survive recreation, and onCreate chooses the restore
 * path when a selection presenter already exists. Presenters report back through the implemented
 * callback interfaces, and activity results from 3-D Secure, card scanning and Google Pay are
 * routed to the current presenter or the Google Pay service.
 */
package com.nortanor.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.resolverkt.CoreNetworkException;
import com.nortanor.core.components.CoreAlertDialog;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.PaymentInformation;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.d3s.Core3dsActivity;
import com.nortanor.core.components.interactors.BanksInteractor;
import com.nortanor.core.components.interfaces.AdditionalFieldsPresenterCallbacks;
import com.nortanor.core.components.interfaces.PaymentResultCallbacks;
import com.nortanor.core.components.interfaces.PaymentResultListener;
import com.nortanor.core.components.interfaces.PaymentTypePresenterCallbacks;
import com.nortanor.core.components.interfaces.PaymentTypePresenterInterface;
import com.nortanor.core.components.interfaces.PaymentTypeSelectorCallbacks;
import com.nortanor.core.components.presenters.PaymentMethodHelper;
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject;
import com.nortanor.core.components.presenters.additionalfields.AdditionalFieldsPresenter;
import com.nortanor.core.components.presenters.banksview.BankSelectionFragment;
import com.nortanor.core.components.presenters.banksview.BankSelectionPresenter;
import com.nortanor.core.components.presenters.consent.ConsentData;
import com.nortanor.core.components.presenters.consent.ConsentFragment;
import com.nortanor.core.components.presenters.consent.ConsentPresenter;
import com.nortanor.core.components.presenters.consent.StandardConsentFragment;
import com.nortanor.core.components.presenters.paymenttype.aps.AlipayPaymentFlowView;
import com.nortanor.core.components.presenters.paymenttype.aps.ClarificationRedirectPresenter;
import com.nortanor.core.components.presenters.paymenttype.aps.PaymentTypeNonRedirectPresenter;
import com.nortanor.core.components.presenters.paymenttype.aps.PaymentTypeRedirectPresenter;
import com.nortanor.core.components.presenters.paymenttype.card.PaymentTypeCardPresenter;
import com.nortanor.core.components.presenters.paymenttype.card.RecoveryProcessCardPresenter;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.CheckStatusTaskCallbacks;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.SignatureValidationTaskCallbacks;
import com.nortanor.core.components.presenters.paymenttype.savedcard.SavedCardPayPresenter;
import com.nortanor.core.components.presenters.ppweb.PaymentPageWebPresenter;
import com.nortanor.core.components.presenters.ppweb.PaymentPageWebSimplePresenter;
import com.nortanor.core.components.presenters.ppweb.PaymentPageWebSimpleView;
import com.nortanor.core.components.presenters.result.DefaultResultPresenter;
import com.nortanor.core.components.presenters.result.ResultInfo;
import com.nortanor.core.components.presenters.selection.SavedCardsAdapter;
import com.nortanor.core.components.presenters.selection.SelectionTypePresenter;
import com.nortanor.core.components.tasks.CheckStatusForPaymentProceedTask;
import com.nortanor.core.components.tasks.SignatureValidationTask;
import com.nortanor.core.components.tranlsation.TranslationAPS;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.clarification.ClarificationEntity;
import com.nortanor.core.entities.init.LogoCardType;
import com.nortanor.core.entities.init.SavedAccountEntity;
import com.nortanor.core.entities.init.SecureLogo;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.nortanor.core.entities.status.Method;
import com.nortanor.core.entities.status.PaymentEntity;
import com.nortanor.core.entities.status.StatusResponse;
import com.nortanor.core.googlepay.GooglePayUtils;
import com.nortanor.core.service.GPPaymentService;
import com.nortanor.core.service.GPServiceConfigure;
import com.nortanor.core.service.PaymentView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

/**
 * Main logic class. Present user input fields and results
 */

public class CoreActivity extends AppCompatActivity implements
PaymentView,
PaymentTypePresenterCallbacks,
PaymentTypeSelectorCallbacks,
PaymentResultCallbacks, SavedCardsAdapter.SavedCardListener, AdditionalFieldsPresenterCallbacks {

    //Constants
    public static final String SDK_VERSION = "1.17.0";

    /**
     * Request codes that onActivityResult compares against: the first selects results from the 3-D
     * Secure screen, the second selects results from the card scanner.
     */
    public static final int ACS_REQUEST_CODE = 3;
    public static final int CARD_SCAN_REQUEST_CODE = 4;
    /**
     * Result codes given to the host through setResult. onResultDone and onFinish produce the
     * success, decline and cancelled codes; setup errors, interrupted sessions and network
     * failures produce the failed code.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_DECLINE = 100;
    public static final int RESULT_CANCELLED = 301;
    public static final int RESULT_FAILED = 501;
    /**
     * Extra keys in the result intent: a String error message for declines and failures, the
     * payment token on success when one exists, and a boolean set when the session cannot continue
     * (runtime storage not initialised, or the activity destroyed without finishing).
     */
    public static final String DATA_INTENT_EXTRA_ERROR = "DATA_INTENT_EXTRA_ERROR";
    public static final String DATA_INTENT_EXTRA_TOKEN = "DATA_INTENT_EXTRA_TOKEN";
    public static final String DATA_INTENT_SESSION_INTERRUPTED = "DATA_INTENT_SESSION_INTERRUPTED";
    public static final String ENVIRONMENT_EXTRA = "ENVIRONMENT_CODE_EXTRA";

    /**
     * Keys of the launching intent read in onCreate: the CorePaymentInfo parcelable, the secure
     * keyboard flag (defaulting to true when absent), the API base URL and the socket URL.
     */
    private final static String PAYMENT_DATA_EXTRA = "PAYMENT_DATA_EXTRA";
    private final static String IS_SECURE_KEYBOARD_ENABLED_DATA_EXTRA = "IS_SECURE_KEYBOARD_ENABLED_DATA_EXTRA";
    private final static String URL_EXTRA = "URL_EXTRA";
    private final static String SOCKET_EXTRA = "SOCKET_EXTRA";


    /**
     * Translation keys resolved through TranslationsManager.getText for the offline dialog text
     * and the loading screen title.
     */
    private static final String NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error";
    private static final String TITLE_TEXT_PAYMENT_IS_PREPARING = "title_text_payment_is_preparing";

    private BankSelectionPresenter mBankSelectionPresenter;
    /**
     * Kept so onDestroy can cancel the signature validation task, which would otherwise call back
     * into a destroyed activity.
     */
    private SignatureValidationTask validationTask;
    /**
     * Built in onCreate only after the payment info check passes, so it stays null when onCreate
     * returns early; onStop and onFinish check for null before stopping its network work.
     */
    private GPPaymentService gpPaymentService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On every API level except Android 8.0 (O), the screen is locked to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Without initialised runtime storage the flow cannot run, so the activity finishes with
        // RESULT_FAILED and the session-interrupted flag. The return prevents the layout and
        // ViewModel from being touched.
        if (!RuntimeStorage.isInit) {
            Intent data = new Intent();
            data.putExtra(DATA_INTENT_SESSION_INTERRUPTED, true);
            setResult(RESULT_FAILED, data);
            finish();
            return;
        }

        setContentView(R.layout.core_parent_activity);
        setupTheme();

        // These values are copied from the intent on every onCreate, including after recreation. A
        // paymentData rebuilt from the server payment by checkStatusOperation is therefore
        // replaced again by the intent's parcelable.
        getViewModel().paymentData = getIntent().getParcelableExtra(PAYMENT_DATA_EXTRA);
        getViewModel().apiUrl = getIntent().getStringExtra(URL_EXTRA);
        getViewModel().socketUrl = getIntent().getStringExtra(SOCKET_EXTRA);

        getViewModel().isSecureKeyboardEnabled = getIntent().getBooleanExtra(IS_SECURE_KEYBOARD_ENABLED_DATA_EXTRA, true);

        // The Google Pay environment defaults to PROD and is parsed with getFromString only when
        // the extra is present.
        String env = getIntent().getStringExtra(ENVIRONMENT_EXTRA);
        GPPaymentService.ENVIRONMENT envGP = GPPaymentService.ENVIRONMENT.PROD;
        if (env != null) {
            envGP = GPPaymentService.ENVIRONMENT.getFromString(env);
        }

        // isValidPaymentInfo has already set the result and called finish when it fails. Returning
        // here keeps the crash handler below from dereferencing a null paymentData.
        if (!isValidPaymentInfo()) {
            return;
        }

        // Both the crash handler and the Google Pay service receive the API instance for the
        // intent's URL. The crash handler also receives the project, payment and customer ids and
        // the signature.
        CrashHandler.INSTANCE.init(this, ApiModule.getApi(getIntent().getStringExtra(URL_EXTRA)), getViewModel().paymentData.getProjectId(), getViewModel().paymentData.getPaymentId(), getViewModel().paymentData.getCustomerId(), getViewModel().paymentData.getSignature());
        gpPaymentService = GPServiceConfigure.INSTANCE.configure(this, ApiModule.getApi(getIntent().getStringExtra(URL_EXTRA)), this, envGP);

        // The selection presenter is only created by handleInitialOnCreate or proceedWithTryAgain,
        // and the ViewModel outlives recreation. A non-null presenter therefore means an earlier
        // instance already started the flow, and its screen is rebuilt instead of validating
        // again.
        if (getViewModel().selectionTypePresenter != null) {
            handleRestoredOnCreate();
        } else {
            handleInitialOnCreate();
        }
    }

    /**
     * Neither override adds state to the bundle; flow state survives recreation through the
     * ViewModel instead.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }



    /**
     * Each presenter that is currently presenting gets the new configuration so it can relayout
     * its own views; presenters not on screen are skipped.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getViewModel().resultPresenter != null && getViewModel().resultPresenter.isPresenting()) {
            getViewModel().resultPresenter.onConfigurationChange(newConfig);
        }
        
        if (getViewModel().selectionTypePresenter != null && getViewModel().selectionTypePresenter.isPresenting()) {
            getViewModel().selectionTypePresenter.onConfigurationChange(newConfig);
        }
        if (getViewModel().alipayPaymentFlowView != null && getViewModel().alipayPaymentFlowView.isPresented()) {
            getViewModel().alipayPaymentFlowView.onConfigurationChange(newConfig);
        }
        if (getViewModel().additionalFieldsPresenter != null && getViewModel().additionalFieldsPresenter.isPresenting()) {
            getViewModel().additionalFieldsPresenter.onConfigurationChange(newConfig);
        }
    }

    /**
     * A null paymentData, a null id or an empty id such as "" ends the activity with RESULT_FAILED
     * and the error text "Payment id is required".
     */
    private boolean isValidPaymentInfo() {
        if (getViewModel().paymentData == null || getViewModel().paymentData.getPaymentId() == null || getViewModel().paymentData.getPaymentId().isEmpty()) {
            Intent data = new Intent();
            data.putExtra(DATA_INTENT_EXTRA_ERROR, "Payment id is required");
            setResult(RESULT_FAILED, data);
            finish();
            return false;
        }
        return true;
    }

    private void setupTheme() {
        // The window background takes the theme's overlay colour; the status bar colour is only
        // applied on API 21 (Lollipop) and above, where the setter exists.
        final ColorDrawable cd = new ColorDrawable(ThemeManager.getInstance().getTheme().overlayColor);
        getWindow().setBackgroundDrawable(cd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ThemeManager.getInstance().getTheme().statusBarColor);
        }
    }

    private void handleInitialOnCreate() {
        // The selection presenter is created with false here, while proceedWithTryAgain passes
        // true. Signature validation then runs asynchronously, and its callbacks drive the rest of
        // the start flow.
        getViewModel().selectionTypePresenter = new SelectionTypePresenter(false, getViewModel());
        getViewModel().resultPresenter = new DefaultResultPresenter();
        getViewModel().additionalFieldsPresenter = new AdditionalFieldsPresenter(getViewModel().paymentData);
        try {
            validateSignature(getViewModel().paymentData);
        } catch (Exception ex) {
            setResult(RESULT_FAILED);
            finish();
        }
    }

    private void handleRestoredOnCreate() {
        // Screens are checked in priority order. A presenting payment screen wins, and the
        // selection flag is cleared so both are not shown. Otherwise the list, the result (with
        // payment screens flagged off) or the additional fields are shown. When no presenter is
        // presenting, nothing is re-shown.
        if (getViewModel().paymentTypePresenter != null && getViewModel().paymentTypePresenter.isPresenting()) {
            getViewModel().selectionTypePresenter.setPresenting(false);
            CoreActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        } else if (getViewModel().selectionTypePresenter.isPresenting()) {
            presentSelectionPresenter();
        } else if (getViewModel().resultPresenter.isPresenting()) {
            offPaymentTypePresenterForBackEvent();
            CoreActivityShow.showResult(this, getViewModel());
        } else if (getViewModel().additionalFieldsPresenter.isPresenting()) {
            CoreActivityShow.showAdditionalFieldsPresenter(!getViewModel().isClarification, getViewModel().isClarification, this, getViewModel());
        }
    }

    private void setupPaymentInformation(@NonNull CorePaymentInfo paymentData) {
        PaymentInformation.init(paymentData, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the current payment presenter refuses a back press, returning true consumes the
        // key, so the default back handling that would lead to onBackPressed does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && getViewModel().paymentTypePresenter != null) {
            if (!getViewModel().paymentTypePresenter.canProceedBackPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // With no fragments on the back stack, the presenter-based back logic applies. An
        // exception thrown there ends the flow with RESULT_FAILED instead of crashing.
        if (count == 0) {
            try {
                handleBackPress();
            } catch (Exception ex) {
                setResult(RESULT_FAILED);
                finish();
            }
        } else {
            // The top entry's name tells which fragment flow is showing: "clarificationByBank" is
            // the consent fragment added by recoveryClarification, and "banks" is the bank list
            // added by showBanks.
            String backStackEntryName = fm.getBackStackEntryAt(count - 1).getName();
            if (backStackEntryName.equals("clarificationByBank")) {
                handleBackPress();
                finish();
            } else if (backStackEntryName.equals("banks")) {
                BankSelectionFragment fragment = ((BankSelectionFragment) fm.findFragmentByTag("showBanks"));
                // The bank list closes the whole activity when its loader is showing or the method
                // list is not behind it. Otherwise popping the entry just returns to the list.
                if ((fragment != null && fragment.isShowingLoader()) || !getViewModel().selectionTypePresenter.isPresenting()) {
                    handleBackPress();
                    finish();
                }
            }
            // The top entry is popped in every fragment case, including after finish was called
            // above.
            fm.popBackStack();
        }

    }

    /**
     * Runs the same back logic as a back press but always finishes afterwards, even when that
     * logic navigated back to the method list. An exception still leaves RESULT_FAILED as the
     * result.
     */
    public void closePaymentInfo() {
        try {
            handleBackPress();
        } catch (Exception ex) {
            setResult(RESULT_FAILED);
        }
        finish();
    }
    private void handleBackPress() {
        // Checks run in order, and the first match returns. An open web payment page answers
        // asynchronously whether it can go back, and only on a true answer is it marked hidden and
        // the method list shown. The null return satisfies the callback's return type.
        if (getViewModel().paymentPageWebView != null && getViewModel().paymentPageWebView.isPresent() && getViewModel().selectionTypePresenter != null) {
            getViewModel().paymentPageWebView.onBack((isCanBack) -> {
                if (isCanBack){
                    getViewModel().paymentPageWebView.setIsPresent(false);
                    presentSelectionPresenter();
                }
                return null;
            });
            return;
        }


        // Alipay and bank list screens return to the method list only when more than one method
        // exists; with a single method they were opened directly, so back falls through to
        // cancelling.
        if (getViewModel().alipayPaymentFlowView != null && getViewModel().alipayPaymentFlowView.isPresented() && getViewModel().paymentMethods.size() > 1) {
            getViewModel().alipayPaymentFlowView.setPresented(false);
            presentSelectionPresenter();
            return;
        }

        if (getViewModel().bankSelectionPresenter != null && getViewModel().bankSelectionPresenter.isPresenting && !getViewModel().selectionTypePresenter.isPresenting() && getViewModel().paymentMethods.size() > 1) {
            getViewModel().bankSelectionPresenter.isPresenting = false;
            presentSelectionPresenter();
            return;
        }

        // A lone card method still has a list to return to when saved accounts exist. For example,
        // methods [CREDIT_CARD] with two saved accounts gives true and shows the list, while zero
        // saved accounts falls through to cancelling.
        boolean isCreditCardWithSavedCards = getViewModel().paymentMethods.size() == 1 && getViewModel().paymentMethods.get(0).getMethod() == SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD && getViewModel().savedAccounts.size() > 0;
        if (getViewModel().paymentTypePresenter != null && getViewModel().paymentTypePresenter.isPresenting() && (getViewModel().paymentMethods.size() > 1 || isCreditCardWithSavedCards)) {
            getViewModel().paymentTypePresenter.setIsPresenting(false);
            presentSelectionPresenter();
            return;
        }

        // The additional fields screen has its own back routing in onBackAdditionalField and never
        // cancels the payment here.
        if (getViewModel().additionalFieldsPresenter != null && getViewModel().additionalFieldsPresenter.isPresenting()) {
            onBackAdditionalField();
            return;
        }

        // While the result screen shows, back is ignored; the host gets its result only through
        // onResultDone or onFinish.
        if ((getViewModel().resultPresenter != null && getViewModel().resultPresenter.isPresenting()) ||
                (getViewModel().additionalFieldsPresenter != null && getViewModel().additionalFieldsPresenter.isPresenting())){
            return;
        }

        // Reaching this point means there is no earlier screen to return to, so the presenter is
        // cancelled and the host receives RESULT_CANCELLED.
        if (getViewModel().paymentTypePresenter != null) {
            getViewModel().paymentTypePresenter.cancel();
        }
        setResult(RESULT_CANCELLED);
        finish();
    }

    private void presentSelectionPresenter() {
        // Passes the ViewModel's current saved accounts and methods, so lists already trimmed by
        // deletion, try-again or filtering are what the user sees.
        getViewModel().selectionTypePresenter.present(CoreActivity.this, getViewModel().paymentData, this, getViewModel().savedAccounts, getViewModel().sid, getViewModel().apiUrl, getViewModel().paymentMethods, gpPaymentService);
    }

    private void onBackAdditionalField() {
        // The first matching branch decides where back from the additional fields leads: the bank
        // list, the Alipay flow, the method list, or the card screen. When no branch matches, the
        // fields screen stays presenting.
        if (isBackBankScreen()) {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
            SDKSupportedPaymentMethod paymentMethod = null;
            // The last method whose type equals the selected type is used. When none matches, null
            // is passed to the bank presenter.
            for (SDKSupportedPaymentMethod supPaymentMethod : getViewModel().paymentMethods) {
                if (supPaymentMethod.getMethod().equals(getViewModel().paymentMethodType)) {
                    paymentMethod = supPaymentMethod;
                }
            }
            // isForceOpen is true when at most one method exists, the same case in which
            // showSinglePaymentMethod opens the bank list directly.
            Boolean isForceOpen = getViewModel().paymentMethods.size() <= 1;
            getViewModel().bankSelectionPresenter.present(this, this, paymentMethod, isForceOpen);
        } else if (getViewModel().alipayPaymentFlowView != null && !getViewModel().alipayPaymentFlowView.isPresented() && getViewModel().paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
            getViewModel().alipayPaymentFlowView.present(this.getResources().getConfiguration());
        } else if (getViewModel().selectionTypePresenter != null &&
                !getViewModel().selectionTypePresenter.isPresenting() && (getViewModel().resultPresenter == null || !getViewModel().resultPresenter.isPresenting()) &&
                getViewModel().paymentMethodType != SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD && getViewModel().paymentMethods.size() > 1) {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
            presentSelectionPresenter();
        } else if (getViewModel().paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD && getViewModel().paymentTypePresenter != null && !getViewModel().paymentTypePresenter.isPresenting()){
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
            CoreActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        }
    }

    private boolean isBackBankScreen() {
        // Only THAILAND and MALAYSIA use this check. isSingleBank starts true and is recomputed
        // for each matching method with a non-null bank list. For example, a method with three
        // banks gives false, so the result is true when the bank presenter exists and is hidden; a
        // null bank list leaves true, giving false.
        if (getViewModel().paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.THAILAND || getViewModel().paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.MALAYSIA) {
            boolean isSingleBank = true;
            for (SDKSupportedPaymentMethod paymentMethod : getViewModel().paymentMethods) {
                if (paymentMethod.getMethod() == getViewModel().paymentMethodType && paymentMethod.getPaymentMethod().getBanks() != null) {
                    isSingleBank = paymentMethod.getPaymentMethod().getBanks().size() <= 1;
                }
            }
            return getViewModel().bankSelectionPresenter != null && !getViewModel().bankSelectionPresenter.isPresenting &&
                    !isSingleBank;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Network work of the Google Pay service is stopped whenever the activity leaves the
        // foreground; the null check covers onCreate having returned early.
        if (gpPaymentService != null){
            gpPaymentService.stopNetwork();
        }
    }

    @Override
    public void onClosePressed() {
        // Same outcome as a back press with nothing to return to: the presenter is cancelled and
        // the host receives RESULT_CANCELLED.
        if (getViewModel().paymentTypePresenter != null) {
            getViewModel().paymentTypePresenter.cancel();
        }
        setResult(RESULT_CANCELLED);
        finish();
    }

    @Override
    public void showAdditionalFields() {
        // The first argument is true for a normal fields screen and false for clarification, the
        // inverse of the second argument.
        CoreActivityShow.showAdditionalFieldsPresenter(!getViewModel().isClarification, getViewModel().isClarification, this, getViewModel());
    }

    @Override
    public boolean needToShowAdditionalFields() {
        // Returns true as soon as one visible field passes the action-type filter; hidden fields
        // never force the screen.
        List<CoreAdditionalField> fields = PaymentMethodHelper.getAdditionalFieldsForPaymentMethod(getViewModel().paymentMethodType, getViewModel().paymentMethods);
        if (fields.isEmpty()) {
            return false;
        }
        for (CoreAdditionalField field : fields) {
            if (!field.isHidden()) {
                if (needToShowAdditionalField(field)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean needToShowAdditionalField(CoreAdditionalField field) {
        // A field counts for Tokenize only when it is marked tokenize, and for Verify only when it
        // is marked verify. For example, under Tokenize a field with isTokenize false is skipped,
        // while under Sale or Auth every visible field counts.
        boolean isTokenize = getViewModel().paymentData.getActionType() == CorePaymentInfo.ActionType.Tokenize;
        boolean isVerify = getViewModel().paymentData.getActionType() == CorePaymentInfo.ActionType.Verify;
        return (!isTokenize || field.isTokenize()) && (!isVerify || field.isVerify());
    }

    @Override
    public List<CoreAdditionalField> getAdditionalFieldsToSend() {
        // Unlike needToShowAdditionalFields, this returns the full list for the method, hidden
        // fields included.
        return PaymentMethodHelper.getAdditionalFieldsForPaymentMethod(getViewModel().paymentMethodType, getViewModel().paymentMethods);
    }

    @Override
    public void savedCardSelected(SavedAccountEntity account) {
        onAccountSelection(account);
    }

    @Override
    public void onAccountSelection(SavedAccountEntity account) {
        // Choosing a saved account always switches the flow to the card type and a saved-card
        // presenter built with true. handleTokenFlow builds the same presenter with false.
        getViewModel().selectedAccount = account;
        getViewModel().paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
        getViewModel().paymentTypePresenter = new SavedCardPayPresenter(true);
        CoreActivityShow.showCurrentPaymentPresenter(this, getViewModel());
    }

    @Override
    public void onAccountDeletingComplete(List<SavedAccountEntity> leftAccounts) {
        // The remaining accounts replace the stored list. When the last one is deleted, the method
        // list is presented again without the saved card section.
        getViewModel().savedAccounts = leftAccounts;
        if (getViewModel().savedAccounts.size() == 0) {
            presentSelectionPresenter();
        }
    }

    @Override
    public void onAdditionalFieldsSubmitPress(CoreAdditionalField[] fields, boolean isClarification) {
        // For non-redirect presenters (BIGC, WEBMONEY_CLASSIC and GOOGLE_PAY in
        // getPaymentTypePresenter), the fields screen stays flagged as presenting and the payment
        // screen is not re-shown after submitting.
        boolean isNoRedirectScheme = getViewModel().paymentTypePresenter instanceof PaymentTypeNonRedirectPresenter;
        if (!isNoRedirectScheme) {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
        }
        // For a clarification, the flag is cleared before submitting and the stored clarification
        // fields are emptied afterwards, so a later restore does not show the clarification screen
        // again.
        if (isClarification) {
            getViewModel().isClarification = false;
            getViewModel().paymentTypePresenter.submitClarification(fields);
            getViewModel().clarificationFields = new CoreAdditionalField[0];
        } else {
            getViewModel().paymentTypePresenter.proceedWithPayment();
        }
        if (!isNoRedirectScheme) {
            CoreActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        }
    }

    @Override
    public void paymentNeedsClarification(ClarificationEntity[] entities) {
        // Each server clarification entity becomes one additional field. The fields are kept in
        // the ViewModel so a recreated activity can show them again through
        // handleRestoredOnCreate.
        getViewModel().isClarification = true;
        ArrayList<CoreAdditionalField> fields = new ArrayList<>();
        for (ClarificationEntity entity : entities) {
            fields.add(new CoreAdditionalField(entity));
        }
        getViewModel().clarificationFields = fields.toArray(new CoreAdditionalField[0]);
        CoreActivityShow.showAdditionalFieldsPresenter(false, getViewModel().isClarification, this, getViewModel());
    }

    @Override
    public void paymentResultWithSuccess(PaymentEntity paymentEntity) {
        // Result data is stored first because CoreActivityShow.showResult reads it from the
        // ViewModel.
        setPaymentData(paymentEntity);
        offPaymentTypePresenterForBackEvent();
        CoreActivityShow.showResult(this, getViewModel());
    }

    @Override
    public void paymentFailedWithError(String error, PaymentEntity paymentEntity) {
        setPaymentDataError(paymentEntity, error);
        offPaymentTypePresenterForBackEvent();
        CoreActivityShow.showResult(this, getViewModel());
    }

    /**
     * Clearing these flags makes the result screen the one that back handling and
     * handleRestoredOnCreate find. Otherwise the payment screen, checked first on restore, would
     * be shown again.
     */
    private void offPaymentTypePresenterForBackEvent(){
        if (getViewModel().paymentTypePresenter != null && getViewModel().paymentTypePresenter.isPresenting()){
            getViewModel().paymentTypePresenter.setIsPresenting(false);
        }
        if (getViewModel().additionalFieldsPresenter != null && getViewModel().additionalFieldsPresenter.isPresenting()){
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
        }
    }

    private void setPaymentDataError(PaymentEntity paymentEntity, String error) {
        // The account number defaults to an empty string when the payment has no account. The
        // token is left unchanged in the error case, unlike in setPaymentData.
        String accountNumber = "";
        if (paymentEntity.getAccount() != null) {
            accountNumber = paymentEntity.getAccount().getNumber();
        }
        getViewModel().accountNumber = accountNumber;
        getViewModel().paymentID = paymentEntity.getId();
        getViewModel().resultError = error;
        getViewModel().tryAgainAvailable = paymentEntity.getTryAgainAvailable();
        getViewModel().paymentEntity = paymentEntity;
    }

    private void setPaymentData(PaymentEntity paymentEntity) {
        String accountNumber = "";
        if (paymentEntity.getAccount() != null) {
            accountNumber = paymentEntity.getAccount().getNumber();
        }
        getViewModel().accountNumber = accountNumber;
        getViewModel().paymentID = paymentEntity.getId();
        // The token is read later by onResultDone and, when non-null, returned to the host.
        // resultError is cleared so a previous error does not appear on a success screen.
        getViewModel().token = paymentEntity.getToken();
        getViewModel().tryAgainAvailable = paymentEntity.getTryAgainAvailable();
        getViewModel().resultError = null;
        getViewModel().paymentEntity = paymentEntity;
    }

    private void exitBecauseOfInvalidParams() {
        Intent data = new Intent();
        // Used by handleOtherFlows when Tokenize or Verify is requested without a customer id.
        data.putExtra(DATA_INTENT_EXTRA_ERROR, "No supported payment methods or invalid params");
        setResult(RESULT_FAILED, data);
        finish();
    }

    @Override
    public void onResultDone(String error) {
        Intent data = new Intent();
        // A non-empty error other than "Cancelled" gives RESULT_DECLINE with the error extra.
        // Exactly "Cancelled" gives RESULT_CANCELLED with no extras. A null or empty error gives
        // RESULT_SUCCESS plus the token when one is stored. For example, "decline" from
        // checkStatusOperation gives RESULT_DECLINE.
        if (error != null && !error.equals("") && !error.equals("Cancelled")) {
            data.putExtra(DATA_INTENT_EXTRA_ERROR, error);
            setResult(RESULT_DECLINE, data);
        } else if (error != null && !error.equals("") && error.equals("Cancelled")) {
            setResult(RESULT_CANCELLED, data);
        } else {
            if (getViewModel().token != null) {
                data.putExtra(DATA_INTENT_EXTRA_TOKEN, getViewModel().token);
            }
            setResult(RESULT_SUCCESS, data);
        }
        if (getViewModel().paymentTypePresenter != null) {
            getViewModel().paymentTypePresenter.cancel();
        }
        finish();
    }

    @Override
    public void onRetry(final PaymentResultListener callback) {
        final Activity activity = this;
        // A retry starts fresh rather than as recovery, so setup objects built later report
        // isRecovery false.
        getViewModel().isRecovery = false;
        // When offline, a dialog is shown. Its OK button and its dismiss both re-show the retry
        // option, and the cancel button's handler does nothing.
        if (!CoreUtils.isNetworkAvailable(getApplicationContext())) {
            CoreAlertDialog.INSTANCE.showAlertDialog(
                    activity,
                    "",
                    TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, getApplicationContext()),
                    TranslationsManager.getText("button_ok", getApplicationContext()),
                    TranslationsManager.getText("button_cancel", getApplicationContext()),
                    true,
                    (view) -> {
                        callback.showTryAgain();
                        CoreAlertDialog.alertDialog.dismiss();

                    },
                    (view) -> {
                    },

                    (dialog)-> {
                        callback.showTryAgain();
                        CoreAlertDialog.alertDialog.dismiss();
                    });
        } else {
            // When online, the payment status is fetched again. Only a TRY_AGAIN group status
            // restarts the flow; any other status hides the retry option.
            CheckStatusForPaymentProceedTask currentStatusTask = new CheckStatusForPaymentProceedTask(getViewModel().sid, new ApiModule(getViewModel().apiUrl), false, false, false, new CheckStatusTaskCallbacks() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onSuccess(StatusResponse response) {
                    switch (response.getPayment().getGroupStatus()) {
                        case TRY_AGAIN:
                            proceedWithTryAgain();
                            break;
                        default:
                            callback.hideTryAgain();
                            break;
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // A non-network exception while the device is online hides the retry option. A
                    // network exception, or no connection, shows the same dialog as the offline
                    // case.
                    if (!(exception instanceof CoreNetworkException) && CoreUtils.isNetworkAvailable(activity)) {
                        callback.hideTryAgain();
                    } else {
                        CoreAlertDialog.INSTANCE.showAlertDialog(activity, "", TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, activity), TranslationsManager.getText("button_ok", activity),
                                TranslationsManager.getText("button_cancel", activity), true,
                                (view) -> {
                                    CoreAlertDialog.alertDialog.dismiss();
                                    callback.showTryAgain();
                                },
                                (view) -> {
                                },

                                (dialog)-> {
                                    callback.showTryAgain();
                                    CoreAlertDialog.alertDialog.dismiss();
                                });
                    }
                }

                @Override
                public void showLoadingScreen(String text) {

                }

                @Override
                public void showPage(String pageContent, JsonObject jsonData, Method method) {

                }

                @Override
                public void showPage(String pageContent, JsonArray jsonArray, Method method) {

                }


            });
            // Starts the status request; its callbacks run later and may restart the flow through
            // proceedWithTryAgain.
            currentStatusTask.execute();
        }
    }

    @Override
    public void onFinish(int code, String error) {
        Intent data = new Intent();
        // A non-empty error always overrides the requested code with RESULT_DECLINE and the error
        // extra. Otherwise the given code passes through, so onFinish(RESULT_CANCELLED, "") yields
        // the cancelled code with no extras.
        if (error != null && !error.equals("")) {
            data.putExtra(DATA_INTENT_EXTRA_ERROR, error);
            setResult(RESULT_DECLINE, data);
        } else {
            setResult(code, data);
        }

        if (getViewModel().paymentTypePresenter != null) {
            getViewModel().paymentTypePresenter.cancel();
        }

        // Google Pay network work is stopped before finishing, in addition to the stop in onStop.
        if (gpPaymentService != null){
            gpPaymentService.stopNetwork();
        }
        finish();
    }

    @Override
    public void paymentTypeSelected(SDKSupportedPaymentMethod paymentMethod) {
        SDKSupportedPaymentMethod.TypeMethod type = paymentMethod.getMethod();
        getViewModel().paymentMethodType = paymentMethod.getMethod();

        // The GOOGLE_PAY branch and the final branch do the same work; BANK is the only type
        // routed elsewhere. The 3-D Secure flag is reset so a new presenter starts without it.
        if (type == SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY) {
            getViewModel().paymentTypePresenter = getPaymentTypePresenter(type);
            getViewModel().paymentTypePresenter.setIs3dsShow(false);
            CoreActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        } else if (type == SDKSupportedPaymentMethod.TypeMethod.BANK) {
            showBanks(paymentMethod, false);
        } else {
            getViewModel().paymentTypePresenter = getPaymentTypePresenter(type);
            getViewModel().paymentTypePresenter.setIs3dsShow(false);
            CoreActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        }
    }

    @Override
    public void showBanks(SDKSupportedPaymentMethod method, Boolean isForceOpen) {
        getViewModel().paymentMethodType = method.getMethod();
        String apiUrl = getViewModel().apiUrl;
        String sid = getViewModel().sid;
        ApiModule apiModule = new ApiModule(apiUrl);
        FragmentManager fm = getSupportFragmentManager();
        // A bank fragment is added only when the container holds no fragment, so repeated calls do
        // not stack lists. When one exists, the presenter and interactor built here go unused. The
        // "showBanks" tag and "banks" entry are what onBackPressed looks up.
        BankSelectionFragment fragment = (BankSelectionFragment) fm.findFragmentById(R.id.parentLayout);
        BankSelectionPresenter presenter = new BankSelectionPresenter(method, getViewModel().paymentData, apiModule, sid);
        BanksInteractor interactor = new BanksInteractor(method, apiModule, sid);
        presenter.setInteractor(interactor);
        if (fragment == null) {
            fragment = BankSelectionFragment.newInstance();
            fragment.setBankSelectionPresenter(presenter);
            fm.beginTransaction().add(R.id.parentLayout, fragment, "showBanks").addToBackStack("banks").commit();
        }

    }

    @Override
    public void showAlipay(SDKSupportedPaymentMethod method, Boolean isForceOpen) {
        // The Alipay view is kept in the ViewModel so back handling and configuration changes can
        // reach it.
        getViewModel().alipayPaymentFlowView = AlipayPaymentFlowView.Companion.getInstance(method, getViewModel().paymentData, this, this, isForceOpen);
        getViewModel().alipayPaymentFlowView.present(this.getResources().getConfiguration());
    }

    @Override
    public void showOtherAPS(SDKSupportedPaymentMethod method, Boolean isForceOpen) {
        // The web view and its presenter reference each other. The view is stored in the ViewModel
        // so handleBackPress can ask it whether it can go back.
        getViewModel().paymentPageWebView = new PaymentPageWebSimpleView(this);
        PaymentPageWebPresenter presenter = new PaymentPageWebSimplePresenter(getViewModel().paymentPageWebView, getViewModel().apiUrl, getViewModel().sid, method, isForceOpen, getViewModel().paymentData, this);
        getViewModel().paymentPageWebView.setPresenter(presenter);
        getViewModel().paymentPageWebView.present(CoreActivityShow.getPaymentTypeSetupObject(this, getViewModel()));
    }

    // Helpers
    private void proceedWithTryAgain() {
        // Iterating over an array copy lets methods be removed from the live list without a
        // ConcurrentModificationException. For example, [CREDIT_CARD, QIWI] with QIWI selected
        // becomes [QIWI], which isShowedSingleAPSMethod then opens directly.
        for (SDKSupportedPaymentMethod currentMethod : getViewModel().paymentMethods.toArray(new SDKSupportedPaymentMethod[0])) {
            if (!currentMethod.getMethod().equals(getViewModel().paymentMethodType)) {
                getViewModel().paymentMethods.remove(currentMethod);
            }
        }
        boolean isShowedPaymentMethod = isShowedSingleAPSMethod();
        // When the remaining method is a card, the start flow is rebuilt: fresh selection and
        // result presenters, the additional fields copied into paymentData, then the token flow or
        // the default routing.
        if (!isShowedPaymentMethod) {
            getViewModel().selectionTypePresenter = new SelectionTypePresenter(true, getViewModel());
            getViewModel().resultPresenter = new DefaultResultPresenter();
            fillField();
            if (getViewModel().paymentData.getToken() != null) {
                handleTokenFlow(getViewModel().paymentData.getToken());
            } else {
                handleOtherFlows();
            }
        }
    }

    private PaymentTypePresenterInterface getPaymentTypePresenter(SDKSupportedPaymentMethod.TypeMethod type) {
        // CREDIT_CARD and any type not listed get a card presenter; BIGC, WEBMONEY_CLASSIC and
        // GOOGLE_PAY get the non-redirect presenter; the listed wallet and bank types get the
        // redirect presenter.
        switch (type) {
            case CREDIT_CARD:
                return new PaymentTypeCardPresenter(true);
            case BIGC:
            case WEBMONEY_CLASSIC:
            case GOOGLE_PAY:
                return new PaymentTypeNonRedirectPresenter();
            case ALIPAY:
            case MCASH:
            case QIWI:
            case BOOST:
            case DOKU:
            case MALAYSIA:
            case THAILAND:
            case NETELLER_WALLET:
            case YANDEX_MONEY:
            case SKRILL_WALLET:
            case WEBMONEY_LIGHT:
                return new PaymentTypeRedirectPresenter();
            default:
                return new PaymentTypeCardPresenter(true);
        }
    }

    private void validateSignature(@NonNull CorePaymentInfo paymentData) {
        validationTask = new SignatureValidationTask(paymentData, new ApiModule(getViewModel().apiUrl), new SignatureValidationTaskCallbacks() {
            @Override
            public void onSuccess(String sessionID, List<SavedAccountEntity> accounts, List<SDKSupportedPaymentMethod> paymentMethods, LogoCardType[] cardTypes, SecureLogo[] secureLogos, PaymentEntity paymentEntity, HashMap<String, String> translations) {
                // The session id is stored first, because every later presenter and API call built
                // from the ViewModel needs it.
                getViewModel().sid = sessionID;
                getViewModel().savedAccounts = accounts;
                getViewModel().logoCardTypes = cardTypes;
                getViewModel().paymentEntity = paymentEntity;
                getViewModel().secureLogo = secureLogos;
                // Web method translations are registered from the full server list, before the
                // Google Pay and card-only filters below.
                setupTranslationAPS(paymentMethods);
                CorePaymentInfo paymentInfo = getViewModel().paymentData;
                // Google Pay stays only when both a merchant id and a non-empty payment data
                // request JSON are supplied; otherwise it is removed from the list.
                boolean isNotEmptyDataGP =  (paymentInfo.getMerchantId() != null && !paymentInfo.getMerchantId().isEmpty()) && (paymentInfo.getPaymentDataRequest() != null && !paymentInfo.getPaymentDataRequest().toJson().isEmpty());
                if (!isNotEmptyDataGP) {
                    List<SDKSupportedPaymentMethod> paymentMethodsFiltered = new ArrayList<>();
                    for (SDKSupportedPaymentMethod paymentMethod : paymentMethods) {
                        if (paymentMethod.getMethod() != SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY) {
                            paymentMethodsFiltered.add(paymentMethod);
                        }
                    }
                    paymentMethods = paymentMethodsFiltered;
                }
                // Since && binds tighter than ||, the card-only filter applies when the action is
                // neither Sale nor Auth, or when recurrent info exists. For example, Verify or
                // Sale with recurrent info keeps only card and Google Pay; plain Sale keeps all
                // methods.
                if (paymentData.getActionType() != CorePaymentInfo.ActionType.Sale && paymentData.getActionType() != CorePaymentInfo.ActionType.Auth || paymentData.getCoreRecurrentInfo() != null) {
                    setupOnlyCardPaymentMethod(paymentMethods);
                } else {
                    getViewModel().paymentMethods = paymentMethods;
                }

                // If filtering leaves nothing, the activity ends with RESULT_FAILED and no error
                // extra.
                if (getViewModel().paymentMethods.size() == 0) {
                    setResult(RESULT_FAILED);
                    finish();
                    return;
                }

                TranslationsManager.getInstance().setLanguageDict(translations);
                // The language is kept in the dictionary, so it is set after the dictionary.
                if (paymentData.getLanguageCode() != null) {
                    TranslationsManager.setLanguage(paymentData.getLanguageCode(), CoreActivity.this);
                }
                // Additional fields are prepared only for the methods that survived filtering,
                // then merged with fields supplied in paymentData.
                ValidateSignatureHelper.setupAdditionalFieldsForAPS(getViewModel().paymentMethods);
                ValidateSignatureHelper.mergeServerFieldWithLocal(getViewModel().paymentMethods, paymentData);
                setupPaymentInformation(paymentData);

                // setPaymentMethodType runs before checkStatusOperation because that method and
                // recoveryFlow branch on the resolved type.
                if (getViewModel().paymentEntity != null) {
                    setPaymentMethodType();
                }

                // The list passed here is the Google-Pay-filtered list, before the card-only
                // filter, so checkUnknownMethod can match web methods that the card-only filter
                // would remove.
                checkStatusOperation(paymentEntity, paymentMethods);
                // The flag stays true when checkStatusOperation already showed a result or started
                // recovery. Routing then continues with a lone non-card method, recovery of an
                // in-progress payment (reached for D3S payments that are not final), a token
                // payment, or the default routing.
                if (!getViewModel().isShowResultScreen) {
                    boolean isShowedPaymentMethod = isShowedSingleAPSMethod();

                    if (isShowedPaymentMethod) return;


                    if (getViewModel().paymentEntity != null) {
                        PaymentEntity.Status status = getViewModel().paymentEntity.getStatus();
                        if (status.equals(PaymentEntity.Status.PROCESSING) ||
                                status.equals(PaymentEntity.Status.AWAITING_3DS_RESULT) ||
                                status.equals(PaymentEntity.Status.AWAITING_CLARIFICATION) ||
                                status.equals(PaymentEntity.Status.AWAITING_REDIRECT_RESULT)) {
                            recoveryFlow();
                            return;
                        }
                    }
                    if (paymentData.getToken() != null) {
                        handleTokenFlow(paymentData.getToken());
                    } else {
                        handleOtherFlows();
                    }
                }
            }

            @Override
            public void onError(Exception ex, boolean isCritical) {
                Intent data = new Intent();
                // The message defaults to "Internal error". When offline, the translated
                // connection message replaces it; otherwise the exception's localized message does
                // when an exception is given.
                String message = "Internal error";
                if (!CoreUtils.isNetworkAvailable(getApplicationContext())) {
                    message = TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, getApplicationContext());
                } else if (ex != null) {
                    message = ex.getLocalizedMessage();
                }
                data.putExtra(DATA_INTENT_EXTRA_ERROR, message);
                setResult(RESULT_FAILED, data);
                finish();
            }
        });
        // The task reference was stored above so onDestroy can cancel it.
        validationTask.execute();
    }

    public PaymentTypePresenterSetupObject getSetupObject() {
        PaymentTypePresenterSetupObject setupObject = new PaymentTypePresenterSetupObject();
        setupObject.setActivity(CoreActivity.this);
        setupObject.setAccount(getViewModel().selectedAccount);
        setupObject.setPaymentData(getViewModel().paymentData);
        setupObject.setApiURL(getViewModel().apiUrl);
        setupObject.setSocketURL(getViewModel().socketUrl);
        setupObject.setSid(getViewModel().sid);
        // The save-card option is always off in setup objects built here; isRecovery tells the
        // presenter whether it resumes an existing payment.
        setupObject.setShowSaveCardOption(false);
        setupObject.setRecovery(getViewModel().isRecovery);
        setupObject.setPaymentEntity(getPaymentEntity());
        setupObject.setTypeMethod(getViewModel().paymentMethodType);
        setupObject.setLogoCardTypes(getViewModel().logoCardTypes);
        // The logo array is cloned before wrapping, because Arrays.asList writes through to the
        // array it wraps and would otherwise share the ViewModel's array.
        setupObject.setSecureLogo(Arrays.asList(getViewModel().secureLogo.clone()));
        setupObject.setCallbacks(CoreActivity.this);
        return setupObject;
    }



    private boolean isShowedSingleAPSMethod(){
        // Only a lone non-card method is opened directly, and showSinglePaymentMethod returns true
        // for every non-card type. A lone card, or several methods, returns false.
        if (getViewModel().paymentMethods.size() == 1 && getViewModel().paymentMethods.get(0).getMethod() != SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) {
            return showSinglePaymentMethod(getViewModel().paymentMethods.get(0), getViewModel().paymentMethods.get(0).getMethod());
        }

        return false;
    }

    private void setupTranslationAPS(List<SDKSupportedPaymentMethod> sdkSupportedPaymentMethods){
        // Only method types that SDKSupportedPaymentMethodHelper.isAPS reports are registered,
        // each with its server-provided translations.
        List<TranslationAPS> translationAPS = new LinkedList<>();
        for (SDKSupportedPaymentMethod paymentMethod : sdkSupportedPaymentMethods){
            if (SDKSupportedPaymentMethodHelper.isAPS(paymentMethod.getMethod())){
                translationAPS.add(new TranslationAPS(paymentMethod.getMethod(), paymentMethod.getTranslations()));
            }
        }
        TranslationsManager.getInstance().setTranslationsAPS(translationAPS);
    }

    private boolean showSinglePaymentMethod(SDKSupportedPaymentMethod paymentMethod, SDKSupportedPaymentMethod.TypeMethod type) {
            switch (type) {
                case CREDIT_CARD:
                    ArrayList<SDKSupportedPaymentMethod> methods = new ArrayList<>();
                    methods.add(paymentMethod);
                    setupOnlyCardPaymentMethod(methods);
                    return false;
                case MALAYSIA:
                case THAILAND:
                    // MALAYSIA and THAILAND open the bank list only when there is more than one
                    // bank. With zero or one bank they go straight to the payment screen, a single
                    // bank being the payer's bank.
                    if (paymentMethod.getPaymentMethod().getBanks() != null && paymentMethod.getPaymentMethod().getBanks().size() > 1) {
                        showBanks(paymentMethod, true);
                    } else{
                        // With exactly one bank, its id is preset on the method before the payment
                        // screen opens; with no bank list, none is set.
                        if (paymentMethod.getPaymentMethod().getBanks() != null && paymentMethod.getPaymentMethod().getBanks().size() == 1) paymentMethod.getPaymentMethod().setBankId(paymentMethod.getPaymentMethod().getBanks().get(0).getId());
                        paymentTypeSelected(paymentMethod);
                    }
                    break;
                case BANK: {
                    // Each branch opens its screen with isForceOpen true because no method list
                    // sits behind it. UNKNOWN opens a web payment page.
                    showBanks(paymentMethod, true);
                    break;
                }
                case UNKNOWN: {
                    showOtherAPS(paymentMethod, true);
                    break;
                }
                case ALIPAY: {
                    showAlipay(paymentMethod, true);
                    break;
                }

                // Other types go through paymentTypeSelected, which creates the matching
                // presenter.
                default:
                    paymentTypeSelected(paymentMethod);
                    break;
            }
        return true;
    }

    public void showGooglePay() {
        PaymentsClient client = gpPaymentService.createGoogleApiClientForPay(this);
        // Readiness is checked asynchronously. The sheet opens only when Google Pay is ready and a
        // payment data request exists; otherwise only RESULT_FAILED is set as the pending result,
        // as this method does not call finish.
        GooglePayUtils.INSTANCE.checkIsReadyGooglePay(client, isPossible -> {
            if (isPossible){
                if (getViewModel().paymentData.getPaymentDataRequest() != null){
                    gpPaymentService.showPaymentSheet(getViewModel().paymentData.getPaymentDataRequest());
                } else{
                    setResult(RESULT_FAILED);
                    return Unit.INSTANCE;
                }
            } else {
                setResult(RESULT_FAILED);
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        });
    }

    private void setPaymentMethodType() {
        String paymentCode = getViewModel().paymentEntity.getMethod();
        // The server payment's method code is compared with each method's code, and the last match
        // wins. With no match, the previously set type stays.
        for (SDKSupportedPaymentMethod paymentMethod : getViewModel().paymentMethods) {
            if (paymentCode.equals(paymentMethod.getPaymentMethod().getCode())) {
                getViewModel().paymentMethodType = paymentMethod.getMethod();
            }
        }
    }

    private void recoveryFlow() {
        // The recovery flag is read by getSetupObject, so presenters created below know they
        // resume an existing payment.
        getViewModel().isRecovery = true;
        PaymentEntity paymentEntity = getViewModel().paymentEntity;
        // For an UNKNOWN type, the web page opens for the first method whose code matches. Without
        // a match, the flow falls through to the presenter choice at the end.
        if (getViewModel().paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.UNKNOWN) {
            for (SDKSupportedPaymentMethod method : getViewModel().paymentMethods) {
                if (paymentEntity.getMethod().equals(method.getPaymentMethod().getCode())) {
                    showOtherAPS(method, true);
                    return;
                }
            }
        }
        if (getViewModel().paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.BANK) {
            for (SDKSupportedPaymentMethod method : getViewModel().paymentMethods) {
                if (paymentEntity.getMethod().equals(method.getPaymentMethod().getCode())) {
                    PaymentEntity.Status status = paymentEntity.getStatus();
                    // For BANK, a clarification status opens the consent screen and a redirect
                    // status opens a redirect presenter. Any other status shows nothing but still
                    // returns.
                    if (status.equals(PaymentEntity.Status.AWAITING_CLARIFICATION)) {
                        recoveryClarification(paymentEntity, method);
                    } else if (status.equals(PaymentEntity.Status.AWAITING_REDIRECT_RESULT)) {
                        ClarificationRedirectPresenter redirectPresenter = new ClarificationRedirectPresenter();
                        getViewModel().paymentTypePresenter = redirectPresenter;
                        redirectPresenter.presentPaymentUI(getSetupObject());
                    }
                    return;
                }
            }
        }
        // A cascading payment with a redirect resumes on a card presenter built with false; other
        // web-flow types get their usual presenter; card payments resume through the recovery card
        // presenter, which receives the payment entity.
        if (getViewModel().paymentEntity.getCascadingWithRedirect()) {
            getViewModel().paymentTypePresenter = new PaymentTypeCardPresenter(false);
        } else if (SDKSupportedPaymentMethodHelper.isAPS(getViewModel().paymentMethodType)) {
            getViewModel().paymentTypePresenter = getPaymentTypePresenter(getViewModel().paymentMethodType);
        } else {
            getViewModel().paymentTypePresenter = new RecoveryProcessCardPresenter(getViewModel().paymentEntity);
        }
        CoreActivityShow.showCurrentPaymentPresenter(this, getViewModel());
    }

    private void recoveryClarification(PaymentEntity paymentEntity, SDKSupportedPaymentMethod paymentMethod) {
        final FragmentManager fm = getSupportFragmentManager();
        ConsentPresenter presenter = new ConsentPresenter(paymentMethod, getViewModel().paymentData, paymentEntity, new ApiModule(getViewModel().apiUrl), getViewModel().sid);
        BanksInteractor interactor = new BanksInteractor(paymentMethod, new ApiModule(getViewModel().apiUrl), getViewModel().sid);
        presenter.setInteractor(interactor);
        Fragment fragment;
        // A payment carrying consent data gets the detailed consent fragment with the payment sum;
        // otherwise the standard consent fragment is used. Both share one presenter wired to a
        // bank interactor.
        if (paymentEntity.getConsentDataArray() != null) {
            fragment = ConsentFragment.newInstance(new ConsentData(paymentEntity), paymentEntity.getSum());
            ((ConsentFragment) fragment).setConsentPresenter(presenter);
        } else {
            fragment = StandardConsentFragment.newInstance();
            ((StandardConsentFragment) fragment).setConsentPresenter(presenter);
        }
        // replace, unlike the add in showBanks, swaps out any fragment in the container. The
        // "clarificationByBank" entry makes onBackPressed close the activity.
        fm.beginTransaction().replace(R.id.parentLayout, fragment, "consentFragment").addToBackStack("clarificationByBank").commit();
    }

    private void setupOnlyCardPaymentMethod(List<SDKSupportedPaymentMethod> paymentMethods) {
        List<SDKSupportedPaymentMethod> paymentMethodsFiltered = new ArrayList<>();
        for (SDKSupportedPaymentMethod paymentMethod : paymentMethods) {
            // Keeps card methods, plus Google Pay unless the action is Tokenize. For example,
            // [CREDIT_CARD, GOOGLE_PAY, QIWI] under Verify keeps the first two, and under Tokenize
            // keeps only CREDIT_CARD. The selected type is always reset to card.
            if (paymentMethod.getMethod() == SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD || (paymentMethod.getMethod() == SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY && getViewModel().paymentData.getActionType() != CorePaymentInfo.ActionType.Tokenize)) {
                paymentMethodsFiltered.add(paymentMethod);
            }
        }
        getViewModel().paymentMethods = paymentMethodsFiltered;
        getViewModel().paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
    }

    private void checkStatusOperation(PaymentEntity paymentEntity, @NonNull List<SDKSupportedPaymentMethod> paymentMethods) {
        if (paymentEntity != null) {
            // The flag is set before the switch. Only D3S without a final status and unknown
            // groups clear it, which lets onSuccess continue to the normal start flow.
            getViewModel().isShowResultScreen = true;
            // paymentData is rebuilt so that the id, sum and currency come from the server
            // payment. Fields not passed to the rebuilt instance by recreationCorePaymentInfo,
            // such as the customer id, are not carried over by that method.
            getViewModel().paymentData = recreationCorePaymentInfo(getViewModel().paymentData, paymentEntity);
            // An UNKNOWN type can open a web page here before the switch runs, and the switch may
            // still show a result for the same payment.
            if (getViewModel().paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.UNKNOWN) {
                checkUnknownMethod(paymentEntity, paymentMethods);
            }
            // DECLINE, TRY_AGAIN, FAIL and SUCCESS show a result screen. PROSESSING and
            // CLARIFICATION resume through recoveryFlow while keeping the flag, so onSuccess
            // stops. D3S and unknown groups may clear the flag and continue.
            switch (paymentEntity.getGroupStatus()) {
                case DECLINE: {
                    paymentFailedWithError("decline", paymentEntity);
                    break;
                }
                case FAIL: {
                    paymentFailedWithError("Unknown error", paymentEntity);
                    break;
                }
                case SUCCESS: {
                    paymentResultWithSuccess(paymentEntity);
                    break;
                }
                case D3S: {
                    // For D3S, a final SUCCESS or DECLINE status shows a result and keeps the flag;
                    // any other status clears it.
                    if (paymentEntity.getStatus().equals(PaymentEntity.Status.SUCCESS)) {
                        paymentResultWithSuccess(paymentEntity);
                    } else if (paymentEntity.getStatus().equals(PaymentEntity.Status.DECLINE)) {
                        paymentFailedWithError("failed", paymentEntity);
                    } else {
                        getViewModel().isShowResultScreen = false;
                    }
                    break;
                }
                case PROSESSING: {
                    recoveryFlow();
                    break;
                }
                case CLARIFICATION: {
                    recoveryFlow();
                    break;
                }
                case TRY_AGAIN: {
                    paymentFailedWithError("decline", paymentEntity);
                    break;
                }
                default: {
                    getViewModel().isShowResultScreen = false;
                    break;
                }
            }
        }
    }

    private void checkUnknownMethod(PaymentEntity payment, List<SDKSupportedPaymentMethod> paymentMethods)  {
        for (SDKSupportedPaymentMethod pM : paymentMethods) {
            // The loop does not break, so every method whose type string (an UNKNOWN method's own
            // code) equals the payment's method opens a web view.
            if (payment.getMethod().equals(pM.getTypeString())) {
                showOtherAPS(pM, true);
            }
        }
    }

    private CorePaymentInfo recreationCorePaymentInfo(CorePaymentInfo corePaymentInfo, PaymentEntity paymentEntity) {
        // The rebuilt info takes the project id and action type from the local data, and the id,
        // sum and currency from the server payment; the listed setters copy the remaining options.
        CorePaymentInfo paymentInfo = new CorePaymentInfo(corePaymentInfo.getProjectId(), paymentEntity.getId(), paymentEntity.getSum(), paymentEntity.getCurrency(), corePaymentInfo.getActionType());
        paymentInfo.setHideSavedWallets(corePaymentInfo.getHideSavedWallets());
        paymentInfo.setHideScanningCards(corePaymentInfo.getHideScanningCards());
        paymentInfo.setCoreScreenDisplayMode(corePaymentInfo.getCoreScreenDisplayModes());
        paymentInfo.setPaymentDataRequest(corePaymentInfo.getPaymentDataRequest());
        paymentInfo.setMerchantId(corePaymentInfo.getMerchantId());
        paymentInfo.setToken(corePaymentInfo.getToken());
        paymentInfo.setRecurrent(corePaymentInfo.getCoreRecurrentInfo());
        paymentInfo.setCoreRecipientInfo(corePaymentInfo.getCoreRecipientInfo());
        paymentInfo.setReceiptData(corePaymentInfo.getReceiptData());
        return paymentInfo;
    }

    private void handleTokenFlow(@NonNull String token) {
        boolean accountForTokenExist = false;
        // Accounts are matched by exact token, and the last match becomes the selected account. A
        // null account token never matches.
        for (SavedAccountEntity account : getViewModel().savedAccounts) {
            if (account.getToken() != null && account.getToken().equals(token)) {
                accountForTokenExist = true;
                getViewModel().selectedAccount = account;
                getViewModel().paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
            }
        }
        // A missing account for the supplied token ends the activity with RESULT_FAILED and an
        // explanatory error rather than falling back to card entry.
        if (accountForTokenExist) {
            getViewModel().paymentTypePresenter = new SavedCardPayPresenter(false);
            CoreActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        } else {
            Intent data = new Intent();
            data.putExtra(DATA_INTENT_EXTRA_ERROR, "Saved account for token not found");
            setResult(RESULT_FAILED, data);
            finish();
        }
    }

    private void handleOtherFlows() {
        // Saved accounts are dropped for Tokenize and Verify, and those actions require a customer
        // id or the activity exits with invalid params.
        boolean noSavedCardType = getViewModel().paymentData.getActionType() == CorePaymentInfo.ActionType.Tokenize || getViewModel().paymentData.getActionType() == CorePaymentInfo.ActionType.Verify;
        if (noSavedCardType) {
            getViewModel().savedAccounts = new ArrayList<>();
        }
        boolean savedAccountExists = getViewModel().savedAccounts.size() > 0;
        boolean isCard = isOnlyCreditCard(getViewModel().paymentMethods);

        if (noSavedCardType && TextUtils.isEmpty(getViewModel().paymentData.getCustomerId())) {
            exitBecauseOfInvalidParams();
        } else {
            // Parsed as (saved accounts and not Tokenize/Verify) or any non-card method. For
            // example, Sale with saved accounts shows the list, [CREDIT_CARD, QIWI] shows the
            // list, and Tokenize with only a card opens card entry directly.
            if (savedAccountExists && !noSavedCardType || !isCard) {
                presentSelectionPresenter();
            } else {
                getViewModel().paymentTypePresenter = new PaymentTypeCardPresenter(false);
                getViewModel().paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
                CoreActivityShow.showCurrentPaymentPresenter(this, getViewModel());
            }
        }
    }

    //Setter & Getter
    public PaymentEntity getPaymentEntity() {
        return getViewModel().paymentEntity;
    }


    public void setPaymentEntity(StatusResponse response) {
        // Builds a new entity from the status response's payment fields, replacing the one that
        // getSetupObject hands to presenters.
        getViewModel().paymentEntity =
                new PaymentEntity(response.getPayment().getStatus(),
                        response.getPayment().getPurchase(),
                        response.getPayment().getId(),
                        response.getPayment().getDate(),
                        response.getPayment().getMethod(),
                        response.getPayment().getDescription(),
                        response.getPayment().getProjectName(),
                        response.getPayment().getConsentDataArray(),
                        response.getPayment().getAccount(),
                        response.getPayment().getAcs(),
                        response.getPayment().getToken(),
                        response.getPayment().getClarificationEntities(),
                        response.getPayment().getCompleteFieldEntities(),
                        response.getPayment().getSum(),
                        response.getPayment().getCurrency(),
                        response.getPayment().getCascadingWithRedirect(),
                        response.getPayment().getType()
                );
    }

    private boolean isOnlyCreditCard(@NonNull List<SDKSupportedPaymentMethod> sdkSupportedPaymentMethods) {
        // Returns false at the first non-card method. An empty list returns true.
        for (SDKSupportedPaymentMethod paymentMethod : sdkSupportedPaymentMethods) {
            if (paymentMethod.getMethod() != SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACS_REQUEST_CODE) {
            // 0 - 3DS completed, 1 - 3DS error, 2 - 3DS cancelled
            switch (resultCode) {
                case Core3dsActivity.SUCCESS_RESULT_CODE:
                    // The 3-D Secure flag is set before polling starts, so the presenter's status
                    // check knows the challenge finished. The payment presenter must exist here.
                    getViewModel().paymentTypePresenter.setIs3dsShow(true);
                    getViewModel().paymentTypePresenter.startCheckingResult();
                    break;
                case Core3dsActivity.ERROR_RESULT_CODE:
                    // A 3-D Secure error goes straight to a decline result; a cancel is handled
                    // like the close button, ending with RESULT_CANCELLED.
                    showResultScreenErrorCode3DS(Core3dsActivity.getError(data));
                    break;
                case Core3dsActivity.CANCEL_RESULT_CODE:
                    onClosePressed();
                    break;
            }
        }

        // Scanner results are used only when the intent carries a scan result, and they are
        // applied only to an existing payment presenter.
        if (requestCode == CARD_SCAN_REQUEST_CODE && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (getViewModel().paymentTypePresenter != null) {
                getViewModel().paymentTypePresenter.setupRecognizedFields(scanResult.cardNumber, scanResult.expiryMonth, scanResult.expiryYear);
            }
        }

        // Google Pay load payment data result
        if (requestCode == GPPaymentService.LOAD_PAYMENT_DATA_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // With no intent data, nothing happens. A Tokenize action maps to an empty
                    // mode in getModePaymentForGP, so no payment is sent for it.
                    if (data == null){
                        return;
                    }
                    PaymentData paymentData = PaymentData.getFromIntent(data);
                    String typePayment = getModePaymentForGP();
                    if (paymentData != null && !typePayment.isEmpty()){
                        CoreRecipientInfo coreRecipientInfo = null;
                        // Recipient info is sent for every action except Verify; recurrent info is
                        // always passed through.
                        if (getViewModel().paymentData.getActionType() != CorePaymentInfo.ActionType.Verify){
                            coreRecipientInfo = getViewModel().paymentData.getCoreRecipientInfo();
                        }
                        gpPaymentService.handlePaymentSuccess(paymentData, getViewModel().paymentData.getMerchantId(), getViewModel().sid, typePayment, getViewModel().paymentData.getCoreRecurrentInfo(), coreRecipientInfo);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // Cancelling the sheet ends the flow with RESULT_CANCELLED, because the empty
                    // error keeps onFinish from switching to a decline.
                    onFinish(RESULT_CANCELLED, "");
                    break;
                case AutoResolveHelper.RESULT_ERROR:
                    if (data == null){
                        return;
                    }
                    Status status = AutoResolveHelper.getStatusFromIntent(data);
                    // Status code 405 is logged and ends with RESULT_DECLINE without a message.
                    // Any other status passes its message, which onFinish turns into
                    // RESULT_DECLINE with the error extra when non-empty. A null status does
                    // nothing.
                    if (status != null && status.getStatusCode() == 405){
                        CoreUtils.log("GOOGLE PAY: Load payment data has failed with status: " + status);
                        onFinish(RESULT_DECLINE, "");
                    } else if (status != null){
                        onFinish(RESULT_DECLINE, status.getStatusMessage());
                    }
                    break;
            }
        }
    }

    private String getModePaymentForGP(){
        // Sale, Auth and Verify map to "sale", "auth" and "verify"; any other action yields an
        // empty string, which blocks sending in onActivityResult.
        switch (getViewModel().paymentData.getActionType()){
            case Sale:
                return "sale";
            case Auth:
                return "auth";
            case Verify:
                return "verify";
            default:
                return "";
        }
    }

    /**
     * The amount and currency come from the current paymentData, which may already have been
     * rebuilt from the server payment. The 3DS screen's error text is the result's error, so Done
     * gives the host RESULT_DECLINE with it. The error is also kept in the ViewModel and the
     * payment screens are flagged off, so a recreated activity shows this result again.
     */
    private void showResultScreenErrorCode3DS(Core3dsActivity.Error error) {
        // The error is stored before presenting, so handleRestoredOnCreate can rebuild the same
        // result after recreation.
        getViewModel().resultError = error.getDescription();
        offPaymentTypePresenterForBackEvent();
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setError(error.getDescription());
        resultInfo.setAmount(getViewModel().paymentData.getPaymentAmount());
        resultInfo.setCurrency(getViewModel().paymentData.getPaymentCurrency());
        List<SDKSupportedPaymentMethod> paymentMethods = getViewModel().paymentMethods;
        // The method list is copied before lookup, so the helper cannot change the ViewModel's
        // list.
        getViewModel().resultPresenter.present(
                this,
                resultInfo,
                false,
                getViewModel().paymentData.getActionType(),
                SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(getViewModel().paymentMethodType, new ArrayList<>(paymentMethods)),
                getViewModel().paymentEntity,
                this
        );
    }

    private void fillField() {
        // Copies the ViewModel's additional fields into paymentData before proceedWithTryAgain
        // restarts the flow.
        getViewModel().paymentData.setCoreAdditionalFields(getViewModel().additionalFields);
    }

    public CoreViewModel getViewModel(){
        // Each call fetches the activity-scoped ViewModel again. The instance is the same across
        // configuration changes, which is what lets presenters and flags survive recreation.
        return ViewModelProviders.of(this).get(CoreViewModel.class);
    }

    @Override
    protected void onDestroy() {
        // Destruction without finishing and without a configuration change means the system ended
        // the screen, so the host receives RESULT_FAILED with the session-interrupted flag.
        if (!isChangingConfigurations() && !isFinishing()) {
            Intent data = new Intent();
            data.putExtra(DATA_INTENT_SESSION_INTERRUPTED, true);
            setResult(RESULT_FAILED, data);
            finish();
        }
        // The validation task is cancelled on every destroy, including configuration changes, and
        // API resources for the stored URL are cleared.
        if (validationTask != null) {
            validationTask.cancel(true);
        }
        if (getViewModel().apiUrl != null) {
            ApiModule.getApi(getViewModel().apiUrl).onClear();
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to the result presenter, and only while it is presenting.
        if (getViewModel().resultPresenter != null && getViewModel().resultPresenter.isPresenting()){
            getViewModel().resultPresenter.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStartLoading() {
        // While the method list is showing, it displays its own loader; otherwise the full-screen
        // loading layout is used.
        if (getViewModel().selectionTypePresenter.isPresenting()){
            getViewModel().selectionTypePresenter.onStartLoading();
        } else {
            showLoadingScreen();
        }
    }

    @Override
    public void onStopLoading() {
        if (getViewModel().selectionTypePresenter.isPresenting()){
            getViewModel().selectionTypePresenter.onStopLoading();
        } else {
            hideLoadingScreen();
        }
    }

    @Override
    public void onSuccess(@Nullable StatusResponse response) {
        assert response != null;
        // Only a SUCCESS group shows success; any other group becomes a failure with "Decline",
        // which onResultDone later returns as RESULT_DECLINE.
        if (response.getPayment().getGroupStatus() == PaymentEntity.GroupStatus.SUCCESS){
            paymentResultWithSuccess(response.getPayment());
        } else {
            paymentFailedWithError("Decline",response.getPayment());
        }
    }

    private void showAlert(String error) {
        CoreAlertDialog.INSTANCE.showAlertDialog(
                this,
                "",
                error,
                TranslationsManager.getText("button_ok", this),
                TranslationsManager.getText("button_cancel", this), true,
                (view) -> {
                    showGooglePay();
                    CoreAlertDialog.alertDialog.dismiss();

                },
                (view) -> {
                    onFinish(RESULT_FAILED, Objects.requireNonNull(error));
                    CoreAlertDialog.alertDialog.dismiss();
                },

                (dialog)-> {
                    showGooglePay();
                    CoreAlertDialog.alertDialog.dismiss();
                });
    }

    @Override
    public void onError(@Nullable Exception e) {
        // Offline errors offer a Google Pay retry through showAlert. Online, a non-empty message
        // makes onFinish return RESULT_DECLINE, while a null or empty one keeps RESULT_FAILED; a
        // null exception throws in requireNonNull.
        if (!CoreUtils.isNetworkAvailable(this)) {
            showAlert(TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, this));
        } else {
            assert e != null;
            onFinish(RESULT_FAILED, Objects.requireNonNull(e).getLocalizedMessage());
        }
    }

    private void showLoadingScreen() {
        // The loading layout replaces the whole content view, so the previous screen's views are
        // gone until a presenter sets its own content.
        setContentView(R.layout.core_base_loading);
        RelativeLayout view = findViewById(R.id.recoveryView);
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(ThemeManager.getInstance().getTheme().overlayColor);
        ProgressBar bar = view.findViewById(R.id.progressBar);
        TextView textLoading = view.findViewById(R.id.awaitingMessage);
        int color = ThemeManager.getInstance().getTheme().primaryTintColor;
        bar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The switch subject is a fixed literal, so its matching group always runs: the text takes
        // the theme's redirect preloader colour, or black when the theme's light Google Pay mode
        // is on.
        switch ("weldaza") {
            case "weldaza":
            case "jetpay":
            case "trx":
                textLoading.setTextColor(ThemeManager.getInstance().getTheme().textPreloaderRedirectViewColor);
                if (ThemeManager.getInstance().getTheme().lightGooglePayMode) {
                    textLoading.setTextColor(Color.parseColor("#000000"));
                }
                break;
            case "odt":
                textLoading.setTextColor(ThemeManager.getInstance().getTheme().textPreloaderRedirectViewColor);
                break;
        }
        textLoading.setText(TranslationsManager.getText(TITLE_TEXT_PAYMENT_IS_PREPARING, this));
    }

    /**
     * Only hides the loading views; the content view stays the loading layout set by
     * showLoadingScreen, which must have run first or the lookups find nothing.
     */
    private void hideLoadingScreen() {
        RelativeLayout view = findViewById(R.id.recoveryView);
        ProgressBar bar = view.findViewById(R.id.progressBar);
        TextView textLoading = view.findViewById(R.id.awaitingMessage);
        textLoading.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }
}

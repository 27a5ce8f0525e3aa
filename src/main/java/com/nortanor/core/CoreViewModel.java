/*
 * Holds the state of one payment session as an Android ViewModel, so it outlives configuration
 * changes of the screen that owns it. Presenters and views for each step, the loaded payment
 * methods and saved accounts, result and recovery flags, connection strings and field arrays all
 * live here as plain fields. Code in the same package reads and writes them directly, and only a
 * few are public.
 */
package com.nortanor.core;

import androidx.lifecycle.ViewModel;

import com.nortanor.core.components.interfaces.PaymentTypePresenterInterface;
import com.nortanor.core.components.presenters.additionalfields.AdditionalFieldsPresenter;
import com.nortanor.core.components.presenters.paymenttype.aps.AlipayPaymentFlowView;
import com.nortanor.core.components.presenters.ppweb.PaymentPageWebView;
import com.nortanor.core.components.presenters.result.ResultScreenPresenter;
import com.nortanor.core.components.presenters.selection.BanksTypePresenter;
import com.nortanor.core.components.presenters.selection.SelectionTypePresenter;
import com.nortanor.core.entities.init.LogoCardType;
import com.nortanor.core.entities.init.SavedAccountEntity;
import com.nortanor.core.entities.init.SecureLogo;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.status.PaymentEntity;

import java.util.Collections;
import java.util.List;

public class CoreViewModel extends ViewModel {
    CorePaymentInfo paymentData;
    String sid;
    /**
     * Each presenter and view reference starts null and stays null until same-package code assigns
     * it, so readers must check before use.
     */
    SelectionTypePresenter selectionTypePresenter = null;
    public PaymentTypePresenterInterface paymentTypePresenter = null;
    /**
     * Collections.emptyList() is immutable, so this default has to be replaced with a new list
     * rather than added to.
     */
    List<SavedAccountEntity> savedAccounts = Collections.emptyList();
    SavedAccountEntity selectedAccount = null;
    ResultScreenPresenter resultPresenter = null;
    AdditionalFieldsPresenter additionalFieldsPresenter = null;
    List<SDKSupportedPaymentMethod> paymentMethods = Collections.emptyList();
    PaymentEntity paymentEntity = null;
    AlipayPaymentFlowView alipayPaymentFlowView = null;
    BanksTypePresenter bankSelectionPresenter = null;
    PaymentPageWebView paymentPageWebView = null;
    boolean isClarification = false;
    boolean isShowResultScreen = false;
    boolean isRecovery = false;
    /**
     * Starts as UNKNOWN rather than null, so comparisons against it are safe before a method is
     * set.
     */
    public SDKSupportedPaymentMethod.TypeMethod paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.UNKNOWN;
    boolean tryAgainAvailable;
    String resultError;
    public boolean isSecureKeyboardEnabled = true;
    String apiUrl;
    String token;
    String socketUrl;
    String paymentID;
    String accountNumber;
    /**
     * Both field arrays default to zero length, so loops over them run zero times instead of
     * failing on null; the two logo arrays below have no default and stay null until assigned.
     */
    public CoreAdditionalField[] additionalFields = new CoreAdditionalField[0];
    CoreAdditionalField[] clarificationFields = new CoreAdditionalField[0];
    LogoCardType[] logoCardTypes;
    SecureLogo[] secureLogo;
}

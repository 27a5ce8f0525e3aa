/*
 * Builds and shows the screens of a CoreActivity from the state held in a CoreViewModel: the
 * payment-type form, the additional-fields form and the final result. showResult gathers currency,
 * error, account number, payment id, method name and amount into a ResultInfo. It then either
 * hands that to the result presenter or reports the error straight to the activity. For the BIGC
 * method it fills QR and bar-code data into the result. That data is copied into
 * RuntimeStorage.apsResultInfo when it is first read from the payment's redirect body, and copied
 * back when a later call concerns the same payment id.
 */
package com.nortanor.core

import com.nortanor.core.components.helpers.CoreActivityShowHelper
import com.nortanor.core.components.presenters.PaymentMethodHelper
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject
import com.nortanor.core.components.presenters.result.ResultAPSPresenter
import com.nortanor.core.components.presenters.result.ResultInfo
import com.nortanor.core.components.tranlsation.TranslationsManager
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethodHelper
import com.nortanor.core.entities.status.PaymentEntity

object CoreActivityShow {
    /**
     * Key passed to getTranslation to get the display name of a non-bank method on the result
     * screen.
     */
    private const val TITLE = "title"

    @JvmStatic
    fun showCurrentPaymentPresenter(activity: CoreActivity, model: CoreViewModel) {
        // The selection presenter is marked as no longer presenting before the payment-type UI
        // takes over.
        model.selectionTypePresenter.isPresenting = false
        model.paymentTypePresenter.presentPaymentUI(getPaymentTypeSetupObject(activity, model))
    }

    /**
     * Gets paymentTypeSetupObject
     *
     * @return PaymentTypePresenterSetupObject
     */
    @JvmStatic
    fun getPaymentTypeSetupObject(activity: CoreActivity, model: CoreViewModel): PaymentTypePresenterSetupObject {
        // Save-card option falls back to false when no supported method matches the current type
        // or the match has no paymentMethod.
        val paymentMethod = PaymentMethodHelper.getSDKSupportedPaymentMethod(model.paymentMethodType, model.paymentMethods)
        val showSaveCardOption = paymentMethod?.paymentMethod?.isShowSaveCard ?: false
        val setupObject = PaymentTypePresenterSetupObject()
        setupObject.activity = activity
        setupObject.paymentEntity = model.paymentEntity
        setupObject.account = model.selectedAccount
        setupObject.paymentData = model.paymentData
        setupObject.apiURL = model.apiUrl
        setupObject.socketURL = model.socketUrl
        setupObject.sid = model.sid
        setupObject.showSaveCardOption = showSaveCardOption
        setupObject.logoCardTypes = model.logoCardTypes
        setupObject.secureLogo = listOf(*model.secureLogo)
        // The activity is both the host of the form and the receiver of its callbacks.
        setupObject.callbacks = activity
        setupObject.typeMethod = model.paymentMethodType
        setupObject.isRecovery = model.isRecovery
        setupObject.paymentMethod = paymentMethod
        return setupObject
    }

    @JvmStatic
    fun showResult(activity: CoreActivity?, model: CoreViewModel) {
        // The callback is sent only when both the activity and the payment entity are non-null.
        activity?.let {
            model.paymentEntity?.let {
                CoreActivityShowHelper.sendCallback(activity, it)
            }
        }
        // Tokenize actions always turn off try again, and so do bank methods on other actions;
        // otherwise the flag keeps whatever value it already had.
        if (model.paymentData.actionType == CorePaymentInfo.ActionType.Tokenize) {
            model.tryAgainAvailable = false
        } else {
            if (SDKSupportedPaymentMethodHelper.isBank(model.paymentMethodType)) {
                model.tryAgainAvailable = false
            }
        }
        val paymentEntity = model.paymentEntity
        var sdkSupportedPaymentMethod =
            SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(
                model.paymentMethodType,
                model.paymentMethods
            )
        var amount = model.paymentData.paymentAmount
        var currency = model.paymentData.paymentCurrency

        // In recovery, amount and currency come from the payment entity instead of the payment
        // data, so the entity must be non-null here or !! throws.
        if (model.isRecovery) {
            currency = paymentEntity!!.currency
            amount = paymentEntity.sum
        }
        // UNKNOWN and BANK types are resolved by matching the entity's method code; first throws
        // NoSuchElementException when no method matches, and the entity must be non-null.
        if (model.paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.UNKNOWN || model.paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.BANK) {
            sdkSupportedPaymentMethod =
                model.paymentMethods.first { it.paymentMethod.code == paymentEntity!!.method }
        }
        // BANK methods are named by their code, others by their translated title, and the name is
        // empty when no method was found.
        val namePaymentMethod =
            if (sdkSupportedPaymentMethod != null && sdkSupportedPaymentMethod.method == SDKSupportedPaymentMethod.TypeMethod.BANK) {
                sdkSupportedPaymentMethod.paymentMethod.code
            } else if (sdkSupportedPaymentMethod?.paymentMethod != null) sdkSupportedPaymentMethod.getTranslation(
                TITLE
            ) else ""

        val resultInfo = ResultInfo(
            currency,
            model.resultError,
            model.accountNumber,
            model.paymentID,
            namePaymentMethod,
            amount
        )

        // The screen always shows for BIGC or when try again is available; otherwise the display
        // modes decide, with a non-blank error counted as a decline.
        val isShowResultScreen = when {
            model.paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.BIGC -> true
            model.tryAgainAvailable -> true
            else -> isShowResultScreenOfSettingMode(
                model.paymentData.coreScreenDisplayModes,
                (resultInfo.error?.isNotBlank() == true)
            )
        }

        // It is true when the stored result belongs to this same payment.
        val isRecoveryFlowForBigC =
            RuntimeStorage.apsResultInfo.paymentId == paymentEntity?.id

        // The first branch handles a fresh BIGC payment awaiting its redirect result and stores
        // its codes. The second, reached only when the first fails, restores codes saved earlier
        // for this payment id. If neither matches, the current presenter is kept.
        when {
            model.paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.BIGC && resultInfo.error == null
                    && model.paymentEntity?.status == PaymentEntity.Status.AWAITING_REDIRECT_RESULT
                    && paymentEntity?.redirectInfoObject != null -> {
                model.resultPresenter = ResultAPSPresenter()
                setupAPSDataForResultScreen(resultInfo, model.paymentEntity)
            }

            model.paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.BIGC && isRecoveryFlowForBigC
                    && RuntimeStorage.apsResultInfo.qrCode != null -> {
                model.resultPresenter = ResultAPSPresenter()
                recoveryDataForBigCashResultScreen(resultInfo)
            }
        }

        // An empty card number is replaced by the method code for unknown methods, or else by the
        // enum constant name, such as BIGC.
        if (resultInfo.cardNumber.isNullOrEmpty() && sdkSupportedPaymentMethod != null) {
            resultInfo.cardNumber = if (sdkSupportedPaymentMethod.method.isUnknown) {
                sdkSupportedPaymentMethod.paymentMethod.code
            } else {
                sdkSupportedPaymentMethod.method.name
            }
        }

        // When no screen is shown, the activity gets the error directly, which may be null; with a
        // null activity nothing happens.
        if (isShowResultScreen) {
            model.resultPresenter.present(
                activity, resultInfo, model.tryAgainAvailable, model.paymentData.actionType,
                sdkSupportedPaymentMethod, model.paymentEntity, activity
            )
        } else if (activity != null) {
            activity.onResultDone(resultInfo.error)
        }
    }

    /**
     * True unless a mode hides the page for this outcome. With modes [HIDE_DECLINE_FINAL_PAGE], a
     * decline matches and gives false, while a success finds nothing and gives true. An empty list
     * always gives true.
     */
    private fun isShowResultScreenOfSettingMode(
        modes: List<CoreScreenDisplayMode>,
        isDecline: Boolean = false
    ): Boolean = modes.find {
        when (it) {
            CoreScreenDisplayMode.HIDE_SUCCESS_FINAL_PAGE -> !isDecline
            CoreScreenDisplayMode.HIDE_DECLINE_FINAL_PAGE -> isDecline
            else -> false
        }
    } == null

    /**
     * Reads the QR code, bar code, bar-code number, valid time and user name from the redirect
     * body into the result. It then saves the whole result so that a later call can restore it.
     */
    private fun setupAPSDataForResultScreen(resultInfo: ResultInfo, paymentEntity: PaymentEntity?) {
        paymentEntity?.let {
            if (it.redirectInfoObject != null) {
                it.redirectInfoObject.bodyObj?.let { body ->
                    val qrCode = body["Otc_Qr_Code"].asString
                    val barCode = body["Otc_Bar_Code"].asString
                    val barCodeNumber = body["Otc_Bar_Code_Number"].asString
                    val validTime = body["valid_time"].asString
                    val userName = body["user_name"].asString

                    resultInfo.qrCode = qrCode
                    resultInfo.barCodeLink = barCode
                    resultInfo.barCodeNumber = barCodeNumber
                    resultInfo.validDate = validTime
                    resultInfo.customerName = userName
                    saveDataForBigCashResultInfo(resultInfo)
                }
            }
        }
    }

    /**
     * Copies every result field into the shared store; the paymentId stored here is what
     * showResult compares to detect the same payment.
     */
    private fun saveDataForBigCashResultInfo(resultInfo: ResultInfo) {
        RuntimeStorage.apsResultInfo.qrCode = resultInfo.qrCode
        RuntimeStorage.apsResultInfo.barCodeLink = resultInfo.barCodeLink
        RuntimeStorage.apsResultInfo.barCodeNumber = resultInfo.barCodeNumber
        RuntimeStorage.apsResultInfo.validDate = resultInfo.validDate
        RuntimeStorage.apsResultInfo.customerName = resultInfo.customerName
        RuntimeStorage.apsResultInfo.namePaymentMethod = resultInfo.namePaymentMethod
        RuntimeStorage.apsResultInfo.paymentId = resultInfo.paymentId
        RuntimeStorage.apsResultInfo.cardNumber = resultInfo.cardNumber
        RuntimeStorage.apsResultInfo.error = resultInfo.error
        RuntimeStorage.apsResultInfo.currency = resultInfo.currency
        RuntimeStorage.apsResultInfo.amount = resultInfo.amount
    }

    /**
     * Mirror of saveDataForBigCashResultInfo: overwrites every field, including error, currency
     * and amount, with the stored values.
     */
    private fun recoveryDataForBigCashResultScreen(resultInfo: ResultInfo) {
        resultInfo.qrCode = RuntimeStorage.apsResultInfo.qrCode
        resultInfo.barCodeLink = RuntimeStorage.apsResultInfo.barCodeLink
        resultInfo.barCodeNumber = RuntimeStorage.apsResultInfo.barCodeNumber
        resultInfo.validDate = RuntimeStorage.apsResultInfo.validDate
        resultInfo.customerName = RuntimeStorage.apsResultInfo.customerName
        resultInfo.namePaymentMethod = RuntimeStorage.apsResultInfo.namePaymentMethod
        resultInfo.paymentId = RuntimeStorage.apsResultInfo.paymentId
        resultInfo.cardNumber = RuntimeStorage.apsResultInfo.cardNumber
        resultInfo.error = RuntimeStorage.apsResultInfo.error
        resultInfo.currency = RuntimeStorage.apsResultInfo.currency
        resultInfo.amount = RuntimeStorage.apsResultInfo.amount
    }

    @JvmStatic
    fun showAdditionalFieldsPresenter(
        showBackButton: Boolean, isClarification: Boolean, activity: CoreActivity?,
        model: CoreViewModel
    ) {
        // Stays -1 when no logo is looked up, that is for clarification and for credit cards.
        var imgPaySystem: Int = -1
        val paymentMethodWrapper = SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(
            model.paymentMethodType,
            model.paymentMethods
        )
        // The clarification path shows model.clarificationFields as given and needs both them and
        // the activity to be non-null, or !! throws.
        if (isClarification) {
            model.additionalFieldsPresenter.present(
                activity!!,
                model.clarificationFields!!,
                showBackButton,
                true,
                imgPaySystem,
                paymentMethodWrapper,
                model.sid,
                model.apiUrl,
                model.paymentData,
                activity
            )
        } else {
            var fields: MutableList<CoreAdditionalField> = ArrayList()
            val isTokenize = model.paymentData.actionType == CorePaymentInfo.ActionType.Tokenize
            val fieldsPaymentMethod = PaymentMethodHelper.getAdditionalFieldsForPaymentMethod(
                model.paymentMethodType,
                model.paymentMethods
            )
            // Hidden fields are dropped; for tokenize actions only fields marked isTokenize are
            // kept.
            for (field in fieldsPaymentMethod) {
                if (!field.isHidden) {
                    if (isTokenize) {
                        if (field.isTokenize) {
                            fields.add(field)
                        }
                    } else {
                        fields.add(field)
                    }
                }
            }
            fields = SDKSupportedPaymentMethodHelper.sort(model.paymentMethodType, fields).toMutableList()
            if (model.paymentMethodType != SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) {
                imgPaySystem =
                    PaymentMethodHelper.getPaymentMethodOnPaymentLogo(
                        model.paymentMethodType,
                        TranslationsManager.getLanguage(activity)
                    )
            }
            // Credit cards keep the caller's showBackButton; for other types it is recomputed.
            var needBackButton = showBackButton
            if (model.paymentMethodType != SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) {
                var needBackToBankList = false
                var needBackToAlipayDescription = false
                // For MALAYSIA and THAILAND, going back to the bank list is needed when the
                // matching method has more than one bank; if several methods match, the last one
                // decides.
                if (model.paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.MALAYSIA || model.paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.THAILAND) {
                    for (paymentMethod in model.paymentMethods) {
                        if (paymentMethod.method == model.paymentMethodType && paymentMethod.paymentMethod.banks != null) {
                            needBackToBankList =
                                paymentMethod.paymentMethod.banks.size > 1
                        }
                    }
                }
                if (model.paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {
                    needBackToAlipayDescription = true
                }
                // Example: a single method of type ALIPAY gives true, while a single MALAYSIA
                // method with one bank gives false.
                needBackButton =
                    model.paymentMethods.size > 1 || needBackToBankList || needBackToAlipayDescription
            }
            // The payment-type presenter stops presenting before the fields form is shown.
            model.paymentTypePresenter.setIsPresenting(false)
            model.additionalFieldsPresenter.present(
                activity!!,
                fields.toTypedArray(),
                needBackButton,
                false,
                imgPaySystem,
                paymentMethodWrapper,
                model.sid,
                model.apiUrl,
                model.paymentData,
                activity
            )
        }
    }

}

package com.weldaza.sdk;

import android.os.Parcel;

import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureInfo;
import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.CoreScreenDisplayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Public wrapper over CorePaymentInfo. Each setter pushes the core form to the superclass and
 * keeps the public form in a field here, so the getters return what was last set through this
 * class.
 */
public class ECMPPaymentInfo extends CorePaymentInfo{

    private List<ECMPScreenDisplayMode> ecmpScreenDisplayModeList = new ArrayList<>();
    private ECMPAdditionalField[] ecmpAdditionalFields = {};
    private ECMPRecurrentInfo ecmpRecurrentInfo;
    private ECMPRecipientInfo ecmpRecipientInfo;
    private ECMPThreeDSecureInfo ecmpThreeDSecureInfo;

    /**
     * The public constructors do not call setAction, so this field alone reports Sale until
     * setAction is called.
     */
    private ActionType actionType = ActionType.Sale;

    /**
     * Конструктор с указанием идентификатора платежа - paymentId.
     *
     * @param projectId         Идентификатор проекта
     * @param paymentId         Идентификатор платежа
     * @param amount            Сумма платежа в минимальной единице валюты
     * @param currency          Валюта платежа
     * @param paymentDescription Описание платежа
     * @param customerId        Идентификатор пользователя
     * @param country           Etc: RU, CN,
     */
    public ECMPPaymentInfo(int projectId, String paymentId, long amount, String currency,
                           String paymentDescription, String customerId, String country) {
        super(projectId, paymentId, amount, currency, paymentDescription, customerId, country);
    }

    /**
     * Конструктор с указанием идентификатора платежа - paymentId.
     *
     * @param projectId Идентификатор проекта
     * @param paymentId Идентификатор платежа
     * @param amount    Сумма платежа в минимальной единице валюты
     * @param currency  Валюта платежа
     */
    public ECMPPaymentInfo(int projectId, String paymentId, long amount, String currency) {
        super(projectId, paymentId, amount, currency);
    }


    /**
     * Конструктор для создания платежной формы с указанием типа транзакции
     *
     * @param projectId  Идентификатор проекта
     * @param paymentId  Идентификатор платежа
     * @param amount     Сумма платежа в минимальной единице валюты
     * @param currency   Валюта платежа
     * @param actionType Тип транзакции, проводимой на платежной странице
     */
    protected ECMPPaymentInfo(int projectId, String paymentId, long amount, String currency, ActionType actionType) {
        super(projectId, paymentId, amount, currency);
        setAction(actionType);
    }


    /**
     * setAction maps each constant to the CorePaymentInfo.ActionType constant of the same name.
     */
    public enum ActionType {
        Sale,
        Auth,
        Tokenize,
        Verify
    }

    /**
     * Конструктор без указания идентификатора платежа - paymentId.
     *
     * @param projectId Идентификатор проекта
     * @param amount    Сумма платежа в минимальной единице валюты
     * @param currency  Валюта платежа
     */
    public ECMPPaymentInfo(int projectId, long amount, String currency) {
        super(projectId, amount, currency);
    }


    /**
     * Указание дополнительных полей, которые пользователь должен заполнить при совершении платежа.
     *
     * @param fields массив дополнительных полей
     */
    public void setECMPAdditionalFields(ECMPAdditionalField[] fields) {
        // The core array is built in full before either field changes. A null array or a null
        // element throws here and leaves the previous fields untouched.
        CoreAdditionalField[] coreAdditionalFields = new CoreAdditionalField[fields.length];

        for (int i = 0; i < fields.length; i++) {
            coreAdditionalFields[i] = fields[i].getCoreAdditionalField();
        }
        setCoreAdditionalFields(coreAdditionalFields);
        // Kept without copying. Replacing an element in the caller's array later changes what the
        // getter returns, but not the core array already passed on.
        this.ecmpAdditionalFields = fields;
    }

    /**
     * Получение массива дополнительных полей.
     *
     * @return массив дополнительных полей
     */
    public ECMPAdditionalField[] getECMPAdditionalFields() {
        return ecmpAdditionalFields;
    }

    /**
     * Задание списка режимов отображения экранов платежной формы
     *
     * @param screenDisplayModeList - список режимов отображения
     */
    public void setEcmpScreenDisplayMode(List<ECMPScreenDisplayMode> screenDisplayModeList) {
        // Maps by constant name through valueOf. Every ECMPScreenDisplayMode name must exist in
        // CoreScreenDisplayMode, or IllegalArgumentException is thrown before either list is
        // replaced.
        List<CoreScreenDisplayMode> coreScreenDisplayModeList = new ArrayList<>();

        for (int i = 0; i < screenDisplayModeList.size(); i++) {
            coreScreenDisplayModeList.add(CoreScreenDisplayMode.valueOf(screenDisplayModeList.get(i).name()));
        }

        setCoreScreenDisplayMode(coreScreenDisplayModeList);
        // Replaces the previous list and keeps the caller's list by reference.
        ecmpScreenDisplayModeList = screenDisplayModeList;
    }

    /**
     * Получение списка режимов отображения экранов платежной формы
     *
     * @return список режимов отображения
     */
    public List<ECMPScreenDisplayMode> getEcmpScreenDisplayModes() {
        return ecmpScreenDisplayModeList;
    }

    /**
     * Добавление режима отображения в список режимов; неизвестная строка игнорируется
     *
     * @param mode - строковое значение добавляемого режима
     * @return - текущий экземпляр ECMPPaymentInfo для дальнейшей настройки запроса
     */

    public ECMPPaymentInfo addEcmpScreenDisplayMode(String mode) {
        // An unknown string yields null and adds nothing to either list. A repeated mode is
        // appended again.
        ECMPScreenDisplayMode ecmpMode = ECMPScreenDisplayMode.Companion.toMode(mode);
        CoreScreenDisplayMode coreMode = CoreScreenDisplayMode.Companion.toMode("");

        if (ecmpMode != null) {
            switch (ecmpMode) {
                case HIDE_DECLINE_FINAL_PAGE:
                    coreMode = CoreScreenDisplayMode.Companion.toMode("hide_decline_final_page");
                    break;
                case HIDE_SUCCESS_FINAL_PAGE:
                    coreMode = CoreScreenDisplayMode.Companion.toMode("hide_success_final_page");
                    break;
                case DEFAULT:
                    coreMode = CoreScreenDisplayMode.Companion.toMode("");
                    break;
                default:
                    break;
            }

            ecmpScreenDisplayModeList.add(ecmpMode);
            addCoreScreenDisplayMode(coreMode);
        }

        return this;
    }

    /**
     * Appends to the public list first, then adds the matching core constant. A value not listed
     * in the switch is sent as DEFAULT.
     */
    public ECMPPaymentInfo addEcmpScreenDisplayMode(ECMPScreenDisplayMode mode) {
        ecmpScreenDisplayModeList.add(mode);
        CoreScreenDisplayMode coreScreenDisplayMode = CoreScreenDisplayMode.DEFAULT;

        switch (mode) {
            case HIDE_DECLINE_FINAL_PAGE:
                coreScreenDisplayMode = CoreScreenDisplayMode.HIDE_DECLINE_FINAL_PAGE;
                break;
            case HIDE_SUCCESS_FINAL_PAGE:
                coreScreenDisplayMode = CoreScreenDisplayMode.HIDE_SUCCESS_FINAL_PAGE;
                break;
            case DEFAULT:
                coreScreenDisplayMode = CoreScreenDisplayMode.DEFAULT;
                break;
            default:
                break;
        }

        addCoreScreenDisplayMode(coreScreenDisplayMode);
        return this;
    }

    /**
     * Восстановление информации о платеже из Parcel
     *
     * @param in parcel
     */
    protected ECMPPaymentInfo(Parcel in) {
        // Only CorePaymentInfo reads the parcel. The fields here keep their initial values: empty
        // list and array, null infos, and Sale.
        super(in);
    }


    /**
     * Задание информации для рекуррентных платежей
     *
     * @param recurrentInfo рекуррентно
     */
    public void setRecurrent(ECMPRecurrentInfo recurrentInfo) {
        // Calls the superclass overload with the core object. A null recurrentInfo throws before
        // anything is stored.
        setRecurrent(recurrentInfo.coreRecurrentInfo);
        this.ecmpRecurrentInfo = recurrentInfo;
    }

    /**
     * Задание информации о получателе
     *
     * @param recipientInfo получатель перевода
     */
    public void setEcmpRecipientInfo(ECMPRecipientInfo recipientInfo) {
        setCoreRecipientInfo(recipientInfo.coreRecipientInfo);
        this.ecmpRecipientInfo = recipientInfo;
    }

    /**
     * Получение информации о получателе
     *
     * @return получатель перевода
     */
    public ECMPRecipientInfo getEcmpRecipientInfo() {
        return ecmpRecipientInfo;
    }

    /**
     * Получение информации о рекуррентных платежах
     *
     * @return рекуррентно
     */
    public ECMPRecurrentInfo getECMPRecurrentInfo() {
        return ecmpRecurrentInfo;
    }

    /**
     * Задание информации для 3DS платежей
     *
     * @param threeDSecureInfo 3ds аутентификация
     */
    public void setEcmpThreeDSecureInfo(ECMPThreeDSecureInfo threeDSecureInfo) {
        // The same object goes to the core setter and is kept here, with no conversion.
        setCoreThreeDSecureInfo(threeDSecureInfo);
        this.ecmpThreeDSecureInfo = threeDSecureInfo;
    }

    /**
     * Получение информации для 3DS платежей
     *
     * @return 3ds аутентификация
     */
    public ECMPThreeDSecureInfo getEcmpThreeDSecureInfo() {
        return ecmpThreeDSecureInfo;
    }

    /**
     * Задание типа транзакции оплаты по платежной форме
     *
     * @param actionType тип транзакции
     */
    public void setAction(ActionType actionType) {
        // The field here is updated only after the superclass has taken the mapped value. A null
        // actionType throws NullPointerException at the switch.
        switch (actionType) {
            case Sale:
                super.setActionType(CorePaymentInfo.ActionType.Sale);
                this.actionType = actionType;
                break;
            case Auth:
                super.setActionType(CorePaymentInfo.ActionType.Auth);
                this.actionType = actionType;
                break;
            case Tokenize:
                super.setActionType(CorePaymentInfo.ActionType.Tokenize);
                this.actionType = actionType;
                break;
            case Verify:
                super.setActionType(CorePaymentInfo.ActionType.Verify);
                this.actionType = actionType;
                break;
            default:
                break;
        }
    }

    /**
     * Получение типа транзакции оплаты по платежной форме
     *
     * @return тип транзакции
     */
    public ActionType getAction() {
        return actionType;
    }
}

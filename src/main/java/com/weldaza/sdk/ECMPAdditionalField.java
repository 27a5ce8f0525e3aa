/*
 * Lets the SDK caller describe an extra input field for the payment form by wrapping a
 * CoreAdditionalField from the core library. A typed field is built by mapping the SDK's
 * AdditionalFieldType constant to the core enum constant of the same name. A custom field instead
 * carries a caller-chosen name and has no type. Value, title and custom name are read and written
 * on the wrapped core object, and only the SDK-side type is stored here.
 * ECMPPaymentInfo.setECMPAdditionalFields collects the wrapped objects through
 * getCoreAdditionalField and hands them to the core payment info.
 */
package com.weldaza.sdk;

import android.content.Context;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.CoreAdditionalFieldEnums;

public class ECMPAdditionalField {
    /**
     * Holds the real field state: the value, title and custom name accessors all delegate to it.
     * It stays null if the typed constructor's switch falls through to default.
     */
    private CoreAdditionalField coreAdditionalField;
    /**
     * SDK-side type returned by getType. Only the typed constructor assigns it, so it stays null
     * for a field made from a custom name.
     */
    private ECMPAdditionalFieldEnums.AdditionalFieldType additionalFieldType;
    /**
     * Создание поля с указанным типом (см. AdditionalFieldType)
     *
     * @param fieldType Тип дополнительного поля
     */
    public ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType fieldType) {
        // Each case builds the core field from the core enum constant with the same name as
        // fieldType and then records fieldType itself. The mapping is written case by case, so an
        // SDK constant with no case here reaches default and leaves both fields unassigned. A null
        // fieldType makes the switch throw NullPointerException before any field is set.
        switch (fieldType) {
            case customer_email:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_email);
                additionalFieldType = fieldType;
                break;
            case customer_zip:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_zip);
                additionalFieldType = fieldType;
                break;
            case customer_country:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_country);
                additionalFieldType = fieldType;
                break;
            case customer_first_name:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_first_name);
                additionalFieldType = fieldType;
                break;
            case customer_middle_name:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_middle_name);
                additionalFieldType = fieldType;
                break;
            case customer_address:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_address);
                additionalFieldType = fieldType;
                break;
            case customer_last_name:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_last_name);
                additionalFieldType = fieldType;
                break;
            case customer_phone:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_phone);
                additionalFieldType = fieldType;
                break;
            case customer_state:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_state);
                additionalFieldType = fieldType;
                break;
            case customer_city:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_city);
                additionalFieldType = fieldType;
                break;
            case customer_day_of_birth:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_day_of_birth);
                additionalFieldType = fieldType;
                break;
            case customer_birthplace:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_birthplace);
                additionalFieldType = fieldType;
                break;
            case customer_ssn:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_ssn);
                additionalFieldType = fieldType;
                break;
            case customer_domain:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_domain);
                additionalFieldType = fieldType;
                break;
            case customer_mir:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_mir);
                additionalFieldType = fieldType;
                break;
            case customer_account_id:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_account_id);
                additionalFieldType = fieldType;
                break;
            case customer_language:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_language);
                additionalFieldType = fieldType;
                break;
            case customer_screen_res:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_screen_res);
                additionalFieldType = fieldType;
                break;
            case customer_save:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_save);
                additionalFieldType = fieldType;
                break;
            case billing_postal:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.billing_postal);
                additionalFieldType = fieldType;
                break;
            case billing_country:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.billing_country);
                additionalFieldType = fieldType;
                break;
            case billing_region:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.billing_region);
                additionalFieldType = fieldType;
                break;
            case billing_city:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.billing_city);
                additionalFieldType = fieldType;
                break;
            case billing_address:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.billing_address);
                additionalFieldType = fieldType;
                break;
            case identify_doc_number:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.identify_doc_number);
                additionalFieldType = fieldType;
                break;
            case identify_doc_type:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.identify_doc_type);
                additionalFieldType = fieldType;
                break;
            case identify_doc_issue_date:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.identify_doc_issue_date);
                additionalFieldType = fieldType;
                break;
            case identify_doc_issue_by:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.identify_doc_issue_by);
                additionalFieldType = fieldType;
                break;
            // CUSTOM is mapped by type like every other case. The name-based constructor further
            // down does not go through this switch at all.
            case CUSTOM:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.CUSTOM);
                additionalFieldType = fieldType;
                break;
            case doku_customer_email:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.doku_customer_email);
                additionalFieldType = fieldType;
                break;
            case doku_customer_first_name:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.doku_customer_first_name);
                additionalFieldType = fieldType;
                break;
            case qiwi_account_number:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number);
                additionalFieldType = fieldType;

                break;
            case neteller_account_number:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.neteller_account_number);
                additionalFieldType = fieldType;
                break;
            case neteller_security_code:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.neteller_security_code);
                additionalFieldType = fieldType;
                break;
            case webmoney_account_type:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.webmoney_account_type);
                additionalFieldType = fieldType;
                break;
            case webmoney_account_number:
                coreAdditionalField = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.webmoney_account_number);
                additionalFieldType = fieldType;
                break;
            default:
                break;
        }
    }


    /**
     * Создание поля с указанным типом (см. AdditionalFieldType) и значением поля
     *
     * @param value     Значение поля
     * @param fieldType Тип дополнительного поля
     */
    public ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType fieldType, String value) {
        // Delegating first is required because setValue writes into coreAdditionalField. That
        // object exists only after the typed constructor has created it in its switch.
        this(fieldType);
        setValue(value);
    }

    /**
     * Конструктор дополнительных полей с кастомным названием поля
     *
     * @param customName - название поля, которое пользователь видит на платежном интерфейсе
     * @param value      - значение поля
     */
    public ECMPAdditionalField(String customName, String value) {
        // Bypasses the type switch, so additionalFieldType keeps its default null and getType
        // returns null for this field. Both the name and the value go straight into the core
        // object, which is created here with them.
        coreAdditionalField = new CoreAdditionalField(customName, value);
    }


    /**
     * Получить значение дополнительного поля
     *
     * @return Значение дополнительного поля
     */
    public String getValue() {
        // Reads from the wrapped core field. A value written to that object through
        // getCoreAdditionalField is therefore seen here too, since there is no separate copy.
        return coreAdditionalField.getValue();
    }

    /**
     * Задать значение дополнительного поля
     *
     * @param value Значение дополнительного поля
     */
    public void setValue(String value) {
        // Writes into the wrapped core object; this class keeps no value of its own to update.
        coreAdditionalField.setValue(value);
    }

    /**
     * Получить тип дополнительного поля
     *
     * @return Тип дополнительного поля
     */
    public ECMPAdditionalFieldEnums.AdditionalFieldType getType() {
        // Returns the type recorded by the typed constructor, or null for a field built from a
        // custom name.
        return additionalFieldType;
    }


    /**
     * Получить название дополнительного поля в соответствии с выбранным языком
     *
     * @return Название дополнительного поля
     */
    public String getTitle(Context context) {
        // The title is produced entirely by the core field from the given context; this wrapper
        // adds nothing to it.
        return coreAdditionalField.getTitle(context);
    }

    /**
     * The custom name lives on the core field, whether it came from the name-based constructor or
     * from setCustomName.
     */
    public String getCustomName() {
        return coreAdditionalField.getCustomName();
    }

    /**
     * Also works on a typed field. The stored additionalFieldType is not touched, so getType still
     * reports the original type afterwards.
     */
    public void setCustomName(String customName) {
        coreAdditionalField.setCustomName(customName);
    }

    /**
     * Protected, which also gives same-package access, so ECMPPaymentInfo can reach it when
     * converting an ECMPAdditionalField array into the CoreAdditionalField array it passes to
     * setCoreAdditionalFields. It returns the wrapped object itself.
     */
    protected CoreAdditionalField getCoreAdditionalField() {
        return coreAdditionalField;
    }

}

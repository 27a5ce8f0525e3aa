/*
 * Models one input field of a payment form: its kind, current value, display texts, dropdown
 * options, and the validator that checks and formats what the user types. A field is built in one
 * of four ways: from a known type, from a custom name, from a server field description, or from a
 * clarification request. Each way sets the type and the validator, and may also set the texts that
 * the getters later fall back through. The title, hint and error getters use texts supplied by the
 * server first and otherwise ask AdditionalFieldHelper or TranslationsManager. getDropDownNames
 * and getValueForPosition share one indexing rule over the options, and parceling keeps only part
 * of the state.
 */
package com.nortanor.core;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;

import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.components.validators.CoreAvsPostCodeValidator;
import com.nortanor.core.components.validators.CoreAvsStreetAddressValidator;
import com.nortanor.core.components.validators.CoreSSNValidator;
import com.nortanor.core.components.validators.CoreString512Validator;
import com.nortanor.core.components.validators.CoreValidatorInterface;
import com.nortanor.core.entities.clarification.ClarificationEntity;
import com.nortanor.core.entities.customer.AdditionalFieldEntity;
import com.nortanor.core.entities.customer.AdditionalFieldOptionEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethodHelper;

import java.util.ArrayList;
import java.util.List;

public class CoreAdditionalField implements Parcelable  {

    /**
     * Kind of field; CUSTOM means the field is known by serverName, which getTitle then returns
     * when no display name is set.
     */
    private CoreAdditionalFieldEnums.AdditionalFieldType type;
    private boolean isHidden = false;
    /**
     * Must not be null: isValid, getErrorTitle and getRequiredMessage's callers call length() on
     * it.
     */
    private String value = "";
    private String serverName = "";
    private boolean isRequired = false;
    private boolean isTokenize = false;
    private boolean isVerify = false;
    private CoreAdditionalFieldEnums.ServerType serverInputType = CoreAdditionalFieldEnums.ServerType.text;
    /**
     * Dropdown options; an empty array means free text, and null is possible after setValues or
     * after reading a parcel whose count was -1.
     */
    private AdditionalFieldOptionEntity[] values = new AdditionalFieldOptionEntity[0];
    private String displayName = "";
    private String hint = "";
    private String error = "";
    private String placeHolder = "";
    /**
     * Decides validity and supplies the input filter, text formatting and change check; every
     * method that uses it calls it without a null check.
     */
    private CoreValidatorInterface validator;
    /**
     * Translation key for the empty-required message; getRequiredMessage also compares a lookup
     * result against it to tell that no APS text exists.
     */
    private final String MESSAGE_REQUIRED_FIELD = "message_required_field";

    /**
     * Field of a known type with a preset value; the validator follows the type and the field
     * starts out not required.
     */
    public CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType type, String value) {
        this.type = type;
        this.serverInputType = CoreAdditionalFieldEnums.ServerType.text;
        this.value = value;
        validator = AdditionalFieldHelper.getValidator(type);
    }

    /**
     * Custom field named by the caller; that name is what getTitle returns when no display name is
     * set, and what getRequestTitle returns when the helper gives an empty name.
     */
    public CoreAdditionalField(String customName, String value) {
        this.type = CoreAdditionalFieldEnums.AdditionalFieldType.CUSTOM;
        this.serverInputType = CoreAdditionalFieldEnums.ServerType.text;
        serverName = customName;
        this.value = value;
        validator = AdditionalFieldHelper.getValidator(type);
    }

    public CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType type) {
        this.type = type;
        this.serverInputType = CoreAdditionalFieldEnums.ServerType.text;
        this.value ="";
        validator = AdditionalFieldHelper.getValidator(type);
    }

    /**
     * Copies flags, options and texts from a server field description; the type is derived from
     * the field name, and the validator from the validator name the server sends.
     */
    public CoreAdditionalField(AdditionalFieldEntity serverField) {
        this.serverInputType = CoreAdditionalFieldEnums.ServerType.text;
        this.value ="";
        isRequired = serverField.getRequired();
        isHidden = serverField.getHidden();
        isTokenize = serverField.getTokenize();
        values = serverField.getOptions();
        isVerify = serverField.getVerify();
        serverName = serverField.getName();
        displayName = serverField.getDisplayName();
        type = AdditionalFieldHelper.getType(serverField.getName());
        hint = serverField.getHint();
        placeHolder = serverField.getPlaceholder();
        serverInputType = AdditionalFieldHelper.getServerType(serverField.getInputType());
        validator = AdditionalFieldHelper.getValidator(serverField.getValidator());

        // When the server's validator resolves to a CoreString512Validator but the field is
        // customer_ssn, a CoreSSNValidator replaces it so SSN rules apply.
        if(validator instanceof CoreString512Validator){
            if(type == CoreAdditionalFieldEnums.AdditionalFieldType.customer_ssn){
                validator = new CoreSSNValidator();
            }
        }

    }

    /**
     * Always produces a required field; a null entity yields an empty CUSTOM field with a
     * CoreString512Validator and no server name.
     */
    public CoreAdditionalField(ClarificationEntity clarificationEntity) {
        this.serverInputType = CoreAdditionalFieldEnums.ServerType.text;
        this.value ="";
        if(clarificationEntity==null){
            type = CoreAdditionalFieldEnums.AdditionalFieldType.CUSTOM;
            validator = new CoreString512Validator();
            displayName = "";
            hint = "";
            placeHolder = "";
            error ="";
            isRequired = true;
            return;
        }
        // Two AVS names map to the zip and address types with AVS validators; any other name
        // becomes CUSTOM with the validator the entity names, a null name treated as "".
        switch (clarificationEntity.getName()){
            case "avs_data.avs_post_code":
                type = CoreAdditionalFieldEnums.AdditionalFieldType.customer_zip;
                validator = new CoreAvsPostCodeValidator();
                break;
            case "avs_data.avs_street_address":
                type = CoreAdditionalFieldEnums.AdditionalFieldType.customer_address;
                validator = new CoreAvsStreetAddressValidator();
                break;
            default:
                type = CoreAdditionalFieldEnums.AdditionalFieldType.CUSTOM;
                String validatorName = clarificationEntity.getValidator() == null?"" : clarificationEntity.getValidator();
                validator = AdditionalFieldHelper.getValidator(validatorName);
                break;
        }

        displayName = clarificationEntity.getDefaultLabel();
        hint = clarificationEntity.getDefaultHint();
        placeHolder = clarificationEntity.getDefaultPlaceholder();
        error = clarificationEntity.getDefaultErrorMessage();
        serverName = clarificationEntity.getName();
        isRequired = true;
    }

    public void setValues(AdditionalFieldOptionEntity[] values) {
        this.values = values;
    }

    /**
     * True only when at least one option exists; null and empty arrays both mean a plain text
     * field.
     */
    public Boolean isDropDown(){
        if (values == null ){
            return false;
        }else {
            return values.length > 0;
        }
    }

    /**
     * Empty input passes unless the field is required: "" with isRequired false gives true, and
     * with isRequired true gives false. Non-empty input is left to the validator.
     */
    public boolean isValid(){
        int length = value.length();
        if (length == 0 && isRequired){
            return false;
        }else if(length ==0){
            return true;
        }
        return validator.isValid(value);
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isTokenize(){
        return isTokenize;
    }

    public boolean isVerify() {
        return isVerify;
    }

    public boolean isRequired(){
        return isRequired;
    }

    /**
     * Same as isRequired; with setRequired it gives Kotlin callers the property "required".
     */
    public boolean getRequired(){
        return isRequired;
    }

    /**
     * Resolution order is display name, then server name for CUSTOM fields, then the helper's
     * title for the type.
     */
    public String getTitle(Context context){
        if (!displayName.isEmpty()){
            return displayName;
        }
        if (type == CoreAdditionalFieldEnums.AdditionalFieldType.CUSTOM ){
            return serverName;
        }
        return AdditionalFieldHelper.getTitle(context,type);
    }

    public String getTitle(Context context, SDKSupportedPaymentMethod.TypeMethod methodName){
        if (!displayName.isEmpty()){
            return displayName;
        }
        if (type == CoreAdditionalFieldEnums.AdditionalFieldType.CUSTOM ){
            return serverName;
        }
        return AdditionalFieldHelper.getTitle(context,type,methodName);
    }

    /**
     * For APS methods, a non-empty method-specific hint from the helper wins; otherwise the server
     * hint is used, and "" when neither exists, so callers never get null.
     */
    public String getHint(Context context, SDKSupportedPaymentMethod.TypeMethod methodName){
        if (isAPS(methodName)){
            String hint = AdditionalFieldHelper.getHint(context,type,methodName);
            if (hint != null && !hint.isEmpty()){
                return hint;
            }
        }

        if (this.hint != null && !this.hint.isEmpty()){
            return this.hint;
        }
        return "";
    }

    private boolean isAPS(SDKSupportedPaymentMethod.TypeMethod methodName) {
        return SDKSupportedPaymentMethodHelper.isAPS(methodName);
    }

    /**
     * Call only when values is non-null. A leading blank entry is added except for
     * webmoney_account_type: options A and B give ["", A, B], but ["A", "B"] for webmoney.
     */
    public String[] getDropDownNames(){
        List<String> stringOptions = new ArrayList<>();
        if (type != CoreAdditionalFieldEnums.AdditionalFieldType.webmoney_account_type){
            stringOptions.add("");
        }
        for (AdditionalFieldOptionEntity option :
                values) {
            stringOptions.add(option.getName());
        }
        return stringOptions.toArray(new String[0]);
    }

    /**
     * An error text from a clarification outranks everything; then the required message for empty
     * required input; then the helper's text with the UNKNOWN method.
     */
    public String getErrorTitle(Context context){
        if(!error.isEmpty()){
            return error;
        }
        if (value.length() == 0 && isRequired){
            return getRequiredMessage(context);
        }
        return AdditionalFieldHelper.getErrorTitle(context,validator,type, SDKSupportedPaymentMethod.TypeMethod.UNKNOWN);
    }

    /**
     * Unlike the one-argument form, this ignores the error field, so clarification error texts are
     * not returned here.
     */
    public String getErrorTitle(Context context, SDKSupportedPaymentMethod.TypeMethod methodName){
        if (value.length() == 0 && isRequired){
            return getRequiredMessage(context);
        }
        return AdditionalFieldHelper.getErrorTitle(context,validator,type,methodName);
    }

    /**
     * Five types first try an APS-specific translation; a result equal to the key means none
     * exists, and control falls out of the switch to the generic text.
     */
    private String getRequiredMessage(Context context){
        switch (type) {
            case doku_customer_email:
            case doku_customer_first_name:
            case neteller_account_number:
            case neteller_security_code:
            case qiwi_account_number:
                String text = TranslationsManager.getTextAPS(type,MESSAGE_REQUIRED_FIELD,context);
                if (!text.equals(MESSAGE_REQUIRED_FIELD)){
                    return text;
                }
        }
        return TranslationsManager.getText(MESSAGE_REQUIRED_FIELD,context);
    }

    /**
     * Request name is the helper's name for the type, or serverName when the helper returns "".
     */
    public String getRequestTitle(){
        String value = AdditionalFieldHelper.getRequestTitle(type);
        if (!value.isEmpty()){
            return value;
        }
        return serverName;
    }

    public String getCustomName(){
        return serverName;
    }

    /**
     * When the server input type maps to 0, the mapping for the field type decides instead.
     */
    public Integer getInputType(){
        Integer value = AdditionalFieldHelper.getInputType(serverInputType);
        if (value == 0){
            return AdditionalFieldHelper.getInputType(getType());
        }
        return value;
    }

    public InputFilter getInputFiler() {
        return validator.getInputFilter();

    }

    public String getFormattedText(Editable s){
        return validator.getFormattedText(s);
    }

    public CoreAdditionalFieldEnums.AdditionalFieldType getType() {
        return type;
    }
    public CoreValidatorInterface getValidator(){
        return validator;
    }

    public String getValue() {
        return value;
    }

    // Position 0 is the empty entry added by getDropDownNames, except for webmoney account types
    public String getValueForPosition(int i){
        if (type != CoreAdditionalFieldEnums.AdditionalFieldType.webmoney_account_type){
            if (i == 0){
                return "";
            }
            // Shifts by one for the blank entry: position 2 with options A and B reads values[1],
            // which is B.
            return values[i-1].getValue();
        }
        return values[i].getValue();
    }

    public boolean canChangeText(Editable s) {
        return validator.canChangeText(s);
    }

    public AdditionalFieldOptionEntity[] getValues() {
        return values;
    }

    public void setValidator(CoreValidatorInterface validator) {
        this.validator = validator;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCustomName(String value) {
        this.serverName = value;
    }

    public CoreAdditionalFieldEnums.ServerType getServerInputType() {
        return serverInputType;
    }

    public void setServerInputType(CoreAdditionalFieldEnums.ServerType serverInputType) {
        this.serverInputType = serverInputType;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: hidden flag, value,
     * server name, type, required flag, options. The validator is the one for the type, as the
     * type constructors choose it.
     */
    protected CoreAdditionalField(Parcel in) {
        isHidden = in.readByte() != 0;
        value = in.readString();
        serverName = in.readString();
        type = (CoreAdditionalFieldEnums.AdditionalFieldType) in.readSerializable();
        isRequired = in.readByte() != 0;
        int count = in.readInt();
        // A count of -1 restores null values; otherwise each option is rebuilt from the two
        // strings in the order they were written.
        values = count < 0 ? null : new AdditionalFieldOptionEntity[count];
        for (int i = 0; i < count; i++) {
            values[i] = new AdditionalFieldOptionEntity(in.readString(), in.readString());
        }
        // Display name, hint, placeholder, error, input type and the tokenize and verify flags are
        // not in the parcel, so they return to their field defaults here.
        validator = AdditionalFieldHelper.getValidator(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these fields are written, the options as a count (-1 for none) and then each name
        // and value; keep this order in sync with the Parcel constructor.
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeString(value);
        dest.writeString(serverName);
        dest.writeSerializable(type);
        dest.writeByte((byte) (isRequired ? 1 : 0));
        // -1 marks null options so the reader can tell null apart from an empty array.
        dest.writeInt(values == null ? -1 : values.length);
        for (int i = 0; values != null && i < values.length; i++) {
            dest.writeString(values[i].getName());
            dest.writeString(values[i].getValue());
        }
    }

    /**
     * Android uses this to rebuild a field through the protected Parcel constructor.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CoreAdditionalField> CREATOR = new Parcelable.Creator<CoreAdditionalField>() {
        @Override
        public CoreAdditionalField createFromParcel(Parcel in) {
            return new CoreAdditionalField(in);
        }

        @Override
        public CoreAdditionalField[] newArray(int size) {
            return new CoreAdditionalField[size];
        }
    };
}

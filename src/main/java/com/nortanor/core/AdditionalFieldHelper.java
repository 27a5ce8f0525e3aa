/*
 * Turns string codes for extra payment-form fields into enums, and those enums into what the form
 * needs for each field: Android input type, validator instance, translated title, hint, error text
 * and request key. String codes enter through getType, getServerType and the String overload of
 * getValidator. Each of these falls back to a default for unknown codes: CUSTOM, text or a
 * CoreString512Validator. The enum-based methods then take those values. Text comes from
 * TranslationsManager, through getText for generic keys and through getTextAPS when a field type
 * or payment method selects the wording. Every method is static, and the class has no fields
 * besides its constant keys.
 */
package com.nortanor.core;

import android.content.Context;
import android.text.InputType;

import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.components.validators.CoreAboveZeroValidator;
import com.nortanor.core.components.validators.CoreAvsPostCodeValidator;
import com.nortanor.core.components.validators.CoreAvsStreetAddressValidator;
import com.nortanor.core.components.validators.CoreBirthdayValidator;
import com.nortanor.core.components.validators.CoreCountryValidator;
import com.nortanor.core.components.validators.CoreDateValidator;
import com.nortanor.core.components.validators.CoreEmailValidator;
import com.nortanor.core.components.validators.CoreFxcmAccountNumberValidator;
import com.nortanor.core.components.validators.CoreMinAgeValidator;
import com.nortanor.core.components.validators.CoreMobilePhoneValidator;
import com.nortanor.core.components.validators.CoreMonthValidator;
import com.nortanor.core.components.validators.CoreNetellerAccountNumberValidator;
import com.nortanor.core.components.validators.CoreNetellerSecurityCodeValidator;
import com.nortanor.core.components.validators.CorePanValidator;
import com.nortanor.core.components.validators.CorePostalCodeValidator;
import com.nortanor.core.components.validators.CoreQiwiMobilePhoneValidator;
import com.nortanor.core.components.validators.CoreString100Validator;
import com.nortanor.core.components.validators.CoreString15Validator;
import com.nortanor.core.components.validators.CoreString255Validator;
import com.nortanor.core.components.validators.CoreString30Validator;
import com.nortanor.core.components.validators.CoreString512Validator;
import com.nortanor.core.components.validators.CoreValidatorInterface;
import com.nortanor.core.components.validators.CoreWebMoneyAccountNumberValidator;
import com.nortanor.core.components.validators.CoreYearValidator;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethodHelper;

/**
 * Helper class for AdditionalField UI components
 * Handles validation, translations, and field type mapping
 */
class AdditionalFieldHelper {

	// Constants for additional field
	private static final String TITLE_CUSTOMER_EMAIL = "title_customer_email";
	/**
	 * Keys passed to TranslationsManager.getText by the two-argument getTitle; a new translated
	 * field type needs both a key here and a case in that method.
	 */
	private static final String TITLE_CUSTOMER_POSTAL = "title_customer_postal";
	private static final String TITLE_CUSTOMER_BIRTHPLACE = "title_customer_birthplace";
	private static final String TITLE_CUSTOMER_CITY = "title_customer_city";
	private static final String TITLE_CUSTOMER_COUNTRY = "title_customer_country";
	private static final String TITLE_CUSTOMER_DAY_OF_BIRTH = "title_customer_day_of_birth";
	private static final String TITLE_CUSTOMER_FIRST_NAME = "title_customer_first_name";
	private static final String TITLE_CUSTOMER_LAST_NAME = "title_customer_last_name";
	private static final String TITLE_CUSTOMER_MIDDLE_NAME = "title_customer_middle_name";
	private static final String TITLE_CUSTOMER_PHONE = "title_customer_phone";
	private static final String TITLE_CUSTOMER_SSN = "title_customer_ssn";
	private static final String TITLE_CUSTOMER_STATE = "title_customer_state";
	private static final String TITLE_CUSTOMER_LANGUAGE = "title_customer_language";
	private static final String TITLE_CUSTOMER_ADDRESS = "title_customer_address";
	/**
	 * The billing keys carry a "title_billing_" prefix rather than "title_customer_", despite the
	 * constant names; only the string value reaches the translation lookup.
	 */
	private static final String TITLE_CUSTOMER_BILLING_ADDRESS = "title_billing_address";
	private static final String TITLE_CUSTOMER_BILLING_CITY = "title_billing_city";
	private static final String TITLE_CUSTOMER_BILLING_COUNTRY = "title_billing_country";
	private static final String TITLE_CUSTOMER_BILLING_POSTAL = "title_billing_postal";
	private static final String TITLE_CUSTOMER_BILLING_REGION = "title_billing_region";

	// Identity document constants
	private static final String TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_BY = "title_identify_doc_issue_by";
	/**
	 * Identity-document keys share the "title_identify_doc_" prefix and are read only by the
	 * two-argument getTitle.
	 */
	private static final String TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_DATE = "title_identify_doc_issue_date";
	private static final String TITLE_CUSTOMER_IDENTIFY_DOC_NUMBER = "title_identify_doc_number";
	private static final String TITLE_CUSTOMER_IDENTIFY_DOC_TYPE = "title_identify_doc_type";

	// Doku constants
	private static final String TITLE_DOKU_CUSTOMER_EMAIL = "customer_email";
	/**
	 * These Doku keys have the same string values as the APS customer keys below, but they are
	 * passed to getTextAPS with the field type as the first argument, while the APS keys are
	 * passed with the payment method.
	 */
	private static final String TITLE_DOKU_FIRST_NAME = "customer_first_name";
	private static final String HINT_DOKU_CUSTOMER_EMAIL = "customer_email_hint";
	private static final String HINT_DOKU_FIRST_NAME = "customer_first_name_hint";

	// Qiwi constants
	private static final String TITLE_QIWI_ACCOUNT_NUMBER = "account_number";
	/**
	 * Shares the value "account_number" with TITLE_NETELLER_ACCOUNT_NUMBER; each goes to
	 * getTextAPS with its own field type, qiwi_account_number or neteller_account_number, as the
	 * first argument.
	 */
	private static final String HINT_QIWI_ACCOUNT_NUMBER = "account_number_hint";

	// Neteller constants
	private static final String TITLE_NETELLER_ACCOUNT_NUMBER = "account_number";
	/**
	 * The matching error text for this field comes from MESSAGE_INVALID_NETELLER_SECURITY_CODE,
	 * not from a key in this group.
	 */
	private static final String TITLE_NETELLER_SECURITY_CODE = "security_code";

	// APS Customer form constants
	private static final String TITLE_APS_CUSTOMER_EMAIL = "customer_email";
	/**
	 * Passed to getTextAPS with the payment method. The first-name and last-name keys are used for
	 * EGHL methods or ALIPAY, while the email and phone keys are used only for EGHL methods.
	 */
	private static final String TITLE_APS_CUSTOMER_FIRST_NAME = "customer_first_name";
	private static final String TITLE_APS_CUSTOMER_LAST_NAME = "customer_last_name";
	private static final String TITLE_APS_CUSTOMER_PHONE = "customer_phone";
	private static final String HINT_APS_CUSTOMER_EMAIL = "customer_email_hint";
	private static final String HINT_APS_CUSTOMER_FIRST_NAME = "customer_first_name_hint";
	private static final String HINT_APS_CUSTOMER_LAST_NAME = "customer_last_name_hint";
	private static final String HINT_APS_CUSTOMER_PHONE = "customer_phone_hint";
	/**
	 * getErrorTitle uses these error keys only when isEGHL accepts the method, and only for the
	 * matching customer field type.
	 */
	private static final String ERROR_APS_CUSTOMER_EMAIL = "customer_email_error";
	private static final String ERROR_APS_CUSTOMER_FIRST_NAME = "customer_first_name_error";
	private static final String ERROR_APS_CUSTOMER_LAST_NAME = "customer_last_name_error";
	private static final String ERROR_APS_CUSTOMER_PHONE = "customer_phone_error";

	// Error constants
	private static final String MESSAGE_INVALID_NETELLER_ACCOUNT_NUMBER = "message_invalid_account_number";
	private static final String MESSAGE_INVALID_NETELLER_SECURITY_CODE = "message_invalid_security_code";
	/**
	 * Generic messages read through getText; MESSAGE_GENERAL_INVALID is returned when no more
	 * specific validator class or field rule in getErrorTitle matches.
	 */
	private static final String MESSAGE_INVALID_EMAIL = "message_invalid_email";
	private static final String MESSAGE_INVALID_PHONE = "message_invalid_phone";
	private static final String MESSAGE_INVALID_DATE_OF_BIRTH = "message_invalid_date_of_birth";
	private static final String MESSAGE_GENERAL_INVALID = "message_general_invalid";

	// WebMoney constants
	private static final String TITLE_WEBMONEY_CLASSIC_ACCOUNT_NUMBER = "wmid";
	private static final String HINT_WEBMONEY_CLASSIC_ACCOUNT_NUMBER = "wmid_placeholder";
	private static final String TITLE_WEBMONEY_CLASSIC_ACCOUNT_TYPE = "wm_purse_type";
	private static final String HINT_WEBMONEY_CLASSIC_ACCOUNT_TYPE = "";

	/**
	 * Get field type from string
	 *
	 * @param type String type from configuration
	 * @return AdditionalFieldType enum
	 */
	static CoreAdditionalFieldEnums.AdditionalFieldType getType(String type) {
		// Any code without a case below keeps CUSTOM, so a new server field code is typed CUSTOM
		// until a case is added here.
		CoreAdditionalFieldEnums.AdditionalFieldType returnValue =
			CoreAdditionalFieldEnums.AdditionalFieldType.CUSTOM;

		// A String switch on a null type throws NullPointerException instead of giving CUSTOM.
		// Matching is exact and case-sensitive, so "Email" stays CUSTOM. No string here yields the
		// neteller or webmoney field types.
		switch (type) {
			case "account_id":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_account_id;
				break;
			case "address":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_address;
				break;
			case "birthplace":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_birthplace;
				break;
			case "billing_address":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.billing_address;
				break;
			case "billing_city":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.billing_city;
				break;
			case "billing_region":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.billing_region;
				break;
			case "billing_country":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.billing_country;
				break;
			case "billing_postal":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.billing_postal;
				break;
			case "city":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_city;
				break;
			case "country":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_country;
				break;
			case "day_of_birth":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_day_of_birth;
				break;
			case "email":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_email;
				break;
			case "first_name":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_first_name;
				break;
			case "identify_doc_issue_by":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.identify_doc_issue_by;
				break;
			case "identify_doc_issue_date":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.identify_doc_issue_date;
				break;
			case "identify_doc_number":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.identify_doc_number;
				break;
			case "identify_doc_type":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.identify_doc_type;
				break;
			case "doku_customer_email":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.doku_customer_email;
				break;
			case "doku_customer_first_name":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.doku_customer_first_name;
				break;
			case "last_name":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_last_name;
				break;
			case "language":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_language;
				break;
			case "middle_name":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_middle_name;
				break;
			case "mir":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_mir;
				break;
			case "domain":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_domain;
				break;
			case "phone":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_phone;
				break;
			case "qiwi_account_number":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number;
				break;
			case "zip":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_zip;
				break;
			case "save":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_save;
				break;
			case "screen_res":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_screen_res;
				break;
			case "ssn":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_ssn;
				break;
			case "state":
				returnValue = CoreAdditionalFieldEnums.AdditionalFieldType.customer_state;
				break;
		}

		return returnValue;
	}

	/**
	 * Get server type from string
	 *
	 * @param type String type from server
	 * @return ServerType enum
	 */
	static CoreAdditionalFieldEnums.ServerType getServerType(String type) {
		// Unknown codes default to text, so the explicit "text" case below gives the same result
		// as the default.
		CoreAdditionalFieldEnums.ServerType returnValue =
			CoreAdditionalFieldEnums.ServerType.text;

		// A null type throws NullPointerException; codes match exactly, so "Tel" or "TEXT" become
		// text.
		switch (type) {
			case "text":
				returnValue = CoreAdditionalFieldEnums.ServerType.text;
				break;
			case "tel":
				returnValue = CoreAdditionalFieldEnums.ServerType.tel;
				break;
			case "password":
				returnValue = CoreAdditionalFieldEnums.ServerType.password;
				break;
			case "file":
				returnValue = CoreAdditionalFieldEnums.ServerType.file;
				break;
			case "textarea":
				returnValue = CoreAdditionalFieldEnums.ServerType.textarea;
				break;
			case "number":
				returnValue = CoreAdditionalFieldEnums.ServerType.number;
				break;
			case "search":
				returnValue = CoreAdditionalFieldEnums.ServerType.search;
				break;
			case "url":
				returnValue = CoreAdditionalFieldEnums.ServerType.url;
				break;
			case "email":
				returnValue = CoreAdditionalFieldEnums.ServerType.email;
				break;
			case "date":
				returnValue = CoreAdditionalFieldEnums.ServerType.date;
				break;
		}

		return returnValue;
	}

	/**
	 * Get input type for server type
	 *
	 * @param serverType ServerType enum
	 * @return Integer input type constant
	 */
	static Integer getInputType(CoreAdditionalFieldEnums.ServerType serverType) {
		// 0 is InputType.TYPE_NULL. It is returned for null and for every server type without a
		// case, such as text, password, url or textarea.
		Integer returnValue = 0;

		// Unlike the AdditionalFieldType overload, this one checks for null, so an unset server
		// type yields 0 instead of an exception.
		if (serverType != null) {
			switch (serverType) {
				case tel:
				case date:
				case number:
					// Telephone, date and number inputs all receive the same date/time input
					// class.
					returnValue = InputType.TYPE_CLASS_DATETIME;
					break;
				case email:
					returnValue = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
					break;
			}
		}

		return returnValue;
	}

	/**
	 * Get input type for additional field type
	 *
	 * @param type AdditionalFieldType enum
	 * @return Integer input type constant
	 */
	static Integer getInputType(CoreAdditionalFieldEnums.AdditionalFieldType type) {
		// 0 (InputType.TYPE_NULL) stays for every field type without a case, including
		// customer_email and customer_phone.
		Integer returnValue = 0;

		// Switching on a null enum throws NullPointerException, so type must be non-null here.
		switch (type) {
			case doku_customer_email:
			// A Neteller account number gets the email address variation, the same value as a Doku
			// email field.
			case neteller_account_number:
				returnValue = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				break;
			case neteller_security_code:
			// Neteller security codes and Qiwi account numbers both get the date/time input class.
			case qiwi_account_number:
				returnValue = InputType.TYPE_CLASS_DATETIME;
				break;
			case webmoney_account_number:
				returnValue = InputType.TYPE_CLASS_NUMBER;
				break;
		}

		return returnValue;
	}

	/**
	 * Get validator from string
	 *
	 * @param data String data type from server
	 * @return CoreValidatorInterface validator
	 */
	static CoreValidatorInterface getValidator(String data) {
		// Every call builds a new validator instance. Codes without a case, such as "Phone", get a
		// CoreString512Validator.
		CoreValidatorInterface returnValue = new CoreString512Validator();

		// Matching is case-sensitive, and "pan" is lowercase while the other codes are
		// capitalised, so "Pan" falls back to the default. Null data throws NullPointerException.
		switch (data) {
			case "Email":
				returnValue = new CoreEmailValidator();
				break;
			case "Birthday":
				returnValue = new CoreBirthdayValidator();
				break;
			case "AboveZero":
				returnValue = new CoreAboveZeroValidator();
				break;
			case "Country":
				returnValue = new CoreCountryValidator();
				break;
			case "String15":
				returnValue = new CoreString15Validator();
				break;
			case "String30":
				returnValue = new CoreString30Validator();
				break;
			case "String100":
				returnValue = new CoreString100Validator();
				break;
			case "String255":
				returnValue = new CoreString255Validator();
				break;
			case "String512":
				returnValue = new CoreString512Validator();
				break;
			case "Date":
				returnValue = new CoreDateValidator();
				break;
			case "FxcmAccountNumber":
				returnValue = new CoreFxcmAccountNumberValidator();
				break;
			case "MobilePhone":
				returnValue = new CoreMobilePhoneValidator();
				break;
			case "MinAge":
				returnValue = new CoreMinAgeValidator();
				break;
			case "Month":
				returnValue = new CoreMonthValidator();
				break;
			case "PostalCode":
				returnValue = new CorePostalCodeValidator();
				break;
			case "Year":
				returnValue = new CoreYearValidator();
				break;
			case "pan":
				returnValue = new CorePanValidator();
				break;
			case "AvsPostCode":
				returnValue = new CoreAvsPostCodeValidator();
				break;
			// Street addresses map to the AVS street address validator; postcodes have two
			// separate codes, "PostalCode" and "AvsPostCode", each with its own validator class.
			case "StreetAddress":
				returnValue = new CoreAvsStreetAddressValidator();
				break;
		}

		return returnValue;
	}

	/**
	 * Get validator from field type
	 *
	 * @param type AdditionalFieldType enum
	 * @return CoreValidatorInterface validator
	 */
	static CoreValidatorInterface getValidator(CoreAdditionalFieldEnums.AdditionalFieldType type) {
		// Default for all field types without a case. Each call returns a fresh instance, so two
		// fields never receive the same validator object from this method.
		CoreValidatorInterface returnValue = new CoreString512Validator();

		switch (type) {
			case customer_email:
			case doku_customer_email:
				returnValue = new CoreEmailValidator();
				break;
			// This case returns the same class as the default, so removing it would not change the
			// result.
			case customer_first_name:
				returnValue = new CoreString512Validator();
				break;
			case customer_phone:
				returnValue = new CoreMobilePhoneValidator();
				break;
			case neteller_account_number:
				returnValue = new CoreNetellerAccountNumberValidator();
				break;
			case neteller_security_code:
				returnValue = new CoreNetellerSecurityCodeValidator();
				break;
			case webmoney_account_number:
				returnValue = new CoreWebMoneyAccountNumberValidator();
				break;
			// A Qiwi account number is checked with the Qiwi mobile-phone validator, not with an
			// account-number validator.
			case qiwi_account_number:
				returnValue = new CoreQiwiMobilePhoneValidator();
				break;
		}

		return returnValue;
	}

	/**
	 * Get title for field type (default method)
	 *
	 * @param context   Android context
	 * @param fieldType AdditionalFieldType enum
	 * @return String title
	 */
	static String getTitle(Context context, CoreAdditionalFieldEnums.AdditionalFieldType fieldType) {
		// Field types with no case below return the empty string.
		String returnValue = "";

		switch (fieldType) {
			case customer_first_name:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_FIRST_NAME, context);
				break;
			case customer_email:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_EMAIL, context);
				break;
			case customer_birthplace:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_BIRTHPLACE, context);
				break;
			case customer_city:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_CITY, context);
				break;
			case customer_country:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_COUNTRY, context);
				break;
			case customer_last_name:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_LAST_NAME, context);
				break;
			case customer_middle_name:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_MIDDLE_NAME, context);
				break;
			case customer_phone:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_PHONE, context);
				break;
			case customer_ssn:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_SSN, context);
				break;
			case customer_state:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_STATE, context);
				break;
			case customer_day_of_birth:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_DAY_OF_BIRTH, context);
				break;
			case customer_zip:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_POSTAL, context);
				break;
			case customer_language:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_LANGUAGE, context);
				break;
			case customer_address:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_ADDRESS, context);
				break;
			case customer_domain:
				// These five types return their own constant name as plain, untranslated text
				// instead of a translation lookup.
				returnValue = "customer_domain";
				break;
			case customer_account_id:
				returnValue = "customer_account_id";
				break;
			case customer_screen_res:
				returnValue = "customer_screen_res";
				break;
			case customer_save:
				returnValue = "customer_save";
				break;
			case customer_mir:
				returnValue = "customer_mir";
				break;
			case billing_address:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_ADDRESS, context);
				break;
			case billing_city:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_CITY, context);
				break;
			case billing_country:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_COUNTRY, context);
				break;
			case billing_postal:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_POSTAL, context);
				break;
			case billing_region:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_REGION, context);
				break;
			case identify_doc_issue_by:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_BY, context);
				break;
			case identify_doc_issue_date:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_DATE, context);
				break;
			case identify_doc_number:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_NUMBER, context);
				break;
			case identify_doc_type:
				returnValue = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_TYPE, context);
				break;
			case doku_customer_email:
				// Payment-method-specific types call getTextAPS with the field type as the first
				// argument. Neteller and Qiwi pass the same "account_number" key and differ only
				// in that argument.
				returnValue = TranslationsManager.getTextAPS(fieldType,TITLE_DOKU_CUSTOMER_EMAIL, context);
				break;
			case doku_customer_first_name:
				returnValue = TranslationsManager.getTextAPS(fieldType,TITLE_DOKU_FIRST_NAME, context);
				break;
			case neteller_account_number:
				returnValue = TranslationsManager.getTextAPS(fieldType,TITLE_NETELLER_ACCOUNT_NUMBER, context);
				break;
			case neteller_security_code:
				returnValue = TranslationsManager.getTextAPS(fieldType,TITLE_NETELLER_SECURITY_CODE, context);
				break;
			case qiwi_account_number:
				returnValue = TranslationsManager.getTextAPS(fieldType, TITLE_QIWI_ACCOUNT_NUMBER, context);
				break;
			case webmoney_account_number:
				returnValue = TranslationsManager.getTextAPS(fieldType, TITLE_WEBMONEY_CLASSIC_ACCOUNT_NUMBER, context);
				break;
			case webmoney_account_type:
				returnValue = TranslationsManager.getTextAPS(fieldType, TITLE_WEBMONEY_CLASSIC_ACCOUNT_TYPE, context);
				break;
			// CUSTOM returns the literal "CUSTOM" rather than a translated text.
			case CUSTOM:
				returnValue = "CUSTOM";
				break;
		}

		return returnValue;
	}

	/**
	 * Get title for field type with specific payment method context
	 *
	 * @param context   Android context
	 * @param fieldType AdditionalFieldType enum
	 * @param method    SDK payment method
	 * @return String title
	 */
	static String getTitle(Context context, CoreAdditionalFieldEnums.AdditionalFieldType fieldType, SDKSupportedPaymentMethod.TypeMethod method) {
		// Stays empty when one of the four customer fields below comes with a method its case does
		// not accept; there is no fallback to the two-argument getTitle then. Example:
		// customer_email with a method that isEGHL rejects returns "", although the two-argument
		// getTitle has a title for it.
		String returnValue = "";

		switch (fieldType) {
			case customer_first_name:
				// First and last name accept an EGHL method, as judged by isEGHL, or ALIPAY; email
				// and phone below accept EGHL methods only.
				if (SDKSupportedPaymentMethodHelper.isEGHL(method) || method == SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {
					returnValue = TranslationsManager.getTextAPS(method, TITLE_APS_CUSTOMER_FIRST_NAME, context);
				}
				break;
			case customer_last_name:
				if (SDKSupportedPaymentMethodHelper.isEGHL(method) || method == SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {
					returnValue = TranslationsManager.getTextAPS(method, TITLE_APS_CUSTOMER_LAST_NAME, context);
				}
				break;
			case customer_email:
				if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
					returnValue = TranslationsManager.getTextAPS(method, TITLE_APS_CUSTOMER_EMAIL, context);
				}
				break;
			case customer_phone:
				if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
					returnValue = TranslationsManager.getTextAPS(method, TITLE_APS_CUSTOMER_PHONE, context);
				}
				break;
			// Every other field type, including customer_zip and the Doku and Neteller types, gets
			// the method-independent title.
			default:
				returnValue = getTitle(context, fieldType);
				break;
		}

		return returnValue;
	}

	/**
	 * Get hint for field type with payment method context
	 *
	 * @param context   Android context
	 * @param fieldType AdditionalFieldType enum
	 * @param method    SDK payment method
	 * @return String hint
	 */
	static String getHint(Context context, CoreAdditionalFieldEnums.AdditionalFieldType fieldType, SDKSupportedPaymentMethod.TypeMethod method) {
		// With no default case, types not listed, such as customer_zip or neteller_account_number,
		// return "" whatever the method.
		String returnValue = "";

		switch (fieldType) {
			// Follows the same method rules as the three-argument getTitle: names for EGHL or
			// ALIPAY, email and phone only for EGHL, otherwise "".
			case customer_first_name:
				if (SDKSupportedPaymentMethodHelper.isEGHL(method) || method == SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {
					returnValue = TranslationsManager.getTextAPS(method, HINT_APS_CUSTOMER_FIRST_NAME, context);
				}
				break;
			case customer_last_name:
				if (SDKSupportedPaymentMethodHelper.isEGHL(method) || method == SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {
					returnValue = TranslationsManager.getTextAPS(method, HINT_APS_CUSTOMER_LAST_NAME, context);
				}
				break;
			case customer_email:
				if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
					returnValue = TranslationsManager.getTextAPS(method, HINT_APS_CUSTOMER_EMAIL, context);
				}
				break;
			case customer_phone:
				if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
					returnValue = TranslationsManager.getTextAPS(method, HINT_APS_CUSTOMER_PHONE, context);
				}
				break;
			// These five cases pass the field type to getTextAPS and are exactly the types for
			// which isAPS returns true.
			case doku_customer_email:
				returnValue = TranslationsManager.getTextAPS(fieldType, HINT_DOKU_CUSTOMER_EMAIL, context);
				break;
			case doku_customer_first_name:
				returnValue = TranslationsManager.getTextAPS(fieldType, HINT_DOKU_FIRST_NAME, context);
				break;
			case qiwi_account_number:
				returnValue = TranslationsManager.getTextAPS(fieldType, HINT_QIWI_ACCOUNT_NUMBER, context);
				break;
			case webmoney_account_number:
				returnValue = TranslationsManager.getTextAPS(fieldType, HINT_WEBMONEY_CLASSIC_ACCOUNT_NUMBER, context);
				break;
			case webmoney_account_type:
				returnValue = TranslationsManager.getTextAPS(fieldType, HINT_WEBMONEY_CLASSIC_ACCOUNT_TYPE, context);
				break;
		}

		return returnValue;
	}

	/**
	 * Get error title for validator and field type with payment method context
	 *
	 * @param context   Android context
	 * @param validator Validator object
	 * @param fieldType AdditionalFieldType enum
	 * @param method    SDK payment method
	 * @return String error message
	 */
	static String getErrorTitle(Context context, Object validator, CoreAdditionalFieldEnums.AdditionalFieldType fieldType, SDKSupportedPaymentMethod.TypeMethod method) {
		// Branches are tried in order on the validator's runtime class; a null validator fails
		// every instanceof test and reaches the final else. Example: customer_email with an EGHL
		// method and a CoreEmailValidator gets the APS email error. The same field with a
		// CoreString512Validator reaches the last branch and gets MESSAGE_GENERAL_INVALID.
		if (validator instanceof CoreEmailValidator) {
			// The APS email text needs both the customer_email type and an EGHL method;
			// doku_customer_email with an email validator gets the generic invalid-email message.
			if (fieldType == CoreAdditionalFieldEnums.AdditionalFieldType.customer_email && SDKSupportedPaymentMethodHelper.isEGHL(method)) {
				return TranslationsManager.getTextAPS(method, ERROR_APS_CUSTOMER_EMAIL, context);
			} else {
				return TranslationsManager.getText(MESSAGE_INVALID_EMAIL, context);
			}
		} else if (validator instanceof CoreMobilePhoneValidator) {
			if (fieldType == CoreAdditionalFieldEnums.AdditionalFieldType.customer_phone && SDKSupportedPaymentMethodHelper.isEGHL(method)) {
				return TranslationsManager.getTextAPS(method, ERROR_APS_CUSTOMER_PHONE, context);
			} else {
				return TranslationsManager.getText(MESSAGE_INVALID_PHONE, context);
			}
		} else if (validator instanceof CoreBirthdayValidator) {
			return TranslationsManager.getText(MESSAGE_INVALID_DATE_OF_BIRTH, context);
		} else if (validator instanceof CoreNetellerAccountNumberValidator) {
			// The method argument plays no part here; both Neteller errors use NETELLER_WALLET.
			return TranslationsManager.getTextAPS(SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET, MESSAGE_INVALID_NETELLER_ACCOUNT_NUMBER, context);
		} else if (validator instanceof CoreNetellerSecurityCodeValidator) {
			return TranslationsManager.getTextAPS(SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET, MESSAGE_INVALID_NETELLER_SECURITY_CODE, context);
		} else {
			// Name-specific APS errors need isEGHL to accept the method. A name field under ALIPAY
			// therefore gets APS title and hint text, but the general error unless isEGHL also
			// accepts ALIPAY.
			if (fieldType == CoreAdditionalFieldEnums.AdditionalFieldType.customer_first_name && SDKSupportedPaymentMethodHelper.isEGHL(method)) {
				return TranslationsManager.getTextAPS(method, ERROR_APS_CUSTOMER_FIRST_NAME, context);
			} else if (fieldType == CoreAdditionalFieldEnums.AdditionalFieldType.customer_last_name && SDKSupportedPaymentMethodHelper.isEGHL(method)) {
				return TranslationsManager.getTextAPS(method, ERROR_APS_CUSTOMER_LAST_NAME, context);
			} else {
				return TranslationsManager.getText(MESSAGE_GENERAL_INVALID, context);
			}
		}
	}

	/**
	 * Get request title key for field type
	 *
	 * @param fieldType AdditionalFieldType enum
	 * @return String request title key
	 */
	static String getRequestTitle(CoreAdditionalFieldEnums.AdditionalFieldType fieldType) {
		String returnValue = "";

		switch (fieldType) {
			case customer_zip:
				// Postcode and street address map to keys with an "avs_data." prefix, while the
				// Neteller keys are flat names. Every type without a case returns "".
				returnValue = "avs_data.avs_post_code";
				break;
			case customer_address:
				returnValue = "avs_data.avs_street_address";
				break;
			case neteller_account_number:
				returnValue = "neteller_account_number";
				break;
			case neteller_security_code:
				returnValue = "neteller_security_code";
				break;
		}

		return returnValue;
	}

	/**
	 * Check if field type is APS
	 *
	 * @param fieldType AdditionalFieldType enum
	 * @return Boolean indicating if field is APS
	 */
	static boolean isAPS(CoreAdditionalFieldEnums.AdditionalFieldType fieldType) {
		// True for exactly the five types whose hints getHint fetches with the field type through
		// getTextAPS. The Neteller types return false, although getTitle also titles them through
		// getTextAPS.
		boolean returnValue = false;

		// A null fieldType throws NullPointerException here, as in the other switches on the field
		// type enum.
		switch (fieldType) {
			case doku_customer_email:
			case doku_customer_first_name:
			case qiwi_account_number:
			case webmoney_account_number:
			case webmoney_account_type:
				returnValue = true;
				break;
		}

		return returnValue;
	}
}

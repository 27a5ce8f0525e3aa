package com.nortanor.core;

import com.nortanor.core.components.validators.CoreBirthdayValidator;
import com.nortanor.core.components.validators.CoreEmailValidator;
import com.nortanor.core.components.validators.CoreMobilePhoneValidator;
import com.nortanor.core.components.validators.CoreNetellerAccountNumberValidator;
import com.nortanor.core.components.validators.CoreNetellerSecurityCodeValidator;
import com.nortanor.core.components.validators.CoreQiwiMobilePhoneValidator;
import com.nortanor.core.components.validators.CoreSSNValidator;
import com.nortanor.core.components.validators.CoreString512Validator;
import com.nortanor.core.components.validators.CoreValidatorInterface;
import com.nortanor.core.components.validators.CoreWebMoneyAccountNumberValidator;
import com.nortanor.core.entities.clarification.ClarificationEntity;

import org.json.JSONObject;

/**
 * Helper for entity {@link com.nortanor.core.entities.clarification.ClarificationEntity}
 */
public class ClarificationEntityHelper {

	private CoreAdditionalFieldEnums.AdditionalFieldType mType;

	private String mText;

	private String mName;

	private ClarificationEntity mClarificationEntity;

	private CoreValidatorInterface mValidator;

	/**
	 * Starts true, so a field counts as valid until setValid(false) is called.
	 */
	private boolean mIsValid = true;

	private JSONObject mJSONObject;

	/**
	 * Constructor for the ClarificationEntityHelper.
	 *
	 * @param clarificationEntity Clarification entity for UI component
	 */
	public ClarificationEntityHelper(ClarificationEntity clarificationEntity) {
		mClarificationEntity = clarificationEntity;
		mName = mClarificationEntity.getName();
		// assert only runs when assertions are enabled. Otherwise a null name fails later in
		// setType at name.contains with NullPointerException.
		assert mName != null;
		// setType must run before setValidator, because setValidator reads mType.
		setType(mName);
		setValidator(mType);
	}
	/**
	 * Getter for {@link com.nortanor.core.components.validators.CoreValidatorInterface}
	 *
	 * @return CoreValidatorInterface for clarification field
	 */
	public CoreValidatorInterface getValidator() {
		return mValidator;
	}

	/**
	 * Setter for concrete child validator{@link com.nortanor.core.components.validators.CoreValidatorInterface}
	 */
	public void setValidator(CoreAdditionalFieldEnums.AdditionalFieldType type) {
		// This is the default for any type not matched below, so unlisted types still get
		// CoreString512Validator. A null type throws NullPointerException at the switch.
		CoreValidatorInterface validator = new CoreString512Validator();

		switch (type) {
			case customer_ssn:
				validator = new CoreSSNValidator();
				break;
			case customer_day_of_birth:
				validator = new CoreBirthdayValidator();
				break;
			case customer_first_name:
			case customer_middle_name:
			case customer_last_name:
			case customer_country:
			case customer_city:
			case customer_address:
				validator = new CoreString512Validator();
				break;
			case neteller_account_number:
				validator = new CoreNetellerAccountNumberValidator();
				break;
			case neteller_security_code:
				validator = new CoreNetellerSecurityCodeValidator();
				break;
			case qiwi_account_number:
				validator = new CoreQiwiMobilePhoneValidator();
				break;
			case webmoney_account_number:
				validator = new CoreWebMoneyAccountNumberValidator();
				break;
			case customer_phone:
				validator = new CoreMobilePhoneValidator();
				break;
			case customer_email:
			case doku_customer_email:
				validator = new CoreEmailValidator();
				break;
		}

		mValidator = validator;
	}

	/**
	 * Transfer clarification attachment to JSONObject.
	 * @return JSONObject
	 */
	public JSONObject getJSONObject() {
		JSONObject clarObj = new JSONObject();

		try {
			// If mText is null, org.json drops the key, so an unset field yields an empty object.
			// Any exception from put is ignored and the object is returned without the entry.
			clarObj.put(mName, mText);
		} catch (Exception ignore) {
		}

		return clarObj;
	}

	/**
	 * Getter for the name of this clarification field
	 * @return name of this clarification field
	 */
	public String getName() {
		// Reads from the entity on every call, while mName and mType keep the value seen in the
		// constructor.
		return mClarificationEntity.getName();
	}

	/**
	 * Getter for the default hint this clarification field
	 * @return default hint this clarification field
	 */
	public String getDefaultHint() {
		return mClarificationEntity.getDefaultHint();
	}

	/**
	 * Getter for the error text related to this clarification field
	 * @return error text related to this clarification field
	 */
	public String getErrorText() {
		return mClarificationEntity.getDefaultErrorMessage();
	}

	/**
	 * Setter for the additional field type value for the concrete clarification field
	 * @param name name of the clarification field
	 */
	public void setType(String name) {
		if(name.contains("customer.")){
			// replace removes every occurrence, not only a leading one; for example,
			// "customer.first_name" becomes "first_name".
			name = name.replace("customer.", "");
		}
		mType = AdditionalFieldHelper.getType(name);
	}

	/**
	 * Setter for the text of this clarification field
	 * @param textClarification the text of this clarification field
	 */
	public void setText(String textClarification) {
		mText = textClarification;
	}

	/**
	 * Getter for the text of this clarification field
	 * @return the text of this clarification field
	 */
	public String getText() {
		return mText;
	}

	/**
	 * The setter for field error state for this clarification field
	 * @param isValid error state for this clarification field
	 */
	public void setValid(boolean isValid) {
		mIsValid = isValid;
	}

	/**
	 * The getter for field error state for this clarification field
	 * @return error state for this clarification field
	 */
	public boolean getValid() {
		return mIsValid;
	}

	
	public ClarificationEntity getClarificationEntity(){
		return mClarificationEntity;
	}


}

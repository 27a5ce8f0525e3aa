package com.weldaza.sdk.threeDSecure;

import com.nortanor.core.threeDSecure.CoreThreeDSecureAccountInfo;

/**
 * Information about card holder account.
 */
public class ECMPThreeDSecureAccountInfo extends CoreThreeDSecureAccountInfo {

	/**
	 * Constructor of the object ECMPThreeDSecureAccountInfo
	 * All parameters in threeDSecure block is optional, and you can leave null when not fill all parameters.
	 *
	 * @param additional                Cardholder additional information.
	 * @param ageIndicator              Indicates the length of time since this customer's account was created.
	 * @param date                      Date when this customer's account was created.
	 * @param changeIndicator           Indicates the length of time since this customer's account was last changed.
	 * @param changeDate                Date this customer's account was created or last changed, including shipping address,
	 *                                  new payment method, or new user added.
	 * @param passChangeIndicator       Indicates the length of time since the customer changed or reset the password.
	 * @param passChangeDate            Date of last password change.
	 * @param purchaseNumber            Quantity of purchases with this customer's account during the previous year.
	 * @param provisionAttempts         Count of add card attempts during the previous 24 hours, whether successful or not.
	 * @param activityDay               Count of transactions (successful and abandoned) for this cardholder account
	 *                                  within the previous year date.
	 * @param activityYear              Count of transactions (successful or abandoned) for this cardholder account within
	 *                                  the previous year.
	 * @param paymentAgeIndicator       Indicates the length of time since this payment method was added.
	 * @param paymentAge                Date on which the payment account was enrolled.
	 * @param suspiciousActivity        Indicates whether the cardholder had suspicious activity.
	 * @param authMethod                Mechanism used by the cardholder to authenticate to the 3DS requestor..
	 * @param authTime                  Date and time in GMT of the cardholder authentication.
	 * @param authData                  Data that documents and supports a specific authentication process.
	 */
	public ECMPThreeDSecureAccountInfo(String additional,
									   String ageIndicator,
									   String date,
									   String changeIndicator,
									   String changeDate,
									   String passChangeIndicator,
									   String passChangeDate,
									   Integer purchaseNumber,
									   Integer provisionAttempts,
									   Integer activityDay,
									   Integer activityYear,
									   String paymentAgeIndicator,
									   String paymentAge,
									   String suspiciousActivity,
									   String authMethod,
									   String authTime,
									   String authData) {
		// All values pass to the core constructor unchanged and in the same order. Most parameters
		// are Strings and four are Integers, so swapping two of the same type still compiles. Keep
		// call sites in the Javadoc order. The counters are boxed Integers, so null can stand for
		// a value that was not provided.
		super( additional, ageIndicator, date, changeIndicator, changeDate, passChangeIndicator, passChangeDate,
				purchaseNumber, provisionAttempts, activityDay, activityYear, paymentAgeIndicator, paymentAge,
				suspiciousActivity, authMethod, authTime, authData );
	}

	/**
	 * Constructor for the ECMPThreeDSecureAccountInfo without parameters.
	 */
	public ECMPThreeDSecureAccountInfo(){

	}
}

/*
 * Holds the settings of one payment request, lets them be written to and rebuilt from an Android
 * Parcel, and builds the sorted key:value string that is signed for the request. The seven final
 * fields are fixed by one of four constructors. Every constructor also sets an empty
 * additional-field array and an empty screen-mode list, and all but the protected one set the
 * action to Sale. Everything else is filled in afterwards through setters. writeToParcel and the
 * Parcel constructor must handle fields in the same order. getParamsForSignature reads only some
 * of the fields, so the expected signature depends on exactly which fields it reads.
 */
package com.nortanor.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.wallet.PaymentDataRequest;
import com.nortanor.core.threeDSecure.CoreThreeDSecureInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CorePaymentInfo
		implements Parcelable {

    private final int projectId;
	private final String paymentId;
	private final long paymentAmount;
	private final String paymentDescription;
	private final String paymentCurrency;
	private final String customerId;
	private final String regionCode;
	/**
	 * Only stored here and passed along; it is never computed in this class and never feeds
	 * getParamsForSignature.
	 */
	private String signature;
	private String token;
	private String languageCode;
	private String receiptData;
	/**
	 * Boxed so that null can mean no bank chosen; the parcel code uses writeValue/readValue so
	 * that the null survives the round trip.
	 */
	private Integer bankId;
	private ActionType actionType;
	private CoreRecipientInfo coreRecipientInfo;
	private CoreRecurrentInfo coreRecurrentInfo;
	private CoreAdditionalField[] coreAdditionalFields;
	private CoreThreeDSecureInfo coreThreeDSecureInfo;
	/**
	 * Boxed with a false default; both the parcel byte and the signed 1/0 unbox it, so setting
	 * null makes writeToParcel and getParamsForSignature throw NullPointerException.
	 */
	private Boolean hideSavedWallets = false;
	private Boolean hideScanningCards = false;
	private String forcePaymentMethod;
	/**
	 * Starts as an empty ArrayList so the add methods can append. setCoreScreenDisplayMode
	 * replaces it with the caller's own list, and later adds then go into that list.
	 */
	private List<CoreScreenDisplayMode> coreScreenDisplayModeList;
	private PaymentDataRequest paymentDataRequest;
	private String merchantId;

	/**
	 * Written to the parcel with writeSerializable, which records the constant by its name.
	 */
	public enum ActionType {
		Sale, Auth,
		Tokenize,
		Verify,

	}

	/**
	 * Takes currency before description in its parameters. Fields are assigned by name, so the two
	 * strings must be passed in that order.
	 */
	public CorePaymentInfo(int projectId, String paymentId, long paymentAmount, String paymentCurrency,
						   String paymentDescription, String customerId, String regionCode) {
		this.projectId = projectId;
		this.paymentId = paymentId;
		this.paymentAmount = paymentAmount;
		this.paymentDescription = paymentDescription;
		this.paymentCurrency = paymentCurrency;
		this.customerId = customerId;
		this.regionCode = regionCode;
		this.signature = null;
		this.actionType = ActionType.Sale;
		coreAdditionalFields = new CoreAdditionalField[0];
		receiptData = null;
		coreScreenDisplayModeList = new ArrayList<>();
    }

	/**
	 * Leaves description, customer and region null, so paramsForSignature omits those keys.
	 */
	public CorePaymentInfo(int projectId, String paymentId, long paymentAmount, String paymentCurrency) {
		this.projectId = projectId;
        this.paymentId = paymentId;
        this.paymentAmount = paymentAmount;
		this.paymentDescription = null;
		this.paymentCurrency = paymentCurrency;
		this.customerId = null;
		this.regionCode = null;
        this.signature = null;
		this.actionType = ActionType.Sale;
		coreAdditionalFields = new CoreAdditionalField[0];
		receiptData = null;
		coreScreenDisplayModeList = new ArrayList<>();
	}

	/**
	 * Lets subclasses pick the action instead of the Sale default.
	 */
	protected CorePaymentInfo(int projectId, String paymentId, long paymentAmount, String paymentCurrency, ActionType actionType) {
        this.projectId = projectId;
        this.paymentId = paymentId;
        this.paymentAmount = paymentAmount;
		this.paymentDescription = null;
		this.paymentCurrency = paymentCurrency;
		this.customerId = null;
		this.regionCode = null;
        this.signature = null;
		this.actionType = actionType;
		coreAdditionalFields = new CoreAdditionalField[0];
		receiptData = null;
		coreScreenDisplayModeList = new ArrayList<>();
	}

	/**
	 * Has no payment id, so payment_id is left out of the signed string.
	 */
	public CorePaymentInfo(int projectId, long paymentAmount, String paymentCurrency) {
		this.projectId = projectId;
        this.paymentId = null;
        this.paymentAmount = paymentAmount;
		this.paymentDescription = null;
		this.paymentCurrency = paymentCurrency;
		this.customerId = null;
		this.regionCode = null;
		signature = null;
		actionType = ActionType.Sale;
		coreAdditionalFields = new CoreAdditionalField[0];
		receiptData = null;
		coreScreenDisplayModeList = new ArrayList<>();
	}
	
	/**
	 * Each read consumes the next value that writeToParcel wrote, in the same order. Adding,
	 * removing or reordering a field on only one side shifts every later field and mis-reads or
	 * throws.
	 */
	protected CorePaymentInfo(Parcel in) {
		projectId = in.readInt();
		paymentId = in.readString();
		paymentAmount = in.readLong();
		paymentDescription = in.readString();
		paymentCurrency = in.readString();
		customerId = in.readString();
		regionCode = in.readString();
		signature = in.readString();
		token = in.readString();
		bankId = (Integer) in.readValue(Integer.class.getClassLoader());
		actionType = (ActionType) in.readSerializable();
		coreRecipientInfo = in.readParcelable(CoreRecipientInfo.class.getClassLoader());
		coreRecurrentInfo = in.readParcelable(CoreRecurrentInfo.class.getClassLoader());
		coreAdditionalFields = in.createTypedArray(CoreAdditionalField.CREATOR);
		languageCode = in.readString();
		receiptData = in.readString();
		coreThreeDSecureInfo = in.readParcelable(CoreThreeDSecureInfo.class.getClassLoader());
		// The flags travel as single bytes; any nonzero byte reads back as true.
		hideSavedWallets = in.readByte() != 0;
		hideScanningCards = in.readByte() != 0;
		forcePaymentMethod = in.readString();
		// readList appends into an existing list, so the list is created first.
		coreScreenDisplayModeList = new ArrayList<>();
		in.readList(coreScreenDisplayModeList, CoreScreenDisplayMode.class.getClassLoader());
		paymentDataRequest = in.readParcelable(PaymentDataRequest.class.getClassLoader());
		merchantId = in.readString();
	}

	/**
	 * Collects the signed parameters. project_id, payment_amount, payment_currency and
	 * hide_saved_wallets are always put. Each optional string is put only when TextUtils.isEmpty
	 * is false, so null and "" both drop the key. The token is signed under the key account_token.
	 */
	private static Map<String, Object> paramsForSignature(CorePaymentInfo paymentData) {
		Map<String, Object> map = new HashMap<>();
		map.put("project_id", paymentData.getProjectId());
		if (!TextUtils.isEmpty(paymentData.getPaymentId()))
			map.put("payment_id", paymentData.getPaymentId());
		map.put("payment_amount", paymentData.getPaymentAmount());
		if (!TextUtils.isEmpty(paymentData.getPaymentDescription())) {
			map.put("payment_description", paymentData.getPaymentDescription());
		}
		map.put("payment_currency", paymentData.getPaymentCurrency());
		if (!TextUtils.isEmpty(paymentData.getCustomerId())) {
			map.put("customer_id", paymentData.getCustomerId());
		}
		if (!TextUtils.isEmpty(paymentData.getRegionCode())) {
			map.put("region_code", paymentData.getRegionCode());
		}
		if (!TextUtils.isEmpty(paymentData.getToken())) {
			map.put("account_token", paymentData.getToken());
		}
		if (!TextUtils.isEmpty(paymentData.getLanguageCode())) {
			map.put("language_code", paymentData.getLanguageCode());
		}
		if (!TextUtils.isEmpty(paymentData.getForcePaymentMethod())) {
			map.put("force_payment_method", paymentData.getForcePaymentMethod());
		}
		// Signed as 1 or 0 rather than true/false.
		map.put("hide_saved_wallets", paymentData.getHideSavedWallets() ? 1 : 0);
		return map;
	}

	public int getProjectId() {
		return projectId;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public long getPaymentAmount() {
		return paymentAmount;
	}

	public String getPaymentDescription() {
		return paymentDescription;
	}

	public String getPaymentCurrency() {
		return paymentCurrency;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public CoreRecurrentInfo getCoreRecurrentInfo() {
		return coreRecurrentInfo;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public List<CoreScreenDisplayMode> getCoreScreenDisplayModes() {
		return coreScreenDisplayModeList;
	}

	public void setLanguageCode(String languageCode) {
		// A null or empty value leaves the previous language in place, so this setter cannot clear
		// it.
		if (languageCode != null && !languageCode.isEmpty())
            this.languageCode = languageCode;

	}

	public String getReceiptData() {
		return receiptData;
	}

	public Integer getBankId() {
		return bankId;
	}

	public void setBankId(Integer bankId) {
		this.bankId = bankId;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public CoreRecipientInfo getCoreRecipientInfo() {
		return coreRecipientInfo;
	}

	public void setCoreRecipientInfo(CoreRecipientInfo coreRecipientInfo) {
		this.coreRecipientInfo = coreRecipientInfo;
	}

	public void setRecurrent(CoreRecurrentInfo coreRecurrentInfo) {
		this.coreRecurrentInfo = coreRecurrentInfo;
	}

	public void setCoreScreenDisplayMode(List<CoreScreenDisplayMode> coreScreenDisplayMode) {
		this.coreScreenDisplayModeList = coreScreenDisplayMode;
	}

	/**
	 * Converts the name through toMode. A name it does not recognise gives null and is skipped
	 * without error. Returns this so calls can be chained.
	 */
	public CorePaymentInfo addCoreScreenDisplayMode(String coreScreenDisplayMode){
		CoreScreenDisplayMode mode = CoreScreenDisplayMode.Companion.toMode(coreScreenDisplayMode);
		if (mode != null) {
			this.coreScreenDisplayModeList.add(mode);
		}
		return this;
	}

	public CorePaymentInfo addCoreScreenDisplayMode(CoreScreenDisplayMode coreScreenDisplayMode){
		this.coreScreenDisplayModeList.add(coreScreenDisplayMode);
		return this;
	}


	public CoreAdditionalField[] getCoreAdditionalFields() {
		return coreAdditionalFields;
	}

	public void setCoreAdditionalFields(CoreAdditionalField[] coreAdditionalFields) {
		this.coreAdditionalFields = coreAdditionalFields;
	}

	public CoreThreeDSecureInfo getCoreThreeDSecureInfo() {
		return coreThreeDSecureInfo;
	}

	public void setReceiptData(String receiptData) {
		this.receiptData = receiptData;
	}

	public void setCoreThreeDSecureInfo(CoreThreeDSecureInfo coreThreeDSecureInfo) {
		this.coreThreeDSecureInfo = coreThreeDSecureInfo;
	}

	public PaymentDataRequest getPaymentDataRequest() {
		return paymentDataRequest;
	}

	public void setPaymentDataRequest(PaymentDataRequest paymentDataRequest) {
		this.paymentDataRequest = paymentDataRequest;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Nested parcelables are written with flag 0, and only the additional-field array receives the
	 * caller's flags.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(projectId);
		dest.writeString(paymentId);
		dest.writeLong(paymentAmount);
		dest.writeString(paymentDescription);
		dest.writeString(paymentCurrency);
		dest.writeString(customerId);
		dest.writeString(regionCode);
		dest.writeString(signature);
		dest.writeString(token);
		dest.writeValue(bankId);
		dest.writeSerializable(actionType);
		dest.writeParcelable(coreRecipientInfo, 0);
		dest.writeParcelable(coreRecurrentInfo, 0);
		dest.writeTypedArray(coreAdditionalFields, flags);
		dest.writeString(languageCode);
		dest.writeString(receiptData);
		dest.writeParcelable(coreThreeDSecureInfo, 0);
		dest.writeByte((byte) (hideSavedWallets ? 1 : 0));
		dest.writeByte((byte) (hideScanningCards ? 1 : 0));
		dest.writeString(forcePaymentMethod);
		dest.writeList(coreScreenDisplayModeList);
		dest.writeParcelable(paymentDataRequest, 0);
		dest.writeString(merchantId);
	}

	/**
	 * Sorts the map keys, joins them as key:value; and drops the final separator. Example: project
	 * 42, amount 1000, currency "USD" and nothing else gives
	 * "hide_saved_wallets:0;payment_amount:1000;payment_currency:USD;project_id:42".
	 */
	public String getParamsForSignature() {
		Map<String, Object> params = paramsForSignature(this);
		Set<String> keys = params.keySet();
		ArrayList<String> sortedKeys = new ArrayList<>(keys);
		Collections.sort(sortedKeys);
		StringBuilder paramsStr = new StringBuilder();
        for (String key : sortedKeys) {
            // Optional keys are only present with non-empty values, so the only value that can be
            // null here is payment_currency, and requireNonNull then throws NullPointerException.
            paramsStr.append(key).append(":").append(Objects.requireNonNull(params.get(key)).toString()).append(";");
        }
		// 3-D Secure values come after all the map keys. They are sorted only among themselves,
		// and each is written as secure_info:value;.
		if (coreThreeDSecureInfo != null) {
			List<String> secureParams = coreThreeDSecureInfo.getParamsForSignature();
			// Collections.sort reorders the list it is given in place.
			Collections.sort(secureParams);
			for (String value : secureParams) {
				paramsStr.append("secure_info:").append(value).append(";");
			}
		}
        // Removes the trailing ';'. The string is never empty because the always-present keys are
        // added first.
        return paramsStr.substring(0, paramsStr.length() - 1);
	}

	/**
	 * Android's unmarshalling uses this to rebuild instances through the Parcel constructor.
	 */
	public static final Creator<CorePaymentInfo> CREATOR = new Creator<CorePaymentInfo>() {
		@Override
		public CorePaymentInfo createFromParcel(Parcel in) {
			return new CorePaymentInfo(in);
		}

		@Override
		public CorePaymentInfo[] newArray(int size) {
			return new CorePaymentInfo[size];
		}
	};

	public Boolean getHideSavedWallets() {
		return hideSavedWallets;
	}

	public void setHideSavedWallets(Boolean hideSavedWallets) {
		this.hideSavedWallets = hideSavedWallets;
	}

	public Boolean getHideScanningCards() {
		return hideScanningCards;
	}

	public void setHideScanningCards(Boolean hideScanningCards) {
		this.hideScanningCards = hideScanningCards;
	}

	public String getForcePaymentMethod() {
		return forcePaymentMethod;
	}

	public void setForcePaymentMethod(String forcePaymentMethod) {
		this.forcePaymentMethod = forcePaymentMethod;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
}

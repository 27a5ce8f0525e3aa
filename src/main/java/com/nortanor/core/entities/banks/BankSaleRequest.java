/*
 * Holds the body of a bank-payment sale request, which Gson writes under the keys "account",
 * "customer" and "sid". Each constructor sets the session id and the account, and two of them wrap
 * a bare bank id in a BanksAccountInfo.
 */
package com.nortanor.core.entities.banks;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.BaseRequest;
import com.nortanor.core.entities.customer.CustomerEntity;

public class BankSaleRequest extends BaseRequest {

    @SerializedName("account")
    private BanksAccountInfo mBanksAccountInfo;

    @SerializedName("customer")
    private CustomerEntity mCustomerInfo;

    @SerializedName("sid")
    private String mSid;


    public BankSaleRequest(String sid, BanksAccountInfo accountInfo, CustomerEntity customerInfo) {
        this.mBanksAccountInfo = accountInfo;
        this.mCustomerInfo = customerInfo;
        this.mSid = sid;
    }

    public BankSaleRequest(String sid, String bankId, CustomerEntity customerInfo) {
        this.mBanksAccountInfo = new BanksAccountInfo(bankId);
        this.mCustomerInfo = customerInfo;
        this.mSid = sid;
    }

    /**
     * Leaves the customer null, so Gson by default omits the "customer" key from the output.
     */
    public BankSaleRequest(String sid, String bankId) {
        this.mBanksAccountInfo = new BanksAccountInfo(bankId);
        this.mSid = sid;
    }
}

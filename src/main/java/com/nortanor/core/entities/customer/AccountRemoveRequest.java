/*
 * Requests deletion of a saved account by sending its id as "saved_account_id" along with the
 * session id; log() is called after both fields are set.
 */
package com.nortanor.core.entities.customer;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.BaseRequest;

public class AccountRemoveRequest extends BaseRequest {

    @SerializedName("saved_account_id")
    private final Long saved_account_id;

    @SerializedName("sid")
    private final String sid;

    public AccountRemoveRequest(Long accountID, String sid) {
        this.saved_account_id = accountID;
        this.sid = sid;

        log();
    }
}

package com.nortanor.core.entities.banks;

import com.google.gson.annotations.SerializedName;

/**
 * Has no constructor or setters: fields are filled only by deserialization from the doc_* keys and
 * stay null when a key is absent.
 */
public class CustomerIdentifyInfo {

    @SerializedName("doc_number")
    private String docNumber;

    @SerializedName("doc_type")
    private String docType;

    @SerializedName("doc_issue_date")
    private String docIssueDate;

    @SerializedName("doc_issue_by")
    private String docIssueBy;


    public String getDocNumber() {
        return docNumber;
    }

    public String getDocType() {
        return docType;
    }

    public String getDocIssueDate() {
        return docIssueDate;
    }

    public String getDocIssueBy() {
        return docIssueBy;
    }
}

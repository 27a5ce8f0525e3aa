package com.nortanor.core.entities.customer;

import com.google.gson.annotations.SerializedName;

/**
 * Identity document part of CustomerEntity, sent under the doc_* keys. The setters are
 * package-private, so only code in this package fills it; unset fields stay null and are left out.
 */
public class IdentifyEntity {

    @SerializedName("doc_number")
    private String docNumber;

    @SerializedName("doc_type")
    private String docType;

    @SerializedName("doc_issue_date")
    private String docIssueDate;

    @SerializedName("doc_issue_by")
    private String docIssueBy;

    void setDoc_number(String docNumber) {
        this.docNumber = docNumber;
    }

    void setDoc_type(String docType) {
        this.docType = docType;
    }

    void setDoc_issue_date(String docIssueDate) {
        this.docIssueDate = docIssueDate;
    }

    void setDoc_issue_by(String docIssueBy) {
        this.docIssueBy = docIssueBy;
    }
}

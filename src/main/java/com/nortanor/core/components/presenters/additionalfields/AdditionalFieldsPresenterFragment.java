/*
 * Holds the state behind the additional-fields screen: a copy of the field list, the elements
 * built for it, the last edited element and the sale callback. The view, set through setView
 * before any call that reaches it, asks the presenter to build elements, set focus and scroll, and
 * the presenter answers through AdditionalFieldsView calls. Revalidating fields toggles the
 * proceed button, and on proceed the presenter writes its field list to the payment method and
 * starts the sale.
 */
package com.nortanor.core.components.presenters.additionalfields;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.components.customelements.CoreAdditionalFieldElement;
import com.nortanor.core.components.interfaces.SaleInitCallback;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class AdditionalFieldsPresenterFragment {
    private AdditionalFieldsView mView;
    private SDKSupportedPaymentMethod mPaymentMethod;
    private SDKSupportedPaymentMethod.TypeMethod mTypeMethod;
    private List<CoreAdditionalField> mFields = new ArrayList<>();
    private List<CoreAdditionalFieldElement> mFieldElements = new ArrayList<>();
    private SaleInitCallback mCallback;
    private CoreAdditionalFieldElement mLastEditedElement;

    public AdditionalFieldsPresenterFragment(SDKSupportedPaymentMethod paymentMethod, List<CoreAdditionalField> mFields, SaleInitCallback callback){
        this.mPaymentMethod = paymentMethod;
        // The list is copied into the presenter's own list, but the field objects themselves are
        // shared with the caller.
        this.mFields.addAll(mFields);
        // paymentMethod must not be null; its method type is read once, here.
        this.mTypeMethod = mPaymentMethod.getMethod();
        this.mCallback = callback;
    }
    public void setView(AdditionalFieldsView view) {this.mView = view;}
    protected void setAdditionalFields(){
        // Passes the presenter's own list object to the payment method, not a further copy.
        mPaymentMethod.getPaymentMethod().setFields(mFields);
    }

    protected void nullifyLastEditedElement(){
        if (mLastEditedElement != null) {
            mLastEditedElement.clearFocusField();
            mLastEditedElement = null;
        }
    }
    protected CoreAdditionalFieldElement getLastEditedElement(){
        return mLastEditedElement;
    }
    protected void setLastEditedElement(CoreAdditionalFieldElement element){
        // Switching to a different element deselects the previous one; passing the same element
        // again leaves its selection alone.
        if (mLastEditedElement != null && mLastEditedElement != element) {
            mLastEditedElement.setSelected(false);
        }
        mLastEditedElement = element;
    }
    protected void addFieldElements(CoreAdditionalFieldElement fieldElement){
        mFieldElements.add(fieldElement);
    }

    protected void checkFieldsForValidity(){
        boolean isValid = true;
        // Any invalid non-null field disables the button; null entries are skipped, and an empty
        // list counts as valid.
        for (CoreAdditionalField field : mFields) {
            if (field != null) {
                if (!field.isValid()) {
                    isValid = false;
                }
            }
        }
        mView.setDisableButton(!isValid);
    }
    protected void startSale(){
        this.mCallback.startInitialization();
    }
    protected void setupScrollElement(){
        mView.setupScrollToElement(mFields, mTypeMethod);
    }
    protected void onSetupFocusHandler(){
        mView.setupFocus(mFieldElements);
    }
    protected void moveScrollViewOldToEditField(){
        mView.moveScrollViewToEditFieldForOldVersion(mLastEditedElement);
    }
}

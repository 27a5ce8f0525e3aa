/*
 * Calls the presenter makes back into its screen: enabling or disabling the proceed button,
 * focusing the first field, creating field elements and scrolling to the last edited one.
 * AdditionalFieldsFragment implements it.
 */
package com.nortanor.core.components.presenters.additionalfields;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.components.customelements.CoreAdditionalFieldElement;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

public interface AdditionalFieldsView {
    void moveScrollViewToEditFieldForOldVersion(CoreAdditionalFieldElement lastEditedElement);
    void setDisableButton(boolean isDisabled);
    void setupFocus(List<CoreAdditionalFieldElement> mFieldElements);
    void setupScrollToElement(List<CoreAdditionalField> mFields, SDKSupportedPaymentMethod.TypeMethod mTypeMethod);
}

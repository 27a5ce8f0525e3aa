/*
 * Prepares the additional-field lists of payment methods in two static passes over a list. One
 * pass, for alternative methods only, rebuilds each method's fields from its local definitions
 * plus the server fields not already represented. The other copies values from the caller's
 * CorePaymentInfo into server fields of the same type when those values pass validation. Both
 * change the list's elements in place and return the same list they were given.
 */
package com.nortanor.core;

import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethodHelper;

import java.util.ArrayList;
import java.util.List;

class ValidateSignatureHelper {

    /**
     * For every alternative payment method, starts from its local list of fields
     * and appends the server fields whose type is not already covered by a visible local field
     */
    static List<SDKSupportedPaymentMethod> setupAdditionalFieldsForAPS(List<SDKSupportedPaymentMethod> listProxy) {
        SDKSupportedPaymentMethod proxy;
        for (int i = 0; i < listProxy.size(); i++) {
            proxy = listProxy.get(i);
            // Methods for which isAPS is false keep their server field list untouched.
            if (!SDKSupportedPaymentMethodHelper.isAPS(proxy.getMethod()))
                continue;
            SDKSupportedPaymentMethod.TypeMethod typeProxy = proxy.getMethod();
            List<CoreAdditionalField> mainFields = SDKSupportedPaymentMethodHelper.getCoreFieldAPSForPaymentMethod(typeProxy);
            // Copying lets the loop append server fields without changing the list returned by
            // getCoreFieldAPSForPaymentMethod, which is still scanned below.
            List<CoreAdditionalField> listMergeAdditionalField = new ArrayList<>(mainFields);
            for (int j = 0; j < proxy.getPaymentMethod().getFields().size(); j++) {
                CoreAdditionalField additionalField = proxy.getPaymentMethod().getFields().get(j);
                boolean isFind = false;
                for (int k = 0; k < mainFields.size(); k++) {
                    CoreAdditionalField field = mainFields.get(k);
                    // A server field is left out only when it is visible and a local field has the
                    // same type; hidden server fields are appended even when the type matches.
                    // Example: local [A], server [A visible, B] gives [local A, server B].
                    if (additionalField.getType().equals(field.getType()) && !additionalField.isHidden()) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    listMergeAdditionalField.add(additionalField);
                }
            }
            proxy.getPaymentMethod().setFields(listMergeAdditionalField);
        }
        return listProxy;
    }

    /**
     * Copies values of the local additional fields into the server fields with the same type
     */
    static List<SDKSupportedPaymentMethod> mergeServerFieldWithLocal(List<SDKSupportedPaymentMethod> listProxy, CorePaymentInfo paymentData) {
        for (int i = 0; i < listProxy.size(); i++) {
            SDKSupportedPaymentMethod proxy = listProxy.get(i);
            setupDataAdditionalFields(proxy, paymentData);
        }
        return listProxy;
    }

    private static void setupDataAdditionalFields(SDKSupportedPaymentMethod proxy, CorePaymentInfo paymentData) {
        for (int i = 0; i < proxy.getPaymentMethod().getFields().size(); i++) {
            CoreAdditionalField additionalField = proxy.getPaymentMethod().getFields().get(i);
            for (int k = 0; k < paymentData.getCoreAdditionalFields().length; k++) {
                // Every local field of matching type is applied in array order, so when two of
                // them qualify the later valid value overwrites the earlier one.
                if (additionalField.getType() == paymentData.getCoreAdditionalFields()[k].getType()) {
                    setupValueForServerField(additionalField, paymentData.getCoreAdditionalFields()[k]);
                }
            }
        }
    }

    private static void setupValueForServerField(CoreAdditionalField serverField, CoreAdditionalField localField) {
        // CUSTOM fields all share one type value, so they must also agree on customName before a
        // value is copied.
        if (serverField.getType() == CoreAdditionalFieldEnums.AdditionalFieldType.CUSTOM) {
            if (serverField.getCustomName().equals(localField.getCustomName()) && isValidValueForField(serverField, localField.getValue()))
                serverField.setValue(localField.getValue());
        } else {
            if (isValidValueForField(serverField, localField.getValue()))
                serverField.setValue(localField.getValue());
        }
    }

    /**
     * The field's own validator decides when present; otherwise any non-null, non-empty value
     * passes, so an empty local value "" leaves the server value as it was.
     */
    private static boolean isValidValueForField(CoreAdditionalField field, String value) {
        if (field.getValidator() != null) {
            return field.getValidator().isValid(value);
        } else {
            return value != null && !value.isEmpty();
        }
    }
}

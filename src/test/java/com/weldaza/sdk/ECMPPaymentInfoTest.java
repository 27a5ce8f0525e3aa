/*
 * Builds one payment info carrying 3-D Secure data and two additional fields, then checks the
 * string that gets signed and that a Parcel round trip keeps both the signed data and the fields.
 * A third case parcels a lone additional field and checks that its required flag, options and
 * validation come back with it. Robolectric supplies a working Parcel on the JVM.
 */
package com.weldaza.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.CoreAdditionalFieldEnums;
import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.entities.customer.AdditionalFieldOptionEntity;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureCustomerInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureGiftCardInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecurePaymentInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureShippingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ECMPPaymentInfoTest {

    /**
     * Project 42, payment p-1, 1000 in USD. The shipping part sets only type, city and country,
     * plus one empty string. The customer sets address match Y; the payment sets reorder 01 and a
     * gift card of 500 USD with count 2. One field is typed and one is custom by name.
     */
    private static ECMPPaymentInfo paymentInfo() {
        ECMPPaymentInfo info = new ECMPPaymentInfo(42, "p-1", 1000, "USD");
        // The expected signature string below has no entry for the empty-string argument, so the
        // test requires it to be left out just like the nulls.
        ECMPThreeDSecureShippingInfo shipping = new ECMPThreeDSecureShippingInfo(
                "01", null, null, null, null, "London", "GB", null, "", null, null);
        info.setEcmpThreeDSecureInfo(new ECMPThreeDSecureInfo(
                new ECMPThreeDSecureCustomerInfo("Y", null, null, null, null, shipping, null),
                new ECMPThreeDSecurePaymentInfo("01", null, null, null, null, new ECMPThreeDSecureGiftCardInfo(500, "USD", 2))));
        // Neither additional field appears in the expected signature string, so the fields are not
        // part of what gets signed.
        info.setECMPAdditionalFields(new ECMPAdditionalField[]{
                new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.customer_email, "a@b.test"),
                new ECMPAdditionalField("loyalty_id", "L-7")});
        return info;
    }

    @Test
    public void signatureStringEndsWithSortedThreeDSecureParams() {
        // Keys are flattened with ':' (secure_info:customer:shipping:city), sorted alphabetically
        // and written as key:value joined by ';' with no trailing separator. The gift card
        // therefore comes out as amount, count, currency, and hide_saved_wallets:0 appears
        // although it was never set.
        assertEquals("hide_saved_wallets:0;payment_amount:1000;payment_currency:USD;payment_id:p-1;project_id:42;"
                        + "secure_info:customer:address_match:Y;"
                        + "secure_info:customer:shipping:city:London;"
                        + "secure_info:customer:shipping:country:GB;"
                        + "secure_info:customer:shipping:type:01;"
                        + "secure_info:payment:gift_card:amount:500;"
                        + "secure_info:payment:gift_card:count:2;"
                        + "secure_info:payment:gift_card:currency:USD;"
                        + "secure_info:payment:reorder:01",
                paymentInfo().getParamsForSignature());
    }

    @Test
    public void parcelRoundTripKeepsThreeDSecureInfoAndAdditionalFields() {
        ECMPPaymentInfo info = paymentInfo();
        Parcel parcel = Parcel.obtain();
        // Writing with writeParcelable records the class, so it can be read back through the
        // CorePaymentInfo type.
        parcel.writeParcelable(info, 0);
        // Rewinds to the start before reading; without this the read would begin at the end of the
        // data.
        parcel.setDataPosition(0);
        CorePaymentInfo restored = parcel.readParcelable(CorePaymentInfo.class.getClassLoader());
        parcel.recycle();

        // Comparing the signature strings checks every signed value at once, including the nested
        // 3-D Secure data.
        assertEquals(info.getParamsForSignature(), restored.getParamsForSignature());
        CoreAdditionalField[] fields = restored.getCoreAdditionalFields();
        assertEquals(CoreAdditionalFieldEnums.AdditionalFieldType.customer_email, fields[0].getType());
        assertEquals("a@b.test", fields[0].getValue());
        // The field built from a bare name comes back typed CUSTOM, with that name in
        // getCustomName.
        assertEquals(CoreAdditionalFieldEnums.AdditionalFieldType.CUSTOM, fields[1].getType());
        assertEquals("loyalty_id", fields[1].getCustomName());
    }

    @Test
    public void parcelRoundTripKeepsWhatAFieldChecks() {
        CoreAdditionalField field = new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_email);
        field.setRequired(true);
        field.setValues(new AdditionalFieldOptionEntity[]{new AdditionalFieldOptionEntity("Work", "jane@work.test")});
        Parcel parcel = Parcel.obtain();
        // Uses writeToParcel directly, not writeParcelable, so no class name is written and the
        // read must go through CREATOR.
        field.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CoreAdditionalField restored = CoreAdditionalField.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The field is required but its value was never set, so it must come back invalid.
        assertFalse("an empty required field", restored.isValid());
        // The drop-down names start with an empty entry before the single option's name.
        assertArrayEquals(new String[]{"", "Work"}, restored.getDropDownNames());
        // A value that is only the start of an address still fails validation.
        restored.setValue("jane@");
        assertFalse(restored.isValid());
    }
}

/*
 * Holds a transfer recipient's details in a CoreRecipientInfo and forwards every getter and setter
 * to it, keeping no state of its own. ECMPPaymentInfo.setEcmpRecipientInfo reads the
 * package-private coreRecipientInfo field directly and passes it on to the core payment info.
 */
package com.weldaza.sdk;

import com.nortanor.core.CoreRecipientInfo;

public class ECMPRecipientInfo {
    /**
     * Package-private so ECMPPaymentInfo in the same package can hand this object to
     * setCoreRecipientInfo. Both constructors assign it.
     */
    CoreRecipientInfo coreRecipientInfo;

    /**
     * Creates the core object with no arguments; the details can then be supplied through the
     * setters.
     */
    public ECMPRecipientInfo(){
        coreRecipientInfo = new CoreRecipientInfo();
    }

    /**
     * Arguments go to CoreRecipientInfo in this same order. Swapping two String parameters still
     * compiles but stores values under the wrong fields.
     */
    public ECMPRecipientInfo(String walletOwner,
                             String walletId,
                             String country,
                             String address,
                             String cardholder,
                             String pan,
                             String city,
                             String stateCode) {
        coreRecipientInfo = new CoreRecipientInfo(walletOwner, walletId, country, address, cardholder, pan, city, stateCode);
    }

    public String getWalletOwner() {
        return coreRecipientInfo.getWalletOwner();
    }

    public void setWalletOwner(String walletOwner) {
        coreRecipientInfo.setWalletOwner(walletOwner);
    }

    public String getWalletId() {
        return coreRecipientInfo.getWalletId();
    }

    public void setWalletId(String walletId) {
        coreRecipientInfo.setWalletId(walletId);
    }

    public String getCountry() {
        return coreRecipientInfo.getCountry();
    }

    public void setCountry(String country) {
        coreRecipientInfo.setCountry(country);
    }

    public void setAddress(String address) {
        coreRecipientInfo.setAddress(address);
    }
    public String getAddress() {
        return coreRecipientInfo.getAddress();
    }

    public void setCardholder(String cardholder) {
        coreRecipientInfo.setCardholder(cardholder);
    }
    public String getCardholder() {
        return coreRecipientInfo.getCardholder();
    }

    public void setPan(String pan) {
        coreRecipientInfo.setPan(pan);
    }
    public String getPan() {
        return coreRecipientInfo.getPan();
    }

    public void setCity(String city) {
        coreRecipientInfo.setCity(city);
    }
    public String getCity() {
        return coreRecipientInfo.getCity();
    }

    public void setStateCode(String stateCode) {
        coreRecipientInfo.setStateCode(stateCode);
    }
    public String getStateCode() {
        return coreRecipientInfo.getStateCode();
    }


}

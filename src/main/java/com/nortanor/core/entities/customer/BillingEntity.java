/*
 * Groups the billing postal code, country, region, city and address. The setters are
 * package-private, so only code in this package, such as CustomerEntity, can fill it, while the
 * getters are public. Fields left unset stay null, and Gson omits them by default.
 */
package com.nortanor.core.entities.customer;

final class BillingEntity {

    private String postal;
    private String country;
    private String region;
    private String city;
    private String address;

    public String getPostal() {
        return postal;
    }

    void setPostal(String postal) {
        this.postal = postal;
    }

    public String getCountry() {
        return country;
    }

    void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }
}

/*
 * Builds a Gson-mapped body that nests eleven shipping strings under a "customer" object and a
 * "shipping" object, and turns the same values into flat, colon-joined entries for a signature.
 * The outer constructor always creates Customer and Shipping together, so customer.shipping is set
 * on any instance made through it. The outer getParamsForSignature asks Shipping for its entries,
 * each already prefixed with "shipping:", and prefixes every one with "customer:". The
 * serialized-name constants act as both JSON keys and signature key segments, so changing one
 * changes both.
 */
package com.nortanor.core.entities.init.threeDSecure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThreeDSecureShippingRequest{
    /**
     * Serves both as the JSON key of the customer field and as the first segment of every
     * signature entry.
     */
    private static final String OBJECT_NAME = "customer";

    @SerializedName(OBJECT_NAME)
    private Customer customer;

    public ThreeDSecureShippingRequest(String shippingType,
                                       String shippingDeliveryTime,
                                       String shippingDeliveryEmail,
                                       String shippingAddressUsageIndicator,
                                       String shippingAddressUsage,
                                       String shippingCity,
                                       String shippingCountry,
                                       String shippingAddress,
                                       String shippingPostal,
                                       String shippingRegionCode,
                                       String shippingNameIndicator) {
        super();
        // Shipping takes its arguments in the same order as this constructor, and all of them are
        // plain strings, so swapping two arguments still compiles but stores the values under the
        // wrong keys.
        this.customer = new Customer(new Shipping(shippingType,
                shippingDeliveryTime,
                shippingDeliveryEmail,
                shippingAddressUsageIndicator,
                shippingAddressUsage,
                shippingCity,
                shippingCountry,
                shippingAddress,
                shippingPostal,
                shippingRegionCode,
                shippingNameIndicator));
    }

    /**
     * Returns a new list in the order Shipping produces its entries. If city "Paris" is the only
     * non-empty value, the result is the single entry "customer:shipping:city:Paris". If every
     * value is null or empty, the result is an empty list.
     */
    protected List<String> getParamsForSignature() {
        List<String> params = new ArrayList<>();
        for (String param : customer.shipping.getParamsForSignature()) {
            params.add(OBJECT_NAME + ":" + param);
        }
        return params;
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Inner class holding only the shipping object, so the JSON takes the shape
     * {"customer":{"shipping":{...}}}.
     */
    class Customer {
        @SerializedName(Shipping.OBJECT_CODE)
        private Shipping shipping;

        public Customer(Shipping shipping) {
            this.shipping = shipping;
        }

        Shipping getShipping() {
            return shipping;
        }

    }

    /**
     * Inner class whose fields are the eleven shipping values; OBJECT_CODE and the field codes
     * name both the JSON keys and the signature segments.
     */
    class Shipping {
        static final String OBJECT_CODE = "shipping";
        static final String TYPE_CODE = "type";
        static final String DELIVERY_TIME_CODE = "delivery_time";
        static final String DELIVERY_EMAIL_CODE = "delivery_email";
        static final String ADDRESS_USAGE_INDICATOR_CODE = "address_usage_indicator";
        static final String ADDRESS_USAGE_CODE = "address_usage";
        static final String CITY_CODE = "city";
        static final String COUNTRY_CODE = "country";
        static final String ADDRESS_CODE = "address";
        static final String POSTAL_CODE = "postal";
        static final String REGION_CODE_CODE = "region_code";
        static final String NAME_INDICATOR_CODE = "name_indicator";

        @SerializedName(Shipping.TYPE_CODE)
        private String type;

        @SerializedName(Shipping.DELIVERY_TIME_CODE)
        private String deliveryTime;

        @SerializedName(Shipping.DELIVERY_EMAIL_CODE)
        private String deliveryEmail;

        @SerializedName(Shipping.ADDRESS_USAGE_INDICATOR_CODE)
        private String addressUsageIndicator;

        @SerializedName(Shipping.ADDRESS_USAGE_CODE)
        private String addressUsage;

        @SerializedName(Shipping.CITY_CODE)
        private String city;

        @SerializedName(Shipping.COUNTRY_CODE)
        private String country;

        @SerializedName(Shipping.ADDRESS_CODE)
        private String address;

        @SerializedName(Shipping.POSTAL_CODE)
        private String postal;

        @SerializedName(Shipping.REGION_CODE_CODE)
        private String regionCode;

        @SerializedName(Shipping.NAME_INDICATOR_CODE)
        private String nameIndicator;

        /**
         * Leaves every field null, and for such an object getParamsForSignature returns an empty
         * list.
         */
        public Shipping() {

        }

        public Shipping(String shippingType,
                        String shippingDeliveryTime,
                        String shippingDeliveryEmail,
                        String shippingAddressUsageIndicator,
                        String shippingAddressUsage,
                        String shippingCity,
                        String shippingCountry,
                        String shippingAddress,
                        String shippingPostal,
                        String shippingRegionCode,
                        String shippingNameIndicator) {
            this.type = shippingType;
            this.deliveryTime = shippingDeliveryTime;
            this.deliveryEmail = shippingDeliveryEmail;
            this.addressUsageIndicator = shippingAddressUsageIndicator;
            this.addressUsage = shippingAddressUsage;
            this.city = shippingCity;
            this.country = shippingCountry;
            this.address = shippingAddress;
            this.postal = shippingPostal;
            this.regionCode = shippingRegionCode;
            this.nameIndicator = shippingNameIndicator;
        }

        public String getType() {
            return type;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public String getDeliveryEmail() {
            return deliveryEmail;
        }

        public String getAddressUsageIndicator() {
            return addressUsageIndicator;
        }

        public String getAddressUsage() {
            return addressUsage;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getAddress() {
            return address;
        }

        public String getPostal() {
            return postal;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public String getNameIndicator() {
            return nameIndicator;
        }

        /**
         * Emits one entry for each non-null, non-empty field, always in the same order from type
         * first to name indicator last. Each entry has the form "shipping:<code>:<value>", and the
         * value is appended unchanged, colons included.
         */
        protected List<String> getParamsForSignature() {
            // Returns early when isEmptyParams holds. The checks below would also give an empty
            // list, but this path returns Collections.emptyList instead of a new list.
            if (isEmptyParams()) return Collections.emptyList();
            List<String> params = new ArrayList<>();
            String objName = Shipping.OBJECT_CODE + ":";

            // Only null or "" is skipped; a value of whitespace such as " " is non-empty and is
            // included.
            if (type != null && !type.isEmpty()) {
                params.add(objName + TYPE_CODE + ":" + type);
            }
            if (deliveryTime != null && !deliveryTime.isEmpty()) {
                params.add(objName + DELIVERY_TIME_CODE + ":" + deliveryTime);
            }
            if (deliveryEmail != null && !deliveryEmail.isEmpty()) {
                params.add(objName + DELIVERY_EMAIL_CODE + ":" + deliveryEmail);
            }
            if (addressUsageIndicator != null && !addressUsageIndicator.isEmpty()) {
                params.add(objName + ADDRESS_USAGE_INDICATOR_CODE + ":" + addressUsageIndicator);
            }
            if (addressUsage != null && !addressUsage.isEmpty()) {
                params.add(objName + ADDRESS_USAGE_CODE + ":" + addressUsage);
            }
            if (city != null && !city.isEmpty()) {
                params.add(objName + CITY_CODE + ":" + city);
            }
            if (country != null && !country.isEmpty()) {
                params.add(objName + COUNTRY_CODE + ":" + country);
            }
            if (address != null && !address.isEmpty()) {
                params.add(objName + ADDRESS_CODE + ":" + address);
            }
            if (postal != null && !postal.isEmpty()) {
                params.add(objName + POSTAL_CODE + ":" + postal);
            }
            if (regionCode != null && !regionCode.isEmpty()) {
                params.add(objName + REGION_CODE_CODE + ":" + regionCode);
            }
            if (nameIndicator != null && !nameIndicator.isEmpty()) {
                params.add(objName + NAME_INDICATOR_CODE + ":" + nameIndicator);
            }
            return params;
        }

        /**
         * True only when all eleven fields are null or "". It must cover the same fields as
         * getParamsForSignature, or a value checked only there would be dropped by the early exit.
         */
        private boolean isEmptyParams() {
            return (type == null || type.isEmpty()) &&
                (deliveryTime == null || deliveryTime.isEmpty()) &&
                (deliveryEmail == null || deliveryEmail.isEmpty()) &&
                (addressUsageIndicator == null || addressUsageIndicator.isEmpty()) &&
                (addressUsage == null || addressUsage.isEmpty()) &&
                (city == null || city.isEmpty()) &&
                (country == null || country.isEmpty()) &&
                (address == null || address.isEmpty()) &&
                (postal == null || postal.isEmpty()) &&
                (regionCode == null || regionCode.isEmpty()) &&
                (nameIndicator == null || nameIndicator.isEmpty());
        }
    }
}

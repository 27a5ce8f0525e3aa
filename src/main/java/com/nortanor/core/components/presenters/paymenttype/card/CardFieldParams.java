package com.nortanor.core.components.presenters.paymenttype.card;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Brands are tried in declaration order and the first match wins, so order is a rule. A 16-digit
 * number starting 62 matches DISCOVER before CUP, a 17- to 19-digit one CUP before MAESTRO, and
 * MAESTRO's broad 6x pattern takes 6-prefixed numbers that no earlier entry matched.
 */
public enum CardFieldParams {
    // Forbrugsforeningen card
    FORBRUGSFORENINGEN("^600722\\d{10}$", 16, 16, "FORBRUGSFORENINGEN"), // BIN Ranges: 600722

    // SOLO card
    SOLO("^6767\\d{12}(\\d{2,3})?$", 16, 19, "SOLO"),// BIN Ranges: 6767

    // SWITCH card
    SWITCH("^6759\\d{12}(\\d{2,3})?$", 16, 19, "SWITCH"),// BIN Ranges: 6759

    // Discover card
    DISCOVER("^(6011|65\\d{2}|64[4-9]\\d)\\d{12}|(^62\\d{14})$", 13, 16, "DISCOVER"), // BIN Ranges: 6011, 644–649, 65, 62

    // BELCARD
    BELCARD("^9112[\\d]{12}$", 16, 16, "BELCARD"),

    // DANKORT card
    DANKORT("^5019\\d{12}$", 16, 16, "DANKORT"), // BIN Ranges: 5019

    // MIR
    MIR("^220[0-4]{1}[0-9]{12,15}$", 16, 19, "MIR"),

    // AMEX card
    AMEX("^3[47]\\d{13}$", 15, 15, 4, "AMEX"), // BIN Ranges: 34, 37

    CUP("^(62\\d{14,17})$", 16, 19, "CUP"), // BIN Ranges: 62

    // Может достигать 20 символов.
    MAESTRO("^(5[06-8]|6\\d)\\d{10,17}$", 13, 20, "MAESTRO"), //  BIN Ranges: 50, 56, 57, 58, 6

    // JCB card
    JCB("^35(28|29|[3-8]\\d)\\d{12}$", 16, 16, "JCB"),

    // MasterCard card
    MASTER_5("^(5[1-5]\\d{4}|677189)\\d{10}$|^(222[1-9]|2[3-6]\\d{2}|27[0-1]\\d|2720)\\d{12}$", 16, 16, "MASTERCARD"),

    // Visa card
    VISA("^4\\d{12}(\\d{3})?$", 13, 16, "VISA"),

    // Diners Club
    DINERS_CLUB("^3(0[0-5]|[68]\\d)\\d{11}$", 14, 14, "DINERS CLUB"), // BIN Ranges: 300–305, 36, 38

    /**
     * The empty regex matches only an empty string, so DEFAULT serves as the no-match result, with
     * lengths 16 and an empty message.
     */
    DEFAULT("", 16, 16, "");


    public final String regex;
    public final int minLength;
    public final int maxLength;
    /**
     * This is 3 unless given; only AMEX passes 4.
     */
    public final int cvvLength;
    public final String message;
    private static final int DEFAULT_CVV_LENGTH = 3;

    CardFieldParams(String regex, int minLength, int maxLength, String message) {
        this.regex = regex;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.cvvLength = DEFAULT_CVV_LENGTH;
        this.message = message;
    }

    CardFieldParams(String regex, int minLength, int maxLength, int cvvLength, String message) {
        this.regex = regex;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.cvvLength = cvvLength;
        this.message = message;
    }

    /**
     * Spaces and asterisks are dropped first. Short input is padded with zeros one digit at a time
     * up to 16, and the last padded length that matches wins: "4111" matches VISA at 13 and at 16
     * digits. When no padded form matches, the number itself is tried, so a complete 15-digit AMEX
     * or 14-digit Diners Club number is found. With delayDetect, fewer than 6 digits always gives
     * DEFAULT.
     */
    public static CardFieldParams getByNumber(String number, boolean delayDetect) {
        CardFieldParams returnParams = CardFieldParams.DEFAULT;
        if (number == null || number.length() == 0)
            return returnParams;
        number = number.replace(" ", "");
        number = number.replace("*", "");
        if (delayDetect && number.length() < 6) return returnParams;
        String padded = number;
        while (padded.length() < 16) {
            padded = padded.concat("0");
            CardFieldParams tempCardType = getCardTypeByRegex(padded);
            if (tempCardType != CardFieldParams.DEFAULT) {
                returnParams = tempCardType;
            }
        }
        // Input that is already 16 or more digits skips the loop, so this is its only check.
        if (returnParams == CardFieldParams.DEFAULT) {
            returnParams = getCardTypeByRegex(number);
        }
        return returnParams;
    }

    private static CardFieldParams getCardTypeByRegex(String number) {
        for (CardFieldParams fieldParams : CardFieldParams.values()) {
            if (isRegexMatch(number, fieldParams.regex)) {
                return fieldParams;
            }
        }
        return CardFieldParams.DEFAULT;
    }

    /**
     * Pattern errors and other runtime exceptions count as no match.
     */
    private static boolean isRegexMatch(String number, String pattern) {
        try {
            Pattern patt = Pattern.compile(pattern, Pattern.DOTALL);
            Matcher matcher = patt.matcher(number);
            return matcher.matches();
        } catch (RuntimeException e) {
            return false;
        }
    }
}

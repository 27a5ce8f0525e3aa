package com.nortanor.core.components.presenters.paymenttype.card;

import com.nortanor.core.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * These are the same patterns and order as CardFieldParams, but detection pads differently, so the
 * two can disagree on the same input. The first match wins.
 */
public enum CardFieldParamsLogo {
    // Forbrugsforeningen card
    FORBRUGSFORENINGEN("^600722\\d{10}$", 16, 16, R.drawable.core_ic_forbrugsforeningen), // BIN Ranges: 600722

    // SOLO card
    SOLO("^6767\\d{12}(\\d{2,3})?$", 16, 19, R.drawable.core_ic_visa, R.drawable.core_ic_visa_2, true),// BIN Ranges: 6767

    // SWITCH card
    SWITCH("^6759\\d{12}(\\d{2,3})?$", 16, 19, R.drawable.core_ic_switch),// BIN Ranges: 6759

    // Discover card
    DISCOVER("^(6011|65\\d{2}|64[4-9]\\d)\\d{12}|(^62\\d{14})$", 13, 16, R.drawable.core_ic_discover), // BIN Ranges: 6011, 644–649, 65, 62

    // BELCARD
    BELCARD("^9112[\\d]{12}$", 16, 16, R.drawable.core_ic_belcard),

    // DANKORT card
    DANKORT("^5019\\d{12}$", 16, 16, R.drawable.core_ic_dankort), // BIN Ranges: 5019

    // MIR
    MIR("^220[0-4]{1}[0-9]{12,15}$", 16, 19, R.drawable.core_ic_mir),

    // AMEX card
    AMEX("^3[47]\\d{13}$", 15, 15, 4, R.drawable.core_ic_amex), // BIN Ranges: 34, 37

    CUP("^(62\\d{14,17})$", 16, 19, R.drawable.core_ic_unionpay), // BIN Ranges: 62

    // Может достигать 20 символов.
    MAESTRO("^(5[06-8]|6\\d)\\d{10,17}$", 13, 20, R.drawable.core_ic_maestro, R.drawable.core_ic_maestro_2, true), //  BIN Ranges: 50, 56, 57, 58, 6

    // JCB card
    JCB("^35(28|29|[3-8]\\d)\\d{12}$", 16, 16, R.drawable.core_ic_jcb),

    // MasterCard card
    MASTER_5("^(5[1-5]\\d{4}|677189)\\d{10}$|^(222[1-9]|2[3-6]\\d{2}|27[0-1]\\d|2720)\\d{12}$", 16, 16, R.drawable.core_ic_master, R.drawable.core_ic_master_2, true),

    // Visa card
    VISA("^4\\d{12}(\\d{3})?$", 13, 16, R.drawable.core_ic_visa, R.drawable.core_ic_visa_2, true),

    // Diners Club
    DINERS_CLUB("^3(0[0-5]|[68]\\d)\\d{11}$", 14, 14, R.drawable.core_ic_dinerclub), // BIN Ranges: 300–305, 36, 38

    /**
     * Its empty regex never matches padded input, so DEFAULT is reached only as the loop's
     * fallback.
     */
    DEFAULT("", 16, 16, R.drawable.core_card_blank);

    public final String regex;
    public final int minLength;
    public final int maxLength;
    public final int cvvLength;
    public int icon;
    /**
     * When returnIconExtra is true, iconExtra is a second icon. The shorter constructors set
     * iconExtra to icon and the flag to false.
     */
    public final int iconExtra;
    public final boolean returnIconExtra;
    private static final int DEFAULT_CVV_LENGTH = 3;

    CardFieldParamsLogo(String regex, int minLength, int maxLength, int icon, int iconExtra, boolean returnIconExtra) {
        this.regex = regex;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.cvvLength = DEFAULT_CVV_LENGTH;
        this.icon = icon;
        this.iconExtra = iconExtra;
        this.returnIconExtra = returnIconExtra;
    }

    CardFieldParamsLogo(String regex, int minLength, int maxLength, int icon) {
        this.regex = regex;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.cvvLength = DEFAULT_CVV_LENGTH;
        this.icon = icon;
        this.iconExtra = icon;
        this.returnIconExtra = false;
    }

    CardFieldParamsLogo(String regex, int minLength, int maxLength, int cvvLength, int icon) {
        this.regex = regex;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.cvvLength = cvvLength;
        this.icon = icon;
        this.iconExtra = icon;
        this.returnIconExtra = false;
    }

    /**
     * This checks once with no incremental padding, only each entry's own minimum and maximum. A
     * 14-digit number starting with 4 is not padded to VISA's minimum of 13, but to its maximum of
     * 16, so it gets VISA here as in CardFieldParams.
     */
    public static CardFieldParamsLogo getByNumber(String pan, boolean delayDetect) {
        CardFieldParamsLogo returnParams = CardFieldParamsLogo.DEFAULT;
        if (pan == null || pan.length() == 0) return returnParams;
        pan = pan.replace(" ", "").replace("*", "");
        if (delayDetect && pan.length() < 6) return returnParams;
        CardFieldParamsLogo tempCardType = getCardTypeByRegex(pan);
        if (tempCardType != CardFieldParamsLogo.DEFAULT) returnParams = tempCardType;
        return returnParams;
    }

    /**
     * Appends zeros up to minLength and never truncates, so input at or past it is matched as is.
     * Example: "4111" becomes "4111000000000" for VISA.
     */
    private static String getPanMaxLength(String pan, int minLength) {
        StringBuilder newPan = new StringBuilder(pan);
        while (newPan.length() < minLength) {
            newPan.append("0");
        }
        return newPan.toString();
    }

    private static CardFieldParamsLogo getCardTypeByRegex(String number) {
        for (CardFieldParamsLogo fieldParams : CardFieldParamsLogo.values()) {
            // Padding to each entry's own minimum or maximum lets a partial prefix match the
            // shortest or the longest length that entry allows: a partial Discover number matches
            // only at 16 digits, past its minimum of 13.
            if (isRegexMatch(getPanMaxLength(number, fieldParams.minLength), fieldParams.regex)
                    || isRegexMatch(getPanMaxLength(number, fieldParams.maxLength), fieldParams.regex)) {
                return fieldParams;
            }
        }
        return CardFieldParamsLogo.DEFAULT;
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

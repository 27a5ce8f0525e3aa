/*
 * Answers API calls with canned JSON parsed by Gson instead of network data, choosing the reply
 * from the last one or two path segments of the call's request URL. Init returns a fixed session
 * with three payment methods, two saved accounts and a card-logo map. Status returns a payment
 * whose state moves from processing to success, the two sale endpoints return a fixed redirect,
 * and anything else gets an empty BaseResponse. A lazily created singleton holds the status
 * counter that getInitResponse resets and getStatusResponse advances, so a new init restarts the
 * status sequence.
 */
package com.nortanor.core.api;

import com.google.gson.Gson;
import com.nortanor.core.entities.BaseResponse;
import com.nortanor.core.entities.aps.redirect.RedirectResponse;
import com.nortanor.core.entities.init.InitResponse;
import com.nortanor.core.entities.status.StatusResponse;

import java.util.List;

import retrofit2.Call;

class LocalResolver {
    /**
     * Created on the first getInstance call; the static methods reach statusCount only through
     * this object.
     */
    private static LocalResolver instance;

    public static LocalResolver getInstance() {
        if (instance == null) {
            instance = new LocalResolver();
        }
        return instance;
    }

    /**
     * Counts status replies since the last init; values 0 to 3 produce processing and 4 or more
     * produce success.
     */
    private int statusCount = 0;

    /**
     * Reads the path segments of the raw Call's request, reduces them to a key with getEndPoint
     * and picks a reply builder; the Call itself is never executed. Example: path v1/init has two
     * segments, so the key is "init"; a three-segment path a/b/c gives "b/c".
     */
    static BaseResponse getResponseFor(Call call, Gson gson) {
        List<String> endPoints = call.request().url().pathSegments();
        String endPoint = getEndPoint(endPoints);
        BaseResponse response;
        // Single-segment keys such as init and status match only when the path has at most two
        // segments; a longer path like v1/x/status produces "x/status" and falls to the default
        // branch.
        switch (endPoint) {
            case "init": {
                response = getInitResponse(gson);
                break;
            }
            case "status": {
                response = getStatusResponse(gson);
                break;
            }
            // Both sale endpoints share the same redirect reply.
            case "neteller/sale":
            case "qiwi/sale": {
                response = getRedirectResponse(gson);
                break;
            }
            // Unknown keys get a fresh empty BaseResponse rather than an exception.
            default: {
                response = new BaseResponse();
                break;
            }
        }
        return response;
    }

    /**
     * More than two segments yields the last two joined by a slash, otherwise just the last one;
     * an empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    private static String getEndPoint(List<String> listEndPoints) {
        String endPoint;
        int sizeList = listEndPoints.size();
        if (sizeList > 2) {
            endPoint = listEndPoints.get(sizeList - 2) + "/" + listEndPoints.get(sizeList - 1);
        } else {
            endPoint = listEndPoints.get(sizeList - 1);
        }
        return endPoint;
    }

    private static StatusResponse getStatusResponse(Gson gson) {
        // The payment status is chosen before the counter moves. After an init, calls one to four
        // read counts 0 to 3 and report processing, and the fifth reads 4 and reports success, as
        // does every later call.
        String strSuccess = "{\n" +
                "  \"payment\": {\n" +
                "    \"status\": \"" + (getInstance().statusCount < 4 ? "processing" : "success") + "\"," +
                "    \"type\": \"purchase\",\n" +
                "    \"id\": \"sdk_android_1565246451\",\n" +
                "    \"date\": \"2019-08-08T06:41:58+0000\",\n" +
                "    \"method\": \"card\",\n" +
                "    \"account\": {\n" +
                "      \"number\": \"427633******2752\",\n" +
                "      \"type\": \"visa\",\n" +
                "      \"card_holder\": \"qweqw qwe\",\n" +
                "      \"expiry_month\": \"08\",\n" +
                "      \"expiry_year\": \"2019\"\n" +
                "    },\n" +
                "    \"sum\": 123,\n" +
                "    \"currency\": \"RUB\",\n" +
                "    \"redirect_info\": \"https://pp-sdk.example/v1/complete-redirect?sid=0kp4mtr01dcfn0p2r9k8llb8e7&unique_key=81205b4b9f7dda59\"\n" +
                "  },\n" +
                "  \"status\": \"success\"\n" +
                "}";
        // Incrementing through the singleton keeps the count across calls, since each call builds
        // its JSON anew.
        getInstance().statusCount++;
        // The outer status is success in every reply; only the payment's own status changes.
        return gson.fromJson(strSuccess, StatusResponse.class);
    }

    /**
     * The redirect reply is always the same and touches no shared state.
     */
    private static RedirectResponse getRedirectResponse(Gson gson) {
        String successString = "{\n" +
                "\t\"url\":\"https://redirect.example/\",\n" +
                "\t\"payment_id\":\"payment_id\",\n" +
                "\t\"request_id\":\"request_id\",\n" +
                "\t\"project_id\":\"project_id\"\n" +
                "}";
        return gson.fromJson(successString, RedirectResponse.class);
    }

    /**
     * Package-visible so it can be called directly as well as through getResponseFor; either way
     * it first resets statusCount to 0.
     */
    static InitResponse getInitResponse(Gson gson) {
        getInstance().statusCount = 0;
        // The reply has a session id and a null payment. It has three payment methods keyed by id,
        // of which only the first lists customer fields: nine of them, some naming validators such
        // as Email or Birthday. It also has two saved card accounts and a map from card type to
        // logo URL.
        String successString = "{\n" +
                "  \"sid\": \"g81r2ho6sg8ffdrnjddqdqu0b7\",\n" +
                "  \"status\": \"success\",\n" +
                "  \"payment\": null,\n" +
                "  \"paymentMethods\": {\n" +
                "    \"1\": {\n" +
                "      \"id\": 1,\n" +
                "      \"code\": \"card\",\n" +
                "      \"name\": \"Банковские карты\",\n" +
                "      \"wallet_mode_ask\": 1,\n" +
                "      \"customer_fields\": [\n" +
                "        {\n" +
                "          \"name\": \"language\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\",\n" +
                "          \"options\": [\n" +
                "            {\n" +
                "              \"name\": \"English\",\n" +
                "              \"value\": \"EN\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"name\": \"Russian\",\n" +
                "              \"value\": \"RU\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"billing_email\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"email\",\n" +
                "          \"validator\": \"Email\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"middle_name\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"postal\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"email\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\",\n" +
                "          \"validator\": \"Email\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"first_name\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\",\n" +
                "          \"placeholder\": \"Имя\",\n" +
                "          \"label\": \"Имя\",\n" +
                "          \"hint\": \"Имя\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"last_name\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\",\n" +
                "          \"placeholder\": \"Привет, Гость!\",\n" +
                "          \"label\": \"Привет, Гость!\",\n" +
                "          \"hint\": \"Привет, Гость!\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"day_of_birth\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"tel\",\n" +
                "          \"placeholder\": \"Привет, Гость!\",\n" +
                "          \"label\": \"Привет, Гость!\",\n" +
                "          \"hint\": \"Привет, Гость!\",\n" +
                "          \"validator\": \"Birthday\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"customer.last_name\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\",\n" +
                "          \"validator\": \"String512\"\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    \"87\": {\n" +
                "      \"id\": 87,\n" +
                "      \"code\": \"neteller\",\n" +
                "      \"name\": \"Neteller\",\n" +
                "      \"wallet_mode_ask\": 1,\n" +
                "      \"customer_fields\": []\n" +
                "    },\n" +
                "    \"90\": {\n" +
                "      \"id\": 90,\n" +
                "      \"code\": \"qiwi\",\n" +
                "      \"name\": \"Qiwi\",\n" +
                "      \"wallet_mode_ask\": 1,\n" +
                "      \"customer_fields\": []\n" +
                "    } \n" +
                "  },\n" +
                "  \"savedAccounts\": [\n" +
                "    {\n" +
                "      \"id\": 103811,\n" +
                "      \"number\": \"424242******4242\",\n" +
                "      \"type\": \"card\",\n" +
                "      \"additional\": {\n" +
                "        \"country\": \"\",\n" +
                "        \"phone\": \"\",\n" +
                "        \"email\": \"\",\n" +
                "        \"card\": {\n" +
                "          \"expiry\": \"12/19\",\n" +
                "          \"holder\": \"qwe qwe\",\n" +
                "          \"type\": \"visa\",\n" +
                "          \"avs_post_code\": \"5555555\",\n" +
                "          \"avs_street_address\": \"gfdg dfg\"\n" +
                "        },\n" +
                "        \"recurring_enable\": false\n" +
                "      },\n" +
                "      \"last_deposit_date\": \"2019-07-31 14:58:32\",\n" +
                "      \"last_payout_date\": null,\n" +
                "      \"last_tokenize_date\": \"2019-07-30 14:52:54\",\n" +
                "      \"token\": \"TOKEN_PLACEHOLDER_1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 104729,\n" +
                "      \"number\": \"555555******4444\",\n" +
                "      \"type\": \"card\",\n" +
                "      \"additional\": {\n" +
                "        \"country\": \"\",\n" +
                "        \"phone\": \"\",\n" +
                "        \"email\": \"\",\n" +
                "        \"card\": {\n" +
                "          \"expiry\": \"04/22\",\n" +
                "          \"holder\": \"RDFHHB DDGGG\",\n" +
                "          \"type\": \"mastercard\"\n" +
                "        },\n" +
                "        \"recurring_enable\": false\n" +
                "      },\n" +
                "      \"last_deposit_date\": \"2019-07-31 09:07:43\",\n" +
                "      \"last_payout_date\": null,\n" +
                "      \"last_tokenize_date\": \"2019-07-30 11:23:33\",\n" +
                "      \"token\": \"TOKEN_PLACEHOLDER_2\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"logoCardTypes\": {\n" +
                "    \"visa\": \"https://pp-sdk.example/card_icons/visa.png\",\n" +
                "    \"mastercard\": \"https://pp-sdk.example/card_icons/mastercard.png\",\n" +
                "    \"mir\": \"https://pp-sdk.example/card_icons/mir.png\",\n" +
                "    \"amex\": \"https://pp-sdk.example/card_icons/amex.png\",\n" +
                "    \"discover\": \"https://pp-sdk.example/card_icons/discover.png\",\n" +
                "    \"diners_club\": \"https://pp-sdk.example/card_icons/diners_club.png\",\n" +
                "    \"maestro\": \"https://pp-sdk.example/card_icons/maestro.png\"\n" +
                "  }\n" +
                "}";
        // Gson maps this JSON into InitResponse and by default ignores keys that have no matching
        // field in that class.
        return gson.fromJson(successString, InitResponse.class);
    }
}

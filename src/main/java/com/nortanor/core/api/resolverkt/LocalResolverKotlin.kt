/*
 * Serves locally built responses in place of network replies. getResponseFor takes a Retrofit
 * call, reduces the request URL path to a one- or two-segment key, and hands off to a builder.
 * That builder parses a fixed JSON string with the caller's Gson into the matching response type.
 * Most builders are stateless, but the two status builders share a counter held on the companion's
 * instance; it picks which status document comes back and advances on each status request.
 * getInitResponse resets that counter, so an init request before status polling restarts the
 * status sequence from its first stage.
 */
package com.nortanor.core.api.resolverkt

import com.google.gson.Gson
import com.nortanor.core.entities.BaseResponse
import com.nortanor.core.entities.aps.redirect.RedirectResponse
import com.nortanor.core.entities.card.SaleResponse
import com.nortanor.core.entities.init.InitResponse
import com.nortanor.core.entities.status.StatusResponse
import retrofit2.Call

/**
 * The constructor is public, but the status builders and getInitResponse read and write the
 * counter of the companion's instance, never this. A separately constructed resolver therefore
 * still moves the shared count, and its own statusCount stays at 0.
 */
class LocalResolverKotlin {

    companion object {
        // Shared instance, created on first access
        var instance: LocalResolverKotlin? = null
            get() = field ?: run { field = LocalResolverKotlin()
                field }
            private set
    }

    /**
     * Number of status responses served since the last init response. getStatusResponse uses it to
     * choose the status stage. It only changes by a single increment per status request or by a
     * reset to 0 in getInitResponse.
     */
    private var statusCount: Int = 0

    // Returns a canned response chosen by the last path segments of the request URL
    fun getResponseFor(call: Call<*>, gson: Gson): BaseResponse {
        // pathSegments holds the decoded segments of the request URL in order. Because getEndPoint
        // uses the last two of them once there are more than two, the single-word keys "status"
        // and "init" match only when the path has one or two segments. With three or more segments
        // the key always contains a slash, e.g. a path /v1/init gives "init" but /api/v1/init
        // gives "v1/init".
        getEndPoint(call.request().url().pathSegments()).let {
            // Matching is exact, case-sensitive string equality, and each matching branch returns
            // at once with its builder's result. Every branch's type is a BaseResponse, since the
            // declared return type requires it.
            when (it) {

                "status" -> return getStatusResponse(gson)
                "init" -> return getInitResponse(gson)
                "card/sale-saved" -> return getCardResponse(gson)

                "neteller/sale" -> return getNetellerRedirectResponse(gson)
                "qiwi/sale" -> return getQiwiRedirectResponse(gson)
                else -> {}
            }
        }
        // Reached for any key not listed above, including the one-segment forms of the two-segment
        // keys. The result is an empty BaseResponse from its no-argument constructor.
        return BaseResponse()
    }

    /**
     * Builds the card sale response. Its top-level status is success, while the nested request
     * status is processing and payment is null. It neither reads nor changes the status counter,
     * so repeated calls return equal content.
     */
    private fun getCardResponse(gson: Gson): SaleResponse {
        // The leading newline and indentation are left in place without trimIndent. Gson skips
        // whitespace around JSON tokens, so the text parses the same either way.
        val response: String = "\n" +
            "            {\n" +
            "            \"status\" : \"success\",\n" +
            "            \"request\" : {\n" +
            "            \"general\" : {\n" +
            "            \"project_id\" : 627,\n" +
            "            \"signature\" : \"tjAEDAyIiLjjvaG9YMOnl+TSz10ObMLm4K0aWoJa2kQp9HJxyq2UbP3aenIbIISQbTfd5WQU6ga9ntehEbCwOg==\",\n" +
            "            \"payment_id\" : \"sdk_ios_1564755596\"\n" +
            "            },\n" +
            "            \"request_id\" : \"c95031ad318de0723370b234c878db3a051c563b-961644609d852a938a23125b5134595ece6b5a65\",\n" +
            "            \"status\" : \"processing\"\n" +
            "            },\n" +
            "            \"payment\" : null\n" +
            "            }\n" +
            "            "
        // With Gson's default settings, JSON keys that have no matching field in SaleResponse are
        // skipped rather than causing an error.
        return gson.fromJson(response, SaleResponse::class.java)
    }

    /**
     * Builds the routing key from the path segments. With more than two segments the last two are
     * joined by '/', e.g. [v1, card, sale-saved] gives "card/sale-saved". With one or two segments
     * only the last is used, so [card, sale-saved] gives "sale-saved". The list must not be empty,
     * since sizeList - 1 would then be -1 and the index lookup throws.
     */
    private fun getEndPoint(listEndPoints: List<String>): String {
        val sizeList = listEndPoints.size

        return if (sizeList > 2)
            listEndPoints[sizeList - 2] + '/' + listEndPoints[sizeList - 1]
        else
            listEndPoints[sizeList - 1]
    }

    /**
     * Stage trace by the count on entry. Counts 0–2 delegate to the redirect builder and get
     * awaiting_redirect_result. Counts 3–8 fall through to the document below with processing.
     * Count 9 delegates and gets awaiting_redirect_result, and 10 or more delegate and get
     * success. Every path increments once, so after an init, polls 1–3 await, polls 4–9 process,
     * poll 10 awaits and poll 11 onward succeeds.
     */
    private fun getStatusResponse(gson: Gson): StatusResponse {
        val status = if (instance!!.statusCount < 10) "processing" else "success"
        // Both delegating branches return the delegate's result directly and skip the increment at
        // the end of this method. The delegate performs its own increment, so the count still
        // rises exactly once per status request.
        if (instance!!.statusCount < 3) {
            return getStatusResponseForRedirectRedirectInfoIsEmptyFlow(gson)
        } else if (instance!!.statusCount > 8){
            return getStatusResponseForRedirectRedirectInfoIsEmptyFlow(gson)
        }

        // Here redirect_info is an object with a url field, unlike the plain string in the
        // delegate's document. The status placeholder is filled by string templating first.
        // trimIndent then drops the blank first and last lines and strips the common indentation.
        val response: String = ("\n" +
                "            {\n" +
                "                \"payment\" : {\n" +
                "                    \"status\" : \"$status\",\n" +
                "                    \"method\" : \"card\",\n" +
                "                    \"account\" : {\n" +
                "                        \"card_holder\" : \"RDFHHB DDGGG\",\n" +
                "                        \"number\" : \"555555******4444\",\n" +
                "                        \"id\" : 104729,\n" +
                "                        \"type\" : \"mastercard\",\n" +
                "                        \"expiry_year\" : \"2022\",\n" +
                "                        \"expiry_month\" : \"04\"\n" +
                "                    },\n" +
                "                    \"id\" : \"sdk_ios_1564756066\",\n" +
                "                    \"is_new_attempts_available\" : 0,\n" +
                "                    \"date\" : \"2019-08-02T14:27:58+0000\",\n" +
                "                    \"type\" : \"purchase\",\n" +
                "                    \"currency\" : \"RUB\",\n" +
                "                    \"redirect_info\" : {\n" +
                "                        \"url\":\"https://yandex.ru\"\n" +
                "                    },\n" +
                "                    \"sum\" : 123\n" +
                "                },\n" +
                "                \"status\" : \"success\"\n" +
                "            }\n" +
                "            ").trimIndent()
        // The increment comes before parsing, so if Gson throws on this document, the counter has
        // still advanced and the next request moves on to the next stage.
        instance!!.statusCount++
        return gson.fromJson(response, StatusResponse::class.java)
    }

    /**
     * Called only from getStatusResponse, for counts below 3 or above 8. It reads the count again
     * to pick between awaiting_redirect_result (below 10) and success (10 or more). For example, a
     * count of 9 yields awaiting_redirect_result and a count of 10 yields success. The rest of the
     * document matches the other status builder apart from redirect_info.
     */
    private fun getStatusResponseForRedirectRedirectInfoIsEmptyFlow(gson: Gson): StatusResponse {
        val status = if (instance!!.statusCount < 10) "awaiting_redirect_result" else "success"

        // Apart from the templated status, this text is fixed. trimIndent removes the blank first
        // and last lines and the shared indentation before parsing.
        val response: String = ("\n" +
                "            {\n" +
                "                \"payment\" : {\n" +
                "                    \"status\" : \"$status\",\n" +
                "                    \"method\" : \"card\",\n" +
                "                    \"account\" : {\n" +
                "                        \"card_holder\" : \"RDFHHB DDGGG\",\n" +
                "                        \"number\" : \"555555******4444\",\n" +
                "                        \"id\" : 104729,\n" +
                "                        \"type\" : \"mastercard\",\n" +
                "                        \"expiry_year\" : \"2022\",\n" +
                "                        \"expiry_month\" : \"04\"\n" +
                "                    },\n" +
                "                    \"id\" : \"sdk_ios_1564756066\",\n" +
                "                    \"is_new_attempts_available\" : 0,\n" +
                "                    \"date\" : \"2019-08-02T14:27:58+0000\",\n" +
                "                    \"type\" : \"purchase\",\n" +
                "                    \"currency\" : \"RUB\",\n" +
                "                    \"redirect_info\" : \"https://google.com\",\n" +
                "                    \"sum\" : 123\n" +
                "                },\n" +
                "                \"status\" : \"success\"\n" +
                "            }\n" +
                "            ").trimIndent()
        // The increment again comes before parsing. The caller returns this method's result
        // without incrementing, so this is the only increment for the request on this path.
        instance!!.statusCount++
        return gson.fromJson(response, StatusResponse::class.java)
    }

    /**
     * Builds a redirect sale response whose request section is complete, with transaction,
     * payment, amounts, operations and a return URL. It is stateless, so repeated calls parse the
     * same document.
     */
    private fun getQiwiRedirectResponse(gson: Gson): RedirectResponse {

        // The payment object appears twice, once inside request and once at the top level, with
        // identical values. Code that reads either copy sees the same method, status and id.
        val response: String =          "{\n" +
                "    \"status\": \"success\",\n" +
                "    \"request\": {\n" +
                "        \"request_id\": \"303cddb09bc8614d740efa9a743975638535acda-a31b37e12a726547f880a97adbfd2ac835e5a06d\",\n" +
                "        \"transaction\": {\n" +
                "            \"id\": 1000000057,\n" +
                "            \"date\": \"2019-08-13T08:10:36+0000\",\n" +
                "            \"type\": \"purchase\"\n" +
                "        },\n" +
                "        \"payment\": {\n" +
                "            \"method\": \"qiwi\",\n" +
                "            \"date\": \"2019-08-13T08:10:36+0000\",\n" +
                "            \"result_code\": \"0\",\n" +
                "            \"result_message\": \"Success\",\n" +
                "            \"status\": \"success\",\n" +
                "            \"is_new_attempts_available\": false,\n" +
                "            \"attempts_timeout\": 0,\n" +
                "            \"id\": \"SDK051\",\n" +
                "            \"cascading_with_redirect\": false,\n" +
                "            \"provider_id\": 16\n" +
                "        },\n" +
                "        \"sum_real\": {\n" +
                "            \"amount\": 1000,\n" +
                "            \"currency\": \"EUR\"\n" +
                "        },\n" +
                "        \"customer\": {\n" +
                "            \"id\": \"TEST1\"\n" +
                "        },\n" +
                "        \"account\": {\n" +
                "            \"number\": \"321432\"\n" +
                "        },\n" +
                "        \"general\": {\n" +
                "            \"project_id\": 36,\n" +
                "            \"payment_id\": \"SDK051\",\n" +
                "            \"signature\": \"GdjcyyVPhbxe4n2dzpqKaZeF1+Xkq+xGVNeREQDG+E4QIUPiIj5Da1haeh1pKbisHXCHtTlpwIRaS5h68fNWaw==\"\n" +
                "        },\n" +
                "        \"description\": \"\",\n" +
                "        \"sum_request\": {\n" +
                "            \"amount\": 1000,\n" +
                "            \"currency\": \"EUR\"\n" +
                "        },\n" +
                "        \"operations\": [\n" +
                "            {\n" +
                "                \"id\": 1000000094,\n" +
                "                \"type\": \"sale\",\n" +
                "                \"status\": \"success\",\n" +
                "                \"date\": \"2019-08-13T08:10:37+0000\",\n" +
                "                \"processing_time\": null,\n" +
                "                \"sum\": {\n" +
                "                    \"amount\": 1000,\n" +
                "                    \"currency\": \"EUR\"\n" +
                "                },\n" +
                "                \"code\": \"0\",\n" +
                "                \"message\": \"Success\"\n" +
                "            }\n" +
                "        ],\n" +
                "        \"return_url\": \"https://paygate.example/\"\n" +
                "    },\n" +
                "    \"payment\": {\n" +
                "        \"method\": \"qiwi\",\n" +
                "        \"date\": \"2019-08-13T08:10:36+0000\",\n" +
                "        \"result_code\": \"0\",\n" +
                "        \"result_message\": \"Success\",\n" +
                "        \"status\": \"success\",\n" +
                "        \"is_new_attempts_available\": false,\n" +
                "        \"attempts_timeout\": 0,\n" +
                "        \"id\": \"SDK051\",\n" +
                "        \"cascading_with_redirect\": false,\n" +
                "        \"provider_id\": 16\n" +
                "    }\n" +
                "}"

        // Parsed into RedirectResponse, the same type the other redirect builder returns. A caller
        // of getResponseFor can therefore treat the result of either redirect key as a
        // RedirectResponse.
        return gson.fromJson(response, RedirectResponse::class.java)
    }

    /**
     * Unlike the other redirect builder, this document carries only a request with processing
     * status and a null payment, the same shape as the card sale response. It is stateless and
     * does not touch the counter.
     */
    private fun getNetellerRedirectResponse(gson: Gson): RedirectResponse {

        // The text has no leading whitespace and is not trimmed. Gson accepts the embedded
        // newlines and indentation as whitespace between tokens.
        val response: String = "{\n" +
                "    \"status\": \"success\",\n" +
                "    \"request\": {\n" +
                "        \"general\": {\n" +
                "            \"project_id\": 137,\n" +
                "            \"payment_id\": \"SDK050\",\n" +
                "            \"signature\": \"jyHmH4zwwBTMc4HLgQWFgKw+jucT+2t1H9thM3/soAtloHRMY8eDVKHf9GWRjPjaVYwHCgKXvA4GxxnftSiq/A==\"\n" +
                "        },\n" +
                "        \"request_id\": \"7bedb1432366479cb2fea8eb84e1440252457d2b-919d776f5f74cf4d1f7ca3b947d1f519976f0071\",\n" +
                "        \"status\": \"processing\"\n" +
                "    },\n" +
                "    \"payment\": null\n" +
                "}"

        return gson.fromJson(response, RedirectResponse::class.java)
    }

    /**
     * Public, unlike the other builders, so it can be called directly as well as through the
     * "init" key. Either way it resets the shared status counter before building the response.
     */
    fun getInitResponse(gson: Gson): InitResponse {

        // Resetting through the shared instance means the next status request starts again at the
        // first stage, awaiting_redirect_result. The reset comes before parsing, so a parse
        // failure still leaves the counter at 0.
        instance!!.statusCount = 0
        // paymentMethods is a JSON object keyed by method id strings ("1", "26", "58") rather than
        // an array, and each entry repeats its id as a number. The card types' regExp values are
        // written with four backslashes in the Kotlin source. Kotlin turns these into two in the
        // JSON text, and JSON decoding leaves one, so the parsed pattern holds a single backslash
        // before each d.
        val response: String = " {\n" +
                "    \"sid\": \"55tda20k1u1upv1mnc1720s547\",\n" +
                "    \"status\": \"success\",\n" +
                "    \"payment\": null,\n" +
                "    \"paymentMethods\": {\n" +
                "        \"1\": {\n" +
                "            \"id\": 1,\n" +
                "            \"code\": \"card\",\n" +
                "            \"name\": \"Card payments\",\n" +
                "            \"translations\": [],\n" +
                "            \"wallet_mode_ask\": 1,\n" +
                "            \"customer_fields\": [\n" +
                "                {\n" +
                "                    \"name\": \"language\",\n" +
                "                    \"required\": false,\n" +
                "                    \"hidden\": false,\n" +
                "                    \"tokenize\": false,\n" +
                "                    \"verify\": false,\n" +
                "                    \"type\": \"text\",\n" +
                "                    \"hint\": \"lg\",\n" +
                "                    \"validator\": \"String512\",\n" +
                "                    \"label\": \"Lg\",\n" +
                "                    \"options\": [\n" +
                "                        {\n" +
                "                          \"name\": \"English\",\n" +
                "                          \"value\": \"EN\"\n" +
                "                        },\n" +
                "                        {\n" +
                "                          \"name\": \"Russian\",\n" +
                "                          \"value\": \"RU\"\n" +
                "                        }\n" +
                "                    ]\n" +
                "                },\n" +
                "                {\n" +
                "                    \"name\": \"phone\",\n" +
                "                    \"required\": false,\n" +
                "                    \"hidden\": false,\n" +
                "                    \"tokenize\": false,\n" +
                "                    \"verify\": false,\n" +
                "                    \"type\": \"tel\",\n" +
                "                    \"placeholder\": \"Telephone Number\",\n" +
                "                    \"label\": \"Telephone Number\",\n" +
                "                    \"hint\": \"Telephone Number\",\n" +
                "                    \"validator\": \"MobilePhone\"\n" +
                "                }\n" +
                "            ],\n" +
                "            \"card_types\": [\n" +
                "                {\n" +
                "                  \"code\": \"visa\",\n" +
                "                  \"regExp\": \"^4\\\\d{12}(\\\\d{3}){0,2}$\",\n" +
                "                  \"minLength\": \"13\",\n" +
                "                  \"maxLength\": \"19\"\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"mastercard\",\n" +
                "                  \"regExp\": \"^(5[1-5]\\\\d{4}|677189)\\\\d{10}$|^(222[1-9]|2[3-6]\\\\d{2}|27[0-1]\\\\d|2720)\\\\d{12}$\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 16\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"cup\",\n" +
                "                  \"regExp\": \"/^(62\\\\d{14,17})$/\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 19\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"discover\",\n" +
                "                  \"regExp\": \"^(6011|65\\\\d{2}|64[4-9]\\\\d)\\\\d{12}|(^62\\\\d{14})$\",\n" +
                "                  \"minLength\": 13,\n" +
                "                  \"maxLength\": 16\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"amex\",\n" +
                "                  \"regExp\": \"^3[47]\\\\d{13}$\",\n" +
                "                  \"minLength\": 15,\n" +
                "                  \"maxLength\": 15\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"diners_club\",\n" +
                "                  \"regExp\": \"^3(0[0-5]|[68]\\\\d)\\\\d{11}$\",\n" +
                "                  \"minLength\": 14,\n" +
                "                  \"maxLength\": 14\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"jcb\",\n" +
                "                  \"regExp\": \"^35(28|29|[3-8]\\\\d)\\\\d{12}$\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 16\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"switch\",\n" +
                "                  \"regExp\": \"^6759\\\\d{12}(\\\\d{2,3})?$\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 19\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"solo\",\n" +
                "                  \"regExp\": \"^6767\\\\d{12}(\\\\d{2,3})?$\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 19\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"dankort\",\n" +
                "                  \"regExp\": \"^5019\\\\d{12}$\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 16\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"maestro\",\n" +
                "                  \"regExp\": \"^(5[06-8]|6\\\\d)\\\\d{10,17}$\",\n" +
                "                  \"minLength\": 13,\n" +
                "                  \"maxLength\": 20\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"forbrugsforeningen\",\n" +
                "                  \"regExp\": \"^600722\\\\d{10}$\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 16\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"laser\",\n" +
                "                  \"regExp\": \"^(6304|6706|6709|6771(?!89))\\\\d{8}(\\\\d{4}|\\\\d{6,7})?$\",\n" +
                "                  \"minLength\": 15,\n" +
                "                  \"maxLength\": 16\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"belcard\",\n" +
                "                  \"regExp\": \"^9112[\\\\d]{12}$\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 16\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"mir\",\n" +
                "                  \"regExp\": \"^220[0-4]{1}[0-9]{12,15}$\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 19\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"napas\",\n" +
                "                  \"regExp\": \"^9704\\\\d{12}$\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 16\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"uzcard\",\n" +
                "                  \"regExp\": \"^(6262\\\\d{12}|8600\\\\d{12})$\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 16\n" +
                "                },\n" +
                "                {\n" +
                "                  \"code\": \"troy\",\n" +
                "                  \"regExp\": \"^9792\\\\d{12}$\",\n" +
                "                  \"minLength\": 16,\n" +
                "                  \"maxLength\": 16\n" +
                "                }\n" +
                "              ]\n" +
                "        },\n" +
                "        \"26\": {\n" +
                "            \"id\": 26,\n" +
                "            \"code\": \"qiwi\",\n" +
                "            \"name\": \"APSQiwiInt\",\n" +
                "            \"translations\": {\n" +
                "                \"account_number\": \"Phone number\",\n" +
                "                \"account_number_hint\": \"Phone number\",\n" +
                "                \"title\": \"Qiwi\"\n" +
                "            },\n" +
                "            \"wallet_mode_ask\": 1,\n" +
                "            \"customer_fields\": []\n" +
                "        },\n" +
                "        \"58\": {\n" +
                "            \"id\": 58,\n" +
                "            \"code\": \"yandexMoney\",\n" +
                "            \"name\": \"Yandex Money - оплата через Яндекс Кошелек\",\n" +
                "            \"translations\": {\n" +
                "                \"title\": \"Yandex.Money\"\n" +
                "            },\n" +
                "            \"wallet_mode_ask\": 1,\n" +
                "            \"customer_fields\": []\n" +
                "        }\n" +
                "    },\n" +
                "    \"savedAccounts\" : [],\n" +
                "    \"translations\": {\n" +
                "        \"button_add_new_card\": \"Pay With a New Card\",\n" +
                "        \"button_apple_pay\": \"Apple Pay\",\n" +
                "        \"button_authorize\": \"Authorize Card\",\n" +
                "        \"button_authorize_loading\": \"Authorizing\",\n" +
                "        \"button_back\": \"Back\",\n" +
                "        \"button_cancel\": \"Cancel\",\n" +
                "        \"button_delete\": \"Delete\",\n" +
                "        \"button_done\": \"Done\",\n" +
                "        \"button_edit\": \"Edit\",\n" +
                "        \"button_next\": \"Next\",\n" +
                "        \"button_ok\": \"OK\",\n" +
                "        \"button_pay\": \"Pay\",\n" +
                "        \"button_pay_loading\": \"Payment in Progress\",\n" +
                "        \"button_pay_with_card\": \"Pay With a Card\",\n" +
                "        \"button_proceed\": \"Proceed\",\n" +
                "        \"button_remove\": \"Remove\",\n" +
                "        \"button_tokenize\": \"Save Card\",\n" +
                "        \"button_tokenize_loading\": \"Saving\",\n" +
                "        \"button_try_again\": \"Try Again\",\n" +
                "        \"message_about_card_number\": \"Invalid card number. Please enter the number as listed on your card\",\n" +
                "        \"message_about_cvv\": \"This is a 3- or 4-digit code found on either the front or back of your card\",\n" +
                "        \"message_about_expiry\": \"Please enter a valid expiry date\",\n" +
                "        \"message_card_holder\": \"Please enter the card holder name as listed on your card\",\n" +
                "        \"message_delete_card_multiple\": \"Delete selected cards\",\n" +
                "        \"message_delete_card_single\": \"Delete selected card\",\n" +
                "        \"message_invalid_cvv\": \"Invalid CVV\",\n" +
                "        \"message_invalid_date_of_birth\": \"Please enter a valid date of birth\",\n" +
                "        \"message_invalid_email\": \"Please enter a valid email\",\n" +
                "        \"message_invalid_phone\": \"Please enter a valid phone\",\n" +
                "        \"message_privacy_policy\": \"Privacy Policy\",\n" +
                "        \"message_privacy_policy_part_1\": \"Please read PAYGATE’s\",\n" +
                "        \"message_privacy_policy_part_2\": \"to understand how we process your personal data.\",\n" +
                "        \"message_privacy_policy_title\": \"Privacy Policy\",\n" +
                "        \"message_required_field\": \"This field is required\",\n" +
                "        \"placeholder_enter_cvv\": \"Enter CVV\",\n" +
                "        \"privacy_policy_url\": \"https://paygate.example/privacy-policy/\",\n" +
                "        \"title_about_cvv\": \"About CVV\",\n" +
                "        \"title_card_details\": \"Card Details\",\n" +
                "        \"title_card_number\": \"Card Number\",\n" +
                "        \"title_card_wallet\": \"Card\",\n" +
                "        \"title_cvv\": \"CVV\",\n" +
                "        \"title_enter_cvv\": \"Enter CVV\",\n" +
                "        \"title_expiry\": \"Expiry\",\n" +
                "        \"title_holder_name\": \"Holder Name\",\n" +
                "        \"title_month_full\": \"Month\",\n" +
                "        \"title_month_short\": \"MM\",\n" +
                "        \"title_new_bank_card\": \"New Card\",\n" +
                "        \"title_new_card_details\": \"New Card Details\",\n" +
                "        \"title_payment_date\": \"Payment Date\",\n" +
                "        \"title_payment_id\": \"Payment ID\",\n" +
                "        \"title_payment_methods\": \"Payment Methods\",\n" +
                "        \"title_remember_bank_card\": \"Remember my card details\",\n" +
                "        \"title_required_fields\": \"Required Fields\",\n" +
                "        \"title_result_error_payment\": \"Your payment is declined, please try again\",\n" +
                "        \"title_result_error_tokenize\": \"Card has not been saved\",\n" +
                "        \"title_result_error_verification\": \"Card has not been authorized\",\n" +
                "        \"title_result_succes_payment\": \"Your payment is successful\",\n" +
                "        \"title_result_succes_tokenize\": \"Card has been saved successfully\",\n" +
                "        \"title_result_succes_verification\": \"Card has been authorized successfully\",\n" +
                "        \"title_saved_cards\": \"Saved Cards\",\n" +
                "        \"title_text_payment_in_progress\": \"Please wait, payment processing\",\n" +
                "        \"title_text_payment_is_preparing\": \"Please wait to proceed with payment\",\n" +
                "        \"title_year_full\": \"Year\",\n" +
                "        \"title_year_short\": \"YY\"\n" +
                "    },\n" +
                "    \"logoCardTypes\": {\n" +
                "        \"visa\": \"http://icons.example/card_icons/visa.png\",\n" +
                "        \"mastercard\": \"http://icons.example/card_icons/mastercard.png\",\n" +
                "        \"mir\": \"http://icons.example/card_icons/mir.png\",\n" +
                "        \"amex\": \"http://icons.example/card_icons/amex.png\",\n" +
                "        \"discover\": \"http://icons.example/card_icons/discover.png\",\n" +
                "        \"diners_club\": \"http://icons.example/card_icons/diners_club.png\",\n" +
                "        \"maestro\": \"http://icons.example/card_icons/maestro.png\"\n" +
                "    }\n" +
                "}"

        // No builder in this class catches parse errors. A malformed document therefore surfaces
        // to the caller of getResponseFor as an exception thrown by Gson, after the counter reset
        // above has already taken effect.
        return gson.fromJson(response, InitResponse::class.java)
    }
}

/*
 * Stand-in payment gateway for tests and the start (the SDK's real gateway can't be had here): one
 * payment as the gateway keeps it. Gateway moves it on; json() is what status and init answer.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

final class Payment {

    final int projectId;
    final String id;
    final String ref;
    final String method;
    final String type;
    String status = "processing";
    /** What comes after each "processing" poll: 3ds, clarification, consent, redirect, voucher, try_again, success, decline. */
    final Deque<String> steps = new ArrayDeque<>();
    final Set<String> requestIds = new HashSet<>();
    JsonObject session;
    String projectName;
    String date;
    // a card payment: the card and whether it is (to be) a saved account
    String pan;
    String brand;
    String holder;
    int month;
    int year;
    boolean save;
    Gateway.SavedCard savedCard;
    String token;
    // what the payer is asked for at the moment
    JsonObject acs;
    JsonArray clarificationFields;
    JsonArray consentData;
    JsonObject redirectInfo;
    String paRes;
    JsonObject bank;
    JsonObject customer;

    Payment(int projectId, String id, String ref, String method, String type) {
        this.projectId = projectId;
        this.id = id;
        this.ref = ref;
        this.method = method;
        this.type = type;
    }

    boolean isFinal() {
        return !status.equals("processing") && !status.equals("awaiting 3ds result")
                && !status.equals("awaiting clarification") && !status.equals("awaiting redirect result");
    }

    boolean isSuccess() {
        return status.equals("success") || status.equals("awaiting capture");
    }

    /** The payer has answered: what was asked is cleared, and the next status poll goes on. */
    void resume() {
        acs = null;
        clarificationFields = null;
        consentData = null;
        redirectInfo = null;
        status = "processing";
    }

    JsonObject json() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("status", status);
        o.addProperty("type", type.equals("sale") ? "purchase" : type);
        o.addProperty("method", method);
        o.addProperty("sum", session.get("payment_amount").getAsLong());
        o.addProperty("currency", Gateway.str(session, "payment_currency"));
        o.addProperty("description", Gateway.str(session, "payment_description"));
        o.addProperty("date", date);
        o.addProperty("project_name", projectName);
        if (pan != null) {
            JsonObject account = new JsonObject();
            account.addProperty("number", Gateway.mask(pan));
            account.addProperty("type", brand);
            account.addProperty("card_holder", holder);
            account.addProperty("id", savedCard == null ? 0 : savedCard.id);
            account.addProperty("expiry_month", String.format("%02d", month));
            account.addProperty("expiry_year", String.valueOf(year));
            o.add("account", account);
        }
        o.addProperty("token", token);
        o.add("acs", acs);
        o.add("clarification_fields", clarificationFields);
        o.add("consent_data", consentData);
        o.add("redirect_info", redirectInfo);
        return o;
    }
}

/*
 * Stand-in payment gateway for tests and the start: the SDK's real gateway can't be had here, so this
 * small one answers on loopback (okhttp3 mockwebserver: HTTP and a websocket). Every answer is
 * computed from the request and the state kept in memory; projects, payment methods, saved cards,
 * outcome rules and rates come from the data file gateway/gateway.json. The host starts it, points
 * the SDK at url() and socketUrl(), signs with sign(), and reads what the SDK sent from requests().
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Gateway {

    /** MockWebServer logs every request; polls come twice a second. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(Level.WARNING);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final MockWebServer server = new MockWebServer();
    private final JsonObject data;
    private String base;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Payment> payments = new HashMap<>();
    private final Map<String, Payment> refs = new HashMap<>();
    private final List<SavedCard> savedCards = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final List<JsonObject> bodies = new ArrayList<>();
    private final List<JsonObject> errorEvents = new ArrayList<>();
    private final Map<Payment, List<WebSocket>> sockets = new HashMap<>();
    private long nextAccountId = 2001;

    private Gateway() {
        data = JsonParser.parseReader(new InputStreamReader(
                Gateway.class.getResourceAsStream("/gateway/gateway.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("saved_cards")) {
            JsonObject c = e.getAsJsonObject();
            savedCards.add(new SavedCard(c.get("project").getAsInt(), str(c, "customer"), c.get("id").getAsLong(),
                    str(c, "token"), str(c, "pan"), c.get("month").getAsInt(), c.get("year").getAsInt(), str(c, "holder")));
        }
    }

    // ---- the host's side ----

    /** Starts a fresh gateway, state as the data file gives it, on 127.0.0.1 and a free port. */
    public static Gateway start() throws IOException {
        Gateway gateway = new Gateway();
        gateway.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return gateway.answer(request);
            }
        });
        gateway.server.start(InetAddress.getByName("127.0.0.1"), 0);
        gateway.base = "http://127.0.0.1:" + gateway.server.getPort() + "/v1/";
        return gateway;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The SDK's URL_EXTRA. */
    public String url() {
        return base;
    }

    /** The SDK's SOCKET_EXTRA. */
    public String socketUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/ws";
    }

    /** The signature of CorePaymentInfo.getParamsForSignature(): HMAC-SHA256 with the project's secret, Base64. */
    public static String sign(String params, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(params.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String secret(int projectId) {
        return str(project(projectId), "secret");
    }

    /** The JSON bodies the SDK sent to a path such as "card/sale", oldest first. */
    public synchronized List<JsonObject> requests(String path) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) if (paths.get(i).equals(path)) list.add(bodies.get(i));
        return list;
    }

    /** The payment as status answers it, or null. */
    public synchronized JsonObject payment(int projectId, String paymentId) {
        Payment p = payments.get(projectId + "/" + paymentId);
        return p == null ? null : p.json();
    }

    /** The customer's saved accounts as init lists them. */
    public synchronized List<JsonObject> savedAccounts(int projectId, String customerId) {
        List<JsonObject> list = new ArrayList<>();
        for (SavedCard c : savedCards) {
            if (c.project != projectId || !c.customer.equals(customerId)) continue;
            JsonObject account = new JsonObject();
            account.addProperty("id", c.id);
            account.addProperty("number", mask(c.pan));
            account.addProperty("type", str(brand(c.pan), "code"));
            account.addProperty("token", c.token);
            JsonObject card = new JsonObject();
            card.addProperty("expiry", String.format("%02d/%02d", c.month, c.year % 100));
            JsonObject additional = new JsonObject();
            additional.add("card", card);
            account.add("additional", additional);
            list.add(account);
        }
        return list;
    }

    public synchronized List<JsonObject> errorEvents() {
        return new ArrayList<>(errorEvents);
    }

    // ---- dispatching ----

    private synchronized MockResponse answer(RecordedRequest request) {
        String target = request.getPath();
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String body = request.getBody().readUtf8();
        if (path.equals("/ws")) return new MockResponse().withWebSocketUpgrade(new Socket());
        if (!path.startsWith("/v1/")) return new MockResponse().setResponseCode(404);
        path = path.substring(4);
        try {
            if (path.startsWith("img/")) return image(path.substring(4));
            if (request.getMethod().equals("GET") || !body.trim().startsWith("{")) {
                Map<String, String> form = form(q < 0 ? "" : target.substring(q + 1));
                form.putAll(form(body));
                return page(path, form);
            }
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            paths.add(path);
            bodies.add(json);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(GSON.toJson(api(path, json)));
        } catch (RuntimeException failure) {
            Refused e = failure instanceof Refused ? (Refused) failure : new Refused(400, "Bad request: " + failure.getMessage());
            JsonObject error = new JsonObject();
            error.addProperty("errors", e.getMessage());
            error.addProperty("status", "error");
            error.addProperty("code", e.code);
            return new MockResponse().setResponseCode(e.http).setHeader("Content-Type", "application/json").setBody(error.toString());
        }
    }

    private JsonObject api(String path, JsonObject q) {
        if (path.equals("init")) return init(q);
        if (path.equals("analytics/error-event")) {
            errorEvents.add(q);
            JsonObject out = new JsonObject();
            out.addProperty("status", "success");
            out.add("errors", new JsonArray());
            return out;
        }
        JsonObject s = sessions.get(str(q, "sid"));
        if (s == null) throw new Refused(401, "Unknown session");
        if (path.equals("status")) return status(s);
        if (path.equals("customer/account-delete")) return deleteAccount(s, q);
        if (path.equals("clarification")) return clarification(s, q);
        if (path.equals("info/convert-currency")) return convert(q);
        if (path.startsWith("card/")) return card(s, path.substring(5), q);
        if (path.startsWith("google-pay/")) return googlePay(s, path.substring(11), q);
        if (data.getAsJsonObject("aps").has(path)) return aps(s, data.getAsJsonObject("aps").getAsJsonObject(path), q);
        if (path.startsWith("banks/") && path.endsWith("/sale")) return bank(s, path.substring(6, path.length() - 5), q);
        throw new Refused(404, "Unknown endpoint " + path);
    }

    // ---- init and status ----

    private JsonObject init(JsonObject q) {
        int projectId = q.has("project_id") ? q.get("project_id").getAsInt() : 0;
        JsonObject project = project(projectId);
        if (!sign(paramsForSignature(q), str(project, "secret")).equals(str(q, "signature"))) {
            throw new Refused(401, "Signature is invalid");
        }
        if (str(q, "payment_id") == null) throw new Refused(400, "payment_id is required");
        String sid = newId();
        JsonObject session = q.deepCopy();
        session.addProperty("sid", sid);
        sessions.put(sid, session);

        JsonObject out = new JsonObject();
        out.addProperty("sid", sid);
        JsonObject methods = new JsonObject();
        String force = str(q, "force_payment_method");
        for (JsonElement code : project.getAsJsonArray("methods")) {
            if (force == null || force.equals(code.getAsString())) methods.add(code.getAsString(), method(code.getAsString(), sid));
        }
        // a project may ask the customer's data with a method
        if (project.has("customer_fields")) {
            for (Map.Entry<String, JsonElement> e : project.getAsJsonObject("customer_fields").entrySet()) {
                if (methods.has(e.getKey())) methods.getAsJsonObject(e.getKey()).add("customer_fields", e.getValue());
            }
        }
        out.add("paymentMethods", methods);
        JsonArray saved = new JsonArray();
        String customer = str(q, "customer_id");
        if (customer != null && !(q.has("hide_saved_wallets") && q.get("hide_saved_wallets").getAsBoolean())) {
            for (JsonObject account : savedAccounts(projectId, customer)) saved.add(account);
        }
        out.add("savedAccounts", saved);
        JsonObject cardTypes = new JsonObject();
        for (JsonElement type : method("card").getAsJsonArray("card_types")) {
            String code = str(type.getAsJsonObject(), "code");
            cardTypes.addProperty(code, base + "img/" + code + ".png");
        }
        out.add("cardTypes", cardTypes);
        // the linked texts point at the gateway's own pages: "{base}" in the data file is its base URL
        out.add("translations", JsonParser.parseString(data.get("translations").toString().replace("{base}", base)));
        Payment payment = payments.get(projectId + "/" + str(q, "payment_id"));
        if (payment != null) out.add("payment", payment.json());
        return out;
    }

    /** CorePaymentInfo.getParamsForSignature() rebuilt from the init body. */
    static String paramsForSignature(JsonObject q) {
        Map<String, String> params = new TreeMap<>();
        for (String key : new String[]{"project_id", "payment_id", "payment_amount", "payment_description", "payment_currency",
                "customer_id", "region_code", "account_token", "language_code", "force_payment_method"}) {
            String value = str(q, key);
            if (value != null && !value.isEmpty()) params.put(key, value);
        }
        params.put("hide_saved_wallets", q.has("hide_saved_wallets") && q.get("hide_saved_wallets").getAsBoolean() ? "1" : "0");
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) out.append(e.getKey()).append(':').append(e.getValue()).append(';');
        List<String> secure = new ArrayList<>();
        if (q.has("secure_info") && q.get("secure_info").isJsonObject()) flatten(q.getAsJsonObject("secure_info"), "", secure);
        Collections.sort(secure);
        for (String entry : secure) out.append("secure_info:").append(entry).append(';');
        return out.substring(0, out.length() - 1);
    }

    private static void flatten(JsonObject o, String prefix, List<String> out) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonObject()) {
                flatten(e.getValue().getAsJsonObject(), prefix + e.getKey() + ":", out);
            } else if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty()) {
                out.add(prefix + e.getKey() + ":" + e.getValue().getAsString());
            }
        }
    }

    /** A payment method as init answers it for this session. */
    private JsonObject method(String code, String sid) {
        JsonObject m = method(code).deepCopy();
        if (!m.has("customer_fields")) m.add("customer_fields", new JsonArray());
        if (!m.has("translations")) {
            JsonObject translations = new JsonObject();
            translations.addProperty("title", str(m, "name"));
            m.add("translations", translations);
        }
        if (m.has("payment_url")) m.addProperty("payment_url", base + str(m, "payment_url") + "?sid=" + sid + "&method=" + code);
        if (m.has("banks")) {
            for (JsonElement bank : m.getAsJsonArray("banks")) {
                bank.getAsJsonObject().addProperty("logo", base + "img/bank-" + bank.getAsJsonObject().get("id").getAsString() + ".png");
            }
        }
        return m;
    }

    private JsonObject status(JsonObject s) {
        Payment p = paymentOf(s);
        JsonObject out = new JsonObject();
        out.addProperty("status", p.status);
        out.add("payment", p.json());
        if (p.status.equals("processing")) advance(p);
        return out;
    }

    /** After a "processing" poll the payment takes its next step. */
    private void advance(Payment p) {
        String step = p.steps.isEmpty() ? "success" : p.steps.poll();
        switch (step) {
            case "3ds":
                p.status = "awaiting 3ds result";
                p.acs = new JsonObject();
                p.acs.addProperty("acs_url", base + "acs");
                p.acs.addProperty("pa_req", paReq(p));
                p.acs.addProperty("md", p.ref);
                p.acs.addProperty("TermUrl", base + "3ds/term");
                break;
            case "clarification":
                p.status = "awaiting clarification";
                p.clarificationFields = data.getAsJsonArray("card_clarification_fields");
                break;
            case "consent":
                p.status = "awaiting clarification";
                p.clarificationFields = data.getAsJsonArray("bank_consent_fields");
                JsonObject consent = new JsonObject();
                consent.addProperty("name", "customer.psu_consent_text");
                consent.addProperty("message", "I allow " + str(p.bank, "name") + " to share my account details with "
                        + p.projectName + " under the terms of service.");
                JsonObject link = new JsonObject();
                link.addProperty("url", base + "terms");
                link.addProperty("message_link", "terms of service");
                JsonArray links = new JsonArray();
                links.add(link);
                consent.add("links", links);
                p.consentData = new JsonArray();
                p.consentData.add(consent);
                break;
            case "redirect":
            case "voucher":
                p.status = "awaiting redirect result";
                p.redirectInfo = new JsonObject();
                p.redirectInfo.addProperty("url", base + "redirect/" + p.ref);
                p.redirectInfo.addProperty("method", step.equals("redirect") ? "POST" : "GET");
                p.redirectInfo.add("body", step.equals("redirect") ? redirectBody(p) : voucher(p));
                break;
            case "try_again":
                p.status = "awaiting customer";
                break;
            case "decline":
                finish(p, "decline");
                break;
            default:
                finish(p, p.type.equals("auth") ? "awaiting capture" : "success");
        }
    }

    private void finish(Payment p, String status) {
        p.status = status;
        if (p.isSuccess() && p.save && p.savedCard == null) {
            String customer = str(p.session, "customer_id");
            for (SavedCard c : savedCards) {
                if (c.project == p.projectId && c.customer.equals(customer) && c.pan.equals(p.pan)) p.savedCard = c;
            }
            if (p.savedCard == null) {
                p.savedCard = new SavedCard(p.projectId, customer, nextAccountId++, newId(), p.pan, p.month, p.year, p.holder);
                savedCards.add(p.savedCard);
            }
        }
        if (p.isSuccess() && p.savedCard != null) p.token = p.savedCard.token;
        List<WebSocket> waiting = sockets.remove(p);
        if (waiting != null) for (WebSocket socket : waiting) socket.send("{\"type\":\"callback\"}");
    }

    private Payment paymentOf(JsonObject s) {
        Payment p = payments.get(s.get("project_id").getAsInt() + "/" + str(s, "payment_id"));
        // code "501": nothing has been paid in this session yet, so the payer may leave
        if (p == null) throw new Refused(404, "501", "No payment in this session");
        return p;
    }

    /** A new payment for the session, or the one that awaits the customer, started again. */
    private Payment newPayment(JsonObject s, String method, String type) {
        int projectId = s.get("project_id").getAsInt();
        String key = projectId + "/" + str(s, "payment_id");
        Payment old = payments.get(key);
        if (old != null && !old.status.equals("awaiting customer")) {
            throw new Refused(400, "Payment " + old.id + " is already " + old.status);
        }
        Payment p = new Payment(projectId, str(s, "payment_id"), newId(), method, type);
        p.session = s;
        p.projectName = str(project(projectId), "name");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        p.date = format.format(new Date());
        payments.put(key, p);
        refs.put(p.ref, p);
        return p;
    }

    /** The answer to a pay request: the payment's ids, which the SDK hands to the websocket. */
    private JsonObject accepted(Payment p) {
        String requestId = newId();
        p.requestIds.add(requestId);
        JsonObject general = new JsonObject();
        general.addProperty("project_id", p.projectId);
        general.addProperty("payment_id", p.id);
        JsonObject request = new JsonObject();
        request.add("general", general);
        request.addProperty("request_id", requestId);
        JsonObject out = new JsonObject();
        out.addProperty("status", p.status);
        out.add("request", request);
        return out;
    }

    // ---- cards ----

    private JsonObject card(JsonObject s, String operation, JsonObject q) {
        String type = operation.startsWith("sale") ? "sale" : operation.startsWith("auth") ? "auth" : operation;
        if (!type.equals("sale") && !type.equals("auth") && !type.equals("tokenize") && !type.equals("verify")) {
            throw new Refused(404, "Unknown endpoint card/" + operation);
        }
        JsonObject card = q.has("card") && q.get("card").isJsonObject() ? q.getAsJsonObject("card") : null;
        if (card == null) throw new Refused(400, "card is required");
        String customer = str(s, "customer_id");
        if (type.equals("tokenize") && customer == null) throw new Refused(400, "customer_id is required");
        SavedCard saved = null;
        String pan;
        int month;
        int year;
        if (card.has("id") || card.has("account_token")) {
            for (SavedCard c : savedCards) {
                boolean match = card.has("id") ? customer != null && c.customer.equals(customer) && c.id == card.get("id").getAsLong()
                        : c.token.equals(str(card, "account_token"));
                if (c.project == s.get("project_id").getAsInt() && match) saved = c;
            }
            if (saved == null) throw new Refused(404, "Saved account not found");
            pan = saved.pan;
            month = saved.month;
            year = saved.year;
        } else {
            pan = str(card, "pan");
            if (pan == null || !luhn(pan)) throw new Refused(400, "Card number is invalid");
            month = card.has("month") ? card.get("month").getAsInt() : -1;
            year = card.has("year") ? card.get("year").getAsInt() : -1;
        }
        JsonObject brand = brand(pan);
        if (brand == null) throw new Refused(400, "Card type is not supported");
        if (month < 1 || month > 12) throw new Refused(400, "Expiry date is invalid");
        if (year * 12 + month < thisMonth()) throw new Refused(400, "Card has expired");
        String cvv = str(card, "cvv");
        if (cvv == null || !cvv.matches("\\d{" + brand.get("cvv_length").getAsInt() + "}")) throw new Refused(400, "CVV is invalid");

        Payment p = newPayment(s, "card", type);
        p.pan = pan;
        p.brand = str(brand, "code");
        p.month = month;
        p.year = year;
        p.holder = saved != null ? saved.holder : str(card, "card_holder");
        p.savedCard = saved;
        p.save = customer != null && (type.equals("tokenize") || card.has("save") && card.get("save").getAsBoolean());
        JsonObject rules = data.getAsJsonObject("card_rules");
        if (rules.has(pan)) for (JsonElement step : rules.getAsJsonArray(pan)) p.steps.add(step.getAsString());
        return accepted(p);
    }

    private JsonObject brand(String pan) {
        for (JsonElement type : method("card").getAsJsonArray("card_types")) {
            JsonObject t = type.getAsJsonObject();
            if (Pattern.compile(str(t, "regExp")).matcher(pan).find()) return t;
        }
        return null;
    }

    static boolean luhn(String pan) {
        if (!pan.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int d = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static int thisMonth() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return now.get(java.util.Calendar.YEAR) * 12 + now.get(java.util.Calendar.MONTH) + 1;
    }

    static String mask(String pan) {
        return pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
    }

    private JsonObject deleteAccount(JsonObject s, JsonObject q) {
        long id = q.has("saved_account_id") ? q.get("saved_account_id").getAsLong() : -1;
        String customer = str(s, "customer_id");
        for (SavedCard c : savedCards) {
            if (c.project == s.get("project_id").getAsInt() && c.customer.equals(customer) && c.id == id) {
                savedCards.remove(c);
                JsonObject out = new JsonObject();
                out.addProperty("status", "success");
                return out;
            }
        }
        throw new Refused(404, "Saved account not found");
    }

    private JsonObject clarification(JsonObject s, JsonObject q) {
        Payment p = paymentOf(s);
        if (!p.status.equals("awaiting clarification")) throw new Refused(400, "Payment " + p.id + " awaits no clarification");
        JsonObject fields = q.has("fields") && q.get("fields").isJsonObject() ? q.getAsJsonObject("fields") : new JsonObject();
        for (JsonElement field : p.clarificationFields) {
            String name = str(field.getAsJsonObject(), "name");
            if (str(fields, name) == null || str(fields, name).isEmpty()) throw new Refused(400, "Field " + name + " is required");
        }
        p.resume();
        return accepted(p);
    }

    // ---- alternative payment methods ----

    private JsonObject googlePay(JsonObject s, String mode, JsonObject q) {
        if (!mode.equals("sale") && !mode.equals("auth") && !mode.equals("verify")) throw new Refused(404, "Unknown endpoint google-pay/" + mode);
        offered(s, "google_pay_host");
        if (str(q, "token") == null || str(q, "token").isEmpty()) throw new Refused(400, "token is required");
        if (str(q, "google_merchant_id") == null) throw new Refused(400, "google_merchant_id is required");
        Payment p = newPayment(s, "google_pay_host", mode);
        return accepted(p);
    }

    private JsonObject aps(JsonObject s, JsonObject endpoint, JsonObject q) {
        String code = str(endpoint, "code");
        JsonObject method = offered(s, code);
        JsonObject account = q.has("account") && q.get("account").isJsonObject() ? q.getAsJsonObject("account") : new JsonObject();
        if (endpoint.has("account")) {
            for (JsonElement need : endpoint.getAsJsonArray("account")) {
                String value = str(account, need.getAsString());
                if (value == null || value.isEmpty()) throw new Refused(400, "account." + need.getAsString() + " is required");
                if (need.getAsString().equals("bank_id") && bank(method, value) == null) throw new Refused(400, "Unknown bank " + value);
            }
        }
        Payment p = newPayment(s, code, "sale");
        p.customer = q.has("customer") && q.get("customer").isJsonObject() ? q.getAsJsonObject("customer") : null;
        String flow = str(endpoint, "flow");
        p.steps.add(flow == null ? "redirect" : flow.equals("voucher") ? "voucher" : "success");
        return accepted(p);
    }

    private JsonObject bank(JsonObject s, String code, JsonObject q) {
        JsonObject method = offered(s, code);
        if (!"banks".equals(str(method, "family"))) throw new Refused(404, "Unknown endpoint banks/" + code + "/sale");
        String bankId = q.has("account") && q.get("account").isJsonObject() ? str(q.getAsJsonObject("account"), "bank_id") : null;
        JsonObject bank = bankId == null ? null : bank(method, bankId);
        if (bank == null) throw new Refused(400, "Unknown bank " + bankId);
        Payment p = newPayment(s, code, "sale");
        p.bank = bank;
        JsonObject rules = data.getAsJsonObject("bank_rules");
        if (rules.has(bankId)) {
            for (JsonElement step : rules.getAsJsonArray(bankId)) p.steps.add(step.getAsString());
        } else {
            p.steps.add("consent");
            p.steps.add("success");
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        out.addProperty("payment_id", p.id);
        out.addProperty("project_id", String.valueOf(p.projectId));
        return out;
    }

    private static JsonObject bank(JsonObject method, String id) {
        if (method.has("banks")) {
            for (JsonElement bank : method.getAsJsonArray("banks")) {
                if (bank.getAsJsonObject().get("id").getAsString().equals(id)) return bank.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject offered(JsonObject s, String code) {
        for (JsonElement m : project(s.get("project_id").getAsInt()).getAsJsonArray("methods")) {
            if (m.getAsString().equals(code)) return method(code);
        }
        throw new Refused(400, "Payment method " + code + " is not available");
    }

    private JsonObject redirectBody(Payment p) {
        JsonObject body = new JsonObject();
        body.addProperty("payment_id", p.id);
        body.addProperty("amount", p.session.get("payment_amount").getAsLong());
        body.addProperty("currency", str(p.session, "payment_currency"));
        return body;
    }

    /** BigC's voucher: the codes the payer shows at the shop. */
    private JsonObject voucher(Payment p) {
        JsonObject customer = p.customer;
        String name = ((str(customer, "first_name") == null ? "" : str(customer, "first_name")) + " "
                + (str(customer, "last_name") == null ? "" : str(customer, "last_name"))).trim();
        String number = String.format("%013d", Math.abs((long) p.ref.hashCode()) * 1000 + p.projectId % 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonObject body = new JsonObject();
        body.addProperty("Otc_Qr_Code", base + "img/qr-" + number + ".png");
        body.addProperty("Otc_Bar_Code", base + "img/bar-" + number + ".png");
        body.addProperty("Otc_Bar_Code_Number", number);
        body.addProperty("valid_time", format.format(new Date(System.currentTimeMillis() + 3 * 24 * 3600 * 1000L)));
        body.addProperty("user_name", name.isEmpty() ? "Customer" : name);
        return body;
    }

    private JsonObject convert(JsonObject q) {
        JsonObject rates = data.getAsJsonObject("rates_per_usd");
        String from = str(q, "from_currency");
        String to = str(q, "to_currency");
        if (from == null || to == null || !rates.has(from) || !rates.has(to)) throw new Refused(400, "Unknown currency");
        if (!q.has("amount")) throw new Refused(400, "amount is required");
        double amount = q.get("amount").getAsLong() / 100.0 * rates.get(to).getAsDouble() / rates.get(from).getAsDouble();
        JsonObject out = new JsonObject();
        out.addProperty("amount", Math.round(amount * 100) / 100.0);
        return out;
    }

    // ---- the gateway's own pages: ACS, redirect, payment page ----

    private MockResponse page(String path, Map<String, String> form) {
        if (path.equals("acs")) return acs(form);
        if (path.equals("3ds/term")) {
            Payment p = refs.get(form.get("MD"));
            if (p == null || !String.valueOf(form.get("PaRes")).equals(p.paRes)) throw new Refused(400, "Unknown 3-D Secure result");
            return html("3-D Secure", "<p>3-D Secure is done. The app goes on with the payment.</p>");
        }
        if (path.startsWith("redirect/")) return redirect(refs.get(path.substring(9)), form.get("answer"));
        if (path.equals("page")) return paymentPage(form);
        if (path.equals("terms")) return html("Terms of service", "<p>The stand-in gateway's terms: test data only.</p>");
        if (path.equals("privacy")) return html("Privacy policy", "<p>The stand-in gateway keeps the payer's data in memory only, for this run.</p>");
        throw new Refused(404, "Unknown page " + path);
    }

    /** The ACS: D3SView posts MD, PaReq and TermUrl; the cardholder's code finishes 3-D Secure. */
    private MockResponse acs(Map<String, String> form) {
        Payment p = refs.get(form.get("MD"));
        if (p == null || !p.status.equals("awaiting 3ds result")) throw new Refused(400, "No 3-D Secure awaits this MD");
        String code = form.get("code");
        if (code == null) {
            if (!paReq(p).equals(form.get("PaReq"))) throw new Refused(400, "PaReq does not match");
            return html("3-D Secure", "<p>" + amount(p.session) + ", card " + mask(p.pan) + "</p>"
                    + "<form method='POST' action='" + base + "acs'><input type='hidden' name='MD' value='" + p.ref + "'>"
                    + "<input type='hidden' name='TermUrl' value='" + form.get("TermUrl") + "'>"
                    + "<label>Code sent to you <input name='code' inputmode='numeric'></label><button type='submit'>Confirm</button></form>");
        }
        boolean passed = code.equals(str(data, "acs_code"));
        if (!passed) {
            p.steps.clear();
            p.steps.add("decline");
        }
        p.paRes = Base64.getUrlEncoder().withoutPadding().encodeToString((p.ref + ":" + (passed ? "Y" : "N")).getBytes(StandardCharsets.UTF_8));
        p.resume();
        return html("3-D Secure", "<form id='term' method='POST' action='" + form.get("TermUrl") + "'><input type='hidden' name='MD' value='" + p.ref + "'>"
                + "<input type='hidden' name='PaRes' value='" + p.paRes + "'></form><script>document.getElementById('term').submit();</script>");
    }

    private MockResponse redirect(Payment p, String answer) {
        if (p == null) throw new Refused(404, "Unknown payment");
        if (answer != null && p.status.equals("awaiting redirect result")) {
            p.steps.clear();
            p.steps.add(answer.equals("pay") ? "success" : "decline");
            p.resume();
        }
        String name = str(method(p.method), "name");
        if (!p.status.equals("awaiting redirect result")) return html(name, "<p>Payment " + p.id + " is " + p.status + ". Return to the app.</p>");
        return html(name, "<p>" + amount(p.session) + "</p>" + choice(base + "redirect/" + p.ref, ""));
    }

    /** The payment page of a method with payment_url; its events are the ones the SDK listens for. */
    private MockResponse paymentPage(Map<String, String> form) {
        JsonObject s = sessions.get(form.get("sid"));
        if (s == null) throw new Refused(401, "Unknown session");
        String code = form.get("method");
        JsonObject method = offered(s, code);
        if (!method.has("payment_url")) throw new Refused(400, "Payment method " + code + " has no payment page");
        String answer = form.get("answer");
        if (answer == null) {
            return html(str(method, "name"), "<p>" + amount(s) + "</p>" + choice(base + "page", "<input type='hidden' name='sid' value='" + str(s, "sid") + "'><input type='hidden' name='method' value='"
                    + code + "'>"));
        }
        Payment p = newPayment(s, code, "sale");
        finish(p, answer.equals("pay") ? "success" : "decline");
        return html(str(method, "name"), "<p>Payment " + p.id + " is " + p.status + ".</p><script>document.dispatchEvent(new Event('epframe.flow.complete_"
                + (p.isSuccess() ? "success" : "decline") + "'));</script>");
    }

    private static String choice(String action, String hidden) {
        String submitStart = " onsubmit=\"document.dispatchEvent(new Event('epframe.processor.submit_form_start'))\"";
        return "<form method='POST' action='" + action + "'" + submitStart + ">" + hidden
                + "<input type='hidden' name='answer' value='pay'><button type='submit'>Pay</button></form>"
                + "<form method='POST' action='" + action + "'" + submitStart + ">" + hidden
                + "<input type='hidden' name='answer' value='refuse'><button type='submit'>Refuse</button></form>";
    }

    private static String amount(JsonObject s) {
        return "Payment " + str(s, "payment_id") + ": " + String.format("%.2f", s.get("payment_amount").getAsLong() / 100.0) + " " + str(s, "payment_currency");
    }

    private static MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<!DOCTYPE html><html><head>"
                + "<meta name='viewport' content='width=device-width'><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>");
    }

    /** Logos, bank logos and BigC's codes: a plain placeholder, one solid colour per name. */
    private static MockResponse image(String name) {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    // ---- the websocket: {"type":"callback"} once the payment is final ----

    private final class Socket extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            synchronized (Gateway.this) {
                JsonObject operation = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("operation");
                Payment p = operation == null ? null
                        : payments.get(operation.get("projectId").getAsInt() + "/" + str(operation, "paymentId"));
                if (p == null || !p.requestIds.contains(str(operation, "requestId"))) {
                    socket.close(1008, "Unknown operation");
                } else if (p.isFinal()) {
                    socket.send("{\"type\":\"callback\"}");
                } else {
                    sockets.computeIfAbsent(p, k -> new ArrayList<>()).add(socket);
                }
            }
        }
    }

    // ---- helpers ----

    private JsonObject project(int id) {
        for (JsonElement p : data.getAsJsonArray("projects")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        }
        throw new Refused(400, "Unknown project " + id);
    }

    private JsonObject method(String code) {
        return data.getAsJsonObject("methods").getAsJsonObject(code);
    }

    private static String paReq(Payment p) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString((p.id + ":" + p.session.get("payment_amount").getAsLong() + ":"
                + str(p.session, "payment_currency")).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return form;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A saved account of a customer. */
    static final class SavedCard {
        final int project;
        final String customer;
        final long id;
        final String token;
        final String pan;
        final int month;
        final int year;
        final String holder;

        SavedCard(int project, String customer, long id, String token, String pan, int month, int year, String holder) {
            this.project = project;
            this.customer = customer;
            this.id = id;
            this.token = token;
            this.pan = pan;
            this.month = month;
            this.year = year;
            this.holder = holder;
        }
    }

    /** A request the gateway refuses: its HTTP status and the ErrorEntity body's code and errors. */
    private static final class Refused extends RuntimeException {
        final int http;
        final String code;

        Refused(int http, String message) {
            this(http, String.valueOf(http), message);
        }

        Refused(int http, String code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }
}

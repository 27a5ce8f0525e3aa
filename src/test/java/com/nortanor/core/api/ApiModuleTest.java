/*
 * Exercises the API module against a local MockWebServer. Each test enqueues a canned JSON reply
 * and sends a call from getServerApi, wrapped in ApiRunner with the module's Gson. It then checks
 * the parsed entity, or the body and headers of the request the server recorded. The server starts
 * before each test and shuts down after it. Its "/v1/" URL is the module's base, so every recorded
 * path starts with "/v1/".
 */
package com.nortanor.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.CoreAdditionalFieldEnums;
import com.nortanor.core.CoreRecurrentInfo;
import com.nortanor.core.CoreRecurrentInfoSchedule;
import com.nortanor.core.api.resolverkt.CoreApiException;
import com.nortanor.core.entities.card.CardEntity;
import com.nortanor.core.entities.card.SaleRequest;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.nortanor.core.entities.status.Method;
import com.nortanor.core.entities.status.PaymentEntity;
import com.nortanor.core.entities.status.StatusRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiModuleTest {
    /**
     * A new server exists for each test instance, because JUnit creates a fresh instance per test
     * method; setUp starts it and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private ApiModule apiModule;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The URL carries the port chosen at start, so the module can only be built after
        // server.start().
        apiModule = new ApiModule(server.url("/v1/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Wraps a payment fragment in a success envelope and answers one status call for sid "sid-1"
     * with it. For example, status("{\"status\":\"success\"}") sends
     * {"status":"success","payment":{"status":"success"}}. The helper returns just the payment, so
     * tests see how the module's Gson maps each field.
     */
    private PaymentEntity status(String paymentJson) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\",\"payment\":" + paymentJson + "}"));
        return new ApiRunner<>(apiModule.getServerApi().status(new StatusRequest("sid-1")), apiModule.getGson()).execute().getPayment();
    }

    @Test
    public void postsWithComposedHeadersAndTurnsErrorBodyIntoCoreApiException() throws Exception {
        // The X-App header checked below must carry the app's package name, so AppData is set up
        // with the Robolectric application before the first call.
        AppData.initInstance(RuntimeEnvironment.getApplication());
        status("{\"status\":\"success\"}");
        // Returns the request the status helper already sent, so its method, path, body and
        // headers can be checked.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/v1/status", request.getPath());
        assertEquals("sid-1", JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().get("sid").getAsString());
        assertTrue(request.getHeader("User-Agent").startsWith("weldazaSDK; Android; "));
        assertTrue(request.getHeader("User-Agent").endsWith("; mobile SDK; 1.17.0"));
        assertTrue(request.getHeader("X-Screen-Resolution").matches("\\d+x\\d+"));
        // X-App is split on "; ", and the part at index 1 must be the package name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), request.getHeader("X-App").split("; ")[1]);

        // An HTTP 422 with an error body must reach the caller as a CoreApiException; fail()
        // catches the case where execute returns normally instead.
        server.enqueue(new MockResponse().setResponseCode(422).setBody("{\"errors\":[\"signature is invalid\"],\"status\":\"error\",\"code\":\"422\"}"));
        try {
            new ApiRunner<>(apiModule.getServerApi().status(new StatusRequest("sid-1")), apiModule.getGson()).execute();
            fail();
        } catch (CoreApiException e) {
            assertEquals("422", e.getError().getCode());
            // The message is the errors array printed as a list, brackets included.
            assertEquals("[signature is invalid]", e.getLocalizedMessage());
        }
    }

    @Test
    public void redirectInfoAsStringOrObjectReachesPaymentEntity() throws Exception {
        // When redirect_info is a plain string, only getRedirectInfo is filled and the object
        // accessor stays null.
        PaymentEntity asString = status("{\"status\":\"awaiting redirect result\",\"redirect_info\":\"https://acs.test/go\"}");
        assertEquals("https://acs.test/go", asString.getRedirectInfo());
        assertNull(asString.getRedirectInfoObject());

        PaymentEntity asObject = status("{\"status\":\"awaiting redirect result\",\"redirect_info\":"
                + "{\"url\":\"https://acs.test/post\",\"method\":\"post\",\"body\":{\"Otc_Qr_Code\":\"QR-1\"}}}");
        // "awaiting redirect result" falls in the PROSESSING group, spelled as the enum spells it.
        assertEquals(PaymentEntity.GroupStatus.PROSESSING, asObject.getGroupStatus());
        assertEquals("https://acs.test/post", asObject.getRedirectInfoObject().getUrl());
        // The lowercase "post" in the reply still maps to Method.POST.
        assertEquals(Method.POST, asObject.getRedirectInfoObject().getMethod());
        assertEquals("QR-1", asObject.getRedirectInfoObject().getBodyObj().get("Otc_Qr_Code").getAsString());

        // "PUT" maps to no known method, so it becomes UNKNOWN; an array body is exposed through
        // getBodyArray instead of getBodyObj.
        PaymentEntity arrayBody = status("{\"redirect_info\":{\"url\":\"u\",\"method\":\"PUT\",\"body\":[1]}}");
        assertEquals(Method.UNKNOWN, arrayBody.getRedirectInfoObject().getMethod());
        assertEquals(1, arrayBody.getRedirectInfoObject().getBodyArray().size());
    }

    @Test
    public void customFieldAndScheduleReachSaleRequestJson() throws Exception {
        // One field of a known type and one with a free name, to check that both reach the
        // request's customer object.
        CustomerEntity customer = new CustomerEntity(Arrays.asList(
                new CoreAdditionalField(CoreAdditionalFieldEnums.AdditionalFieldType.customer_email, "a@b.test"),
                new CoreAdditionalField("loyalty_id", "L-7")));
        CoreRecurrentInfo recurrent = new CoreRecurrentInfo("R");
        // One schedule entry with a date string and an amount of 500.
        recurrent.setSchedule(new CoreRecurrentInfoSchedule[]{new CoreRecurrentInfoSchedule("20270101", 500)});
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\"}"));
        new ApiRunner<>(apiModule.getServerApi().cardSale(new SaleRequest(
                new CardEntity("4111111111111111", 2030, 12, "A B", "123", false), customer, "sid-1", "p-1", recurrent)),
                apiModule.getGson()).execute();

        JsonObject body = JsonParser.parseString(server.takeRequest().getBody().readUtf8()).getAsJsonObject();
        JsonObject sentCustomer = body.getAsJsonObject("customer");
        // The free-named field keeps its own name as the key, while the customer_email type is
        // sent under "email"; no "mir" key may appear.
        assertEquals("L-7", sentCustomer.get("loyalty_id").getAsString());
        assertEquals("a@b.test", sentCustomer.get("email").getAsString());
        assertFalse(sentCustomer.has("mir"));
        JsonObject schedule = body.getAsJsonObject("recurring").getAsJsonArray("schedule").get(0).getAsJsonObject();
        assertEquals("20270101", schedule.get("date").getAsString());
        assertEquals(500, schedule.get("amount").getAsLong());
        // The test expects no "amount" key in "recurring", since none was set on the recurrent
        // info.
        assertFalse(body.getAsJsonObject("recurring").has("amount"));
    }

    @Test
    public void consentDataWithItsLinksSerializes() throws Exception {
        // The consent entry nests a links array, so the serialization below covers both the entry
        // and its links.
        PaymentEntity payment = status("{\"status\":\"awaiting clarification\",\"consent_data\":[{\"name\":\"customer.psu_consent_text\","
                + "\"message\":\"I accept the terms\",\"links\":[{\"url\":\"https://bank.test/terms\",\"message_link\":\"terms\"}]}]}");
        // writeObject throws NotSerializableException if the entry or anything it holds is not
        // Serializable, so the test passes only when the whole graph writes.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(payment.getConsentDataArray().get(0));
    }

    @Test
    public void eachUnknownMethodIsFoundByItsOwnCode() {
        // Two methods the SDK has no built-in type for, each with its own code and URL, so the URL
        // shows which entry the lookup returned.
        List<SDKSupportedPaymentMethod> methods = SDKSupportedPaymentMethodHelper.getPaymentMethods(JsonParser.parseString(
                "{\"page-a\":{\"code\":\"page-a\",\"payment_url\":\"https://a.test\",\"customer_fields\":[]},"
                        + "\"page-b\":{\"code\":\"page-b\",\"payment_url\":\"https://b.test\",\"customer_fields\":[]}}").getAsJsonObject());
        // Looking up "page-a" must return page-a's entry and not simply the first or any other
        // unknown method.
        assertEquals("https://a.test", SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod("page-a", methods).getPaymentMethod().getPaymentUrl());
    }
}

package com.nortanor.core.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;
import com.nortanor.core.CoreRecurrentInfo;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.status.Method;
import com.nortanor.core.entities.status.PaymentEntity;
import com.nortanor.core.entities.status.RedirectInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for one gateway URL (it ends in "/v1/"; every ServerApi path is relative to it).
 * Each request carries the device, language and app headers. getApi keeps one module per URL until
 * onClear releases it. Its Gson writes the customer and recurring parts of requests through their
 * getJSONObject and reads a payment's redirect_info, a URL string or a {url, method, body} object.
 */
public class ApiModule {
    private static final Map<String, ApiModule> modules = new HashMap<>();

    private final String apiUrl;
    private final Gson gson;
    private final ServerApi serverApi;

    public ApiModule(String apiUrl) {
        this.apiUrl = apiUrl;
        this.gson = new GsonBuilder()
                .registerTypeAdapter(CustomerEntity.class,
                        (JsonSerializer<CustomerEntity>) (src, type, context) -> CustomerEntity.getJSONObject(src))
                .registerTypeAdapter(CoreRecurrentInfo.class,
                        (JsonSerializer<CoreRecurrentInfo>) (src, type, context) -> CoreRecurrentInfo.getJSONObject(src))
                .registerTypeAdapter(PaymentEntity.class,
                        (JsonDeserializer<PaymentEntity>) (json, type, context) -> readPaymentEntity(json))
                .create();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request().newBuilder()
                            .header("User-Agent", UserAgentDataComposer.composeUserAgentData())
                            .header("X-Screen-Resolution", UserAgentDataComposer.composeScreenResolutionData())
                            .header("X-Language", UserAgentDataComposer.composeXLanguageData())
                            .header("Accept-Language", UserAgentDataComposer.composeAcceptLanguageData())
                            .header("X-App", UserAgentDataComposer.composeAppData())
                            .build();
                    return chain.proceed(request);
                })
                .build();
        this.serverApi = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ServerApi.class);
    }

    private static PaymentEntity readPaymentEntity(JsonElement json) {
        PaymentEntity payment = new Gson().fromJson(json, PaymentEntity.class);
        JsonElement redirectInfo = json.getAsJsonObject().get("redirect_info");
        if (redirectInfo != null && redirectInfo.isJsonPrimitive()) {
            payment.setRedirectInfo(redirectInfo.getAsString());
        } else if (redirectInfo != null && redirectInfo.isJsonObject()) {
            payment.setRedirectInfoObject(readRedirectInfo(redirectInfo.getAsJsonObject()));
        }
        return payment;
    }

    /**
     * The method is matched without regard to case, anything but POST and GET being UNKNOWN; the
     * body is kept as the object or array it is.
     */
    private static RedirectInfo readRedirectInfo(JsonObject json) {
        JsonElement url = json.get("url");
        JsonElement method = json.get("method");
        Method redirectMethod = null;
        if (method != null && method.isJsonPrimitive()) {
            redirectMethod = Method.UNKNOWN;
            for (Method value : Method.values()) {
                if (value.name().equals(method.getAsString().toUpperCase(Locale.ROOT))) {
                    redirectMethod = value;
                }
            }
        }
        RedirectInfo redirectInfo = new RedirectInfo(url != null && url.isJsonPrimitive() ? url.getAsString() : null, redirectMethod);
        JsonElement body = json.get("body");
        if (body != null && body.isJsonObject()) {
            redirectInfo.setBodyObj(body.getAsJsonObject());
        } else if (body != null && body.isJsonArray()) {
            redirectInfo.setBodyArray(body.getAsJsonArray());
        }
        return redirectInfo;
    }

    public static synchronized ApiModule getApi(String apiUrl) {
        ApiModule module = modules.get(apiUrl);
        if (module == null) {
            module = new ApiModule(apiUrl);
            modules.put(apiUrl, module);
        }
        return module;
    }

    public ServerApi getServerApi() {
        return serverApi;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Releases the cached module for this URL; the next getApi builds a new one.
     */
    public void onClear() {
        synchronized (ApiModule.class) {
            modules.remove(apiUrl);
        }
    }
}

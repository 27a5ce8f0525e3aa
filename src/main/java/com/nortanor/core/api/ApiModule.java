package com.nortanor.core.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for one gateway URL (it ends in "/v1/"; every ServerApi path is relative to it).
 * Each request carries the device, language and app headers. getApi keeps one module per URL until
 * onClear releases it.
 */
public class ApiModule {
    private static final Map<String, ApiModule> modules = new HashMap<>();

    private final String apiUrl;
    private final Gson gson;
    private final ServerApi serverApi;

    public ApiModule(String apiUrl) {
        this.apiUrl = apiUrl;
        this.gson = new GsonBuilder().create();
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

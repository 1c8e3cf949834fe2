/*
 * Builds the Retrofit ApiService and owns the Gson instance and base URL that AuthInterceptor in
 * the same package also reads, to decode token and error bodies and to address the refresh call.
 * Because Retrofit and the refresh request both join paths onto baseUrl(), an override must end in
 * a slash.
 */
package com.solraria.whochildgrowth.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.util.Date;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    protected static final Gson gson;

    /**
     * The API's address; the system property whochildgrowth.api.url points it elsewhere.
     */
    static String baseUrl() {
        return System.getProperty("whochildgrowth.api.url", "https://api.growth-tracker.example/");
    }

    static {
        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new ArrayTypeAdapterFactory())
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();
    }

    public static ApiService createApiService() {
        // Each call builds a new client. Logging is added first, so it wraps the auth interceptor:
        // it sees requests before the Authorization header is set and the final response after any
        // refresh.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient().newBuilder()
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new AuthInterceptor());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpBuilder.build())
                .build();

        return retrofit.create(ApiService.class);
    }
}

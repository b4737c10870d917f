package com.application.runapp.flyruntracker.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    /**
     * Endpoint paths are relative, so keep the trailing slash: "get_rate.php" then resolves under
     * backend/ rather than replacing it. The system property flyrun.backend.url, when set, names
     * another server.
     */
    private static String baseUrl = System.getProperty("flyrun.backend.url", "https://api.example/backend/");

    /**
     * Builds a new client and instance on every call, so keep the result if one shared instance is
     * wanted.
     */
    public static Retrofit createRetrofit(Context context) {
        Gson gson = new GsonBuilder().setLenient().create();

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                String apiKey = "YOUR_API_KEY";
                // Add the API key to every request in the header.
                Response response = chain.proceed(chain.request().newBuilder().addHeader("Authorization", apiKey).build());

                String responseBody = response.header("Authorization");
                if (responseBody != null) {
                    responseBody.equals("");
                }
                // The response is passed back unchanged.
                return response;
            }
        })  .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit;
    }
}

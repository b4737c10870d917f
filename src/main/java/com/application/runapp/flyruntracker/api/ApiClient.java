package com.application.runapp.flyruntracker.api;

import android.content.Context;

import c.h.f.f_2;
import c.h.f.g_2;

import f.a0;
import f.e0;
import f.x;

import i.u;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    /**
     * Endpoint paths are relative, so keep the trailing slash: "get_rate.php" then resolves under
     * backend/ rather than replacing it.
     */
    private static String baseUrl = "https://api.example/backend/";

    /**
     * Builds a new client and instance on every call, so keep the result if one shared instance is
     * wanted.
     */
    public static u createRetrofit(Context context) {
        f_2 gson = new g_2().d().b();

        a0 okHttpClient = new a0.a_2().a(new x() {
            @Override
            public e0 a(x.a_2 chain) throws IOException {
                String apiKey = "YOUR_API_KEY";
                // Add the API key to every request in the header.
                e0 response = chain.a(chain.B().i().a("Authorization", apiKey).b());

                String responseBody = response.r0("Authorization");
                if (responseBody != null) {
                    responseBody.equals("");
                }
                // The response is passed back unchanged.
                return response;
            }
        })  .d(1, TimeUnit.MINUTES)
                .K(1, TimeUnit.MINUTES)
                .b();

        u retrofit = new u.b_2()
                .c(baseUrl)
                .b(i.a0.a.a_2.f(gson))
                .a(i.z.a.g_2.d())
                .g(okHttpClient)
                .e();
        return retrofit;
    }
}

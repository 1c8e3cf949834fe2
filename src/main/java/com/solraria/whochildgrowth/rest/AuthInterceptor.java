/*
 * Adds the session's Bearer token to each request. When the server rejects the token as expired,
 * it refreshes the tokens once and resends. intercept() sends the request with the header and
 * checks for a 401 whose error message is token_expired. It then posts the old access and refresh
 * tokens to the refresh endpoint and stores the new pair in Session. Last, it repeats the original
 * request, with a header rebuilt from the updated Session.
 */
package com.solraria.whochildgrowth.rest;

import java.io.IOException;
import java.io.Reader;

import com.solraria.whochildgrowth.rest.model.ErrorResponse;
import com.solraria.whochildgrowth.rest.model.TokenResponse;
import com.solraria.whochildgrowth.session.Session;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    private Request buildRefreshRequest(String oldAccessToken, String refreshToken) {
        FormBody formBody = new FormBody.Builder()
                .add("access_token", oldAccessToken)
                .add("refresh_token", refreshToken)
                .build();

        return new Request.Builder()
                .url(ApiClient.baseUrl() + "api/account/refresh_token")
                .post(formBody)
                .build();
    }

    private Request withAuthHeader(Request request) {
        return request.newBuilder()
                .header("Authorization", Session.getInstance().getAuthorizationHeader())
                .build();
    }

    private boolean storeRefreshedTokens(Response response) {
        // Only a 200 counts as success. New tokens are kept in memory only, since nothing here
        // calls Session.saveTokens().
        if (response.code() == 200) {
            Reader charStream = response.body().charStream();
            TokenResponse tokenResponse = ApiClient.gson.fromJson(charStream, TokenResponse.class);
            Session.getInstance().updateTokens(tokenResponse);
            return true;
        } else {
            return false;
        }
    }

    private boolean isTokenExpired(Response response) throws IOException {
        if (response.code() != 401) {
            return false;
        }

        // Peeked, so a 401 handed back to the caller keeps its body.
        Reader responseCharStream = response.peekBody(Long.MAX_VALUE).charStream();
        ErrorResponse errorResponse = ApiClient.gson.fromJson(responseCharStream, ErrorResponse.class);
        return errorResponse.message.compareTo("token_expired") == 0;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // header() replaces any Authorization value the caller already set.
        Response originalResponse = chain.proceed(withAuthHeader(originalRequest));

        if (isTokenExpired(originalResponse)) {
            // The expired response is discarded, so it is closed here; only the refresh or retry
            // response goes back to the caller.
            originalResponse.close();
            String accessToken = Session.getInstance().getAccessToken();
            String refreshToken = Session.getInstance().getRefreshToken();

            // On fail, return the refresh response.
            // On success, carry out the original request.
            Response refreshResponse = chain.proceed(buildRefreshRequest(accessToken, refreshToken));
            if (!storeRefreshedTokens(refreshResponse)) {
                return refreshResponse;
            }
            refreshResponse.close();
            // Retried only once: if this also gets a 401, it is returned unchanged.
            return chain.proceed(withAuthHeader(originalRequest));
        } else {
            return originalResponse;
        }
    }
}

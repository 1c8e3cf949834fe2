/*
 * Gson reads the access_token and refresh_token JSON keys into these two fields.
 */
package com.solraria.whochildgrowth.rest.model;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
}

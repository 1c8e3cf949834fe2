/*
 * Holds the tokens, the selected child and the data-downloaded flag in one process-wide instance,
 * backed by the app's private whochildgrowth preferences. load() must run before any token use.
 * Until then both tokens are null, so updateTokens() would throw and getAuthorizationHeader()
 * would give "Bearer null". Token changes made through updateTokens() stay in memory until
 * saveTokens() writes them. The selected child is read from preferences lazily and written only
 * when it changes.
 */
package com.solraria.whochildgrowth.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.solraria.whochildgrowth.rest.model.TokenResponse;

final public class Session {
    private static Session instance;

    private String accessToken;
    private String refreshToken;
    public boolean dataDownloaded = false;
    /**
     * -1 means not yet read; any value of 0 or less sends getSelectedChildId() back to the
     * preferences.
     */
    private int selectedChildId = -1;

    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }

        return instance;
    }

    public void load(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("whochildgrowth", Context.MODE_PRIVATE);
        accessToken = sharedPreferences.getString("accessTokenKey", "");
        refreshToken = sharedPreferences.getString("refreshTokenKey", "");

        // A missing token counts as signed out. The flag is then set true and stored, so only a
        // session holding both tokens can report data as not yet downloaded.
        if (accessToken.length() == 0 || refreshToken.length() == 0) {
            dataDownloaded = true;
            markDataDownloaded(context);
        } else {
            dataDownloaded = sharedPreferences.getBoolean("isDownloadedData", false);
        }
    }

    public void saveSelectedChild(Context context, int selectedChildId) {
        if (this.selectedChildId != selectedChildId) {
            SharedPreferences sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences("whochildgrowth", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("selectedChildIdKey", selectedChildId);
            // apply() writes to disk in the background. The in-memory copy is set right after, so
            // later reads don't wait.
            editor.apply();

            this.selectedChildId = selectedChildId;
        }
    }

    /**
     * A null token in the response replaces the stored one, because equals(null) is false.
     */
    public void updateTokens(TokenResponse tokenResponse) {
        if (!accessToken.equals(tokenResponse.accessToken)) {
            accessToken = tokenResponse.accessToken;
        }

        if (!refreshToken.equals(tokenResponse.refreshToken)) {
            refreshToken = tokenResponse.refreshToken;
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void saveTokens(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext()
                .getSharedPreferences("whochildgrowth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("accessTokenKey", accessToken);
        editor.putString("refreshTokenKey", refreshToken);
        editor.apply();
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void markDataDownloaded(Context context) {
        dataDownloaded = true;

        SharedPreferences sharedPreferences = context.getApplicationContext()
                .getSharedPreferences("whochildgrowth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isDownloadedData", true);
        editor.apply();
    }

    public int getSelectedChildId(Context context) {
        if (selectedChildId <= 0) {
            SharedPreferences sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences("whochildgrowth", Context.MODE_PRIVATE);
            // If no id was ever saved, the default -1 comes back and the next call reads the
            // preferences again.
            selectedChildId = sharedPreferences.getInt("selectedChildIdKey", -1);
        }
        return selectedChildId;
    }

    public boolean isDataDownloaded() {
        return dataDownloaded;
    }

    public String getAuthorizationHeader() {
        return "Bearer " + getAccessToken();
    }
}

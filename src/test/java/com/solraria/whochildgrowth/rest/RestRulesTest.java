/*
 * Checks the rules under the API calls: how ApiClient's Gson unwraps a response whose payload sits
 * under a data field, how a refused token refresh surfaces from a request, and how sign-in sets
 * the session's downloaded flag. The refresh test runs its own server and points ApiClient at it
 * through a system property for that single call.
 */
package com.solraria.whochildgrowth.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.solraria.whochildgrowth.Screens;
import com.solraria.whochildgrowth.rest.model.Child;
import com.solraria.whochildgrowth.session.Session;

import growthtracker.GrowthTrackerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

/**
 * The rules under the API jobs: the data envelope, a refused refresh, and the session's download flag.
 */
@RunWith(RobolectricTestRunner.class)
public class RestRulesTest {
    @Test
    public void onlyADataArrayIsUnwrapped() {
        // A data field that holds an array is unwrapped, so the list of children is read straight
        // from the envelope.
        List<Child> children = ApiClient.gson.fromJson("{\"data\": [{\"id\": 4, \"name\": \"Kim\"}]}",
                new TypeToken<List<Child>>() { }.getType());
        assertEquals("Kim", children.get(0).name);
        // A data field that holds an object is left wrapped when a Map is requested; the map keeps
        // the data key.
        Map<?, ?> object = ApiClient.gson.fromJson("{\"data\": {\"id\": 4}}", Map.class);
        assertTrue(object.get("data") instanceof Map);
        // A JSON null yields null rather than an empty Child.
        assertNull(ApiClient.gson.fromJson("null", Child.class));
    }

    @Test
    public void aRefusedRefreshIsPassedBackInPlaceOfTheRequest() throws Exception {
        try (GrowthTrackerServer server = new GrowthTrackerServer()) {
            // Set before the service is created, so the request below goes to this server.
            System.setProperty("whochildgrowth.api.url", server.url());
            String[] tokens = server.addAccount("lee@example.org", "pw");
            server.expire(tokens[0]);
            Screens.signIn(tokens[0], "stale");
            HttpException refused = null;
            try {
                // The expired access token forces a refresh, and the refresh token "stale" is
                // refused.
                ApiClient.createApiService().getChildren().blockingFirst();
            } catch (HttpException e) {
                refused = e;
            } finally {
                // Cleared in finally so the URL does not outlive this server.
                System.clearProperty("whochildgrowth.api.url");
            }
            // The refresh's own 401 response comes back in place of the children request's
            // response, so the caller sees invalid_refresh_token rather than the original
            // request's error.
            assertEquals(401, refused.code());
            assertTrue(refused.response().errorBody().string().contains("invalid_refresh_token"));
        }
    }

    @Test
    public void anEmptyTokenForcesTheDownloadFlag() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("whochildgrowth", Context.MODE_PRIVATE);
        Screens.signIn("access", "refresh");
        // A normal token pair leaves the flag false until a sync sets it.
        assertFalse(Session.getInstance().isDataDownloaded());

        Screens.signIn("access", "");
        // An empty refresh token sets the flag at sign-in, and it is also written to the
        // whochildgrowth preferences under isDownloadedData.
        assertTrue(Session.getInstance().isDataDownloaded());
        assertTrue(preferences.getBoolean("isDownloadedData", false));
    }
}

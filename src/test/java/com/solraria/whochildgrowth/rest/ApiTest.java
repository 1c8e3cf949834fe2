/*
 * Drives the REST client against an in-process growth tracker server. Each test gets a fresh
 * server, and ApiClient is pointed at it through a system property. One path signs in with an
 * expired access token and checks that the first sync refreshes the token, downloads the children
 * and visits into Realm, and lists them. Another checks that a refused refresh leaves nothing
 * downloaded. A third calls the account and write endpoints directly and reads the results back
 * through the list endpoints.
 */
package com.solraria.whochildgrowth.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.Screens;
import com.solraria.whochildgrowth.growth.Visit;
import com.solraria.whochildgrowth.rest.model.Child;
import com.solraria.whochildgrowth.rest.model.TokenResponse;
import com.solraria.whochildgrowth.session.Session;
import com.solraria.whochildgrowth.ui.MainActivity;

import growthtracker.GrowthTrackerServer;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The API jobs against the stand-in server: the first sync after sign-in, and the account and write calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private GrowthTrackerServer server;

    @Before
    public void startServer() throws Exception {
        server = new GrowthTrackerServer();
        // The property must be set before any ApiService is created, because the services built in
        // these tests send their requests to the URL it holds.
        System.setProperty("whochildgrowth.api.url", server.url());
    }

    @After
    public void stopServer() {
        // Cleared before the server closes, so no later test picks up a URL for a server that is
        // gone.
        System.clearProperty("whochildgrowth.api.url");
        server.close();
    }

    private static Date day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Month is 1-based here and shifted to Calendar's zero-based month; clear() puts the date
        // at local midnight.
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * Polls the session flag up to 200 times, 25 ms apart (about five seconds), idling the main
     * looper each time so that callbacks posted to it can run.
     */
    private static void awaitDownload() throws InterruptedException {
        for (int i = 0; i < 200 && !Session.getInstance().isDataDownloaded(); i++) {
            Thread.sleep(25);
            Screens.idle();
        }
    }

    @Test
    public void firstStartDownloadsTheUsersDataAfterRefreshingAnExpiredToken() throws Exception {
        // addAccount returns the access token first and the refresh token second.
        String[] tokens = server.addAccount("ivy@example.org", "secret");
        Screens.signIn(tokens[0], tokens[1]);
        ApiService api = ApiClient.createApiService();
        // The child and the visit are created on the server before the access token is expired, so
        // they are there to be downloaded.
        int childId = api.addChild("Ivy", new FormDate(day(2024, 3, 5)), false, "").execute().body().id;
        // The first flag is the standing flag and the second is oedema, which the Realm check
        // below reads back as true.
        api.addVisit(childId, new FormDate(day(2024, 9, 5)), 7.5, 66.0, false, true, "").execute();
        // Expiring the access token makes the first sync refresh it before any data can arrive.
        server.expire(tokens[0]);

        MainActivity main = Screens.main();
        // Gives the main screen time to start the sync before the polling begins.
        Screens.idleFor(500);
        awaitDownload();
        assertTrue(Session.getInstance().isDataDownloaded());
        assertEquals("Ivy", Screens.text(Screens.childRow(main, 0), R.id.child_name_view));
        try (Realm realm = Realm.getDefaultInstance()) {
            Visit visit = realm.where(Visit.class).findFirst();
            assertEquals(7.5f, visit.getWeight(), 0f);
            assertTrue(visit.isOedema());
        }

        Screens.backToMain();
        Screens.idleFor(1000);
        Screens.idle();
        // After returning to the main screen and letting its work settle, the list still has
        // exactly one child, so loading again adds no duplicate.
        assertEquals(1, Screens.childList(main).getAdapter().getCount());
    }

    @Test
    public void aRefusedRefreshMarksNothingDownloaded() throws Exception {
        String[] tokens = server.addAccount("ivy@example.org", "secret");
        // The access token is expired and the refresh token is one the server never issued, so the
        // refresh call is refused.
        server.expire(tokens[0]);
        Screens.signIn(tokens[0], "not-a-refresh-token");
        MainActivity main = Screens.main();
        Screens.idleFor(500);
        awaitDownload();
        assertFalse(Session.getInstance().isDataDownloaded());
        // The list stays empty because the sync could not fetch anything.
        assertEquals(0, Screens.childList(main).getAdapter().getCount());
    }

    @Test
    public void accountAndWriteCallsChangeWhatTheListsReturn() throws Exception {
        ApiService api = ApiClient.createApiService();
        // Registration returns a token pair that is used to sign in below; the later writes go
        // through this service after that sign-in.
        TokenResponse registered = api.register("Jo", "jo@example.org", "pw", "google", "g-token").execute().body();
        Response<TokenResponse> refused = api.login("jo@example.org", "wrong").execute();
        assertEquals(401, refused.code());
        // A refused login arrives as a 401 response with an error body, not as an exception.
        assertTrue(refused.errorBody().string().contains("invalid_credentials"));
        assertTrue(api.login("jo@example.org", "pw").execute().isSuccessful());
        assertTrue(api.authorize("g-token", "google").execute().isSuccessful());
        Screens.signIn(registered.accessToken, registered.refreshToken);

        int childId = api.addChild("Jo", new FormDate(day(2023, 1, 2)), true, "a").execute().body().id;
        api.updateChild(childId, "Joe", new FormDate(day(2023, 1, 3)), true, "b").execute();
        Child child = api.getChildren().blockingFirst().get(0);
        assertEquals("Joe", child.name);
        // FormDate prints the yyyy-MM-dd form, which shows the updated birthday was stored.
        assertEquals("2023-01-03", new FormDate(child.birthday).toString());
        assertTrue(child.sex);

        int first = api.addVisit(childId, new FormDate(day(2023, 6, 1)), 7.0, 65.0, false, false, "").execute().body().id;
        int second = api.addVisit(childId, new FormDate(day(2023, 7, 1)), 7.4, 66.0, false, false, "").execute().body().id;
        api.updateVisit(childId, second, new FormDate(day(2023, 7, 2)), 7.6, 67.0, true, false, "c").execute();
        // The delete call's body is the plain string the server returns.
        assertEquals("deleted", api.deleteVisit(childId, first).execute().body());
        // Passing null as the second argument still returns the child's visits; only the updated
        // second visit remains.
        List<com.solraria.whochildgrowth.rest.model.Visit> visits = api.getVisits(childId, null).blockingFirst();
        assertEquals(1, visits.size());
        assertEquals(7.6, visits.get(0).weight, 0);
        assertTrue(visits.get(0).isStanding);
        assertEquals("2023-07-02", new FormDate(visits.get(0).visitDate).toString());
    }
}

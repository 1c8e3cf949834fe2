/*
 * Checks the storage rules under the visits screens: how Visit.save chooses between inserting and
 * updating, how Visit.delete treats ids, and how GrowthUtils.adjustForAge shifts a measurement
 * around the 731-day mark. Each test opens its own default Realm and closes it at the end.
 */
package com.solraria.whochildgrowth.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.solraria.whochildgrowth.ui.visits.GrowthUtils;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The rules the visits jobs rest on: Visit.save's ids, Visit.delete, and the height adjustment.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitRulesTest {
    private static int count(Realm realm) {
        // Counts every stored Visit, whatever child it belongs to.
        return realm.where(Visit.class).findAll().size();
    }

    @Test
    public void saveMakesNewVisitsUnderFreshIdsAndUpdatesKnownOnes() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // An id of 0 asks for a new visit, which receives a generated id.
            Visit.save(realm, 1, 0, new Date(), 9f, 70f, false, true, "a");
            Visit first = realm.where(Visit.class).findFirst();

            // Passing the stored id updates that row in place, so the managed object first already
            // shows the new weight and notes.
            Visit.save(realm, 1, first.getId(), new Date(), 9.5f, 71f, true, false, "b");
            assertEquals(1, count(realm));
            assertEquals(9.5f, first.getWeight(), 0f);
            assertEquals("b", first.getNotes());

            Visit.save(realm, 1, 0, new Date(), 10f, 72f, false, true, "c");
            // An id that matches no row is not used as is: a new row is made under the next
            // generated id, one above the visit from the line before.
            Visit.save(realm, 1, 9999, new Date(), 11f, 73f, false, true, "d");
            assertEquals(3, count(realm));
            Visit fromUnknownId = realm.where(Visit.class).equalTo("notes", "d").findFirst();
            Visit fromZero = realm.where(Visit.class).equalTo("notes", "c").findFirst();
            assertNotEquals(9999, fromUnknownId.getId());
            assertEquals(fromZero.getId() + 1, fromUnknownId.getId());
            assertNotEquals(first.getId(), fromZero.getId());
        }
    }

    @Test
    public void deleteRemovesAKnownIdAndIgnoresAnUnknownOne() {
        try (Realm realm = Realm.getDefaultInstance()) {
            Visit.save(realm, 1, 0, new Date(), 9f, 70f, false, true, "");
            int id = realm.where(Visit.class).findFirst().getId();
            // Deleting an id that matches no row leaves the table unchanged and throws nothing.
            Visit.delete(realm, id + 1000);
            assertEquals(1, count(realm));
            Visit.delete(realm, id);
            assertNull(realm.where(Visit.class).equalTo(Visit.ID, id).findFirst());
        }
    }

    @Test
    public void lyingLengthIsAdjustedBefore731DaysAndStandingHeightFrom731() {
        // With the flag false, 730 days adds 0.7 (80 to 80.7); with it true, the value is
        // unchanged.
        assertEquals(80.7f, GrowthUtils.adjustForAge(730, 80f, false), 1e-5f);
        assertEquals(80f, GrowthUtils.adjustForAge(730, 80f, true), 0f);
        // From 731 days the rule flips: with the flag true, 0.7 is subtracted (85 to 84.3); with
        // it false, the value is unchanged.
        assertEquals(84.3f, GrowthUtils.adjustForAge(731, 85f, true), 1e-5f);
        assertEquals(85f, GrowthUtils.adjustForAge(731, 85f, false), 0f);
        // A negative age matches neither case and returns the value unchanged.
        assertEquals(80f, GrowthUtils.adjustForAge(-1, 80f, false), 0f);
    }
}

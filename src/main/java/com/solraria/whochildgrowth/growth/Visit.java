/*
 * Persists one child's visit measurements as a Realm row and adds static helpers that write them.
 * delete and save each run in their own transaction on the Realm passed in. save either edits the
 * row matching a positive id or creates a new row keyed by a process-wide static counter. Every
 * save call shares that counter, which is seeded from the highest stored id only while it reads
 * zero.
 */
package com.solraria.whochildgrowth.growth;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class Visit extends RealmObject {

    public Visit(){}

    /**
     * Fills every field through its setter and stamps createdTime with the current time, reusing
     * that same Date as updatedTime so both start equal.
     */
    public Visit(int id, Date visitDate, float weight, float height, boolean standing, boolean oedema, String notes, int childId){
        setId(id);
        setVisitDate(visitDate);
        setWeight(weight);
        setHeight(height);
        setStanding(standing);
        setOedema(oedema);
        setNotes(notes);
        setChildId(childId);

        createdTime = Calendar.getInstance().getTime();
        setUpdatedTime(createdTime);
    }

    /**
     * Finds the row whose id field equals id and deletes it; when none matches, the transaction
     * does nothing.
     */
    public static void delete(Realm realm, final int id){
        realm.executeTransaction(new Realm.Transaction () {
            @Override
            public void execute(Realm r) {
                Visit visit = r.where(Visit.class).equalTo(ID, id).findFirst();
                if(visit != null)
                    visit.deleteFromRealm();
            }
        });
    }

    //region Atomic Integer Counter

    private static AtomicInteger INTEGER_COUNTER = new AtomicInteger(0);
    /**
     * Returns the current counter value and then advances it, so each call in the process hands
     * out a different id.
     */
    private static int increment() {
        return INTEGER_COUNTER.getAndIncrement();
    }

    //endregion

    public static void save(
            Realm realm,
            final int childId,
            final int id, final Date visitDate,
            final float weight,
            final float height,
            final boolean oedema,
            final boolean standing,
            final String notes){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                Visit visit = null;
                // An id of zero or less skips the lookup, so a new row is always created; a
                // positive id with no matching row also falls through to creation.
                if(id > 0)
                    visit = r.where(Visit.class).equalTo(Visit.ID, id).findFirst();
                if(visit == null) {
                    // Seed the counter from the highest stored id the first time it is needed
                    if(INTEGER_COUNTER.get() == 0) {
                        // With a stored maximum of 7 the counter becomes 8, and increment then
                        // returns 8 and leaves 9; an empty table gives null and starts ids at 1.
                        Number currentId = r.where(Visit.class).max(ID);
                        if(currentId == null)
                            INTEGER_COUNTER.set(1);
                        else
                            INTEGER_COUNTER.set(currentId.intValue() + 1);
                    }
                    // The key comes from the counter, not from the id argument, so a positive id
                    // that matched nothing is not reused.
                    visit = r.createObject(Visit.class, increment());
                }
                // Both paths write every field and refresh updatedTime; oedema and standing arrive
                // here in the opposite order to the constructor's parameters.
                visit.setChildId(childId);
                visit.setVisitDate(visitDate);
                visit.setWeight(weight);
                visit.setHeight(height);
                visit.setOedema(oedema);
                visit.setStanding(standing);
                visit.setNotes(notes);
                visit.setUpdatedTime(Calendar.getInstance().getTime());
            }
        });
    }

    //region Getters and Setters

    private Date createdTime;

    public Date getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(Date updatedTime) {
        this.updatedTime = updatedTime;
    }

    private Date updatedTime;

    private String notes;
    private boolean isStanding;

    public boolean isStanding() {
        return isStanding;
    }

    public void setStanding(boolean standing) {
        isStanding = standing;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isOedema() {
        return isOedema;
    }

    public void setOedema(boolean oedema) {
        isOedema = oedema;
    }

    private boolean isOedema;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    private float weight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @PrimaryKey
    private int id;

    //endregion

    public Date getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(Date visitDate) {
        this.visitDate = visitDate;
    }

    @Required
    @Index
    private Date visitDate;

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    @Index
    private int childId;

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    private float height;

    /**
     * Field names passed to Realm queries; they must match the declared field names for where,
     * equalTo and max to resolve.
     */
    public static final String ID = "id";
    public static final String CHILD_ID = "childId";
    public static final String VISIT_DATE = "visitDate";
}

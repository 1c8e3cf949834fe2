package com.solraria.whochildgrowth.growth;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One stored child. isBoy holds the table flag of the child's sex (Sex.Boy.getBoyTable() for a boy).
 */
public class Child extends RealmObject {

    /**
     * Realm needs a public no-argument constructor.
     */
    public Child(){}

    public static Child find(Realm realm, int id){
        return realm.where(Child.class).equalTo(ID, id).findFirst();
    }

    public static RealmResults<Child> findAll(Realm realm){
        return realm.where(Child.class).findAll();
    }

    //region Atomic Integer Counter

    private static AtomicInteger INTEGER_COUNTER = new AtomicInteger(0);

    //endregion

    /**
     * Saves under Visit.save's id rules: an id of zero or less, or one with no match, makes a new
     * child under a fresh id. Returns the id the child is stored under.
     */
    public static int saveChild(
            Realm realm,
            final int id,
            final String name,
            final Date birthday,
            final boolean boyTable,
            final String notes){
        final int[] savedId = new int[1];
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                Child child = id > 0 ? find(r, id) : null;
                if(child == null) {
                    // Seed the counter from the highest stored id the first time it is needed.
                    if(INTEGER_COUNTER.get() == 0) {
                        Number currentId = r.where(Child.class).max(ID);
                        INTEGER_COUNTER.set(currentId == null ? 1 : currentId.intValue() + 1);
                    }
                    child = r.createObject(Child.class, INTEGER_COUNTER.getAndIncrement());
                }
                child.setName(name);
                child.setBirthday(birthday);
                child.setBoy(boyTable);
                child.setNotes(notes);
                savedId[0] = child.getId();
            }
        });
        return savedId[0];
    }

    /**
     * The birthday as the forms show it.
     */
    public String getDateOfBirth() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(birthday);
    }

    //region Getters and Setters

    @PrimaryKey
    private int id;

    private String name;

    private Date birthday;

    private boolean isBoy;

    private String notes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public boolean isBoy() {
        return isBoy;
    }

    public void setBoy(boolean boy) {
        isBoy = boy;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    //endregion

    /**
     * Field names used in queries. They must match the field names above.
     */
    public static final String ID = "id";
}

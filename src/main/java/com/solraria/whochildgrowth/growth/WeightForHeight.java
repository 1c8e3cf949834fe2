/*
 * Holds one reference row of float values l, m and s for a sex and a body height, stored by Realm;
 * unlike the age tables, its key besides sex is a float height, not an int age.
 */
package com.solraria.whochildgrowth.growth;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class WeightForHeight extends RealmObject{

    //region Getter & Setters

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Realm keeps this id unique across all rows of this table.
     */
    @PrimaryKey
    private int id;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    private int sex;

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * A float, so finding a row by equality needs the exact stored value.
     */
    private float height;

    public float getL() {
        return l;
    }

    public void setL(float l) {
        this.l = l;
    }

    private float l;

    public float getM() {
        return m;
    }

    public void setM(float m) {
        this.m = m;
    }

    private float m;

    public float getS() {
        return s;
    }

    public void setS(float s) {
        this.s = s;
    }

    private float s;

    //endregion
}

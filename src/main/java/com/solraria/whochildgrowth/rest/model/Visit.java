/*
 * Gson fills these fields from a visit's JSON. SerializedName maps the keys with underscores, and
 * the other fields match their keys by name.
 */
package com.solraria.whochildgrowth.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A visit as the API sends it.
 */
public class Visit {
    public int id;
    @SerializedName("visit_date")
    public Date visitDate;
    public double weight;
    public double height;
    @SerializedName("is_standing")
    public boolean isStanding;
    @SerializedName("is_oedema")
    public boolean isOedema;
    public String notes;
}

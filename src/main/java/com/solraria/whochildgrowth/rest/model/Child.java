package com.solraria.whochildgrowth.rest.model;

import java.util.Date;

/**
 * A child as the API sends it. sex is true for a boy.
 */
public class Child {
    public int id;
    public String name;
    public Date birthday;
    public boolean sex;
    public String notes;
}

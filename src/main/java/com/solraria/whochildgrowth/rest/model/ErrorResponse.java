/*
 * Body of an API error, carrying only its message text.
 */
package com.solraria.whochildgrowth.rest.model;

public class ErrorResponse {
    public String message;
}

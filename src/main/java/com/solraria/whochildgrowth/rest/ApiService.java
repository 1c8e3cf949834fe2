/*
 * Declares the HTTP endpoints Retrofit implements once ApiClient.createApiService() runs. Account
 * calls trade credentials or a provider token for a TokenResponse, children and visits are read as
 * lists and written as form posts. Every request passes through the client's interceptors, so even
 * login and register carry a Bearer header from Session.
 */
package com.solraria.whochildgrowth.rest;

import com.solraria.whochildgrowth.rest.model.Child;
import com.solraria.whochildgrowth.rest.model.TokenResponse;
import com.solraria.whochildgrowth.rest.model.Visit;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths are relative to the base URL in ApiClient. Account and write calls return Calls; list
 * reads return RxJava Observables.
 */
public interface ApiService {
    /**
     * A Call sends nothing until execute() or enqueue() runs; fields go out as an
     * application/x-www-form-urlencoded body.
     */
    @FormUrlEncoded
    @POST("api/account/login")
    Call<TokenResponse> login(@Field("email") String email,
               @Field("password") String password);

    @FormUrlEncoded
    @POST("api/v2/account/authorize")
    Call<TokenResponse> authorize(@Field("access_token") String accessToken,
                   @Field("provider") String provider);

    @FormUrlEncoded
    @POST("api/v2/account/register")
    Call<TokenResponse> register(@Field("name") String name,
                  @Field("email") String email,
                  @Field("password") String password,
                  @Field("provider") String provider,
                  @Field("access_token") String accessToken);

    /**
     * With RxJava2CallAdapterFactory.create() the request runs on whichever thread subscribes, so
     * callers choose the scheduler. A server reply wrapped as {"data": [...]} is unwrapped by
     * ArrayTypeAdapterFactory.
     */
    @GET("api/children")
    Observable<List<Child>> getChildren();

    /**
     * The sex flag is sent as the text true or false. The birthday text comes from FormDate's
     * toString(), since the Gson converter supplies no string converter.
     */
    @FormUrlEncoded
    @POST("api/children")
    Call<Child> addChild(@Field("name") String name,
                  @Field("birthday") FormDate birthday,
                  @Field("sex") boolean sex,
                  @Field("notes") String notes);

    @FormUrlEncoded
    @POST("api/children/{id}")
    Call<Child> updateChild(@Path("id") int id,
                     @Field("name") String name,
                     @Field("birthday") FormDate birthday,
                     @Field("sex") boolean sex,
                     @Field("notes") String notes);

    /**
     * A null fields argument drops the query parameter entirely.
     */
    @GET("api/children/{child_id}/visits")
    Observable<List<Visit>> getVisits(@Path("child_id") int child_id,
                                      @Query("fields") String fields);

    /**
     * Retrofit leaves out any form field whose argument is null, so a visit can be posted with
     * only a weight or only a height.
     */
    @FormUrlEncoded
    @POST("api/children/{child_id}/visits")
    Call<Visit> addVisit(@Path("child_id") int child_id,
                  @Field("visit_date") FormDate visitDate,
                  @Field("weight") Double weight,
                  @Field("height") Double height,
                  @Field("is_standing") boolean isStanding,
                  @Field("is_oedema") boolean isOedema,
                  @Field("notes") String notes);

    @FormUrlEncoded
    @POST("api/children/{child_id}/visits/{visit_id}")
    Call<Visit> updateVisit(@Path("child_id") int child_id,
                     @Path("visit_id") int visit_id,
                     @Field("visit_date") FormDate visitDate,
                     @Field("weight") Double weight,
                     @Field("height") Double height,
                     @Field("is_standing") boolean isStanding,
                     @Field("is_oedema") boolean isOedema,
                     @Field("notes") String notes);

    @DELETE("api/children/{child_id}/visits/{visit_id}")
    Call<String> deleteVisit(@Path("child_id") int child_id,
                     @Path("visit_id") int visit_id);
}

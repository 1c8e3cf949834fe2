package com.solraria.whochildgrowth.rest;

import com.solraria.whochildgrowth.rest.model.Child;
import com.solraria.whochildgrowth.rest.model.TokenResponse;
import com.solraria.whochildgrowth.rest.model.Visit;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths are relative to the base URL in ApiClient. Account and write calls take callbacks; list
 * reads return RxJava Observables.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("api/account/login")
    void login(@Field("email") String email,
               @Field("password") String password,
               retrofit2.Callback<TokenResponse> callback);

    @FormUrlEncoded
    @POST("api/v2/account/authorize")
    void authorize(@Field("access_token") String accessToken,
                   @Field("provider") String provider,
                   retrofit2.Callback<TokenResponse> callback);

    @FormUrlEncoded
    @POST("api/v2/account/register")
    void register(@Field("name") String name,
                  @Field("email") String email,
                  @Field("password") String password,
                  @Field("provider") String provider,
                  @Field("access_token") String accessToken,
                  retrofit2.Callback<TokenResponse> callback);

    @GET("api/children")
    Observable<List<Child>> getChildren();

    /**
     * Sex is sent as a boolean, not as a Sex code.
     */
    @FormUrlEncoded
    @POST("api/children")
    void addChild(@Field("name") String name,
                  @Field("birthday") FormDate birthday,
                  @Field("sex") boolean sex,
                  @Field("notes") String notes,
                  retrofit2.Callback<Child> callback);

    /**
     * Updates use POST on the child's own path.
     */
    @FormUrlEncoded
    @POST("api/children/{id}")
    void updateChild(@Path("id") int id,
                     @Field("name") String name,
                     @Field("birthday") FormDate birthday,
                     @Field("sex") boolean sex,
                     @Field("notes") String notes,
                     retrofit2.Callback<Child> callback);

    /**
     * fields is passed through unchanged as a query parameter.
     */
    @GET("api/children/{child_id}/visits")
    Observable<List<Visit>> getVisits(@Path("child_id") int child_id,
                                      @Query("fields") String fields);

    @FormUrlEncoded
    @POST("api/children/{child_id}/visits")
    void addVisit(@Path("child_id") int child_id,
                  @Field("visit_date") FormDate visitDate,
                  @Field("weight") Double weight,
                  @Field("height") Double height,
                  @Field("is_standing") boolean isStanding,
                  @Field("is_oedema") boolean isOedema,
                  @Field("notes") String notes,
                  retrofit2.Callback<Visit> callback);

    /**
     * Both ids go in the path. The body fields mirror addVisit.
     */
    @FormUrlEncoded
    @POST("api/children/{child_id}/visits/{visit_id}")
    void updateVisit(@Path("child_id") int child_id,
                     @Path("visit_id") int visit_id,
                     @Field("visit_date") FormDate visitDate,
                     @Field("weight") Double weight,
                     @Field("height") Double height,
                     @Field("is_standing") boolean isStanding,
                     @Field("is_oedema") boolean isOedema,
                     @Field("notes") String notes,
                     retrofit2.Callback<Visit> callback);

    /**
     * The response body is decoded as a String.
     */
    @DELETE("api/children/{child_id}/visits/{visit_id}")
    void deleteVisit(@Path("child_id") int child_id,
                     @Path("visit_id") int visit_id,
                     retrofit2.Callback<String> callback);
}

/*
 * Retrofit interface for the feedback service. Each method maps to one relative path under the
 * base URL that FeedbackClient sets, and FeedbackClient runs the Call objects that Retrofit's
 * generated implementation returns. Every argument is sent as a URL query parameter, on the POST
 * endpoints too. Each reply is decoded into a Result wrapper.
 */
package com.lordavia.tibeticenglish.translate.feedback;

import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.Feedback;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.FeedbackPar;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.KeyResponse;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.Result;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

public interface FeedbackApi {

    @GET("api/v1/feedback/getKey")
    Call<Result<KeyResponse>> getKey(@Query("key") String key, @Query("secretkey") String secretKey);

    @POST("api/v1/feedback/add")
    Call<Result<String>> addFeedback(@Query("feedback") String feedback, @Query("particulars") String particulars, @Query("phone") String phone,
                                     @Query("email") String email, @Query("imgs") String imgs, @Query("imgNames") String imgNames
            , @Query("appKey") String appKey, @Query("peply") int peply, @Query("androidKey") String androidKey, @Query("type") int type);

    @POST("api/v1/feedback/list/allByAndroid")
    Call<Result<List<Feedback>>> listFeedbacks(@Query("androidKey") String androidKey, @Query("page") int page, @Query("limit") int limit);


    @GET("api/v1/feedback/signListDot")
    Call<Result<Boolean>> getSignListDot(@Query("androidKey") String androidKey);

    @POST("api/v1/feedback/feedbackUser")
    Call<Result<FeedbackPar>> getFeedbackUser(@Query("id") int id);



}

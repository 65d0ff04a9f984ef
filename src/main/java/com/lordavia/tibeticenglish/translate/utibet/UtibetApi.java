/*
 * Declares a Retrofit form POST to the mt path under the base URL, with source text and direction
 * code as fields.
 */
package com.lordavia.tibeticenglish.translate.utibet;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UtibetApi {
    @FormUrlEncoded
    @POST("mt")
    Call<String> translate(@Field("src") String src, @Field("lang") String lang);
}

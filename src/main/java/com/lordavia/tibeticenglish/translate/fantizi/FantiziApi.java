/*
 * Declares a Retrofit GET to a remote translation page that sends the source text, a direction
 * code and a timestamp as query parameters.
 */
package com.lordavia.tibeticenglish.translate.fantizi;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FantiziApi {
    @GET("http://www.fantizi5.com/fanyi/zangwen/h.asp")
    Call<String> translate(@Query("input")String src, @Query("inway") String inway, @Query("timestamp") String timestamp);
}

/*
 * Describes the translation endpoint for Retrofit: one GET to "translate" under the base URL,
 * returning the raw reply body as a String for the caller to parse.
 */
package com.lordavia.tibeticenglish.translate.plugin.baidu;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BaiduApi {
    @GET("translate")
    Call<String> requestTranslation(@Query("q") String text, @Query("from") String from, @Query("to") String to,
                                    @Query("appid") String appid, @Query("salt") String salt, @Query("sign") String sign);
}

package com.lordavia.tibeticenglish.translate.plugin.niutrans;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Niutrans text translation; the JSON reply carries tgt_text, or error_code and error_msg.
 */
public interface NiutransApi {
    /**
     * Sent form-encoded. Call<String> keeps the reply as raw text, so the caller parses the JSON
     * itself.
     */
    @FormUrlEncoded
    @POST("NiuTransServer/translation")
    Call<String> translate(@Field("src_text") String text, @Field("from") String from, @Field("to") String to,
                           @Field("apikey") String apikey);
}

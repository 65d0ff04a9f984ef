package com.lordavia.tibeticenglish.translate.webdict;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The web dictionary's translate form; from and to are the form's own direction labels. The reply
 * is the HTML page that HtmlResultParser reads.
 */
public interface WebDictApi {
    /**
     * Form-encoded POST. Call<String> keeps the page as unparsed text.
     */
    @FormUrlEncoded
    @POST("zangwen/fanyi.php")
    Call<String> query(@Field("text") String text, @Field("from") String from, @Field("to") String to);
}

/*
 * Implements TranslateRepository against the remote translation API. On subscription it maps the
 * app's language numbers to API codes and signs the request. It then runs the request
 * synchronously and passes the body to BaiduResultParser. The result is emitted once, or an
 * IOException goes to onError.
 */
package com.lordavia.tibeticenglish.translate.plugin.baidu;

import com.lordavia.tibeticenglish.util.JsonConverterFactory;
import com.lordavia.tibeticenglish.util.Md5Util;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.engine.TranslateRepository;

import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;

import java.io.IOException;

public class BaiduTranslator implements TranslateRepository {
    private BaiduApi api;
    /**
     * BaiduResultParser has no fields, so one instance can serve every subscription.
     */
    private BaiduResultParser parser = new BaiduResultParser();

    public BaiduTranslator() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("http://api.fanyi.baidu.com/api/trans/vip/");
        retrofitBuilder.addConverterFactory(new JsonConverterFactory());

        Retrofit retrofit = retrofitBuilder.build();

        api = retrofit.create(BaiduApi.class);
    }

    @Override
    public Observable<TranslateResult> translate(final TranslateParams params) {
        return Observable.create(new Observable.OnSubscribe<TranslateResult>() {
            @Override
            public void call(Subscriber<? super TranslateResult> subscriber) {
                String srcText = params.getSrcText();
                // The app's language numbers are shifted down by one before lookup, so a source of
                // 1 is looked up as index 0. The shifted target value is also what setDstLang
                // receives below.
                int fromLanguage = params.getSrcLang() - 1;
                int toLanguage = params.getDstLang() - 1;
                String fromLang = BaiduLanguage.codeOf(fromLanguage);
                String toLang = BaiduLanguage.codeOf(toLanguage);
                // The current time in milliseconds serves as the salt, so two requests made in the
                // same millisecond carry the same salt.
                String salt = String.valueOf(System.currentTimeMillis());
                try {
                    String appid = "YOUR_BAIDU_APP_ID";
                    String key = "YOUR_BAIDU_SECRET_KEY";
                    // The signed string is appid, source text, salt and key joined with no
                    // separator, in that order. The salt sent as a query parameter is the same
                    // value used here.
                    String md5Key = appid + srcText + salt + key;

                    String sign = Md5Util.md5(md5Key);

                    Response<String> response = api.requestTranslation(srcText, fromLang, toLang, appid, salt, sign).execute();

                    TranslateResult result = parser.parseResult(response.body());
                    result.setDstLang(toLanguage);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }

            }
        });
    }
}

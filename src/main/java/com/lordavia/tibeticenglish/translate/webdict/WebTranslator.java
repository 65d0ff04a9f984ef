/*
 * Implements TranslateRepository by querying a dictionary website. On subscription it picks a pair
 * of direction labels from the language numbers, fetches the page synchronously and passes the
 * HTML to HtmlResultParser. It either emits one result and completes, or sends the network or
 * parse error to onError.
 */
package com.lordavia.tibeticenglish.translate.webdict;

import com.lordavia.tibeticenglish.util.JsonConverterFactory;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.engine.TranslateRepository;

import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;

import java.io.IOException;
import java.text.ParseException;

public class WebTranslator implements TranslateRepository {
    private WebDictApi api;
    private HtmlResultParser parser = new HtmlResultParser();

    public WebTranslator() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("http://www.nhxz.com/");
        retrofitBuilder.addConverterFactory(new JsonConverterFactory());

        Retrofit retrofit = retrofitBuilder.build();

        api = retrofit.create(WebDictApi.class);
    }

    @Override
    public Observable<TranslateResult> translate(final TranslateParams params) {
        return Observable.create(new Observable.OnSubscribe<TranslateResult>() {
            @Override
            public void call(Subscriber<? super TranslateResult> subscriber) {
                String srcText = params.getSrcText();
                int fromLanguage = params.getSrcLang();
                int toLanguage = params.getDstLang();

                // These are the default labels. They are swapped only when the source language is
                // nonzero and the target is zero: source 1 to target 0 swaps them, while source 0
                // to target 1, or 2 to 3, keeps these.
                String fromLang = "待翻译藏文";
                String toLang = "翻译成中文";
                if (fromLanguage != 0 && toLanguage == 0) {
                    fromLang = "待翻译中文";
                    toLang = "翻译成藏文";
                }

                try {
                    Response<String> response = api.query(srcText, fromLang, toLang).execute();

                    String content = response.body();

                    TranslateResult result = parser.parseResult(content);
                    // Unlike BaiduTranslator, the target number is stored without shifting.
                    result.setDstLang(toLanguage);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                } catch (ParseException e) {
                    subscriber.onError(e);
                }

            }
        });
    }
}

/*
 * Implements TranslateRepository over UtibetApi in the same way as the other translator, but with
 * a form POST and no timestamp. Each subscription blocks the subscribing thread on one HTTP call,
 * then emits a single result and completes. Both I/O failures and pages the parser cannot read end
 * in onError.
 */
package com.lordavia.tibeticenglish.translate.utibet;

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

public class UtibetTranslator implements TranslateRepository {
    private UtibetApi api;
    private UtibetResultParser parser = new UtibetResultParser();

    public UtibetTranslator() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // The relative mt path of the POST is resolved against this base URL.
        builder.baseUrl("http://mt.utibet.edu.cn/");
        builder.addConverterFactory(new JsonConverterFactory());
        api = builder.build().create(UtibetApi.class);
    }

    @Override
    public Observable<TranslateResult> translate(final TranslateParams params) {
        return Observable.create(new Observable.OnSubscribe<TranslateResult>() {
            @Override
            public void call(Subscriber<? super TranslateResult> subscriber) {
                String srcText = params.getSrcText();
                int srcLang = params.getSrcLang();
                int dstLang = params.getDstLang();
                // Same rule as the other translator: ct only when the source is non-zero and the
                // destination is zero, tc otherwise.
                String lang = "tc";
                if(srcLang != 0 && dstLang == 0) {
                    lang = "ct";
                }
                try {
                    Response<String> response = api.translate(srcText, lang).execute();
                    TranslateResult result = parser.parseResult(response.body());
                    result.setDstLang(dstLang);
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

/*
 * Implements TranslateRepository over FantiziApi. Each subscription makes one blocking HTTP call
 * on the subscribing thread, parses the body with FantiziResultParser, stamps the destination
 * language on the result and emits it once before completing. Only I/O failures are reported
 * through onError.
 */
package com.lordavia.tibeticenglish.translate.fantizi;

import com.lordavia.tibeticenglish.util.JsonConverterFactory;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.engine.TranslateRepository;

import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;

import java.io.IOException;

public class FantiziTranslator implements TranslateRepository {
    private FantiziApi api;
    private FantiziResultParser parser = new FantiziResultParser();

    public FantiziTranslator() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // The GET annotation holds an absolute URL, so Retrofit uses that instead of this base
        // URL; the builder still requires one.
        builder.baseUrl("http://www.fantizi5.com/");
        builder.addConverterFactory(new JsonConverterFactory());
        api = builder.build().create(FantiziApi.class);
    }

    @Override
    public Observable<TranslateResult> translate(final TranslateParams params) {
        return Observable.create(new Observable.OnSubscribe<TranslateResult>() {
            @Override
            public void call(Subscriber<? super TranslateResult> subscriber) {
                String srcText = params.getSrcText();
                int srcLang = params.getSrcLang();
                int dstLang = params.getDstLang();
                // The direction code stays tc unless the source is non-zero and the destination is
                // zero. For example, srcLang 1 with dstLang 0 gives ct, while srcLang 0 with
                // dstLang 1, or both 0, gives tc.
                String lang = "tc";
                if(srcLang != 0 && dstLang == 0) {
                    lang = "ct";
                }
                try {
                    // The current time goes in as an extra query value, so each request URL
                    // differs from the last.
                    long timestamp = System.currentTimeMillis();
                    Response<String> response = api.translate(srcText, lang, Long.toString(timestamp)).execute();
                    TranslateResult result = parser.parseResult(response.body());
                    result.setDstLang(dstLang);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }

            }
        });
    }
}

/*
 * Adapts a translation web service to TranslateRepository. The constructor builds a Retrofit
 * client once, and each subscription to translate sends one form request, parses the JSON reply
 * and emits a single result or an error. The request runs on whatever thread subscribes, since
 * execute blocks.
 */
package com.lordavia.tibeticenglish.translate.plugin.niutrans;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.Result;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.engine.TranslateRepository;
import com.lordavia.tibeticenglish.util.JsonConverterFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;

import java.io.IOException;

/**
 * Translates between Tibetan and Chinese only: source 0 is Tibetan to Chinese, otherwise Chinese to
 * Tibetan. Any failure goes to onError, so ChainedTranslator falls through to the next site.
 */
public class NiutransTranslator implements TranslateRepository {
    private NiutransApi api;

    public NiutransTranslator() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://api.niutrans.com/");
        builder.addConverterFactory(new JsonConverterFactory());
        api = builder.build().create(NiutransApi.class);
    }

    @Override
    public Observable<TranslateResult> translate(final TranslateParams params) {
        return Observable.create(new Observable.OnSubscribe<TranslateResult>() {
            @Override
            public void call(Subscriber<? super TranslateResult> subscriber) {
                String from = "ti";
                String to = "zh";
                // Example: srcLang 0 translates from ti to zh; any other value, such as 1,
                // translates from zh to ti.
                if (params.getSrcLang() != 0) {
                    from = "zh";
                    to = "ti";
                }
                try {
                    Response<String> response = api.translate(params.getSrcText(), from, to, "YOUR_NIUTRANS_API_KEY").execute();
                    String body = response.body();
                    if (body == null) {
                        // An HTTP error leaves body null, so the status code becomes the error
                        // message.
                        throw new IOException("Niutrans: HTTP " + response.code());
                    }
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    // A reply with error_code, or without tgt_text, fails; if error_msg is also
                    // absent, the message reads null.
                    if (json.has("error_code") || !json.has("tgt_text")) {
                        throw new IOException("Niutrans: " + json.get("error_msg"));
                    }
                    TranslateResult result = new TranslateResult();
                    result.setDstText(json.get("tgt_text").getAsString());
                    // The target language is copied from the params, not derived from the
                    // direction chosen above.
                    result.setDstLang(params.getDstLang());
                    result.setResult(Result.RESULT_OK);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}

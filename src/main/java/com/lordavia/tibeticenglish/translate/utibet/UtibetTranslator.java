package com.lordavia.tibeticenglish.translate.utibet;

import com.lordavia.tibeticenglish.net.JsonConverterFactory;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.engine.TranslateRepository;

import h.r;
import h.s;

import i.e_2;
import i.k;

import java.io.IOException;
import java.text.ParseException;

public class UtibetTranslator implements TranslateRepository {
    private UtibetApi api;
    private UtibetResultParser parser = new UtibetResultParser();

    public UtibetTranslator() {
        s.b_2 builder = new s.b_2();
        builder.a("http://mt.utibet.edu.cn/");
        builder.a(new JsonConverterFactory());
        api = builder.a().a(UtibetApi.class);
    }

    @Override
    public e_2<TranslateResult> translate(final TranslateParams params) {
        return e_2.a(new e_2.a_2<TranslateResult>() {
            @Override
            public void a(k<? super TranslateResult> subscriber) {
                String srcText = params.getSrcText();
                int srcLang = params.getSrcLang();
                int dstLang = params.getDstLang();
                // "tc" is the default; "ct" is used only when the source language is not 0 and the
                // target is 0.
                String lang = "tc";
                if(srcLang != 0 && dstLang == 0) {
                    lang = "ct";
                }
                try {
                    // Runs the call synchronously on the subscribing thread; IO and parse failures
                    // go to the subscriber's error path.
                    r<String> response = api.translate(srcText, lang).c();
                    TranslateResult result = parser.parseResult(response.a());
                    result.setDstLang(dstLang);
                    subscriber.b(result);
                    subscriber.c();
                } catch (IOException e) {
                    subscriber.a(e);
                } catch (ParseException e) {
                    subscriber.a(e);
                }

            }
        });
    }
}

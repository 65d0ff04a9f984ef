package com.lordavia.tibeticenglish.translate.fantizi;

import com.lordavia.tibeticenglish.net.JsonConverterFactory;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.engine.TranslateRepository;

import h.r;
import h.s;

import i.e_2;
import i.k;

import java.io.IOException;

public class FantiziTranslator implements TranslateRepository {
    private FantiziApi api;
    private FantiziResultParser parser = new FantiziResultParser();

    public FantiziTranslator() {
        s.b_2 builder = new s.b_2();
        builder.a("http://www.fantizi5.com/");
        builder.a(new JsonConverterFactory());
        api = builder.a().a(FantiziApi.class);
    }

    @Override
    public e_2<TranslateResult> translate(final TranslateParams params) {
        return e_2.a(new e_2.a_2<TranslateResult>() {
            @Override
            public void a(k<? super TranslateResult> subscriber) {
                String srcText = params.getSrcText();
                int srcLang = params.getSrcLang();
                int dstLang = params.getDstLang();
                // Same direction rule as UtibetTranslator: "ct" only for a non-zero source into
                // language 0.
                String lang = "tc";
                if(srcLang != 0 && dstLang == 0) {
                    lang = "ct";
                }
                try {
                    // The current time in milliseconds goes as the timestamp query field, so each
                    // request URL differs.
                    long timestamp = System.currentTimeMillis();
                    r<String> response = api.translate(srcText, lang, Long.toString(timestamp)).c();
                    TranslateResult result = parser.parseResult(response.a());
                    result.setDstLang(dstLang);
                    subscriber.b(result);
                    subscriber.c();
                } catch (IOException e) {
                    subscriber.a(e);
                }

            }
        });
    }
}

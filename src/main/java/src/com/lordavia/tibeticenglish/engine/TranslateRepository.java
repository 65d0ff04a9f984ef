package com.lordavia.tibeticenglish.engine;

import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;

public interface TranslateRepository {

    /**
     * The single operation returns an i.e_2 of TranslateResult.
     */
    i.e_2<TranslateResult> translate(TranslateParams params);
}

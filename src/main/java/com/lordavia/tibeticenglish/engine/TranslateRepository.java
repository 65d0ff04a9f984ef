package com.lordavia.tibeticenglish.engine;

import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;

import rx.Observable;

public interface TranslateRepository {

    /**
     * The single operation returns an Observable of TranslateResult.
     */
    Observable<TranslateResult> translate(TranslateParams params);
}

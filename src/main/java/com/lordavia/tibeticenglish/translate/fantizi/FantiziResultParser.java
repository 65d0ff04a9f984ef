/*
 * Turns raw response text into a result marked OK by removing a fixed site banner prefix and
 * trimming whitespace; this parser never reports a failure.
 */
package com.lordavia.tibeticenglish.translate.fantizi;

import com.lordavia.tibeticenglish.domain.Result;
import com.lordavia.tibeticenglish.domain.TranslateResult;

public class FantiziResultParser {

    public TranslateResult parseResult(String text) {
        TranslateResult result = new TranslateResult();
        String dstText = text.replace("Www.fantizi5.com ", "").trim();
        result.setDstText(dstText);
        result.setResult(Result.RESULT_OK);
        return result;
    }
}
